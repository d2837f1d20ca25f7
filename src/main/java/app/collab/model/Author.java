/*
 * Named implementation holding only a name; two authors are equal exactly when their names are,
 * with null names handled by Objects.equals and Objects.hash.
 */
package app.collab.model;

import androidx.annotation.NonNull;

import java.util.Objects;

public class Author implements Named {

	private final String name;

	public Author(String name) {
		this.name = name;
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

		Author author = (Author) o;

		return Objects.equals(name, author.name);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name);
	}
}
