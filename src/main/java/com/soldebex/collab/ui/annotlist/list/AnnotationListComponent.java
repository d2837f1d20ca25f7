/*
 * Connects the collaboration view model's annotation entries to an on-screen list. Each list of
 * entries it emits is filtered, turned into a list model by the factory on the main thread, and
 * stored in AnnotationListViewModel. That view model's LiveData then hands the model to the view.
 * The view model's event subject is passed to the base component.
 */
package com.soldebex.collab.ui.annotlist.list;

import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;

import app.collab.viewmodel.CollabViewModel;

import com.soldebex.collab.ui.annotlist.AnnotationListFactory;
import com.soldebex.collab.ui.annotlist.list.view.AnnotationListEvent;
import com.soldebex.collab.ui.annotlist.list.view.AnnotationListView;
import com.soldebex.collab.ui.base.component.BaseUIComponent;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.utils.ErrorReporter;
import com.soldebex.pdf.utils.Logger;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

/**
 * The {@link AnnotationListComponent} displays a list of annotations in a {@link AnnotationListView}.
 */
public class AnnotationListComponent extends BaseUIComponent<AnnotationListView, AnnotationListEvent, AnnotationListViewModel> {

    public static final String TAG = "com.soldebex.collab.ui.annotlist.s.f";

    public AnnotationListComponent(ViewGroup parent,
            LifecycleOwner lifecycleOwner,
            AnnotationListViewModel annotationListViewModel,
            CollabViewModel collabViewModel,
            PDFViewCtrl pdfViewCtrl,
            AnnotationListFactory factory,
            ArrayList<Integer> excludePages) {
        super(parent, lifecycleOwner, annotationListViewModel, annotationListViewModel.getEventSubject());

        // Annotations whose type is in excludePages are dropped before the list model is
        // built. An empty excludePages keeps every annotation. The subscription is held in
        // disposables.
        disposables.add(collabViewModel.getEntries()
                .flatMap(annotations -> Flowable.fromIterable(annotations)
                    .filter(annotation -> !excludePages.contains(annotation.getType()))
                    .toList()
                    .toFlowable())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(annotations -> {
                    // observeOn puts this callback on the main thread, which setValue inside
                    // setListData requires. For example, excludePages [3] with entry types 1, 3
                    // and 5 leaves types 1 and 5. An upstream error is reported and ends the
                    // subscription.
                    if (annotations != null) {
                        Logger.INSTANCE.LogD(TAG,"annotations: " + annotations.size());
                        // Each new model replaces the one stored before it.
                        annotationListViewModel.setListData(
                                factory.buildModel(parent.getContext(), pdfViewCtrl, annotations));
                    }
                }, error -> ErrorReporter.getInstance().sendException(new Exception(error))));

        // Push new data to view.
        annotationListViewModel.getListData()
                .observe(lifecycleOwner, changeEvent -> {
                    // Called only while lifecycleOwner is at least started; the observer is
                    // removed when the owner is destroyed.
                    if (changeEvent != null) {
                        view.setAnnotations(changeEvent);
                    }
                });
    }

    /**
     * Each call creates a new AnnotationListView inflated into parent.
     */
    @Override
    protected AnnotationListView createView(ViewGroup parent) {
        return new AnnotationListView(parent);
    }

}
