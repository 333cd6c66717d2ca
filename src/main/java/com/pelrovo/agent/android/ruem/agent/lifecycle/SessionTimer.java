/*
 * Holds one process-wide record of session timestamps, an id and sent/paused flags, created lazily
 * and replaced by reset. Each replacement starts at the current wall-clock time and takes over the
 * previous record's end time and paused flag.
 */
package com.pelrovo.agent.android.ruem.agent.lifecycle;

public class SessionTimer {

    public long previousEndTime;

    public long startTime;

    public long endTime;

    public long sessionId;

    public boolean sessionSent = false;

    public boolean paused = false;

    /**
     * Starts true so a first record with no predecessor reads as coming back from a pause.
     */
    public boolean wasPaused = true;

    private static volatile SessionTimer instance;

    public synchronized long currentTime() {
        return System.currentTimeMillis();
    }

    private SessionTimer(long t) {
        this.startTime = t;
    }

    public static synchronized void ensureInstance() {
        if (instance == null) {
            reset();
        }
    }

    /**
     * Callers holding an older reference keep the old object; only later getInstance calls see the
     * new one.
     */
    public synchronized static void reset() {
        SessionTimer prev = instance;

        instance = new SessionTimer(System.currentTimeMillis());

        if (prev != null) {
            instance.previousEndTime = prev.endTime;
            instance.wasPaused = prev.paused;
        }
    }

    public synchronized static SessionTimer getInstance() {
        ensureInstance();

        return instance;
    }
}
