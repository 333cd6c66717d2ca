/*
 * Sends a broadcast Intent that carries only the given action, through the given context.
 */
package com.pelrovo.onealert.model.helper;

import android.content.Context;
import android.content.Intent;

public class BroadcastHelper {

    public static void sendBroadcast(String action, Context context) {
        Intent intent = new Intent(action);
        context.sendBroadcast(intent);
    }
}
