/*
 * Defines the abstract header view of a reply thread, extending ComponentView with HeaderEvent.
 * Subclasses supply the setters that draw the preview, icon, text, title, state and badges. The
 * three click handlers here turn clicks into HeaderEvents and pass them to the inherited
 * presenter.
 */
package app.collab.core.reply.thread.component.header;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.soldebex.collab.ui.base.component.ComponentView;
import com.soldebex.pdf.model.ReviewState;

/**
 * The header of a reply thread: the annotation it is about, its review state and the close and
 * list buttons. Implementations lay it out and report clicks through the notifiers.
 */
public abstract class HeaderComponent extends ComponentView<HeaderEvent> {

    public HeaderComponent(@NonNull ViewGroup container) {
        super(container);
    }

    public abstract void hidePreview();

    public abstract void showPreview();

    public abstract void setListButtonVisible(boolean visible);

    public abstract void setAnnotIcon(int resIcon, int color, float alpha);

    public abstract void setAnnotText(String contents);

    public abstract void setReviewState(ReviewState state);

    public abstract void setTitle(String title);

    public abstract void setNotificationVisible(boolean visible);

    public abstract void setStateVisible(boolean visible);

    /**
     * A click is dropped if no presenter is attached yet.
     */
    private void notify(HeaderEvent.Type type, ReviewState state) {
        if (presenter != null) {
            presenter.onNext(new HeaderEvent(type, state));
        }
    }

    /**
     * The view is ignored, so this handler can also be called directly with null.
     */
    public void onCloseClicked(@Nullable View view) {
        notify(HeaderEvent.Type.CLOSE_CLICKED, null);
    }

    public void onListClicked(@Nullable View view) {
        notify(HeaderEvent.Type.LIST_CLICKED, null);
    }

    /**
     * Only this event carries a review state; close and list events carry null.
     */
    public void onReviewStateSelected(@Nullable View view, @NonNull ReviewState state) {
        notify(HeaderEvent.Type.REVIEW_STATE_SELECTED, state);
    }
}
