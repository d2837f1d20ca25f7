/*
 * Lets list code tell header rows from annotation rows.
 */
package com.soldebex.collab.ui.annotlist.item;

public interface ListItem {

    boolean isHeader();
}
