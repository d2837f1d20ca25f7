package app.collab.edit;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Component that wraps a view which allows the user to edit a note.
 */

public abstract class TextEditComponent extends com.soldebex.collab.ui.base.component.b_2<EditMessage> {

	public TextEditComponent(@Nullable ViewGroup rootView) {
		super(rootView);
	}

	public abstract void showEditor();

	public abstract void hideEditor();

	public abstract void setText(@NonNull String text);

	/**
	 * Each notify method builds a new EditMessage per call, and nothing is sent while a_5 is null.
	 */
	public void onEditTextChanged(@NonNull String text) {
		if (a_5 != null) {
			a_5.e(new EditMessage(EditMessage.EditAction.MESSAGE_EDIT_TEXT_CHANGED, text));
		}
	}

	public void onEditFinished(@NonNull String text) {
		if (a_5 != null) {
			a_5.e(new EditMessage(EditMessage.EditAction.MESSAGE_EDIT_FINISHED, text));
		}
	}

	public void onWriteTextChanged(@NonNull String text) {
		if (a_5 != null) {
			a_5.e(new EditMessage(EditMessage.EditAction.MESSAGE_WRITE_TEXT_CHANGED, text));
		}
	}

	public void onWriteFinished(@NonNull String text) {
		if (a_5 != null) {
			a_5.e(new EditMessage(EditMessage.EditAction.MESSAGE_WRITE_FINISHED, text));
		}
	}

	/**
	 * A cancel carries no text, so its info is null.
	 */
	public void onEditCanceled() {
		if (a_5 != null) {
			a_5.e(new EditMessage(EditMessage.EditAction.MESSAGE_EDIT_CANCELED, null));
		}
	}
}
