/*
 * Pairs a delete or edit click with the clicked Message; only classes in this package can
 * construct one.
 */
package app.collab.list;

import com.soldebex.collab.ui.base.component.ComponentEvent;

import app.collab.model.Message;

public class MessageClickEvent extends ComponentEvent<MessageClickEvent.ClickAction, Message> {

	public enum ClickAction {
		MESSAGE_DELETE_CLICKED,
		MESSAGE_EDIT_CLICKED
	}

	MessageClickEvent(ClickAction action, Message info) {
		super(action, info);
	}
}
