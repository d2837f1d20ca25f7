/*
 * Holds the current annotation list model as LiveData and a PublishSubject of list events, so the
 * component, its view and outside observers share one instance.
 */
package com.soldebex.collab.ui.annotlist.list;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.soldebex.collab.ui.annotlist.list.view.AnnotationListEvent;
import com.soldebex.collab.ui.annotlist.model.AnnotationListModel;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Inter-component communication is implemented through <code>LiveData</code> and an event-driven stream.
 */
public class AnnotationListViewModel extends ViewModel {

    private final MutableLiveData<AnnotationListModel> listData;
    private final PublishSubject<AnnotationListEvent> eventSubject;

    /**
     * Construct a new instance of {@link AnnotationListViewModel}.
     */
    public AnnotationListViewModel() {
        listData = new MutableLiveData<>();
        eventSubject = PublishSubject.create();
    }

    LiveData<AnnotationListModel> getListData() {
        return listData;
    }

    /**
     * Typed as Observable so outside callers can subscribe but not emit; as with any
     * PublishSubject, subscribers get only events sent after they subscribe.
     */
    public Observable<AnnotationListEvent> getEventStream() {
        return eventSubject;
    }

    PublishSubject<AnnotationListEvent> getEventSubject() {
        return eventSubject;
    }

    /**
     * Uses setValue, so it must be called on the main thread.
     */
    public void setListData(AnnotationListModel valueAnnotations) {
        listData.setValue(valueAnnotations);
    }
}
