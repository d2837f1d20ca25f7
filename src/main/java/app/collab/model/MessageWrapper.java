package app.collab.model;

import java.util.Objects;

/**
 * Wraps one Message and delegates equality and hashing to it; a null message is allowed, and two
 * wrappers of null are equal.
 */
public class MessageWrapper {
	private final Message message;

	public MessageWrapper(Message message) {
		this.message = message;
	}

	public Message getMessage() {
		return message;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;

		if ((o == null) || (getClass() != o.getClass())) return false;

		MessageWrapper that = (MessageWrapper) o;

		return Objects.equals(message, that.message);
	}

	@Override
	public int hashCode() {
		return Objects.hash(message);
	}
}
