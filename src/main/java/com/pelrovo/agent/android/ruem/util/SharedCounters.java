/*
 * Holds process-wide mutable session and device identifiers, plus send and failure counters that
 * start at -1.
 */
package com.pelrovo.agent.android.ruem.util;

import java.util.concurrent.atomic.AtomicLong;

public class SharedCounters {
    public volatile static String sessionId="";
    public static String deviceId="";

    public volatile static AtomicLong sendCount = new AtomicLong(-1);
    public volatile static AtomicLong failCount = new AtomicLong(-1);
}
