/*
 * Pairs an event type with the AnnotationItem it concerns; the package-private constructor means
 * only code in this package, such as AnnotationListView, creates events.
 */
package com.soldebex.collab.ui.annotlist.list.view;

import com.soldebex.collab.ui.annotlist.item.AnnotationItem;
import com.soldebex.collab.ui.base.component.ComponentEvent;

public class AnnotationListEvent extends ComponentEvent<AnnotationListEvent.EventType, AnnotationItem> {

    public enum EventType {
        ANNOTATION_ITEM_CLICKED,
    }

    AnnotationListEvent(EventType type, AnnotationItem data) {
        super(type, data);
    }
}
