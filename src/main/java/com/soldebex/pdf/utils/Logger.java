/*
 * Writes debug messages to the Android log through one enum instance.
 */
package com.soldebex.pdf.utils;

import android.util.Log;

/**
 * Debug logging.
 */
public enum Logger {
    INSTANCE;

    public void LogD(String tag, String message) {
        Log.d(tag, message);
    }
}
