/*
 * Turns the picker's ReadableMap options into chooser rows. create reads the optional titles in a
 * fixed order: the photo row, the library row, then each custom button. getTitles and getActions
 * return parallel lists over those rows. The cancel button is kept apart from them.
 */
package com.imagepicker.chooser;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the chooser, read from the picker's options: the photo row, the library row and
 * the custom buttons, in that order, each present when the options give its title; and the cancel
 * button.
 */
public class PickerOptions {

  public static class Button {
    public final String title;
    public final String action;

    Button(String title, String action) {
      this.title = title;
      this.action = action;
    }
  }

  /**
   * Holds every row except cancel. Index i in getTitles matches index i in getActions.
   */
  private final List<Button> buttons = new ArrayList<>();
  public final Button cancelButton;

  private PickerOptions(String cancelTitle) {
    cancelButton = new Button(cancelTitle, "cancel");
  }

  public static PickerOptions create(ReadableMap options) {
    // The cancel title is null when the options lack it or hold null, but the cancel button still
    // exists.
    PickerOptions pickerOptions = new PickerOptions(
        ReadableMapHelper.hasValue(options, "cancelButtonTitle") ? options.getString("cancelButtonTitle") : null);
    if (ReadableMapHelper.hasValue(options, "takePhotoButtonTitle")) {
      pickerOptions.buttons.add(new Button(options.getString("takePhotoButtonTitle"), "photo"));
    }
    if (ReadableMapHelper.hasValue(options, "chooseFromLibraryButtonTitle")) {
      pickerOptions.buttons.add(new Button(options.getString("chooseFromLibraryButtonTitle"), "library"));
    }
    if (ReadableMapHelper.hasValue(options, "customButtons")) {
      ReadableArray customButtons = options.getArray("customButtons");
      // Custom buttons keep their array order. Each one's action is its name field, not a fixed
      // word like photo or library.
      for (int i = 0; i < customButtons.size(); i++) {
        ReadableMap button = customButtons.getMap(i);
        pickerOptions.buttons.add(new Button(button.getString("title"), button.getString("name")));
      }
    }
    return pickerOptions;
  }

  public List<String> getTitles() {
    List<String> titles = new ArrayList<>();
    for (Button button : buttons) {
      titles.add(button.title);
    }
    return titles;
  }

  public List<String> getActions() {
    List<String> actions = new ArrayList<>();
    for (Button button : buttons) {
      actions.add(button.action);
    }
    return actions;
  }
}
