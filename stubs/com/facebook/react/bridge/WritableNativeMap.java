/*
 * Stand-in for the React Native bridge, which needs its native library and cannot run here: only
 * the members this project calls, backed by java.util collections.
 */
package com.facebook.react.bridge;

import java.util.Collections;

public class WritableNativeMap extends ReadableNativeMap implements WritableMap {
  public WritableNativeMap() {
    super(Collections.<String, Object>emptyMap());
  }

  @Override
  public void putBoolean(String key, boolean value) {
    values.put(key, value);
  }

  @Override
  public void putString(String key, String value) {
    values.put(key, value);
  }
}
