/*
 * Base for a component's view. It holds its container and the subject it pushes UI events into;
 * BaseUIComponent sets that subject right after creating the view.
 */
package com.soldebex.collab.ui.base.component;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import io.reactivex.subjects.Subject;

public abstract class ComponentView<E extends UIEvent> {

    protected ViewGroup container;
    protected Subject<E> presenter;

    public ComponentView(@NonNull ViewGroup container) {
        this.container = container;
    }

    /**
     * Package-private, so only this package, in practice BaseUIComponent, can set the subject.
     */
    void setPresenter(Subject<E> presenter) {
        this.presenter = presenter;
    }
}
