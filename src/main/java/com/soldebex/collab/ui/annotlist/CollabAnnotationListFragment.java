/*
 * Shows a document's annotation list over the viewer as a tab. The view is a plain clickable
 * FrameLayout. onViewCreated reads the arguments, creates two view models, and hands everything to
 * an AnnotationListComponent. It then listens to the list's event stream: a click on an annotation
 * moves the hosting viewer to that page and removes this fragment. The subscription lives in a
 * CompositeDisposable cleared when the view is destroyed.
 */
package com.soldebex.collab.ui.annotlist;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.soldebex.collab.ui.annotlist.list.AnnotationListComponent;
import com.soldebex.collab.ui.annotlist.list.AnnotationListViewModel;
import com.soldebex.collab.ui.annotlist.list.view.AnnotationListEvent;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.controls.PdfViewCtrlTabFragment;
import com.soldebex.pdf.controls.PdfViewCtrlTabHostFragment;
import com.soldebex.pdf.utils.ErrorReporter;

import app.collab.viewmodel.CollabViewModel;

import java.util.ArrayList;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The annotation tab of a document in collaboration: its annotations, grouped and ordered by the
 * sort mode, with their last reply, unread count and review state. Tapping one shows its page in
 * the viewer that hosts the tab, and closes the tab.
 */
public class CollabAnnotationListFragment extends Fragment {

    /**
     * createBundle sets only this key. The other keys fall back to defaults: false gives
     * left-to-right layout, no exclude list gives an empty list, and a missing sort mode gives
     * DATE_DESCENDING.
     */
    public static final String BUNDLE_DOCUMENT_ID = "document_id";

    private final CompositeDisposable disposables = new CompositeDisposable();

    public static Bundle createBundle(String documentId) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_DOCUMENT_ID, documentId);
        return args;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        // Takes the theme's colorBackground, or white if it is not set; the TypedArray must be
        // recycled once it has been read.
        TypedArray background = inflater.getContext().obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        root.setBackgroundColor(background.getColor(0, Color.WHITE));
        background.recycle();
        // The list lies over the document, so it takes the touches the document would get.
        root.setClickable(true);
        return root;
    }

    /**
     * The PDFViewCtrl of the viewer tab that this list was opened from, if any.
     */
    @Nullable
    private PDFViewCtrl findPdfViewCtrl() {
        // Returns null when the parent is not a tab host or when it has no current tab. Clicks
        // then still close the list but do not change the page.
        if (getParentFragment() instanceof PdfViewCtrlTabHostFragment) {
            PdfViewCtrlTabFragment tab = ((PdfViewCtrlTabHostFragment) getParentFragment()).getCurrentPdfViewCtrlFragment();
            return tab != null ? tab.getPDFViewCtrl() : null;
        }
        return null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = requireArguments();
        view.setLayoutDirection(args.getBoolean("is_right_to_left") ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        ArrayList<Integer> excludedTypes = new ArrayList<>();
        // The int array is boxed into a list of excluded types for the component.
        int[] types = args.getIntArray("annotation_type_exclude_list");
        if (types != null) {
            for (int type : types) {
                excludedTypes.add(type);
            }
        }
        // Both view models are scoped to this fragment with ViewModelProviders.of(this), so each
        // new list fragment gets its own.
        CollabViewModel collabViewModel = ViewModelProviders.of(this).get(CollabViewModel.class);
        collabViewModel.setDocumentId(args.getString(BUNDLE_DOCUMENT_ID));
        AnnotationListViewModel listViewModel = ViewModelProviders.of(this).get(AnnotationListViewModel.class);
        PDFViewCtrl pdfViewCtrl = findPdfViewCtrl();
        new AnnotationListComponent((ViewGroup) view, getViewLifecycleOwner(), listViewModel, collabViewModel,
                pdfViewCtrl, new AnnotationListFactory(AnnotationListSortMode.fromValue(
                        args.getInt("sort_mode_as_int", AnnotationListSortMode.DATE_DESCENDING.value))),
                excludedTypes);
        // Only ANNOTATION_ITEM_CLICKED is handled; every other event type is ignored.
        disposables.add(listViewModel.getEventStream().subscribe(event -> {
            if (event.getEventType() == AnnotationListEvent.EventType.ANNOTATION_ITEM_CLICKED) {
                if (pdfViewCtrl != null) {
                    pdfViewCtrl.setCurrentPage(event.getData().getPageNumber());
                }
                // Removes this fragment from its parent's FragmentManager; commit schedules the
                // removal rather than running it at once.
                getParentFragmentManager().beginTransaction().remove(this).commit();
            }
        }, ErrorReporter.getInstance()::sendException));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear disposes the subscription but leaves the CompositeDisposable usable, so a
        // recreated view can add a new one.
        disposables.clear();
    }
}
