/*
 * Keeps the local CollabDatabase in step with annotation changes through static methods only, so
 * all shared state lives in the database and the XFDF cache folder. The add, modify and remove
 * paths write the annotation row and derive a reply row with CollabChanges.toReply. They then
 * refresh the parent's last-reply fields and the JSON unread lists on the parent and its document,
 * and append a LastAnnotationEntity through recordChange. Incoming payloads enter at
 * applySyncData, which either merges a whole batch or replays each listed id through the same
 * internal methods with per-item recording off, then records one change for the payload.
 * resolveFilePath writes XFDF content into the cache folder, readFileContent reads it back, and
 * most failures go to ErrorReporter instead of being thrown.
 */
package app.collab.sync;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.soldebex.collab.db.CollabDatabase;
import com.soldebex.collab.db.entity.Annotation;
import com.soldebex.collab.db.entity.Document;
import com.soldebex.collab.db.entity.LastAnnotationEntity;
import com.soldebex.collab.db.entity.ShareEntity;
import com.soldebex.collab.db.entity.UserEntity;
import com.soldebex.pdf.utils.ErrorReporter;
import com.soldebex.pdf.utils.AnnotationUtils;
import com.soldebex.pdf.utils.StringUtils;

import app.collab.util.CollabChanges;
import app.collab.util.JsonArrayUtils;
import app.collab.util.XfdfKeys;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import org.apache.commons.io.FileUtils;

/**
 * Static helpers that keep the collaboration database in sync.
 */
public class CollabSyncHelper {

    /**
     * Adds an annotation to the collaboration cache, updates the latest reply, review state
     * and unread entries of its parent and records an "add" change.
     * @param collabDB Collaboration DB reference
     * @param annotation Annotation object to cache
     */
    public static void addAnnotation(@NonNull CollabDatabase collabDB,
                                     @NonNull Annotation annotation) {
        // Passing true makes this call record its own "add" change. applySyncDataInternal passes
        // false instead, because it records the whole received payload once after replaying every
        // id.
        addAnnotationInternal(collabDB, annotation, true);
    }

    private static void addAnnotationInternal(@NonNull CollabDatabase collabDB,
                                              @NonNull Annotation annotation,
                                              boolean shouldRecordChange) {
        // The null check matters despite @NonNull. applySyncDataInternal passes map.get(shareId),
        // which is null for an id listed under "add" but missing from the map, and such an id is
        // then skipped.
        if (collabDB != null && annotation != null) {
            collabDB.getAnnotationDao().insert(annotation);
            // When toReply gives null, only the annotation row is inserted. The parent, unread and
            // reply steps are skipped, but the change is still recorded.
            ShareEntity share = CollabChanges.toReply(annotation);
            if (share != null) {
                String parentId = share.getInReplyTo();
                try {
                    // The author falls back from the author name to the author id when the name is null.
                    String author = share.getAuthorName() != null ? share.getAuthorName() : share.getAuthorId();
                    // The parent's last reply is written from this reply without comparing it
                    // against the date already stored; mergeAnnotations is the path that compares
                    // dates.
                    collabDB.getAnnotationDao().updateLastReply(parentId,
                            author,
                            share.getContents(),
                            share.getDate());
                    // -1 is skipped, so only a real review value is written through updateReviewState.
                    if (share.getReviewState() != -1) {
                        collabDB.getAnnotationDao().updateReviewState(parentId, share.getReviewState());
                    }

                    String documentId = annotation.getDocumentId();
                    Document document = collabDB.getDocumentDao().getById(documentId);
                    // The parent is read after this annotation was inserted. Unread bookkeeping
                    // needs both the document row and the parent row, and is skipped when either
                    // is missing.
                    Annotation parent = collabDB.getAnnotationDao().getAnnotationById(parentId);
                    if (document != null && parent != null) {
                        UserEntity user = collabDB.getUserDao().getCurrentUser();
                        String userId = user.getId();
                        // Only when the reply's author is not the current user: the parent id is
                        // appended to the document's unreads, and share.getId() is appended to the
                        // parent's unreads with the new length stored beside it. Example: ["x"]
                        // plus "y" gives ["x","y"] and length 2.
                        if (userId == null || !userId.equals(share.getAuthorId())) {
                            String documentUnreads = JsonArrayUtils.appendValue(document.getUnreads(), parentId);
                            collabDB.getDocumentDao().updateUnreads(documentId, documentUnreads);
                            JSONArray parentUnreads = JsonArrayUtils.appendValueArray(parent.getUnreads(), share.getId());
                            collabDB.getAnnotationDao().updateUnreads(parentId, parentUnreads.toString(), parentUnreads.length());
                        }
                    }

                } catch (Exception ex) {
                    ErrorReporter.getInstance().sendException(ex);
                }
                // The reply row is inserted outside the try block, so it is stored even when a
                // parent or unread update above throws and is only logged.
                collabDB.getReplyDao().insert(share);
            }
            if (shouldRecordChange) {
                // The recorded content is the text of the file at annotation.getXfdf(). A null,
                // missing or unreadable path makes readFileContent return "", and the "add" change
                // is then recorded from empty content.
                recordChange(collabDB, "add", readFileContent(annotation.getXfdf()));
            }
        }
    }

    /**
     * Returns the concatenated XFDF of every annotation, or null when either argument is null. For
     * each parent id, the first share seen sets the values, and a later one replaces them only
     * if its date is strictly later. Review state is also replaced when the target's state is -1. All
     * rows are written in two batches after the loop.
     */
    public static String mergeAnnotations(CollabDatabase collabDB, HashMap<String, Annotation> xfdfIdToAnnotMap) {
        if (collabDB != null && xfdfIdToAnnotMap != null) {
            ArrayList<ShareEntity> shares = new ArrayList<>();
            // Dates are tracked per parent id in two maps. The first decides the last-reply
            // fields, while the second only sees shares that carry a review state, so a later
            // share without one cannot stop a review state from being applied.
            HashMap<String, Date> idToAnnotationDateMap = new HashMap<>();
            HashMap<String, Date> idToReviewDateMap = new HashMap<>();
            StringBuilder xfdfBuilder = new StringBuilder();
            // HashMap iteration order is unspecified. The newest reply is therefore chosen by
            // comparing dates rather than by position, and the XFDF pieces are concatenated in
            // that same unspecified order.
            for (Annotation annotation : xfdfIdToAnnotMap.values()) {
                xfdfBuilder.append(CollabChanges.annotationElements(readFileContent(annotation.getXfdf())));
                ShareEntity share = CollabChanges.toReply(annotation);
                if (share != null) {
                    String id = share.getInReplyTo();
                    // The parent is looked up only in this batch. A parent outside
                    // xfdfIdToAnnotMap gets no last-reply or review update, since nothing here
                    // writes rows outside the batch.
                    Annotation annot = xfdfIdToAnnotMap.get(id);
                    Date date = idToAnnotationDateMap.get(id);
                    boolean hasContentChanged = false;
                    if (date == null) {
                        idToAnnotationDateMap.put(id, share.getDate());
                        hasContentChanged = true;
                    } else if (share.getDate().compareTo(date) > 0) {
                        idToAnnotationDateMap.put(id, share.getDate());
                        hasContentChanged = true;
                    }
                    if (annot != null && hasContentChanged) {
                        annot.setLastReplyAuthor(share.getAuthorName() != null ? share.getAuthorName() : share.getAuthorId());
                        annot.setLastReplyContents(share.getContents());
                        annot.setLastReplyDate(share.getDate());
                    }
                    if (share.getReviewState() != -1) {
                        date = idToReviewDateMap.get(id);
                        boolean hasReviewChanged = false;
                        if (date == null) {
                            idToReviewDateMap.put(id, share.getDate());
                            hasReviewChanged = true;
                        } else if (share.getDate().compareTo(date) > 0
                                || (annot != null && annot.getReviewState() == -1)) {
                            idToReviewDateMap.put(id, share.getDate());
                            hasReviewChanged = true;
                        }
                        if (annot != null && hasReviewChanged) {
                            annot.setReviewState(share.getReviewState());
                        }
                    }

                    // Every share from toReply is kept for insertion, including shares whose date
                    // lost the comparison; only the parent summary depends on the dates.
                    shares.add(share);
                }
            }
            // Insertion waits until after the loop because the loop changed last-reply and review
            // fields on these same map values. Inserting earlier would store the rows without
            // those changes.
            collabDB.getAnnotationDao().insertAll(new ArrayList<>(xfdfIdToAnnotMap.values()));
            collabDB.getReplyDao().insertAll(shares);
            return xfdfBuilder.toString();
        }
        return null;
    }

    public static void addDocumentRecord(@NonNull CollabDatabase collabDB,
                                         @NonNull String documentId) {
        Document document = new Document(documentId, null, System.currentTimeMillis(), null);
        collabDB.getDocumentDao().insert(document);
    }

    /**
     * Wraps changes with CollabChanges.recordedChange under the op name and stores the result as a
     * new LastAnnotationEntity stamped with the current time. Callers in this class discard the
     * returned id; CollabRepository.deleteChanges removes such rows by id.
     */
    public static String recordChange(CollabDatabase collabDB,
                                      @NonNull String op, @NonNull String changes) {
        String change = CollabChanges.recordedChange(changes, op);
        // A random UUID after the XfdfKeys.XFDF_ROOT prefix gives each call its own row, so
        // recording the same content twice yields two entries.
        String id = XfdfKeys.XFDF_ROOT + UUID.randomUUID().toString();
        LastAnnotationEntity lastChange = new LastAnnotationEntity(id,
                change,
                System.currentTimeMillis());
        collabDB.getLastAnnotationDao().insert(lastChange);
        return id;
    }

    public static void addDocument(@NonNull CollabDatabase collabDB,
                                   String documentId, String userId) {
        // Only the user table is written here: a UserEntity built from documentId, userId and the
        // current time in milliseconds, with a null last argument.
        UserEntity user = new UserEntity(documentId, userId, System.currentTimeMillis(), null);
        collabDB.getUserDao().insert(user);
    }

    public static void clearCache(CollabDatabase collabDB) {
        // Tables are cleared before the files. If cleanDirectory fails, the database is already
        // empty and the error is only logged. cleanDirectory removes the folder's contents,
        // including files made by resolveFilePath, but keeps the folder itself.
        collabDB.clearAllTables();
        try {
            FileUtils.cleanDirectory(CollabDatabase.getXfdfCacheDir());
        } catch (Exception ex) {
            ErrorReporter.getInstance().sendException(ex);
        }
    }

    /**
     * Removes an annotation from the collaboration cache, updates the latest reply and unread
     * entries of its parent and records a "delete" change.
     * @param collabDB Collaboration DB reference
     * @param annotation Annotation object to remove
     */
    public static void removeAnnotation(@NonNull CollabDatabase collabDB,
                                        @NonNull Annotation annotation) {
        removeAnnotationInternal(collabDB, annotation, true);
    }

    private static void removeAnnotationInternal(@NonNull CollabDatabase collabDB,
                                                 @NonNull Annotation annotation,
                                                 boolean shouldRecordChange) {
        // The id must be non-null, or nothing is removed or recorded.
        if (collabDB != null && annotation != null && annotation.getId() != null) {
            String shareId = annotation.getId();
            // The stored annotation is read before deleteById because its document id is needed
            // for the unread updates below. The sync path passes an annotation holding only its
            // id, so this row is the only source of that document id.
            Annotation annot = collabDB.getAnnotationDao().getAnnotationById(shareId);
            collabDB.getAnnotationDao().deleteById(shareId);
            // The reply row is read here but deleted only at the end. Its parent id and author
            // therefore stay available, and it is still present when getReplies runs below.
            ShareEntity reply = collabDB.getReplyDao().getById(shareId);
            if (reply != null) {
                ShareEntity newestReply = collabDB.getReplyDao().getNewestReply(reply.getInReplyTo());
                if (newestReply != null
                        && reply.getId().equals(newestReply.getId())) {
                    try {
                        String author = null;
                        String contents = null;
                        Date date = null;

                        List<ShareEntity> shares = collabDB.getReplyDao().getReplies(reply.getInReplyTo());
                        if (shares != null && shares.size() > 1) {
                            // The reply being removed is still stored, so index 0 is skipped and
                            // index 1 supplies the replacement summary. Example: with getReplies
                            // listing r3, r2, r1 and r3 removed, r2's author, contents and date
                            // are written. With a single reply the three values stay null and the
                            // parent's last reply is cleared.
                            ShareEntity nextShare = shares.get(1);
                            author = nextShare.getAuthorName() != null ? nextShare.getAuthorName() : nextShare.getAuthorId();
                            contents = nextShare.getContents();
                            date = nextShare.getDate();
                        }
                        collabDB.getAnnotationDao().updateLastReply(reply.getInReplyTo(),
                                author,
                                contents,
                                date);
                    } catch (Exception ex) {
                        ErrorReporter.getInstance().sendException(ex);
                    }
                }

                if (annot != null) {
                    String documentId = annot.getDocumentId();
                    Document document = collabDB.getDocumentDao().getById(documentId);
                    if (document != null) {
                        UserEntity user = collabDB.getUserDao().getCurrentUser();
                        String userId = user.getId();
                        // This mirrors addAnnotationInternal, which appended unread entries only
                        // for replies whose author is not the current user, so only those replies
                        // have entries to remove.
                        if (userId == null || !userId.equals(reply.getAuthorId())) {
                            try {
                                String id = document.getUnreads();
                                if (id != null) {
                                    // One copy of the parent id is removed, matching the one copy
                                    // appended per reply on add. Example: two unread replies leave
                                    // ["p","p"], and removing one gives ["p"], so p is still
                                    // listed.
                                    String documentUnreads = JsonArrayUtils.removeFirstValueAsString(id, reply.getInReplyTo());
                                    collabDB.getDocumentDao().updateUnreads(documentId, documentUnreads);
                                }
                                // Removes the first matching entry only, so duplicates of reply.getId()
                                // keep their other copies.
                                id = collabDB.getAnnotationDao().getAnnotationById(reply.getInReplyTo()).getUnreads();
                                if (id != null) {
                                    JSONArray ets = JsonArrayUtils.removeFirstValueArray(id, reply.getId());
                                    if (ets != null) {
                                        collabDB.getAnnotationDao().updateUnreads(reply.getInReplyTo(), ets.toString(), ets.length());
                                    }
                                }
                            } catch (Exception ex) {
                                ErrorReporter.getInstance().sendException(ex);
                            }
                        }
                    }
                }
            }
            collabDB.getReplyDao().deleteById(shareId);
            if (shouldRecordChange) {
                String fileUri = annotation.getXfdf();
                String contents = readFileContent(fileUri);
                // When the annotation carries no XFDF path, the recorded content comes from
                // CollabChanges.deleteCommand(shareId) instead of the "" that readFileContent
                // returns for it.
                if (StringUtils.isNullOrEmpty(fileUri)) {
                    contents = CollabChanges.deleteCommand(shareId);
                }
                recordChange(collabDB, "delete", contents);
            }
        }
    }

    /**
     * Returns the absolute path when uri names an existing file. Otherwise each call creates a new
     * "tmp*.txt" file in CollabDatabase.getXfdfCacheDir() and writes it with FileUtils.writeStringToFile. Any failure is
     * logged and returns "".
     */
    public static String resolveFilePath(String uri) {

        // determine if file is a local path
        File test = null;
        try {
            // new File throws for a null uri. test is then null, and the uri is handled as content
            // in the branch below.
            test = new File(uri);
        } catch (Exception ex) {
            test = null;
        }

        try {
            // uri is file path
            if (test != null && test.exists() && test.isFile()) {
                return test.getAbsolutePath();
            } else {
                // uri is content, copy to disk
                File cacheFile = File.createTempFile("tmp", ".txt", CollabDatabase.getXfdfCacheDir());
                FileUtils.writeStringToFile(cacheFile, uri, StandardCharsets.UTF_8);
                return cacheFile.getAbsolutePath();
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().sendException(e);
            // Passing this "" to readFileContent reads back as "", since new File("") does not
            // exist.
            return "";
        }
    }

    /**
     * Returns the UTF-8 text of the file, or "" when filePath is null, the file does not exist or
     * reading fails. A read failure is also logged.
     */
    public static String readFileContent(String filePath) {
        if (filePath != null) {
            try {
                File file = new File(filePath);
                if (file.exists()) {
                    return FileUtils.readFileToString(file, StandardCharsets.UTF_8);
                }
            } catch (Exception e) {
                ErrorReporter.getInstance().sendException(e);
            }
        }
        return "";
    }

    /**
     * Both strings must be non-empty, or nothing happens. Only the map in the parsed Pair is used;
     * its Boolean first value is not read.
     */
    public static void applySyncData(@NonNull CollabDatabase collabDB,
                                     @NonNull String documentId,
                                     @NonNull String changes, boolean shouldMergeAnnotations) {
        if (!StringUtils.isNullOrEmpty(documentId) && !StringUtils.isNullOrEmpty(changes)) {
            // A null result from CollabChanges.parseChanges is handled as a delete payload.
            Pair<Boolean, HashMap<String, Annotation>> mergedData = CollabChanges.parseChanges(documentId, changes);
            if (mergedData != null) {
                HashMap<String, Annotation> map = mergedData.second;
                applySyncDataInternal(collabDB, changes, map, shouldMergeAnnotations);
            } else {
                applySyncDataInternal(collabDB, changes, null, shouldMergeAnnotations);
            }
        }
    }

    private static void applySyncDataInternal(@NonNull CollabDatabase collabDB,
                                              @NonNull String changes,
                                              @Nullable HashMap<String, Annotation> map,
                                              boolean shouldMergeAnnotations) {

        if (map == null) {
            // delete changes
            try {
                JSONObject changesJson = AnnotationUtils.toChangesJson(changes);
                // getJSONArray throws when the "delete" key is absent. The exception is logged and
                // no change is recorded, since recordChange runs only after the loop.
                JSONArray deleted = changesJson.getJSONArray("delete");
                for (int i = 0; i < deleted.length(); i++) {
                    String shareId = deleted.getString(i);
                    // An annotation holding only the id is enough, because
                    // removeAnnotationInternal reads the document id from the stored row it
                    // fetches by that id.
                    Annotation fakeAnnot = new Annotation();
                    fakeAnnot.setId(shareId);
                    removeAnnotationInternal(collabDB, fakeAnnot, false);
                }
                recordChange(collabDB, "delete", changes);
            } catch (Exception e) {
                ErrorReporter.getInstance().sendException(e);
            }
        } else {
            // add / modify changes
            if (shouldMergeAnnotations) {
                // The XFDF string returned by mergeAnnotations is not used, and the whole payload
                // is recorded as one "add" change.
                mergeAnnotations(collabDB, map);
                recordChange(collabDB, "add", changes);
            } else {
                try {
                    JSONObject changesJson = AnnotationUtils.toChangesJson(changes);
                    JSONArray added = changesJson.getJSONArray("add");
                    for (int i = 0; i < added.length(); i++) {
                        String shareId = added.getString(i);
                        // map.get returns null for an id that is not in the map, and
                        // addAnnotationInternal skips a null annotation.
                        Annotation annotation = map.get(shareId);
                        addAnnotationInternal(collabDB, annotation, false);
                    }
                    // If the payload has "add" but no "modify", getJSONArray throws here after the
                    // adds were applied. The error is logged and no "modify" change is recorded.
                    JSONArray modified = changesJson.getJSONArray("modify");
                    for (int i = 0; i < modified.length(); i++) {
                        String shareId = modified.getString(i);
                        Annotation annotation = map.get(shareId);
                        modifyAnnotationInternal(collabDB, annotation, false);
                    }
                    recordChange(collabDB, "modify", changes);
                } catch (Exception e) {
                    ErrorReporter.getInstance().sendException(e);
                }
            }
        }
    }

    /**
     * Updates the modified annotation in the collaboration cache, updates the latest reply of
     * its parent and records a "modify" change.
     * @param collabDB Collaboration DB reference
     * @param annotation Annotation object to cache
     */
    public static void modifyAnnotation(@NonNull CollabDatabase collabDB,
                                        @NonNull Annotation annotation) {
        modifyAnnotationInternal(collabDB, annotation, true);
    }

    private static void modifyAnnotationInternal(@NonNull CollabDatabase collabDB,
                                                 @NonNull Annotation annotation,
                                                 boolean shouldRecordChange) {
        // As in addAnnotationInternal, a null from map.get on the sync path makes this call do
        // nothing.
        if (collabDB != null && annotation != null) {
            collabDB.getAnnotationDao().updateAppearance(
                    annotation.getId(),
                    annotation.getXfdf(),
                    annotation.getAt(),
                    annotation.getContents(),
                    annotation.getYPos(),
                    annotation.getColor(),
                    annotation.getOpacity(),
                    annotation.getDate()
            );
            String contents = annotation.getContents();
            // With null contents only the appearance is updated; the reply row and the parent's
            // last reply are left as they were.
            if (contents != null) {
                collabDB.getReplyDao().updateReply(
                        annotation.getId(),
                        contents,
                        annotation.getPage(),
                        annotation.getDate()
                );
                ShareEntity reply = collabDB.getReplyDao().getById(annotation.getId());
                if (reply != null) {
                    ShareEntity newestReply = collabDB.getReplyDao().getNewestReply(reply.getInReplyTo());
                    // The parent summary changes only when this reply is the newest for its
                    // parent, so editing an older reply leaves the stored last reply unchanged.
                    if (newestReply != null
                            && reply.getId().equals(newestReply.getId())) {
                        String author = reply.getAuthorName() != null ? reply.getAuthorName() : reply.getAuthorId();
                        collabDB.getAnnotationDao().updateLastReply(reply.getInReplyTo(),
                                author,
                                contents,
                                reply.getDate());
                    }
                }
            }

            if (shouldRecordChange) {
                String fileUri = annotation.getXfdf();
                // A null or unreadable path records a "modify" change with empty content.
                recordChange(collabDB, "modify", readFileContent(fileUri));
            }
        }
    }

    /**
     * Adds a user record for the document and flags it in the user table.
     */
    public static void addDocumentWithState(@NonNull CollabDatabase collabDB,
                                            @NonNull String name,
                                            @NonNull String state) {
        // name is passed as documentId and state as userId, and the row is inserted before
        // updateCurrentUser flags it.
        addDocument(collabDB, name, state);
        collabDB.getUserDao().updateCurrentUser(name, true);
    }
}
