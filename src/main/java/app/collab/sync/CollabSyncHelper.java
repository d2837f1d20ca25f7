package app.collab.sync;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.soldebex.collab.db.CollabDatabase;
import com.soldebex.collab.db.c.a_2;
import com.soldebex.collab.db.c.b_2;
import com.soldebex.collab.db.c.c_2;
import com.soldebex.collab.db.c.d_2;
import com.soldebex.collab.db.c.e_2;
import com.soldebex.pdf.utils.v0;

import app.collab.util.CollabChanges;
import app.collab.util.JsonArrayUtils;
import app.collab.util.XfdfKeys;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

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
                                     @NonNull a_2 annotation) {
        addAnnotationInternal(collabDB, annotation, true);
    }

    private static void addAnnotationInternal(@NonNull CollabDatabase collabDB,
                                              @NonNull a_2 annotation,
                                              boolean shouldRecordChange) {
        if (collabDB != null && annotation != null) {
            collabDB.v().b(annotation);
            d_2 share = CollabChanges.g(annotation);
            if (share != null) {
                String id = share.g();
                try {
                    // The author falls back from b() to a() when b() is null.
                    String author = share.b() != null ? share.b() : share.a();
                    collabDB.v().k(id,
                            author,
                            share.c(),
                            share.d());
                    // -1 is skipped, so only a real review value is written through d.
                    if (share.i() != -1) {
                        collabDB.v().d(id, share.i());
                    }

                    String documentId = annotation.h();
                    b_2 document = collabDB.w().c(documentId);
                    a_2 reply = collabDB.v().h(id);
                    if (document != null && reply != null) {
                        e_2 user = collabDB.D().b();
                        String userId = user.a();
                        // Only when the share's g() differs from the current user's a(): g() is
                        // appended to the document's d() array, and share.f() is appended to the
                        // reply's t() with the new length stored beside it. Example: t() ["x"]
                        // plus f() "y" gives ["x","y"] and length 2.
                        if (userId == null || !userId.equals(id)) {
                            String updatedId = JsonArrayUtils.appendValue(document.d(), id);
                            collabDB.w().d(documentId, updatedId);
                            JSONArray ets = JsonArrayUtils.appendValueArray(reply.t(), share.f());
                            collabDB.v().e(id, ets.toString(), ets.length());
                        }
                    }

                } catch (Exception ex) {
                    com.soldebex.pdf.utils.c_2.k().F(ex);
                }
                // Runs even when the block above failed, so the state row is saved regardless.
                collabDB.A().c(share);
            }
            if (shouldRecordChange) {
                // A missing or unreadable file records the change with empty content.
                recordChange(collabDB, "add", readFileContent(annotation.u()));
            }
        }
    }

    /**
     * Returns the concatenated XFDF of every annotation, or null when either argument is null. For
     * each share id g(), the first share seen sets the values, and a later one replaces them only
     * if its d() is strictly later. Review state is also replaced when the target's q() is -1. All
     * rows are written in two batches after the loop.
     */
    public static String mergeAnnotations(CollabDatabase collabDB, HashMap<String, a_2> xfdfIdToAnnotMap) {
        if (collabDB != null && xfdfIdToAnnotMap != null) {
            ArrayList<d_2> shares = new ArrayList<>();
            HashMap<String, Date> idToAnnotationDateMap = new HashMap<>();
            HashMap<String, Date> idToReviewDateMap = new HashMap<>();
            StringBuilder xfdfBuilder = new StringBuilder();
            for (a_2 annotation : xfdfIdToAnnotMap.values()) {
                xfdfBuilder.append(CollabChanges.l(readFileContent(annotation.u())));
                d_2 share = CollabChanges.g(annotation);
                if (share != null) {
                    String id = share.g();
                    a_2 annot = xfdfIdToAnnotMap.get(id);
                    Date date = idToAnnotationDateMap.get(id);
                    boolean hasContentChanged = false;
                    if (date == null) {
                        idToAnnotationDateMap.put(id, share.d());
                        hasContentChanged = true;
                    } else if (share.d().compareTo(date) > 0) {
                        idToAnnotationDateMap.put(id, share.d());
                        hasContentChanged = true;
                    }
                    if (annot != null && hasContentChanged) {
                        annot.G(share.b() != null ? share.b() : share.a());
                        annot.H(share.c());
                        annot.I(share.d());
                    }
                    if (share.i() != -1) {
                        date = idToReviewDateMap.get(id);
                        boolean hasReviewChanged = false;
                        if (date == null) {
                            idToReviewDateMap.put(id, share.d());
                            hasReviewChanged = true;
                        } else if (share.d().compareTo(date) > 0
                                || (annot != null && annot.q() == -1)) {
                            idToReviewDateMap.put(id, share.d());
                            hasReviewChanged = true;
                        }
                        if (annot != null && hasReviewChanged) {
                            annot.M(share.i());
                        }
                    }

                    shares.add(share);
                }
            }
            collabDB.v().f(new ArrayList<>(xfdfIdToAnnotMap.values()));
            collabDB.A().d(shares);
            return xfdfBuilder.toString();
        }
        return null;
    }

    public static void addDocumentRecord(@NonNull CollabDatabase collabDB,
                                         @NonNull String documentId) {
        b_2 document = new b_2(documentId, null, System.currentTimeMillis(), null);
        collabDB.w().a(document);
    }

    public static String recordChange(CollabDatabase collabDB,
                                      @NonNull String op, @NonNull String changes) {
        String change = CollabChanges.m(changes, op);
        // The XFDF_ROOT prefix plus a random UUID gives each recorded change its own id.
        String id = XfdfKeys.XFDF_ROOT + UUID.randomUUID().toString();
        c_2 lastChange = new c_2(id,
                change,
                System.currentTimeMillis());
        collabDB.z().a(lastChange);
        return id;
    }

    public static void addDocument(@NonNull CollabDatabase collabDB,
                                   String documentId, String userId) {
        e_2 user = new e_2(documentId, userId, System.currentTimeMillis(), null);
        collabDB.D().a(user);
    }

    public static void clearCache(CollabDatabase collabDB) {
        collabDB.d();
        try {
            j.a.a.a.b_2.a(CollabDatabase.y());
        } catch (Exception ex) {
            com.soldebex.pdf.utils.c_2.k().F(ex);
        }
    }

    /**
     * Removes an annotation from the collaboration cache, updates the latest reply and unread
     * entries of its parent and records a "delete" change.
     * @param collabDB Collaboration DB reference
     * @param annotation Annotation object to remove
     */
    public static void removeAnnotation(@NonNull CollabDatabase collabDB,
                                        @NonNull a_2 annotation) {
        removeAnnotationInternal(collabDB, annotation, true);
    }

    private static void removeAnnotationInternal(@NonNull CollabDatabase collabDB,
                                                 @NonNull a_2 annotation,
                                                 boolean shouldRecordChange) {
        // i() must be non-null, or nothing is removed or recorded.
        if (collabDB != null && annotation != null && annotation.i() != null) {
            String shareId = annotation.i();
            // Read before the row is deleted, so its document id is still known below.
            a_2 annot = collabDB.v().h(shareId);
            collabDB.v().a(shareId);
            d_2 time = collabDB.A().f(shareId);
            if (time != null) {
                d_2 firstTime = collabDB.A().e(time.g());
                if (firstTime != null
                        && time.f().equals(firstTime.f())) {
                    try {
                        String author = null;
                        String contents = null;
                        Date date = null;

                        List<d_2> shares = collabDB.A().b(time.g());
                        if (shares != null && shares.size() > 1) {
                            // Index 1 is the next share because the removed share's state row is
                            // still present until the final delete.
                            d_2 nextShare = shares.get(1);
                            author = nextShare.b() != null ? nextShare.b() : nextShare.a();
                            contents = nextShare.c();
                            date = nextShare.d();
                        }
                        collabDB.v().k(time.g(),
                                author,
                                contents,
                                date);
                    } catch (Exception ex) {
                        com.soldebex.pdf.utils.c_2.k().F(ex);
                    }
                }

                if (annot != null) {
                    String documentId = annot.h();
                    b_2 document = collabDB.w().c(documentId);
                    if (document != null) {
                        e_2 user = collabDB.D().b();
                        String userId = user.a();
                        if (userId == null || !userId.equals(time.g())) {
                            try {
                                String id = document.d();
                                if (id != null) {
                                    String updatedId = JsonArrayUtils.removeFirstValueAsString(id, time.g());
                                    collabDB.w().d(documentId, updatedId);
                                }
                                // Removes the first matching entry only, so duplicates of time.f()
                                // keep their other copies.
                                id = collabDB.v().h(time.g()).t();
                                if (id != null) {
                                    JSONArray ets = JsonArrayUtils.removeFirstValueArray(id, time.f());
                                    if (ets != null) {
                                        collabDB.v().e(time.g(), ets.toString(), ets.length());
                                    }
                                }
                            } catch (Exception ex) {
                                com.soldebex.pdf.utils.c_2.k().F(ex);
                            }
                        }
                    }
                }
            }
            // Deleted last so the lookups above still find this share's state.
            collabDB.A().a(shareId);
            if (shouldRecordChange) {
                String fileUri = annotation.u();
                String contents = fileUri;
                if (v0.H1(fileUri)) {
                    // With no file uri, the recorded content is built from shareId alone.
                    contents = CollabChanges.n(shareId);
                }
                recordChange(collabDB, "delete", contents);
            }
        }
    }

    /**
     * Returns the absolute path when uri names an existing file. Otherwise each call creates a new
     * "tmp*.txt" file in CollabDatabase.y() and writes it with j.a.a.a.b_2.q. Any failure is
     * logged and returns "".
     */
    public static String resolveFilePath(String uri) {

        // determine if file is a local path
        File test = null;
        try {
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
                File cacheFile = File.createTempFile("tmp", ".txt", CollabDatabase.y());
                j.a.a.a.b_2.q(cacheFile, uri, j.a.a.a.a_2.a);
                return cacheFile.getAbsolutePath();
            }
        } catch (Exception e) {
            com.soldebex.pdf.utils.c_2.k().F(e);
            return "";
        }
    }

    /**
     * A null path, a missing file or a read error all yield "".
     */
    public static String readFileContent(String filePath) {
        if (filePath != null) {
            try {
                File file = new File(filePath);
                if (file.exists()) {
                    return j.a.a.a.b_2.p(file, j.a.a.a.a_2.a);
                }
            } catch (Exception e) {
                com.soldebex.pdf.utils.c_2.k().F(e);
            }
        }
        return "";
    }

    public static void applySyncData(@NonNull CollabDatabase collabDB,
                                     @NonNull String userId,
                                     @NonNull String changes, boolean shouldMergeAnnotations) {
        if (!v0.H1(userId) && !v0.H1(changes)) {
            // A null result from CollabChanges.f is handled as a delete payload.
            Pair<Boolean, HashMap<String, a_2>> mergedData = CollabChanges.f(userId, changes);
            if (mergedData != null) {
                HashMap<String, a_2> map = mergedData.second;
                applySyncDataInternal(collabDB, changes, map, shouldMergeAnnotations);
            } else {
                applySyncDataInternal(collabDB, changes, null, shouldMergeAnnotations);
            }
        }
    }

    private static void applySyncDataInternal(@NonNull CollabDatabase collabDB,
                                              @NonNull String changes,
                                              @Nullable HashMap<String, a_2> map,
                                              boolean shouldMergeAnnotations) {

        if (map == null) {
            // delete changes
            try {
                // The payload must hold a "delete" array; without it the error is logged and no
                // change is recorded. Each id is removed without recording, then one "delete"
                // change covers the whole payload.
                JSONObject changesJson = com.soldebex.pdf.utils.e_2.J0(changes);
                JSONArray deleted = changesJson.getJSONArray("delete");
                for (int i = 0; i < deleted.length(); i++) {
                    String shareId = deleted.getString(i);
                    a_2 fakeAnnot = new a_2();
                    fakeAnnot.E(shareId);
                    removeAnnotationInternal(collabDB, fakeAnnot, false);
                }
                recordChange(collabDB, "delete", changes);
            } catch (Exception e) {
                com.soldebex.pdf.utils.c_2.k().F(e);
            }
        } else {
            // add / modify changes
            if (shouldMergeAnnotations) {
                mergeAnnotations(collabDB, map);
                // One "add" change covers the whole merged payload.
                recordChange(collabDB, "add", changes);
            } else {
                try {
                    JSONObject changesJson = com.soldebex.pdf.utils.e_2.J0(changes);
                    // Both "add" and "modify" arrays are required. If "modify" is missing, the
                    // adds already applied stay but no change is recorded. An id absent from map
                    // yields null, which the internal methods ignore.
                    JSONArray added = changesJson.getJSONArray("add");
                    for (int i = 0; i < added.length(); i++) {
                        String shareId = added.getString(i);
                        a_2 annotation = map.get(shareId);
                        addAnnotationInternal(collabDB, annotation, false);
                    }
                    JSONArray modified = changesJson.getJSONArray("modify");
                    for (int i = 0; i < modified.length(); i++) {
                        String shareId = modified.getString(i);
                        a_2 annotation = map.get(shareId);
                        modifyAnnotationInternal(collabDB, annotation, false);
                    }
                    recordChange(collabDB, "modify", changes);
                } catch (Exception e) {
                    com.soldebex.pdf.utils.c_2.k().F(e);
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
                                        @NonNull a_2 annotation) {
        modifyAnnotationInternal(collabDB, annotation, true);
    }

    private static void modifyAnnotationInternal(@NonNull CollabDatabase collabDB,
                                                 @NonNull a_2 annotation,
                                                 boolean shouldRecordChange) {
        if (collabDB != null && annotation != null) {
            collabDB.v().i(
                    annotation.i(),
                    annotation.u(),
                    annotation.a(),
                    annotation.e(),
                    annotation.v(),
                    annotation.d(),
                    annotation.n(),
                    annotation.g()
            );
            String contents = annotation.e();
            // With null contents, neither the state row nor the parent summary is touched; only
            // the cache row above is updated.
            if (contents != null) {
                collabDB.A().g(
                        annotation.i(),
                        contents,
                        annotation.o(),
                        annotation.g()
                );
                d_2 time = collabDB.A().f(annotation.i());
                if (time != null) {
                    d_2 firstTime = collabDB.A().e(time.g());
                    // Only the first share of a parent updates that parent's summary.
                    if (firstTime != null
                            && time.f().equals(firstTime.f())) {
                        String author = time.b() != null ? time.b() : time.a();
                        collabDB.v().k(time.g(),
                                author,
                                contents,
                                time.d());
                    }
                }
            }

            if (shouldRecordChange) {
                String fileUri = annotation.u();
                String contents2 = fileUri;
                recordChange(collabDB, "modify", readFileContent(contents2));
            }
        }
    }

    /**
     * Adds a user record for the document and flags it in the user table.
     */
    public static void addDocumentWithState(@NonNull CollabDatabase collabDB,
                                            @NonNull String name,
                                            @NonNull String state) {
        addDocument(collabDB, name, state);
        collabDB.D().c(name, true);
    }
}
