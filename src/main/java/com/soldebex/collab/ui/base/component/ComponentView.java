package com.soldebex.collab.ui.base.component;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

public abstract class ComponentView<E extends UIEvent> {

    protected ViewGroup container;
    /**
     * Null until BaseUIComponent calls setPresenter after construction, so the constructor cannot
     * use it.
     */
    protected f.b.f0.b_2<E> presenter;

    public ComponentView(@NonNull ViewGroup container) {
        this.container = container;
    }

    void setPresenter(f.b.f0.b_2<E> presenter) {
        this.presenter = presenter;
    }
}
