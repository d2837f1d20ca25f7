package app.collab;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.soldebex.collab.db.CollabDatabase;
import com.soldebex.collab.db.dao.AnnotationDao;
import com.soldebex.collab.db.dao.DocumentDao;
import com.soldebex.collab.db.dao.LastAnnotationDao;
import com.soldebex.collab.db.dao.ShareDao;
import com.soldebex.collab.db.dao.UserDao;
import com.soldebex.collab.db.entity.Annotation;
import com.soldebex.collab.db.entity.Document;
import com.soldebex.collab.db.entity.LastAnnotationEntity;
import com.soldebex.collab.db.entity.ShareEntity;
import com.soldebex.collab.db.entity.UserEntity;
import com.soldebex.pdf.utils.ErrorReporter;

import app.collab.sync.CollabSyncListener;
import app.collab.util.CollabChanges;
import app.collab.util.JsonArrayUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import io.reactivex.Completable;
import io.reactivex.Flowable;

/**
 * Singleton access to the collaboration database and to the {@link CollabSyncListener}.
 */
public class CollabRepository {

    private static volatile CollabRepository instance;

    private DocumentDao documentDao;

    private UserDao userDao;

    private AnnotationDao annotationDao;

    private LastAnnotationDao lastAnnotationDao;

    private ShareDao replyDao;

    private LiveData<Document> documentsLiveData;

    private LiveData<UserEntity> annotationsLiveData;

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
     * Every DAO comes from the one CollabDatabase returned by CollabDatabase.getInstance. Both LiveData
     * sources are fetched once here, so all callers of the two getters share the same objects.
     */
    private CollabRepository(@NonNull Application application) {
        CollabDatabase db = CollabDatabase.getInstance(application);
        userDao = db.getUserDao();
        documentDao = db.getDocumentDao();
        annotationDao = db.getAnnotationDao();
        lastAnnotationDao = db.getLastAnnotationDao();
        replyDao = db.getReplyDao();
        documentsLiveData = documentDao.observeAll();
        annotationsLiveData = userDao.observeCurrentUser();
    }

    /**
     * The deletion runs only when the Completable is subscribed, not when this method returns.
     */
    public Completable deleteChangesAsync(@NonNull ArrayList<String> changeIds) {
        return Completable.fromAction(() -> deleteChanges(changeIds));
    }

    public void deleteChanges(@NonNull ArrayList<String> changeIds) {
        lastAnnotationDao.deleteByIds(changeIds);
    }

    public Flowable<Annotation> getAnnotationById(@NonNull String shareId) {
        return annotationDao.observeAnnotationById(shareId);
    }

    public Flowable<List<Annotation>> getAnnotationsForDocument(@NonNull String documentId) {
        return annotationDao.observeAnnotationsByDocument(documentId);
    }

    public LiveData<Document> getDocumentsLiveData() {
        return documentsLiveData;
    }

    public LiveData<List<LastAnnotationEntity>> getChangesLiveData() {
        return lastAnnotationDao.getAll();
    }

    public Flowable<List<ShareEntity>> getStatesForDocument(@NonNull String documentId) {
        return replyDao.observeReplies(documentId);
    }

    public Flowable<ShareEntity> getState(@NonNull String shareId) {
        return replyDao.observeById(shareId);
    }

    public LiveData<UserEntity> getAnnotationsLiveData() {
        return annotationsLiveData;
    }

    public Completable updateEncryptedContentAsync(@NonNull String name, @NonNull String shareId) {
        return Completable.fromAction(() -> updateEncryptedContent(name, shareId));
    }

    /**
     * For each document whose id equals name, every occurrence of shareId is removed from the
     * unreads array string and the result is stored back. Rows with null unreads are skipped. A null
     * result from JsonArrayUtils leaves the row unchanged. A JSONException reaches the caller.
     */
    public void updateEncryptedContent(@NonNull String name, @NonNull String shareId) throws JSONException {
        List<Document> docs = documentDao.getAll();
        for (Document doc : docs) {
            if (doc != null && doc.getId().equals(name)) {
                String id = doc.getUnreads();
                if (id != null) {
                    String updatedId = JsonArrayUtils.removeAllValuesAsString(id, shareId);
                    if (updatedId != null) {
                        documentDao.updateUnreads(name, updatedId);
                    }
                }
            }
        }
    }

    /**
     * A listener must be set first; without one this throws. Exceptions from building or sending
     * the annotations are logged through ErrorReporter and are not rethrown.
     */
    public void sendChanges(@NonNull String documentId, @NonNull String xfdfCommand,
                            @Nullable String userName, @Nullable String userId,
                            @NonNull String changeId) {
        if (listener != null) {
            try {
                ArrayList<Annotation> annotations = CollabChanges.parseAnnotations(userName, xfdfCommand, userId, changeId);
                listener.sendCollabChanges(documentId, xfdfCommand, annotations, userId, changeId);
            } catch (Exception ex) {
                ErrorReporter.getInstance().sendException(ex);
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

    public Completable setStateAsync(@NonNull  String userId, @NonNull String xfdfId) {
        return Completable.fromAction(() -> setState(userId, xfdfId));
    }

    public void setState(@NonNull  String userId, @NonNull String xfdfId) {
        userDao.updateActiveAnnotation(userId, xfdfId);
    }

    public Completable deleteAnnotationAsync(@NonNull String captureId) {
        return Completable.fromAction(() -> deleteAnnotation(captureId));
    }

    public void deleteAnnotation(@NonNull String captureId) {
        annotationDao.clearUnreads(captureId);
    }
}
