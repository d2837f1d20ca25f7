package com.soldebex.pdf.widget.menu.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

import androidx.annotation.ColorInt;

/**
 * Colours of a menu item, read from the context's theme.
 */
public class MenuItemTheme {

    /**
     * The colour of the icon and the text: the theme's primary text colour.
     */
    @ColorInt
    public final int contentColor;

    private MenuItemTheme(@ColorInt int contentColor) {
        this.contentColor = contentColor;
    }

    public static MenuItemTheme fromContext(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        try {
            return new MenuItemTheme(a.getColor(0, Color.BLACK));
        } finally {
            a.recycle();
        }
    }
}
