package com.soldebex.pdf.dialog.menueditor.model;

import android.graphics.drawable.Drawable;

/**
 * A menu item: its id, the type of action it stands for, its title and its icon.
 */
public class ActionItem extends EditorItem {

    private final int id;
    private final int type;
    private final Drawable icon;

    public ActionItem(int id, int type, String title, Drawable icon) {
        super(title);
        this.id = id;
        this.type = type;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public Drawable getIcon() {
        return icon;
    }
}
