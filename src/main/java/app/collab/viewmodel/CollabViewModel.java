package app.collab.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.soldebex.collab.db.CollabDatabase;
import com.soldebex.collab.db.entity.Annotation;

import java.util.List;

import io.reactivex.Flowable;

/**
 * The annotation rows of one document, from the collaboration database.
 */
public class CollabViewModel extends AndroidViewModel {

    private String documentId;

    public CollabViewModel(@NonNull Application application) {
        super(application);
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    /**
     * The document's rows, again whenever they change.
     */
    public Flowable<List<Annotation>> getEntries() {
        return CollabDatabase.getInstance(getApplication()).getAnnotationDao()
                .observeAnnotationsByDocument(documentId);
    }
}
