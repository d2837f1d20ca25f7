package com.soldebex.pdf.utils;

import android.util.Log;

/**
 * Reports exceptions that the code catches and carries on from.
 */
public class ErrorReporter {

    private static final String TAG = "ErrorReporter";

    private static final ErrorReporter INSTANCE = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void sendException(Throwable throwable) {
        Log.e(TAG, "caught", throwable);
    }
}
