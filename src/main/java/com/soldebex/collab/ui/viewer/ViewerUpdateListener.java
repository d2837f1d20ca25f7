/*
 * Declares a single callback method that takes no arguments and returns nothing.
 */
package com.soldebex.collab.ui.viewer;

public interface ViewerUpdateListener {
    void onUpdate();
}
