package com.soldebex.collab.ui.annotlist.list;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.p;

import com.soldebex.collab.ui.annotlist.list.view.AnnotationListEvent;
import com.soldebex.collab.ui.annotlist.model.AnnotationListModel;

import f.b.f0.a_2;
import f.b.m;

/**
 * Inter-component communication is implemented through <code>LiveData</code> and an event-driven stream.
 */
public class AnnotationListViewModel extends ViewModel {

    private final p<AnnotationListModel> listData;
    private final a_2<AnnotationListEvent> eventSubject;

    /**
     * Construct a new instance of {@link AnnotationListViewModel}.
     */
    public AnnotationListViewModel() {
        // listData holds the latest list model. eventSubject carries view events and is created
        // once per view model.
        listData = new p<>();
        eventSubject = a_2.J();
    }

    LiveData<AnnotationListModel> getListData() {
        return listData;
    }

    /**
     * Callers outside the package see only the stream type. Only this package can reach the
     * subject through getEventSubject.
     */
    public m<AnnotationListEvent> getEventStream() {
        return eventSubject;
    }

    a_2<AnnotationListEvent> getEventSubject() {
        return eventSubject;
    }

    public void setListData(AnnotationListModel valueAnnotations) {
        listData.m(valueAnnotations);
    }
}
