package com.soldebex.collab.ui.viewer;

import androidx.annotation.Nullable;

import com.soldebex.collab.db.CollabDatabase;
import com.soldebex.collab.db.entity.Annotation;
import com.soldebex.pdf.utils.ErrorReporter;

import app.collab.viewmodel.CollabStatusViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Keeps the viewer's collaboration status in step with the collaboration database.
 */
public class CollabHelper {

    private final CollabDatabase collabDatabase;
    private final CollabStatusViewModel statusViewModel;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public CollabHelper(CollabDatabase collabDatabase, CollabStatusViewModel statusViewModel) {
        this.collabDatabase = collabDatabase;
        this.statusViewModel = statusViewModel;
    }

    /**
     * From now on tells tabStatus, and the viewer's own status, whether the document has unread
     * replies, and the listener whenever that changes, until the returned watch is disposed.
     */
    public Disposable watch(String documentId, CollabStatusViewModel tabStatus, @Nullable ViewerUpdateListener listener) {
        Disposable watch = collabDatabase.getAnnotationDao().observeAnnotationsByDocument(documentId)
                .map(annotations -> {
                    for (Annotation annotation : annotations) {
                        if (annotation.getUnreadCount() > 0) {
                            return true;
                        }
                    }
                    return false;
                })
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unread -> {
                    tabStatus.setNotification(unread);
                    statusViewModel.setNotification(unread);
                    if (listener != null) {
                        listener.onUpdate();
                    }
                }, ErrorReporter.getInstance()::sendException);
        disposables.add(watch);
        return watch;
    }

    /**
     * Stops watching.
     */
    public void cleanup() {
        disposables.clear();
    }
}
