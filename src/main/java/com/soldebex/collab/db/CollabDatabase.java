/*
 * Keeps one process-wide Room database for the collaboration tables and builds it under a class
 * lock, with a destructive fallback when the stored version has no migration. While building it,
 * getInstance also creates a cache directory under the app cache and records whether the database
 * file was already on disk. getXfdfCacheDir returns null until getInstance has run once.
 */
package com.soldebex.collab.db;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.soldebex.collab.db.dao.AnnotationDao;
import com.soldebex.collab.db.dao.DocumentDao;
import com.soldebex.collab.db.dao.LastAnnotationDao;
import com.soldebex.collab.db.dao.ShareDao;
import com.soldebex.collab.db.dao.UserDao;

import java.io.File;

public abstract class CollabDatabase extends RoomDatabase {

    /**
     * Receives true only when the database file was found at build time; nothing here posts false,
     * so otherwise it holds no value.
     */
    private final MutableLiveData<Boolean> existingDbLiveData = new MutableLiveData<>();

    private static volatile CollabDatabase sInstance;
    private static File xfdfCacheDir;

    private void markDatabaseExists() {
        existingDbLiveData.postValue(true);
    }

    private void markIfDatabaseFileExists(@NonNull Context context) {
        if (context.getDatabasePath("soldebex-collab.db").exists()) {
            markDatabaseExists();
        }
    }

    public static CollabDatabase getInstance(@NonNull Context context) {
        if (sInstance == null) {
            synchronized (CollabDatabase.class) {
                if (sInstance == null) {
                    // fallbackToDestructiveMigration lets Room drop and recreate every table when
                    // the stored version has no migration path, losing the stored rows.
                    CollabDatabase database = Room.databaseBuilder(context.getApplicationContext(),
                            CollabDatabase.class, "soldebex-collab.db")
                            .fallbackToDestructiveMigration()
                            .build();
                    database.markIfDatabaseFileExists(context.getApplicationContext());
                    File xfdf = new File(context.getCacheDir(), "soldebex-xfdf-cache");
                    // A directory that already exists is left as it is and reused.
                    xfdf.mkdir();
                    xfdfCacheDir = xfdf;
                    // Published only once set up, so no other thread sees it half built.
                    sInstance = database;
                }
            }
        }
        return sInstance;
    }

    public static File getXfdfCacheDir() {
        // Written before sInstance is published, so a caller that went through getInstance sees
        // the directory.
        return xfdfCacheDir;
    }

    public abstract UserDao getUserDao();
    public abstract DocumentDao getDocumentDao();
    public abstract AnnotationDao getAnnotationDao();
    public abstract LastAnnotationDao getLastAnnotationDao();
    public abstract ShareDao getReplyDao();
}
