package com.soldebex.collab.ui.annotlist;

/**
 * How the annotation list groups and orders annotations; stored by value.
 */
public enum AnnotationListSortMode {
    /**
     * A group per day, newest first, and the newest annotation first within a day.
     */
    DATE_DESCENDING(0),
    /**
     * A group per page, first page first, and from the top of the page down within a page.
     */
    POSITION_ASCENDING(1);

    public final int value;

    AnnotationListSortMode(int value) {
        this.value = value;
    }

    /**
     * The mode stored as value; DATE_DESCENDING for any unknown value.
     */
    public static AnnotationListSortMode fromValue(int value) {
        for (AnnotationListSortMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return DATE_DESCENDING;
    }
}
