package app.collab.core;

/**
 * Wrapper for {@code R.style}.
 */
@SuppressWarnings("unused")
public final class StyleResourceIds {
    /**
     * Each constant holds the id that the build assigns to the style of the same name.
     */
    public static final int ReplyPopupTheme = R.style.ReplyPopupTheme;
}
