/*
 * Pairs an edit or write action with its text; the package-private constructor limits creation to
 * this package, and the cancel action carries null text.
 */
package app.collab.edit;

import com.soldebex.collab.ui.base.component.ComponentEvent;

public class EditMessage extends ComponentEvent<EditMessage.EditAction, String> {
	public enum EditAction {
		MESSAGE_WRITE_TEXT_CHANGED,
		MESSAGE_WRITE_FINISHED,
		MESSAGE_EDIT_TEXT_CHANGED,
		MESSAGE_EDIT_FINISHED,
		MESSAGE_EDIT_CANCELED
	}

	EditMessage(EditAction action, String info) {
		super(action, info);
	}
}
