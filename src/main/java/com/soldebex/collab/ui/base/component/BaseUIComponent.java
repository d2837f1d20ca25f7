package com.soldebex.collab.ui.base.component;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.i_2;
import androidx.lifecycle.v;

import f.b.m;

/**
 * Base class for a UI component: creates its view, hands the view the event subject and
 * disposes of its subscriptions once the owner is destroyed.
 */
public abstract class BaseUIComponent<V extends ComponentView<E>, E extends UIEvent, VM extends v> {

    protected final V view;
    protected final f.b.f0.a_2<E> presenter;
    protected final f.b.y.b_2 disposables = new f.b.y.b_2();

    public BaseUIComponent(@NonNull ViewGroup container,
        @NonNull LifecycleOwner owner,
        @NonNull VM model,
        @NonNull f.b.f0.a_2<E> presenter) {

        this.presenter = presenter;
        // createView runs inside this constructor, before subclass field initialisers.
        // Implementations must therefore not depend on subclass fields. The presenter is set on
        // the view right after.
        this.view = createView(container);
        this.view.setPresenter(presenter);
        owner.getLifecycle().a(new i_2() {
            @Override
            public void a(@NonNull LifecycleOwner source, Lifecycle.Event event) {
                // Only ON_DESTROY triggers disposal. Other lifecycle events are ignored.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    disposables.dispose();
                }
            }
        });
    }

    @NonNull
    protected abstract V createView(@NonNull ViewGroup container);

    @NonNull
    public final m<E> observeEvents() {
        return this.presenter.B();
    }

}
