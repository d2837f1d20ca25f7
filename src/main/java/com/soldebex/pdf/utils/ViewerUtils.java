/*
 * Loads drawable resources through AppCompatResources, which also inflates vector drawables on
 * older platform versions.
 */
package com.soldebex.pdf.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.appcompat.content.res.AppCompatResources;

public class ViewerUtils {

    public static Drawable getDrawable(Context context, @DrawableRes int id) {
        return AppCompatResources.getDrawable(context, id);
    }
}
