package app.collab.sync;

import androidx.annotation.NonNull;

import com.soldebex.collab.db.CollabDatabase;
import com.soldebex.collab.db.entity.Annotation;

import java.util.ArrayList;

/**
 * The CustomService required for collaboration. The default methods mirror data into the
 * CollabDatabase through {@link CollabSyncHelper}; {@link #sendCollabChanges} receives
 * local changes that should be sent on.
 */
public interface CollabSyncListener {

    /**
     * Adds a user record for the document and flags it in the user table.
     * @param collabDB Collaboration DB
     * @param documentId document identifier
     * @param userId user identifier
     */
    default void onDocumentAdded(@NonNull CollabDatabase collabDB,
                                 @NonNull String documentId, @NonNull String userId) {
        // addDocument inserts the row first; the flag is then set on that row with
        // getUserDao().updateCurrentUser(documentId, true).
        CollabSyncHelper.addDocumentWithState(collabDB, documentId, userId);
    }

    /**
     * Adds a document record.
     * @param collabDB Collaboration DB
     * @param documentId document identifier
     */
    default void onDocumentRecordAdded(@NonNull CollabDatabase collabDB,
                                       @NonNull String documentId) {
        // Creates a record stamped with the current time; its other fields start as null.
        CollabSyncHelper.addDocumentRecord(collabDB, documentId);
    }

    /**
     * Adds the annotation to the collaboration cache and records the change.
     * @param collabDB Collaboration DB 
     * @param annotation annotation object added to cache
     */
    default void onAnnotationAdded(@NonNull CollabDatabase collabDB,
                                   @NonNull Annotation annotation) {
        // Records an "add" change from the annotation's file content.
        CollabSyncHelper.addAnnotation(collabDB, annotation);
    }

    /**
     * Updates the annotation in the collaboration cache and records the change.
     * @param collabDB Collaboration DB 
     * @param annotation annotation object modified in cache
     */
    default void onAnnotationModified(@NonNull CollabDatabase collabDB,
                                      @NonNull Annotation annotation) {
        // Records a "modify" change from the annotation's file content.
        CollabSyncHelper.modifyAnnotation(collabDB, annotation);
    }

    /**
     * Applies received changes to the collaboration cache.
     * @param collabDB Collaboration DB 
     * @param documentId document identifier
     * @param changes the received changes
     * @param saveToDB whether the annotations are merged into the database in one go
     */
    default void onSyncDataReceived(@NonNull CollabDatabase collabDB,
                                    @NonNull String documentId, @NonNull String changes, boolean saveToDB) {
        // Does nothing when documentId or changes is null or empty.
        CollabSyncHelper.applySyncData(collabDB, documentId, changes, saveToDB);
    }

    /**
     * @param collabDB Collaboration DB
     * @param annotation annotation object removed from cache
     */
    default void onAnnotationDeleted(@NonNull CollabDatabase collabDB,
                                     @NonNull Annotation annotation) {
        // Does nothing when the annotation's id is null; otherwise records a "delete" change.
        CollabSyncHelper.removeAnnotation(collabDB, annotation);
    }

    /**
     * Clears the database and the collaboration cache folder.
     * @param collabDB Collaboration DB
     */
    default void onCacheCleared(@NonNull CollabDatabase collabDB) {
        // The database is cleared before the folder. Failures while clearing the folder are logged
        // and not thrown.
        CollabSyncHelper.clearCache(collabDB);
    }

    /**
     * Receives local changes from {@code CollabRepository}.
     * @param documentId document identifier
     * @param changes the changes
     * @param annotations annotations parsed from the changes
     * @param userId user identifier
     * @param xfdfId identifier of change
     */
    void sendCollabChanges(@NonNull String documentId, @NonNull String changes,
                           @NonNull ArrayList<Annotation> annotations, @NonNull String userId,
                           @NonNull String xfdfId);
}
