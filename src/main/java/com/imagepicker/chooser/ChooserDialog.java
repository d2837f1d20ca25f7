/*
 * Builds a list dialog whose rows are the PickerOptions titles, and sends each tap to a
 * ChooserListener by the action key at the same position. The module is held only through a
 * WeakReference, so every listener call passes whatever get() returns, which is null once the
 * module has been collected. A row tap, the negative button and cancelling the dialog all end in a
 * listener call. The dialog is returned unshown, so the caller must show it.
 */
package com.imagepicker.chooser;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;

import com.facebook.react.bridge.ReadableMap;
import com.imagepicker.ImagePickerModule;
import com.imagepicker.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class ChooserDialog {

  public interface ChooserListener {
    void onCancel(ImagePickerModule imagePickerModule);
    void launchCameraWithPermissionsCheck(ImagePickerModule imagePickerModule);
    void launchLibraryWithPermissionsCheck(ImagePickerModule imagePickerModule);
    void launchCustomOption(ImagePickerModule imagePickerModule, String customButton);
  }

  public static AlertDialog createChooserDialog(ImagePickerModule module, final ReadableMap options, final ChooserListener listener) {
    Activity activity = module.getActivity();
    // Without an activity there is nothing to attach the dialog to, so null is returned and no
    // listener is ever called.
    if (activity == null) return null;
    final WeakReference<ImagePickerModule> weakReferenceModule = new WeakReference<>(module);
    final PickerOptions pickerOptions = PickerOptions.create(options);
    List<String> buttons = pickerOptions.getTitles();
    // The adapter shows titles while clicks look up keys by position, so both lists must share
    // order and length; a tap on title index 2 fires the key at index 2.
    final List<String> keys = pickerOptions.getActions();
    final ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.list_item, buttons);
    final AlertDialog.Builder builder = new AlertDialog.Builder(activity, module.getDialogThemeId());

    if (ReadableMapHelper.hasValue(options,"title")) {
      builder.setTitle(options.getString("title"));
    }
    builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        String key = keys.get(which);
        // Only "photo", "library" and "cancel" are reserved; any other key, for example "share",
        // is passed through unchanged as the custom button name.
        switch (key) {
          case "photo":
            listener.launchCameraWithPermissionsCheck(weakReferenceModule.get());
            break;
          case "library":
            listener.launchLibraryWithPermissionsCheck(weakReferenceModule.get());
            break;
          case "cancel":
            listener.onCancel(weakReferenceModule.get());
            break;
          default: // custom button
            listener.launchCustomOption(weakReferenceModule.get(), key);
            break;
        }
      }
    });
    // The negative button reports cancellation the same way as a "cancel" row, and its label comes
    // from the picker's cancelButton title.
    builder.setNegativeButton(pickerOptions.cancelButton.title, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        listener.onCancel(weakReferenceModule.get());
        dialog.dismiss();
      }
    });

    AlertDialog dialog = builder.create();
    // Cancelling the dialog reports onCancel just as the cancel button does.
    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        listener.onCancel(weakReferenceModule.get());
        dialog.dismiss();
      }
    });

    return dialog;
  }

}
