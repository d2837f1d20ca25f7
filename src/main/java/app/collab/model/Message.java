/*
 * Immutable message entry with id, anchor, author, date, text, status and an editable flag.
 * Equality and hashing cover all seven fields, so a changed copy of a message compares unequal to
 * the old one.
 */
package app.collab.model;

import androidx.annotation.NonNull;

import app.collab.core.reply.thread.model.Anchor;

import java.util.Date;
import java.util.Objects;

/**
 * Data Class for a message entry.
 */
public class Message {

	private final String id;
	private final String text;
	private final Anchor anchor;
	private final Named author;
	private final Date date;
	private final int status;
	private final boolean editable;

	public Message(@NonNull String id,
				   @NonNull Anchor anchor,
				   @NonNull Named author,
				   @NonNull Date date,
				   @NonNull String text,
				   int status,
				   boolean editable) {
		this.id = id;
		this.anchor = anchor;
		this.author = author;
		this.date = date;
		this.text = text;
		this.status = status;
		this.editable = editable;
	}

	@NonNull
	public Named getAuthor() {
		return author;
	}

	@NonNull
	public String getText() {
		return text;
	}

	public int getStatus() {
		return status;
	}

	@NonNull
	public String getId() {
		return id;
	}

	@NonNull
	public Date getDate() {
		return date;
	}

	@NonNull
	public Anchor getAnchor() {
		return anchor;
	}

	/**
	 * Every field counts, including status and editable, so two messages with the same id but
	 * different text are not equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;

		if ((o == null) || (getClass() != o.getClass())) return false;

		Message message = (Message) o;

		if (status != message.status) return false;
		if (editable != message.editable) return false;
		// Only id goes through Objects.equals; text, anchor, author and date are dereferenced
		// directly, so a null in any of them makes equals throw.
		if (!Objects.equals(id, message.id)) return false;
		if (!text.equals(message.text)) return false;
		if (!anchor.equals(message.anchor)) return false;
		// Delegates to the Named implementation; for Author that means comparing names.
		if (!author.equals(message.author)) return false;

		return date.equals(message.date);
	}

	public boolean isEditable() {
		return editable;
	}

	@Override
	public int hashCode() {
		// Hashes the same seven fields equals compares, keeping the two consistent.
		return Objects.hash(id, text, anchor, author, date, status, editable);
	}
}
