package com.pelrovo.agent.android.ruem.agent.crash;

/**
 * Told of an uncaught exception before the process goes down.
 */
public interface CrashListener {
    void onUncaughtException(Thread thread, Throwable throwable, long timestamp);
}
