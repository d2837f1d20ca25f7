/*
 * Stand-in for the React Native bridge, which needs its native library and cannot run here: only
 * the members this project calls, backed by java.util collections.
 */
package com.facebook.react.bridge;

public interface ReadableArray {
  int size();

  ReadableMap getMap(int index);
}
