package com.pelrovo.agent.android.ruem.agent.util;

import android.util.Log;

import com.pelrovo.agent.android.ruem.agent.AgentConfig;

/**
 * The agent's helpers: its logging (zlog*; debug and info only with AgentConfig.DEBUG).
 */
public class Utility {

    public static void zlogD(String tag, String msg) {
        if (AgentConfig.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void zlogI(String tag, String msg) {
        if (AgentConfig.DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void zlogW(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void zlogW(String tag, String msg, Throwable t) {
        Log.w(tag, String.valueOf(msg), t);
    }

    public static void zlogE(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void zlogE(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
