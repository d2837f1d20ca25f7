/*
 * Holds a message list behind a read-only view and compares element by element, so equality
 * follows Message.equals.
 */
package app.collab.model;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class MessageList {
	private final List<Message> messages;

	public MessageList(@NonNull List<Message> messages) {
		// unmodifiableList is a view, not a copy: later changes to the caller's list show through
		// getMessages.
		this.messages = Collections.unmodifiableList(messages);
	}

	@NonNull
	public List<Message> getMessages() {
		return messages;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;

		if ((o == null) || (getClass() != o.getClass())) return false;

		MessageList that = (MessageList) o;

		return Objects.equals(messages, that.messages);
	}

	@Override
	public int hashCode() {
		return Objects.hash(messages);
	}

	public MessageList() {
		this.messages = new ArrayList<>();
	}
}
