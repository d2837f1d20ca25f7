/*
 * Exposes Android array resource ids as public static final int fields of a final class. Each
 * field is copied from the R.array entry with the same name, so callers can write
 * ArrayResourceIds.x in place of R.array.x. Nothing here loads, reads or checks the arrays
 * themselves.
 */
package app.collab;

/**
 * Wrapper for {@code R.array}.
 */
@SuppressWarnings("unused")
public final class ArrayResourceIds {
    /**
     * Each field holds the same int as its R.array counterpart and is assigned once, when the
     * class is initialized. Renaming or deleting the array resource removes the R.array field, and
     * this line then fails to compile, so the resource and this line must change together.
     */
    public static final int annotation_dialog_context_menu = R.array.annotation_dialog_context_menu;
    public static final int avatar_colors = R.array.avatar_colors;
    public static final int callout_presets = R.array.callout_presets;
    public static final int color_only_presets = R.array.color_only_presets;
    public static final int default_stylus_tool_mode_values = R.array.default_stylus_tool_mode_values;
    public static final int default_stylus_tool_modes = R.array.default_stylus_tool_modes;
    public static final int diff_blend_array = R.array.diff_blend_array;
    public static final int eraser_presets = R.array.eraser_presets;
    public static final int fill_only_presets = R.array.fill_only_presets;
    public static final int free_date_text_presets = R.array.free_date_text_presets;
    public static final int free_text_presets = R.array.free_text_presets;
    public static final int freehand_highlighter_presets = R.array.freehand_highlighter_presets;
    public static final int freehand_presets = R.array.freehand_presets;
    public static final int highlight_presets = R.array.highlight_presets;
    public static final int icon_colors = R.array.icon_colors;
    /**
     * The optimize_* fields sit together only because of alphabetical order. Nothing here ties
     * them to each other or checks that their arrays agree in length or content.
     */
    public static final int optimize_compression_color_mode = R.array.optimize_compression_color_mode;
    public static final int optimize_compression_mono_mode = R.array.optimize_compression_mono_mode;
    public static final int optimize_downsampling_max_options = R.array.optimize_downsampling_max_options;
    public static final int optimize_downsampling_resample_options = R.array.optimize_downsampling_resample_options;
    public static final int optimize_quality_options = R.array.optimize_quality_options;
    public static final int preset_colors = R.array.preset_colors;
    public static final int preset_highlight_colors = R.array.preset_highlight_colors;
    public static final int ruler_base_unit = R.array.ruler_base_unit;
    public static final int ruler_precision = R.array.ruler_precision;
    public static final int ruler_presets = R.array.ruler_presets;
    public static final int ruler_translate_unit = R.array.ruler_translate_unit;
    public static final int signature_colors = R.array.signature_colors;
    public static final int signature_presets = R.array.signature_presets;
    public static final int stickynote_icons = R.array.stickynote_icons;
    public static final int stroke_only_presets = R.array.stroke_only_presets;
    public static final int style_ink_eraser_mode = R.array.style_ink_eraser_mode;
    public static final int style_picker_date_formats = R.array.style_picker_date_formats;
    public static final int text_markup_presets = R.array.text_markup_presets;
    public static final int tools_annotation_border_style_mode = R.array.tools_annotation_border_style_mode;
    public static final int user_bookmark_dialog_context_menu = R.array.user_bookmark_dialog_context_menu;
    /**
     * Adding a new array resource does not add a field to this class. A matching line is needed
     * before that resource can be reached through ArrayResourceIds.
     */
    public static final int widget_presets = R.array.widget_presets;
}
