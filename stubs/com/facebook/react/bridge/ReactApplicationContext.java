/*
 * Stand-in for the React Native bridge, which needs its native library and cannot run here: only
 * the members this project calls, backed by java.util collections.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * The application context React Native hands to its modules; the host reports its resumed
 * activity, which becomes the current activity.
 */
public class ReactApplicationContext extends ContextWrapper {
  private Activity currentActivity;

  public ReactApplicationContext(Context base) {
    super(base);
  }

  public void onHostResume(Activity activity) {
    currentActivity = activity;
  }

  public Activity getCurrentActivity() {
    return currentActivity;
  }
}
