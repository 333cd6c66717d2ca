package com.pelrovo.agent.android.ruem.agent.crash;

/**
 * Puts the agent in front of the process's default uncaught exception handler: the listener hears
 * of the crash first, then the handler that was there before deals with it as it would have.
 */
public class CrashCatcher implements Thread.UncaughtExceptionHandler {
    private final CrashListener listener;
    private final Thread.UncaughtExceptionHandler previous;

    private CrashCatcher(CrashListener listener, Thread.UncaughtExceptionHandler previous) {
        this.listener = listener;
        this.previous = previous;
    }

    public static synchronized void registerUncaughtExceptionHandler(CrashListener listener) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current instanceof CrashCatcher) {
            current = ((CrashCatcher) current).previous;
        }
        Thread.setDefaultUncaughtExceptionHandler(new CrashCatcher(listener, current));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            listener.onUncaughtException(thread, throwable, System.currentTimeMillis());
        } finally {
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        }
    }
}
