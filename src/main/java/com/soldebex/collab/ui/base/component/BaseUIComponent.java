/*
 * Subclasses supply their view through createView. The constructor calls it and then hands that
 * view the shared subject, so createView runs before any subclass field initialisers. The same
 * PublishSubject carries events out of the view and is what observeEvents exposes to subscribers.
 * Subscriptions that subclasses add to disposables live until the owner reaches ON_DESTROY. The
 * model argument is not stored here.
 */
package com.soldebex.collab.ui.base.component;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.ViewModel;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

/**
 * Base class for a UI component: creates its view, hands the view the event subject and
 * disposes of its subscriptions once the owner is destroyed.
 */
public abstract class BaseUIComponent<V extends ComponentView<E>, E extends UIEvent, VM extends ViewModel> {

    protected final V view;
    protected final PublishSubject<E> presenter;
    /**
     * Once ON_DESTROY disposes it, any later add() disposes the added item at once instead of
     * keeping it.
     */
    protected final CompositeDisposable disposables = new CompositeDisposable();

    public BaseUIComponent(@NonNull ViewGroup container,
        @NonNull LifecycleOwner owner,
        @NonNull VM model,
        @NonNull PublishSubject<E> presenter) {

        this.presenter = presenter;
        this.view = createView(container);
        // The view's presenter field is null until this line, so the view cannot emit events from
        // its own constructor.
        this.view.setPresenter(presenter);
        owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // Uses dispose rather than clear, so the composite is finished for good along
                    // with the owner.
                    disposables.dispose();
                }
            }
        });
    }

    @NonNull
    protected abstract V createView(@NonNull ViewGroup container);

    @NonNull
    public final Observable<E> observeEvents() {
        // hide() stops callers from casting back to the subject and pushing events of their own.
        return this.presenter.hide();
    }

}
