/*
 * Stand-in for the React Native bridge, which needs its native library and cannot run here: only
 * the members this project calls, backed by java.util collections.
 */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Nested java.util maps and lists stand for nested ReadableMaps and ReadableArrays.
 */
public class ReadableNativeMap implements ReadableMap {
  protected final HashMap<String, Object> values = new HashMap<>();

  public ReadableNativeMap(Map<String, ?> values) {
    this.values.putAll(values);
  }

  @Override
  public boolean hasKey(String name) {
    return values.containsKey(name);
  }

  @Override
  public boolean isNull(String name) {
    return values.get(name) == null;
  }

  @Override
  public String getString(String name) {
    return (String) values.get(name);
  }

  @Override
  @SuppressWarnings("unchecked")
  public ReadableMap getMap(String name) {
    Object value = values.get(name);
    return value == null ? null : new ReadableNativeMap((Map<String, ?>) value);
  }

  @Override
  public ReadableArray getArray(String name) {
    final List<?> list = (List<?>) values.get(name);
    return list == null ? null : new ReadableArray() {
      @Override
      public int size() {
        return list.size();
      }

      @Override
      @SuppressWarnings("unchecked")
      public ReadableMap getMap(int index) {
        return new ReadableNativeMap((Map<String, ?>) list.get(index));
      }
    };
  }

  public HashMap<String, Object> toHashMap() {
    return new HashMap<>(values);
  }
}
