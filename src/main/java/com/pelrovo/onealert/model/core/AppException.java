package com.pelrovo.onealert.model.core;

import android.util.Log;

/**
 * An error of the app's own, by kind; json() records a reply that could not be read.
 */
public class AppException extends Exception {
    public static final byte TYPE_JSON = 0x03;
    private final byte type;

    private AppException(byte type, Exception cause) {
        super(cause);
        this.type = type;
    }

    public byte getType() {
        return type;
    }

    public static AppException json(Exception e) {
        Log.w("OneAlert.AppException", "json", e);
        return new AppException(TYPE_JSON, e);
    }
}
