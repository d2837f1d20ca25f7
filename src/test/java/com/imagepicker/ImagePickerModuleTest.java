/*
 * Drives the image picker module under Robolectric by building an options map, calling
 * showImagePicker through pick and idling the main looper so the chooser dialog appears. Tests
 * then click rows or buttons and check the started intents, the requested permissions or the maps
 * the callback collected in answers. The module finds its activity through the React context, so
 * setUp resumes that context with a real activity before building the module. Resuming it with
 * null leaves nothing to show the dialog on.
 */
package com.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableNativeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerModuleTest {
  private FragmentActivity activity;
  private ReactApplicationContext context;
  private ImagePickerModule module;
  /**
   * Each callback answer, converted from its first argument into a plain map, in the order the
   * module sent them. Tests compare the whole list, so they check both the content and the count.
   */
  private final List<Map<String, Object>> answers = new ArrayList<>();

  /**
   * Texts for the permission-denied dialog; the tests read them back from its title, its message
   * and its two buttons.
   */
  private static final Map<String, Object> PERMISSION_DENIED = Map.of("title", "No access",
      "text", "Allow the camera in settings", "okTitle", "OK", "reTryTitle", "Try again");

  @Before
  public void setUp() {
    activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    context = new ReactApplicationContext(activity.getApplicationContext());
    context.onHostResume(activity);
    module = new ImagePickerModule(context, androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert);
  }

  private AlertDialog pick(Map<String, Object> extra) {
    Map<String, Object> options = new HashMap<>(Map.of("title", "Select a photo",
        "takePhotoButtonTitle", "Take photo", "chooseFromLibraryButtonTitle", "From library",
        "cancelButtonTitle", "Cancel",
        "customButtons", List.of(Map.of("name", "fb", "title", "From Facebook"), Map.of("name", "url", "title", "From a link"))));
    // Extra options override or add to the defaults, so a test can add permissionDenied without
    // restating the rest.
    options.putAll(extra);
    // Resetting first means getLatestDialog returns only a dialog this call showed, or null when
    // none appeared, which noActivityMeansNoDialog relies on.
    ShadowDialog.reset();
    module.showImagePicker(new ReadableNativeMap(options), args -> answers.add(((ReadableNativeMap) args[0]).toHashMap()));
    shadowOf(Looper.getMainLooper()).idle();
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }

  private void clickRow(AlertDialog dialog, int position) {
    ListView list = dialog.getListView();
    // Passes the row's own view and uses position as both the position and the id, as a real tap
    // on that row would.
    list.performItemClick(list.getChildAt(position), position, position);
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void chooserListsTheRowsInOrderAndEachReachesItsAction() {
    AlertDialog dialog = pick(Map.of());
    assertEquals("Select a photo", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    ListView list = dialog.getListView();
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      rows.add((String) list.getAdapter().getItem(i));
    }
    // Built-in rows come first and the custom buttons follow in the order given, so row 3 is the
    // second custom button, "url".
    assertEquals(List.of("Take photo", "From library", "From Facebook", "From a link"), rows);

    // Granting camera and media permissions up front lets the camera and library rows start their
    // intents instead of asking.
    shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
        Manifest.permission.READ_MEDIA_IMAGES);
    clickRow(dialog, 0);
    Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
    clickRow(pick(Map.of()), 1);
    assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    clickRow(pick(Map.of()), 3);
    // Only the custom row answers through the callback, carrying its name; the camera and library
    // rows started activities and added no answer.
    assertEquals(List.of(Map.of("customButton", "url")), answers);
  }

  @Test
  public void cancelButtonAndCancellingAnswerDidCancel() {
    AlertDialog dialog = pick(Map.of());
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(dialog.isShowing());
    pick(Map.of()).cancel();
    shadowOf(Looper.getMainLooper()).idle();
    // Both paths answer didCancel, each exactly once: the negative button, and cancelling the
    // dialog.
    assertEquals(List.of(Map.of("didCancel", true), Map.of("didCancel", true)), answers);
  }

  @Test
  public void noActivityMeansNoDialog() {
    context.onHostResume(null);
    assertNull(pick(Map.of()));
  }

  @Test
  public void deniedPermissionShowsTheDialogWhoseOkAnswersAndRetryAsksAgain() {
    clickRow(pick(Map.of("permissionDenied", PERMISSION_DENIED)), 0);
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals("Allow the camera in settings", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    assertEquals("No access", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    // The dialog cannot be dismissed by back or an outside tap, so the user has to press one of
    // its buttons.
    assertFalse(shadowOf(dialog).isCancelable());
    assertEquals("Try again", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    // The positive button carries reTryTitle; pressing it requests the camera permission again
    // rather than answering.
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

    clickRow(pick(Map.of("permissionDenied", PERMISSION_DENIED)), 0);
    dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(dialog.isShowing());
    // Retrying left answers empty, so the OK button of the second dialog adds the only answer, the
    // error.
    assertEquals(List.of(Map.of("error", "Permissions weren't granted")), answers);
  }

  @Test
  public void withoutOrWithAnEmptyPermissionDeniedMapNoDialogIsShown() {
    // With permissionDenied missing or empty there are no texts for a dialog, so clicking the
    // library row without granted permissions shows nothing new.
    for (Map<String, Object> extra : List.of(Map.<String, Object>of(), Map.<String, Object>of("permissionDenied", Map.of()))) {
      AlertDialog chooser = pick(extra);
      clickRow(chooser, 1);
      Dialog latest = ShadowDialog.getLatestDialog();
      // Being the same object as the chooser means no newer dialog was shown; the empty answers
      // below show no callback fired either.
      assertTrue(latest == chooser);
    }
    assertTrue(answers.isEmpty());
  }
}
