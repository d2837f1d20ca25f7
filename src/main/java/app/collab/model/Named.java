package app.collab.model;

import androidx.annotation.NonNull;

/**
 * Anything with a display name; getName must not return null.
 */
public interface Named {
	@NonNull
	String getName();
}
