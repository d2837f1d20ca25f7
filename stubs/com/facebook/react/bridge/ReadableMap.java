/*
 * Stand-in for the React Native bridge, which needs its native library and cannot run here: only
 * the members this project calls, backed by java.util collections.
 */
package com.facebook.react.bridge;

public interface ReadableMap {
  boolean hasKey(String name);

  boolean isNull(String name);

  String getString(String name);

  ReadableMap getMap(String name);

  ReadableArray getArray(String name);
}
