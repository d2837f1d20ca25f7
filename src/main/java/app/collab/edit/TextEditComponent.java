package app.collab.edit;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.soldebex.collab.ui.base.component.ComponentView;

/**
 * Component that wraps a view which allows the user to edit a note.
 */

public abstract class TextEditComponent extends ComponentView<EditMessage> {

	public TextEditComponent(@Nullable ViewGroup rootView) {
		super(rootView);
	}

	public abstract void showEditor();

	public abstract void hideEditor();

	public abstract void setText(@NonNull String text);

	/**
	 * Each notify method builds a new EditMessage per call, and nothing is sent while presenter is null.
	 */
	public void onEditTextChanged(@NonNull String text) {
		if (presenter != null) {
			presenter.onNext(new EditMessage(EditMessage.EditAction.MESSAGE_EDIT_TEXT_CHANGED, text));
		}
	}

	public void onEditFinished(@NonNull String text) {
		if (presenter != null) {
			presenter.onNext(new EditMessage(EditMessage.EditAction.MESSAGE_EDIT_FINISHED, text));
		}
	}

	public void onWriteTextChanged(@NonNull String text) {
		if (presenter != null) {
			presenter.onNext(new EditMessage(EditMessage.EditAction.MESSAGE_WRITE_TEXT_CHANGED, text));
		}
	}

	public void onWriteFinished(@NonNull String text) {
		if (presenter != null) {
			presenter.onNext(new EditMessage(EditMessage.EditAction.MESSAGE_WRITE_FINISHED, text));
		}
	}

	/**
	 * A cancel carries no text, so its info is null.
	 */
	public void onEditCanceled() {
		if (presenter != null) {
			presenter.onNext(new EditMessage(EditMessage.EditAction.MESSAGE_EDIT_CANCELED, null));
		}
	}
}
