package app.collab.core.reply.thread.component.header;

import com.soldebex.collab.ui.base.component.ComponentEvent;
import com.soldebex.pdf.model.ReviewState;

/**
 * A click in a reply header; a chosen review state comes with its state.
 */
public class HeaderEvent extends ComponentEvent<HeaderEvent.Type, ReviewState> {

    public enum Type {
        CLOSE_CLICKED,
        LIST_CLICKED,
        REVIEW_STATE_SELECTED
    }

    HeaderEvent(Type type, ReviewState state) {
        super(type, state);
    }
}
