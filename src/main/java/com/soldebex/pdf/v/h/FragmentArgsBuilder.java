package com.soldebex.pdf.v.h;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * A parcelable builder of a fragment's arguments.
 */
public abstract class FragmentArgsBuilder<F extends Fragment> implements Parcelable {

    /**
     * Checks the arguments and fills in defaults.
     */
    public abstract void checkArgs(@NonNull Context context);

    /**
     * The arguments as a Bundle.
     */
    @NonNull
    public abstract Bundle toBundle(@NonNull Context context);

    /**
     * Checks the arguments, then makes a new fragment of the class with them.
     */
    public F newFragment(@NonNull Context context, @NonNull Class<F> fragmentClass) {
        checkArgs(context);
        try {
            F fragment = fragmentClass.newInstance();
            fragment.setArguments(toBundle(context));
            return fragment;
        } catch (IllegalAccessException | InstantiationException e) {
            throw new IllegalStateException(e);
        }
    }
}
