package app.collab;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.soldebex.collab.db.CollabDatabase;
import com.soldebex.collab.db.dao.c_2;
import com.soldebex.collab.db.c.b_2;
import com.soldebex.collab.db.c.d_2;

import app.collab.sync.CollabSyncListener;
import app.collab.util.CollabChanges;
import app.collab.util.JsonArrayUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Singleton access to the collaboration database and to the {@link CollabSyncListener}.
 */
public class CollabRepository {

    private static CollabRepository instance;

    private c_2 documentDao;

    private com.soldebex.collab.db.b.i_2 annotationDao;

    private com.soldebex.collab.db.b.a_2 cacheDao;

    private com.soldebex.collab.db.b.e_2 changeDao;

    private com.soldebex.collab.db.b.g_2 stateDao;

    private LiveData<b_2> documentsLiveData;

    private LiveData<com.soldebex.collab.db.c.e_2> annotationsLiveData;

    private CollabSyncListener listener;

    /**
     * Lazily builds the single instance. The second null check inside the lock stops two threads
     * that both saw null from each building a repository.
     */
    public static CollabRepository getInstance(@NonNull Application application) {
        if (instance == null) {
            synchronized (CollabRepository.class) {
                if (instance == null) {
                    instance = new CollabRepository(application);
                }
            }
        }
        return instance;
    }

    /**
     * Every DAO comes from the one CollabDatabase returned by CollabDatabase.x. Both LiveData
     * sources are fetched once here, so all callers of the two getters share the same objects.
     */
    private CollabRepository(@NonNull Application application) {
        CollabDatabase db = CollabDatabase.x(application);
        annotationDao = db.D();
        documentDao = db.w();
        cacheDao = db.v();
        changeDao = db.z();
        stateDao = db.A();
        documentsLiveData = documentDao.e();
        annotationsLiveData = annotationDao.d();
    }

    /**
     * The deletion runs only when f.b.b_2.c runs this lambda, not when this method returns.
     */
    public f.b.b_2 deleteChangesAsync(@NonNull ArrayList<String> changeIds) {
        return f.b.b_2.c(() -> deleteChanges(changeIds));
    }

    public void deleteChanges(@NonNull ArrayList<String> changeIds) {
        changeDao.b(changeIds);
    }

    public f.b.f_2<com.soldebex.collab.db.c.a_2> getAnnotationById(@NonNull String shareId) {
        return cacheDao.j(shareId);
    }

    public f.b.f_2<List<com.soldebex.collab.db.c.a_2>> getAnnotationsForDocument(@NonNull String documentId) {
        return cacheDao.g(documentId);
    }

    public LiveData<b_2> getDocumentsLiveData() {
        return documentsLiveData;
    }

    public LiveData<List<com.soldebex.collab.db.c.c_2>> getChangesLiveData() {
        return changeDao.c();
    }

    public f.b.f_2<List<d_2>> getStatesForDocument(@NonNull String documentId) {
        return stateDao.h(documentId);
    }

    public f.b.f_2<d_2> getState(@NonNull String shareId) {
        return stateDao.i(shareId);
    }

    public LiveData<com.soldebex.collab.db.c.e_2> getAnnotationsLiveData() {
        return annotationsLiveData;
    }

    public f.b.b_2 updateEncryptedContentAsync(@NonNull String name, @NonNull String shareId) {
        return f.b.b_2.c(() -> updateEncryptedContent(name, shareId));
    }

    /**
     * For each document whose b() equals name, every occurrence of shareId is removed from the
     * array string in d() and the result is stored back. Rows with a null d() are skipped. A null
     * result from JsonArrayUtils leaves the row unchanged. A JSONException reaches the caller.
     */
    public void updateEncryptedContent(@NonNull String name, @NonNull String shareId) throws JSONException {
        List<b_2> docs = documentDao.b();
        for (b_2 doc : docs) {
            if (doc != null && doc.b().equals(name)) {
                String id = doc.d();
                if (id != null) {
                    String updatedId = JsonArrayUtils.removeAllValuesAsString(id, shareId);
                    if (updatedId != null) {
                        documentDao.d(name, updatedId);
                    }
                }
            }
        }
    }

    /**
     * A listener must be set first; without one this throws. Exceptions from building or sending
     * the annotations are logged through c_2.k().F and are not rethrown.
     */
    public void sendChanges(@NonNull String changesXfdf, @NonNull String captureId,
                            @Nullable String userName, @Nullable String userId,
                            @NonNull String mutationNumber) {
        if (listener != null) {
            try {
                ArrayList<com.soldebex.collab.db.c.a_2> annotations = CollabChanges.a(userName, captureId, userId, mutationNumber);
                listener.sendCollabChanges(changesXfdf, captureId, annotations, userId, mutationNumber);
            } catch (Exception ex) {
                com.soldebex.pdf.utils.c_2.k().F(ex);
            }
        } else {
            throw new RuntimeException("CustomService is required for collaboration.");
        }
    }

    /**
     * Passing null clears the listener, so later sendChanges calls throw.
     */
    public void setListener(CollabSyncListener listener) {
        this.listener = listener;
    }

    public f.b.b_2 setStateAsync(@NonNull  String userId, @NonNull String xfdfId) {
        return f.b.b_2.c(() -> setState(userId, xfdfId));
    }

    public void setState(@NonNull  String userId, @NonNull String xfdfId) {
        annotationDao.e(userId, xfdfId);
    }

    public f.b.b_2 deleteAnnotationAsync(@NonNull String captureId) {
        return f.b.b_2.c(() -> deleteAnnotation(captureId));
    }

    public void deleteAnnotation(@NonNull String captureId) {
        cacheDao.c(captureId);
    }
}
