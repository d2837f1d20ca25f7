/*
 * Chooses grouping and ordering for a GroupedAnnotationList from the sort mode: page headers
 * ordered by y position, or day headers ordered by modified date.
 */
package com.soldebex.collab.ui.annotlist;

import android.content.Context;

import com.soldebex.collab.db.entity.Annotation;
import com.soldebex.collab.ui.annotlist.item.CountHeader;
import com.soldebex.collab.ui.annotlist.item.DateHeader;
import com.soldebex.collab.ui.annotlist.model.AnnotationItemFactory;
import com.soldebex.collab.ui.annotlist.model.AnnotationListModel;
import com.soldebex.collab.ui.annotlist.model.GroupedAnnotationList;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.tools.R;

import app.date.format.RelativeDateFormat;

import java.util.List;

/**
 * Builds the list model of a document's annotation rows, grouped and ordered by the sort mode.
 */
public class AnnotationListFactory {

    private final AnnotationListSortMode sortMode;

    public AnnotationListFactory(AnnotationListSortMode sortMode) {
        this.sortMode = sortMode;
    }

    public AnnotationListModel buildModel(Context context, PDFViewCtrl pdfViewCtrl, List<Annotation> annotations) {
        // Any mode other than POSITION_ASCENDING falls through to the date grouping below.
        if (sortMode == AnnotationListSortMode.POSITION_ASCENDING) {
            String pageFormat = context.getString(R.string.annotation_list_page);
            // Each annotation gets a CountHeader for its page number. Items are compared with b
            // before a on yPos, so larger y values come first within a page.
            return new GroupedAnnotationList<>(new AnnotationItemFactory<CountHeader>(annotations), pdfViewCtrl,
                    item -> new CountHeader(item.getPageNumber(), pageFormat))
                    .sort((a, b) -> a.getKeyProvider().getContent().compareTo(b.getKeyProvider().getContent()),
                            (a, b) -> Double.compare(b.getYPos(), a.getYPos()));
        }
        // Each annotation gets a DateHeader built from its modified date. Items are compared with
        // b before a, so the newest annotation comes first.
        RelativeDateFormat dayFormat = new RelativeDateFormat();
        return new GroupedAnnotationList<>(new AnnotationItemFactory<DateHeader>(annotations), pdfViewCtrl,
                item -> new DateHeader(item.getModifiedDate(), dayFormat))
                .sort((a, b) -> a.getKeyProvider().getContent().compareTo(b.getKeyProvider().getContent()),
                        (a, b) -> b.getModifiedDate().compareTo(a.getModifiedDate()));
    }
}
