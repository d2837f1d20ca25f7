/*
 * Bridges an image picker to React Native. showImagePicker stores the options and callback, then
 * shows a chooser whose listener methods call back into this module. Camera and library choices go
 * through launchWithPermissionsCheck, which remembers the permission and request code so that a
 * retry can ask for the same one. answer sends one response and clears the callback, so each
 * showImagePicker call gets at most one answer from this class. Starting the camera or library
 * activity does not answer the callback here.
 */
package com.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.MediaStore;

import androidx.annotation.StyleRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.imagepicker.chooser.ChooserDialog;
import com.imagepicker.permission.PermissionDialog;

import java.lang.ref.WeakReference;

/**
 * The React Native module that lets the user take a photo or pick one from the library, and
 * answers through the callback it was given.
 */
public class ImagePickerModule extends ReactContextBaseJavaModule
    implements ChooserDialog.ChooserListener, PermissionDialog.PermissionDialogListener {

  /**
   * These request codes go to startActivityForResult and requestPermissions, so camera results
   * (13001) can be told apart from library results (13002).
   */
  public static final int REQUEST_LAUNCH_IMAGE_CAPTURE = 13001;
  public static final int REQUEST_LAUNCH_IMAGE_LIBRARY = 13002;

  @StyleRes
  private final int dialogThemeId;
  /**
   * The callback is null before showImagePicker runs and after it has been answered. In those
   * cases answer does nothing.
   */
  private Callback callback;
  private ReadableMap options;
  /**
   * Set by launchWithPermissionsCheck and read by onRetryClicked.
   */
  private String permission;
  private int requestCode;

  public ImagePickerModule(ReactApplicationContext reactContext, @StyleRes int dialogThemeId) {
    super(reactContext);
    this.dialogThemeId = dialogThemeId;
  }

  @Override
  public String getName() {
    // JavaScript code finds this module under this name.
    return "ImagePickerManager";
  }

  public Activity getActivity() {
    return getCurrentActivity();
  }

  public Context getContext() {
    return getReactApplicationContext();
  }

  @StyleRes
  public int getDialogThemeId() {
    return dialogThemeId;
  }

  @ReactMethod
  public void showImagePicker(final ReadableMap options, final Callback callback) {
    this.options = options;
    this.callback = callback;
    // If the dialog factory returns null, nothing is shown and the stored callback stays
    // unanswered.
    AlertDialog dialog = ChooserDialog.createChooserDialog(this, options, this);
    if (dialog != null) {
      dialog.show();
    }
  }

  private void answer(String key, String value) {
    if (callback == null) {
      return;
    }
    WritableMap response = new WritableNativeMap();
    // A null value becomes a boolean flag. For example, answer("didCancel", null) sends
    // {didCancel: true}, while answer("customButton", "x") sends {customButton: "x"}.
    if (value == null) {
      response.putBoolean(key, true);
    } else {
      response.putString(key, value);
    }
    // A React Native callback may be invoked only once.
    callback.invoke(response);
    callback = null;
  }

  @Override
  public void onCancel(ImagePickerModule imagePickerModule) {
    answer("didCancel", null);
  }

  @Override
  public void launchCustomOption(ImagePickerModule imagePickerModule, String customButton) {
    answer("customButton", customButton);
  }

  @Override
  public void launchCameraWithPermissionsCheck(ImagePickerModule imagePickerModule) {
    launchWithPermissionsCheck(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
        Manifest.permission.CAMERA, REQUEST_LAUNCH_IMAGE_CAPTURE);
  }

  @Override
  public void launchLibraryWithPermissionsCheck(ImagePickerModule imagePickerModule) {
    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    intent.setType("image/*");
    // On API 33 and later, library access checks READ_MEDIA_IMAGES. Earlier versions check
    // READ_EXTERNAL_STORAGE.
    launchWithPermissionsCheck(intent, Build.VERSION.SDK_INT >= 33
        ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE,
        REQUEST_LAUNCH_IMAGE_LIBRARY);
  }

  /**
   * Starts the intent when the permission is granted; otherwise explains with the permission
   * dialog of the options or, without one, asks for the permission.
   */
  private void launchWithPermissionsCheck(Intent intent, String permission, int requestCode) {
    Activity activity = getActivity();
    // Without a current activity, nothing is launched and the callback stays pending.
    if (activity == null) {
      return;
    }
    // These fields are stored before the check so a later retry asks for the same permission with
    // the same code.
    this.permission = permission;
    this.requestCode = requestCode;
    if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
      activity.startActivityForResult(intent, requestCode);
      return;
    }
    // Uses the options from the most recent showImagePicker call. If they give no permission
    // dialog, the system permission prompt is shown directly.
    AlertDialog dialog = PermissionDialog.createPermissionDialog(this, options, this);
    if (dialog != null) {
      dialog.show();
    } else {
      ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }
  }

  @Override
  public void onOkClicked(WeakReference<ImagePickerModule> weakReferenceModule, DialogInterface dialogInterface) {
    dialogInterface.dismiss();
    // Choosing OK on the explanation ends the request with an error answer.
    answer("error", "Permissions weren't granted");
  }

  @Override
  public void onRetryClicked(WeakReference<ImagePickerModule> weakReferenceModule, DialogInterface dialogInterface) {
    dialogInterface.dismiss();
    Activity activity = getActivity();
    if (activity != null) {
      // A retry only asks again. The grant result arrives outside this class.
      ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }
  }
}
