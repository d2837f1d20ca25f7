/*
 * Gathers the R.id values that the collaboration screens use into public static int constants, so
 * other code can refer to them through this class. Each constant is read from R.id once, when the
 * class is initialised, and never changes after that.
 */
package app.collab.core;

/**
 * Wrapper for {@code R.id}.
 */
@SuppressWarnings("unused")
public final class IdResourceIds {
    /**
     * Each constant holds the id that the build assigns to the view or menu item id of the same
     * name. Entries are kept in alphabetical order.
     */
    public static final int annot_icon = R.id.annot_icon;
    public static final int annot_list = R.id.annot_list;
    public static final int annot_text = R.id.annot_text;
    public static final int date = R.id.date;
    public static final int editor_close = R.id.editor_close;
    public static final int header_close = R.id.header_close;
    public static final int header_list = R.id.header_list;
    public static final int header_state = R.id.header_state;
    public static final int header_title = R.id.header_title;
    public static final int image = R.id.image;
    public static final int last_comment = R.id.last_comment;
    /**
     * The five menu_review_state ids use the same state names as the ic_state drawables: accepted,
     * cancelled, completed, none and rejected.
     */
    public static final int menu_review_state_accepted = R.id.menu_review_state_accepted;
    public static final int menu_review_state_cancelled = R.id.menu_review_state_cancelled;
    public static final int menu_review_state_completed = R.id.menu_review_state_completed;
    public static final int menu_review_state_none = R.id.menu_review_state_none;
    public static final int menu_review_state_rejected = R.id.menu_review_state_rejected;
    public static final int message = R.id.message;
    public static final int message_list = R.id.message_list;
    public static final int more = R.id.more;
    public static final int notification_icon = R.id.notification_icon;
    public static final int page_number = R.id.page_number;
    /**
     * The reply_ ids belong together with reply_editor and reply_header_preview_container. The
     * send, edit and delete ids name the controls that act on a reply message.
     */
    public static final int reply_editor = R.id.reply_editor;
    public static final int reply_header_preview_container = R.id.reply_header_preview_container;
    public static final int reply_message_delete = R.id.reply_message_delete;
    public static final int reply_message_edit = R.id.reply_message_edit;
    public static final int reply_send = R.id.reply_send;
    public static final int review_state_icon = R.id.review_state_icon;
    public static final int time_stamp = R.id.time_stamp;
    public static final int title = R.id.title;
    /**
     * The user_ ids belong together: the avatar container, its background and its text, plus the
     * user name.
     */
    public static final int user_avatar_container = R.id.user_avatar_container;
    public static final int user_icon_background = R.id.user_icon_background;
    public static final int user_icon_text = R.id.user_icon_text;
    public static final int user_name = R.id.user_name;
}
