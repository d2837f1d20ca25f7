package app.collab.core;

/**
 * Wrapper for the {@code R.id} of menu items.
 */
@SuppressWarnings("unused")
public final class MenuIds {
    /**
     * Each constant holds the id that the build assigns to the menu item of the same name.
     */
    public static final int action_editpages = R.id.action_editpages;
    public static final int action_export_options = R.id.action_export_options;
}
