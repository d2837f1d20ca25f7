package com.soldebex.pdf.utils;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * What a tab of the viewer opens: the fragment class with its arguments, under a tag, with the
 * icon and title to show for it and the menu of its options.
 */
public class FragmentTabInfo {

    private final Class<? extends Fragment> fragmentClass;
    private final String tag;
    private final Drawable icon;
    private final Drawable selectedIcon;
    private final String title;
    private final Bundle args;
    private final int menuResId;

    public FragmentTabInfo(Class<? extends Fragment> fragmentClass, String tag, Drawable icon,
                           Drawable selectedIcon, String title, Bundle args, int menuResId) {
        this.fragmentClass = fragmentClass;
        this.tag = tag;
        this.icon = icon;
        this.selectedIcon = selectedIcon;
        this.title = title;
        this.args = args;
        this.menuResId = menuResId;
    }

    public Class<? extends Fragment> getFragmentClass() {
        return fragmentClass;
    }

    public String getTag() {
        return tag;
    }

    public Drawable getIcon() {
        return icon;
    }

    public Bundle getArgs() {
        return args;
    }
}
