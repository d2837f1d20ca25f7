package com.soldebex.pdf.controls;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Tabs that each stand for a fragment: its class and the arguments to make it with.
 */
public class FragmentTabLayout extends TabLayout {

    private final Map<Tab, Class<? extends Fragment>> fragmentClasses = new HashMap<>();
    private final Map<Tab, Bundle> fragmentArgs = new HashMap<>();

    public FragmentTabLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addTab(@NonNull Tab tab, Class<? extends Fragment> fragmentClass, Bundle args) {
        fragmentClasses.put(tab, fragmentClass);
        fragmentArgs.put(tab, args);
        addTab(tab);
    }

    /**
     * A new fragment for the tab, made from its class and arguments.
     */
    public Fragment createFragment(@NonNull Tab tab) {
        try {
            Fragment fragment = fragmentClasses.get(tab).newInstance();
            fragment.setArguments(fragmentArgs.get(tab));
            return fragment;
        } catch (IllegalAccessException | InstantiationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void removeTab(@NonNull Tab tab) {
        fragmentClasses.remove(tab);
        fragmentArgs.remove(tab);
        super.removeTab(tab);
    }
}
