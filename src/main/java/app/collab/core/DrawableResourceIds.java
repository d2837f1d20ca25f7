package app.collab.core;

/**
 * Wrapper for {@code R.drawable}.
 */
@SuppressWarnings("unused")
public final class DrawableResourceIds {
    /**
     * Each constant holds the id that the build assigns to the drawable of the same name. Entries
     * are kept in alphabetical order.
     */
    public static final int ic_annotations_white_24dp = R.drawable.ic_annotations_white_24dp;
    public static final int ic_annotations_white_with_notification_24dp = R.drawable.ic_annotations_white_with_notification_24dp;
    public static final int ic_state_accepted = R.drawable.ic_state_accepted;
    public static final int ic_state_cancelled = R.drawable.ic_state_cancelled;
    public static final int ic_state_completed = R.drawable.ic_state_completed;
    public static final int ic_state_none = R.drawable.ic_state_none;
    public static final int ic_state_rejected = R.drawable.ic_state_rejected;
}
