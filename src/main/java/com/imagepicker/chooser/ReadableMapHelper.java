package com.imagepicker.chooser;

import com.facebook.react.bridge.ReadableMap;

public class ReadableMapHelper {

  /**
   * True when the map holds the key with a non-null value.
   */
  public static boolean hasValue(ReadableMap map, String key) {
    return map.hasKey(key) && !map.isNull(key);
  }
}
