package com.soldebex.pdf.v.h;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * A parcelable builder of a fragment's arguments.
 */
public abstract class a_2<F extends Fragment> implements Parcelable {

    /**
     * Checks the arguments and fills in defaults.
     */
    public abstract void b(@NonNull Context context);

    /**
     * The arguments as a Bundle.
     */
    @NonNull
    public abstract Bundle c(@NonNull Context context);

    /**
     * Checks the arguments, then makes a new fragment of the class with them.
     */
    public F a(@NonNull Context context, @NonNull Class<F> fragmentClass) {
        b(context);
        try {
            F fragment = fragmentClass.newInstance();
            fragment.setArguments(c(context));
            return fragment;
        } catch (IllegalAccessException | InstantiationException e) {
            throw new IllegalStateException(e);
        }
    }
}
