package com.soldebex.pdf.dialog.reflow;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

/**
 * One row of the reflow annotation sheet: an icon and a title.
 */
public class ReflowAnnotItem {

    @DrawableRes
    private final int iconRes;
    @StringRes
    private final int titleRes;

    public ReflowAnnotItem(@DrawableRes int iconRes, @StringRes int titleRes) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }

    @DrawableRes
    public int getIconRes() {
        return iconRes;
    }

    @StringRes
    public int getTitleRes() {
        return titleRes;
    }
}
