package com.soldebex.pdf.dialog.menueditor.model;

/**
 * An entry of the menu editor's lists. A plain EditorItem is a header; {@link ActionItem}s are the
 * menu items under it.
 */
public class EditorItem {

    private final String title;

    public EditorItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
