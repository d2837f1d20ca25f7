/*
 * Builds a two-button dialog from the "permissionDenied" entry of the options. It returns null
 * when the module has no context or activity, or when that entry is missing or has no keys. Both
 * buttons hand the WeakReference itself and the clicked dialog to the listener, so the listener
 * must cope with get() returning null and decides what happens next.
 */
package com.imagepicker.permission;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.imagepicker.ImagePickerModule;

import java.lang.ref.WeakReference;

public class PermissionDialog {

  public interface PermissionDialogListener {
    void onOkClicked(WeakReference<ImagePickerModule> weakReferenceModule, DialogInterface dialogInterface);
    void onRetryClicked(WeakReference<ImagePickerModule> weakReferenceModule, DialogInterface dialogInterface);
  }

  public static AlertDialog createPermissionDialog(ImagePickerModule module, ReadableMap options,
                                                   PermissionDialogListener listener) {
    if (module.getContext() == null) {
      return null;
    }

    if (!options.hasKey("permissionDenied")) {
      return null;
    }
    ReadableMap permissionDenied = options.getMap("permissionDenied");

    // An entry that is present but holds no keys is treated the same as a missing one, and no
    // dialog is built.
    if (((ReadableNativeMap) permissionDenied).toHashMap().size() == 0) {
      return null;
    }

    String title = permissionDenied.getString("title");
    String text = permissionDenied.getString("text");
    String reTryTitle = permissionDenied.getString("reTryTitle");
    String okTitle = permissionDenied.getString("okTitle");

    final WeakReference<ImagePickerModule> weakReferenceModule = new WeakReference<>(module);

    Activity activity = module.getActivity();
    if (activity == null) return null;
    final AlertDialog.Builder builder = new AlertDialog.Builder(activity, module.getDialogThemeId());
    builder.setTitle(title);
    builder.setMessage(text);
    // With cancelling turned off, the back key does not close the dialog, so the user has to
    // choose one of the two buttons.
    builder.setCancelable(false);

    // okTitle labels the negative button and reTryTitle the positive one, so "ok" maps to
    // onOkClicked and retry to onRetryClicked.
    builder.setNegativeButton(okTitle, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        listener.onOkClicked(weakReferenceModule, dialog);
      }
    });
    builder.setPositiveButton(reTryTitle, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        listener.onRetryClicked(weakReferenceModule, dialog);
      }
    });

    return builder.create();
  }

}
