package app.collab.core.reply.thread.model;

import androidx.annotation.NonNull;

import app.collab.model.Named;

import java.util.Objects;

/**
 * The user a message is anchored to: the avatar colour follows the id, the label the name.
 */
public class Anchor implements Named {

	private final String id;
	private final String name;

	public Anchor(@NonNull String id, @NonNull String name) {
		this.id = id;
		this.name = name;
	}

	@NonNull
	public String getId() {
		return id;
	}

	@NonNull
	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;

		if ((o == null) || (getClass() != o.getClass())) return false;

		Anchor anchor = (Anchor) o;

		return Objects.equals(id, anchor.id) && Objects.equals(name, anchor.name);
	}

	@Override
	public int hashCode() {
		return Objects.hash(id, name);
	}
}
