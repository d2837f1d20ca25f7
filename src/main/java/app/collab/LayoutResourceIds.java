/*
 * Mirrors Android layout resource ids as public static final int fields, each set to the R.layout
 * entry with the same name, so code can refer to LayoutResourceIds.x instead of R.layout.x. The
 * class has no methods and holds no state beyond these constants. @SuppressWarnings("unused")
 * keeps fields that no caller reads from raising warnings.
 */
package app.collab;

/**
 * Wrapper for {@code R.layout}.
 */
@SuppressWarnings("unused")
public final class LayoutResourceIds {
    /**
     * Each value is the int id of the layout file with that name, which is what APIs taking a
     * layout resource id, such as LayoutInflater.inflate, expect. The field only copies the id and
     * inflates nothing.
     */
    public static final int annot_choice_field = R.layout.annot_choice_field;
    public static final int annot_edit_sound = R.layout.annot_edit_sound;
    public static final int annot_edit_text_markup = R.layout.annot_edit_text_markup;
    public static final int annot_edit_text_redaction = R.layout.annot_edit_text_redaction;
    public static final int annot_edit_thickness = R.layout.annot_edit_thickness;
    public static final int annot_file_attachment = R.layout.annot_file_attachment;
    public static final int annot_free_hand = R.layout.annot_free_hand;
    public static final int annot_free_text = R.layout.annot_free_text;
    public static final int annot_general = R.layout.annot_general;
    public static final int annot_group = R.layout.annot_group;
    public static final int annot_image_stamper = R.layout.annot_image_stamper;
    public static final int annot_link = R.layout.annot_link;
    public static final int annot_radio_field = R.layout.annot_radio_field;
    public static final int annot_rect_create = R.layout.annot_rect_create;
    public static final int annot_ruler = R.layout.annot_ruler;
    public static final int annot_signature = R.layout.annot_signature;
    public static final int annot_simple_shape = R.layout.annot_simple_shape;
    public static final int annot_stamper = R.layout.annot_stamper;
    public static final int annot_style_picker_favorite_toolbar = R.layout.annot_style_picker_favorite_toolbar;
    public static final int annot_text_field = R.layout.annot_text_field;
    public static final int annot_widget_signature = R.layout.annot_widget_signature;
    public static final int annotation_filter_reset = R.layout.annotation_filter_reset;
    public static final int cab_controls_fragment_rubber_stamp = R.layout.cab_controls_fragment_rubber_stamp;
    public static final int cab_controls_fragment_thumbnails_view = R.layout.cab_controls_fragment_thumbnails_view;
    public static final int cab_fragment_saved_signature = R.layout.cab_fragment_saved_signature;
    public static final int content_annot_list = R.layout.content_annot_list;
    /**
     * The five content_reply_* entries are independent ids. Their shared prefix implies no shared
     * layout and no required inflation order in this class.
     */
    public static final int content_reply_header = R.layout.content_reply_header;
    public static final int content_reply_header_preview = R.layout.content_reply_header_preview;
    public static final int content_reply_message_edit = R.layout.content_reply_message_edit;
    public static final int content_reply_message_write = R.layout.content_reply_message_write;
    public static final int content_reply_messages = R.layout.content_reply_messages;
    public static final int controls_fragment_edit_toolbar = R.layout.controls_fragment_edit_toolbar;
    public static final int controls_fragment_thumbnail_browser_toolbar = R.layout.controls_fragment_thumbnail_browser_toolbar;
    public static final int controls_search_toolbar = R.layout.controls_search_toolbar;
    public static final int diff_viewer_addon = R.layout.diff_viewer_addon;
    public static final int document_toolbar = R.layout.document_toolbar;
    /**
     * fragment_annotlist_sort and fragment_collab_annotlist_sort are distinct fields, so choosing
     * between them is left to the caller.
     */
    public static final int fragment_annotlist_sort = R.layout.fragment_annotlist_sort;
    public static final int fragment_collab_annotlist_sort = R.layout.fragment_collab_annotlist_sort;
    public static final int fragment_crop = R.layout.fragment_crop;
    public static final int fragment_menu_editor = R.layout.fragment_menu_editor;
    public static final int fragment_navigation_list = R.layout.fragment_navigation_list;
    public static final int fragment_outline = R.layout.fragment_outline;
    public static final int fragment_search_redaction_main = R.layout.fragment_search_redaction_main;
    public static final int fragment_search_redaction_search = R.layout.fragment_search_redaction_search;
    public static final int fragment_user_bookmark = R.layout.fragment_user_bookmark;
    /**
     * The three fragment_viewer* fields are separate ids. Switching a caller from one to another
     * changes which layout file is used, and there is no fallback logic here.
     */
    public static final int fragment_viewer = R.layout.fragment_viewer;
    public static final int fragment_viewer_compact_phone = R.layout.fragment_viewer_compact_phone;
    public static final int fragment_viewer_new = R.layout.fragment_viewer_new;
    public static final int fragment_widget_choice_dialog = R.layout.fragment_widget_choice_dialog;
    public static final int item_annot_list_content = R.layout.item_annot_list_content;
    public static final int item_annot_list_header = R.layout.item_annot_list_header;
    public static final int item_reply_message = R.layout.item_reply_message;
    public static final int item_reply_message_avatar = R.layout.item_reply_message_avatar;
    public static final int menu_editor_add_item = R.layout.menu_editor_add_item;
    public static final int menu_editor_remove_item = R.layout.menu_editor_remove_item;
    public static final int menu_toolbar_undo_redo = R.layout.menu_toolbar_undo_redo;
    /**
     * Single-word names such as pan, reflow, save and sig are copied exactly as the resource
     * names. A field name here must stay identical to the R.layout field on its right.
     */
    public static final int pan = R.layout.pan;
    /**
     * The popup_* fields follow the same rule as every other line: one R.layout field, copied
     * unchanged.
     */
    public static final int popup_annot_review_state = R.layout.popup_annot_review_state;
    public static final int popup_reply_message_more = R.layout.popup_reply_message_more;
    public static final int popup_widget_choice_edit = R.layout.popup_widget_choice_edit;
    public static final int reflow = R.layout.reflow;
    public static final int save = R.layout.save;
    public static final int sig = R.layout.sig;
    /**
     * The sig_field_* fields sit next to sig only because of alphabetical order, and each points
     * to its own layout.
     */
    public static final int sig_field_image = R.layout.sig_field_image;
    public static final int sig_field_paths = R.layout.sig_field_paths;
    public static final int sig_field_signed = R.layout.sig_field_signed;
    public static final int text_select = R.layout.text_select;
    public static final int toolbar_annotation_default = R.layout.toolbar_annotation_default;
    public static final int view_horizontal_divider = R.layout.view_horizontal_divider;
    /**
     * The last two entries close the alphabetical list. Keeping new lines ordered by name makes a
     * missing or duplicate entry easy to spot, and a duplicate field name would not compile.
     */
    public static final int view_image_crop = R.layout.view_image_crop;
}
