/*
 * Reads the menu editor's six colours from the context's theme in one styled-attribute lookup and
 * keeps them as final fields. Callers must go through fromContext, since the private constructor
 * reads the TypedArray by index. A static helper puts a rounded background of any colour on a
 * view.
 */
package com.soldebex.pdf.dialog.menueditor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.annotation.ColorInt;

/**
 * The menu editor's colours, read from the context's theme.
 */
public class MenuEditorTheme {

    @ColorInt
    public final int backgroundColor;
    @ColorInt
    public final int pinnedLayoutColor;
    @ColorInt
    public final int pinnedLabelColor;
    @ColorInt
    public final int pinnedContainerColor;
    @ColorInt
    public final int dropTargetColor;
    @ColorInt
    public final int trashIconColor;

    private MenuEditorTheme(TypedArray a) {
        // Indices 0 to 5 follow the order of the attribute array in fromContext, so reordering
        // either side swaps colours; each fallback applies when the theme does not resolve that
        // attribute.
        backgroundColor = a.getColor(0, Color.WHITE);
        pinnedLayoutColor = a.getColor(1, Color.LTGRAY);
        pinnedLabelColor = a.getColor(2, Color.BLACK);
        pinnedContainerColor = a.getColor(3, Color.WHITE);
        dropTargetColor = a.getColor(4, Color.CYAN);
        trashIconColor = a.getColor(5, Color.RED);
    }

    public static MenuEditorTheme fromContext(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorBackground,
                android.R.attr.colorBackgroundFloating, android.R.attr.textColorPrimary,
                android.R.attr.colorControlHighlight, android.R.attr.colorAccent,
                android.R.attr.colorError});
        try {
            return new MenuEditorTheme(a);
        } finally {
            // Recycled in finally, after the constructor has copied every colour, so the array is
            // released even when reading throws.
            a.recycle();
        }
    }

    /**
     * Gives the view a rounded background of that colour.
     */
    public static void applyBackground(View view, @ColorInt int color) {
        GradientDrawable background = new GradientDrawable();
        // 8 dp in pixels: on a display density of 2 the radius is 16 px.
        background.setCornerRadius(8 * view.getResources().getDisplayMetrics().density);
        background.setColor(color);
        view.setBackground(background);
    }
}
