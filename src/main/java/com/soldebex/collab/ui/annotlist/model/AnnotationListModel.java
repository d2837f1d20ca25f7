package com.soldebex.collab.ui.annotlist.model;

import com.soldebex.collab.ui.annotlist.item.ListItem;

/**
 * A flat list of rows at positions 0 to getItemCount() - 1. Each row is either a header or an
 * annotation item.
 */
public abstract class AnnotationListModel {

    /**
     * The number of items in this list.
     * @return the size of the list
     */
    public abstract int getItemCount();

    /**
     * Get an item from the list.
     * @param position the position to pull the list item from
     * @return the list item at the given position
     * @throws IndexOutOfBoundsException if the position is not less than the size of the list
     */
    public abstract ListItem getItem(int position);

}
