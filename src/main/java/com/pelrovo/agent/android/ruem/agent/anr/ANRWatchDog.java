/*
 * Detects a stalled main thread. It posts a counter-incrementing task to the main looper, then
 * sleeps for timeoutMs on its own thread; if the counter has not moved when it wakes, the main
 * thread did not run the task in time. On a stall it captures stack traces into an AnrError, hands
 * it to the ANR listener and leaves its run loop, so continuous watching needs a new watchdog each
 * time. The tick field is the only state shared between the two threads. Set the listener and the
 * debugger flag before start, since run reads them without synchronization.
 */
package com.pelrovo.agent.android.ruem.agent.anr;

import android.content.Context;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pelrovo.agent.android.ruem.agent.util.Utility;

public class ANRWatchDog extends Thread {

    /**
     * Used when no listener is set: it rethrows the AnrError on the watchdog thread, which ends
     * that thread with an uncaught Error.
     */
    private static final ANRListener DEFAULT_ANR_LISTENER               = new ANRListener() {
        @Override
        public void onAnrDetected(AnrError e) {
            throw e;
        }
    };

    /**
     * The default interruption handling only logs, and run then leaves its loop.
     */
    private static final InterruptionListener DEFAULT_INTERRUPTION_LISTENER    = new InterruptionListener() {
        @Override
        public void onInterrupted(InterruptedException e) {
            Log.w("ANRWatchdog", "Interrupted: " + e.getMessage());
        }
    };


    private ANRListener anrListener                           = DEFAULT_ANR_LISTENER;
    private InterruptionListener interruptionListener                  = DEFAULT_INTERRUPTION_LISTENER;

    private final Handler mainHandler;

    private Context context;
    private String threadNamePrefix                            = "";

    private boolean includeIdleThreads                         = false;

    private boolean ignoreDebugger                             = false;

    private final int timeoutMs;

    /**
     * Only tickRunnable writes this, on the main thread, and the watchdog thread reads it;
     * volatile makes each increment visible to the next comparison.
     */
    private volatile int tick                                  = 0;

    private final Runnable tickRunnable                               = new Runnable() {
        @Override
        public void run() {
            // Masking with 0x7FFFFFFF wraps the counter from Integer.MAX_VALUE to 0 instead of
            // going negative, so it never equals the initial lastTick of -1.
            tick = (tick + 1) & 0x7FFFFFFF;
        }
    };

    public ANRWatchDog(int timeoutMs, Context context) {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.context = context;
        this.timeoutMs = timeoutMs;
    }

    /**
     * Passing null restores the default listener rather than storing null, so run can call
     * anrListener without a null check.
     */
    public ANRWatchDog setAnrListener(ANRListener listener) {
        if (listener == null) {
            anrListener = DEFAULT_ANR_LISTENER;
        } else {
            anrListener = listener;
        }
        return this;
    }

    public ANRWatchDog setIgnoreDebugger(boolean ignoreDebugger) {
        this.ignoreDebugger = ignoreDebugger;
        return this;
    }

    @Override
    public void run() {
        setName(" ANR Watch ");

        // Starts at -1, a value tick never takes, so the first stall suppressed for a debugger is
        // always logged.
        int lastTick = -1;
        while (!isInterrupted()) {
            // Post a runnable to the main (UI) Thread.
            // If not already busy, the runnable will increment the tick
            final int oldTick = tick;
            // oldTick was read just before this post, so an increment the main thread makes during
            // the sleep counts as progress.
            mainHandler.post(tickRunnable);
            try {
                Thread.sleep(timeoutMs);

                // The main (UI) thread has not responded within timeoutMs.
                if (tick == oldTick) {
                    // With ignoreDebugger false and a debugger attached, a stall is only logged and
                    // polling goes on. The warning repeats only after tick has advanced past the
                    // last logged stall.
                    if (ignoreDebugger == false && (Debug.isDebuggerConnected() || Debug.waitingForDebugger())) {
                        if (tick != lastTick) {
                            Log.w("ANRWatchdog", "An ANR was detected but ignored because the debugger is connected (you can prevent this with setIgnoreDebugger(true))");
                        }
                        lastTick = tick;
                        continue;
                    }
                    AnrError error;
                    // threadNamePrefix keeps its empty initial value in this class, so
                    // captureMainThread is the branch taken and only the main thread's stack is
                    // recorded.
                    if (threadNamePrefix != null && !"".equals(threadNamePrefix)) {
                        error = AnrError.captureThreads(threadNamePrefix, includeIdleThreads, context);
                    } else {
                        error = AnrError.captureMainThread(context);
                    }
                    anrListener.onAnrDetected(error);
                    // Returning ends this watchdog after one report; polling does not resume even
                    // if the listener returns normally.
                    return;
                }
            } catch (InterruptedException e) {
                interruptionListener.onInterrupted(e);
                break;
            } catch (OutOfMemoryError e) {
                Utility.zlogE(ANRWatchDog.class.getSimpleName(), e.getMessage());
                continue;
            } catch (NoClassDefFoundError e) {
                Utility.zlogE(ANRWatchDog.class.getSimpleName(), e.getMessage());
                continue;
            } catch (NoSuchMethodError e) {
                Utility.zlogE(ANRWatchDog.class.getSimpleName(), e.getMessage());
                continue;
            }
        }
    }

    public static interface InterruptionListener {
        public void onInterrupted(InterruptedException exception);
    }

    public static interface ANRListener {
        public void onAnrDetected(AnrError anrError);
    }

}
