package com.soldebex.pdf.model;

/**
 * The review state a reply can set on the annotation it answers. A stored value of -1 means that
 * no review state was ever set.
 */
public enum ReviewState {
    NONE(0),
    ACCEPTED(1),
    REJECTED(2),
    CANCELLED(3),
    COMPLETED(4);

    public final int value;

    ReviewState(int value) {
        this.value = value;
    }

    /**
     * The state stored as value, or null for -1 and any other value.
     */
    public static ReviewState fromValue(int value) {
        for (ReviewState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return null;
    }
}
