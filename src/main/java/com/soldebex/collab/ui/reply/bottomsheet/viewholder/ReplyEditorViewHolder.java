/*
 * Hosts two reply editors in one container: a write layout for new replies, attached by default,
 * and an edit layout for changing an existing reply. Both are inflated and wired once in the
 * constructor, and only one is attached at a time. setText swaps the edit layout in with the given
 * text; hideEditor clears it and puts the write layout back. Typing and button clicks in each
 * layout go to the matching TextEditComponent callbacks: write events to the write callbacks, edit
 * events to the edit ones.
 */
package com.soldebex.collab.ui.reply.bottomsheet.viewholder;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.soldebex.pdf.utils.KeyboardUtils;

import app.collab.core.IdResourceIds;
import app.collab.LayoutResourceIds;
import app.collab.edit.TextEditComponent;

public class ReplyEditorViewHolder extends TextEditComponent {
  private final ConstraintLayout writeLayout;
  private final ConstraintLayout editLayout;
  /**
   * Both layouts use the same view ids, so each editor is looked up inside its own layout rather
   * than through the container.
   */
  private EditText writeEditor;
  private EditText editEditor;

  public ReplyEditorViewHolder(final ViewGroup container) {
    super(container);

    Context context = container.getContext();
    //Both the write and the edit layouts are inflated up front and swapped in and out of the container
    writeLayout = (ConstraintLayout) LayoutInflater.from(context).inflate(LayoutResourceIds.content_reply_message_write, container, false);
    editLayout = (ConstraintLayout) LayoutInflater.from(context).inflate(LayoutResourceIds.content_reply_message_edit, container, false);

    //do initial binding of the write screen to the container
    bindWriteLayout(writeLayout);
    container.addView(writeLayout);

    //we don't need to add the inflated structure now, so just bind to make sure functionality is taken care of
    bindEditLayout(editLayout);
  }

  private void bindEditLayout(ConstraintLayout editView) {
    editEditor = editView.findViewById(IdResourceIds.reply_editor);
    Button sendButton = editView.findViewById(IdResourceIds.reply_send);
    Button closeButton = editView.findViewById(IdResourceIds.editor_close);

    editEditor.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reports the whole current text on each change, not just the changed range.
        onEditTextChanged(s.toString());
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });

    // Sends the current text without clearing the field; clearing happens in hideEditor.
    sendButton.setOnClickListener(view -> {
          String text = editEditor.getText().toString();
          onEditFinished(text);
        }
    );

    // Closing only reports the cancel; the host is expected to answer with hideEditor to swap
    // layouts.
    closeButton.setOnClickListener(view -> onEditCanceled());
  }

  private void bindWriteLayout(ConstraintLayout writeView) {
    writeEditor = writeView.findViewById(IdResourceIds.reply_editor);
    Button sendButton = writeView.findViewById(IdResourceIds.reply_send);

    writeEditor.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        onWriteTextChanged(s.toString());

      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });

    // The write field is not cleared here; showEditor clears it.
    sendButton.setOnClickListener(view -> onWriteFinished(writeEditor.getText().toString()));
  }

  @Override
  public void showEditor() {
    // Only empties the write field; it does not change which layout is attached.
    writeEditor.setText("");
  }

  @Override
  public void hideEditor() {
    // Clears the field, hides the keyboard and drops focus before detaching the edit layout, then
    // reattaches the write layout; the edit layout stays bound and is reused by the next setText.
    editEditor.setText("");
    KeyboardUtils.hideSoftKeyboard(editEditor.getContext(), editEditor);
    editEditor.clearFocus();
    container.removeAllViews();
    container.addView(writeLayout);
  }

  @Override
  public void setText(String text) {
    // The edit layout must be attached before requestFocus and showing the keyboard, or focus
    // cannot land on the field.
    container.removeAllViews();
    container.addView(editLayout);
    editEditor.requestFocus();
    KeyboardUtils.showSoftKeyboard(editEditor.getContext(), editEditor);
    // Clearing and then appending leaves the cursor after the text; the watcher fires for both
    // steps, so onEditTextChanged may see the empty text before the full one.
    editEditor.setText("");
    editEditor.append(text);
  }
}
