package com.soldebex.pdf.utils;

import android.content.Context;

import com.soldebex.collab.ui.annotlist.AnnotationListSortMode;

/**
 * The viewer's settings, kept in the app's default shared preferences.
 */
public class SettingsManager {

    public static final String KEY_PREF_ANNOTATION_LIST_SORT_MODE = "pref_annotation_list_sort_mode";

    /**
     * The saved sort mode of the annotation list as its value, or the value of defaultMode.
     */
    public static int getAnnotListSortMode(Context context, AnnotationListSortMode defaultMode) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .getInt(KEY_PREF_ANNOTATION_LIST_SORT_MODE, defaultMode.value);
    }
}
