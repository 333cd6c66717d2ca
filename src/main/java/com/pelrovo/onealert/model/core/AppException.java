package com.pelrovo.onealert.model.core;

import android.util.Log;

/**
 * An error of the app's own; json() records a reply that could not be read.
 */
public class AppException extends Exception {

    private AppException(Exception cause) {
        super(cause);
    }

    public static AppException json(Exception e) {
        Log.w("OneAlert.AppException", "json", e);
        return new AppException(e);
    }
}
