package app.collab.list;

import app.collab.model.Message;

public class MessageClickEvent extends com.soldebex.collab.ui.base.component.a_2<MessageClickEvent.ClickAction, Message> {

	public enum ClickAction {
		MESSAGE_DELETE_CLICKED,
		MESSAGE_EDIT_CLICKED
	}

	/**
	 * Package-private, so only this package can create click events.
	 */
	MessageClickEvent(ClickAction action, Message info) {
		super(action, info);
	}
}
