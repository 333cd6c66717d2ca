/*
 * Paces connection attempts with a one-thread scheduler: each run raises a ready flag, which
 * callers consume with takeAttemptReady, and then schedules the next run from nextAttemptDate. A
 * fixed number of attempts a minute apart comes first. Once onConnectionStatus reports a
 * connection and later a loss, a growing backoff follows. The timer task takes the monitor's own
 * lock before touching shared state.
 */
package com.pelrovo.agent.android.ruem.agent;

import com.pelrovo.agent.android.ruem.agent.util.NamedThreadFactory;
import com.pelrovo.agent.android.ruem.agent.util.Utility;

import java.util.Date;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ConnectionAttemptMonitor {
    private static final String TAG = AgentConfig.logPrefix + ConnectionAttemptMonitor.class.getSimpleName();
    /**
     * Consume-once signal; it starts true, so the first takeAttemptReady succeeds without waiting
     * for the timer.
     */
    private AtomicBoolean attemptReady;
    private boolean connected;
    private boolean connectionOk;
    private Date nextAttempt;
    private ScheduledExecutorService scheduler;
    /**
     * Counts initial attempts left plus one. A connection sets it to -1, and each backoff step
     * drives it further negative, which is how nextAttemptDate tells backoff from the initial
     * phase.
     */
    private long attemptsRemaining;
    private long retryDelay;

    ConnectionAttemptMonitor(int i) {
        if (i < 1) {
            throw new IllegalArgumentException("Connection attempts must be greater than zero");
        } else {
            // Plus one because the call below consumes a decrement: i = 2 gives 3, the constructor
            // leaves 2, the first run leaves 1, and the second reaches 0 and returns null, so
            // exactly two attempts are signalled.
            attemptsRemaining = i + 1;
            attemptReady = new AtomicBoolean(true);
            retryDelay = 0L;
            scheduleAttempt(nextAttemptDate());
            return;
        }
    }

    private void scheduleAttempt(Date date) {
        // Shutting down the previous executor first keeps at most one pending run, so a null date
        // simply stops scheduling.
        cancelSchedule();
        nextAttempt = date;
        if (nextAttempt != null) {
            scheduler = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory("thread_connection_attempt_monitor"), new ThreadPoolExecutor.DiscardPolicy());
            try {
                // A date already in the past gives a negative delay, which the executor runs at
                // once; rescheduleAttempt can replay such a date.
                long timeMillis = nextAttempt.getTime() - System.currentTimeMillis();
                scheduler.scheduleAtFixedRate(new AttemptThread(), timeMillis, 10000L, TimeUnit.MILLISECONDS);
                if (AgentConfig.DEBUG) {
                    Utility.zlogD(TAG, "Connection attempt is scheduled for " + nextAttempt);
                }
            } catch (Exception exception) {
                Utility.zlogD(TAG, "Failed to schedule a connection attempt ... " + exception.toString());
            } catch (OutOfMemoryError error) {
                Utility.zlogE(
                        ConnectionAttemptMonitor.class.getSimpleName(),
                        error.getMessage());
            }
            return;
        }
    }

    protected synchronized void rescheduleAttempt() {
        scheduleAttempt(nextAttempt);
    }

    /**
     * Returns the date of the next attempt, or null when no further attempt is due.
     * While initial attempts remain the delay is one minute; afterwards it doubles
     * up to a cap of 57 minutes.
     */
    private Date nextAttemptDate() {
        long timeMillis = System.currentTimeMillis() + retryDelay;
        Date date = new Date(timeMillis);
        if (--attemptsRemaining > 0L) {
            retryDelay = 60 * 1000;
        } else if (attemptsRemaining == 0L) {
            retryDelay = 0L;
            date = null;
        } else if (retryDelay == 1920L * 1000L) {
            retryDelay = 3420L * 1000L;
        } else if (retryDelay == 3420L * 1000L) {
            // At the cap the delay stays at 57 minutes.
            retryDelay = 3420L * 1000L;
        } else if (retryDelay > 0L) {
            retryDelay = retryDelay * 2L;
        } else {
            date = null;
        }
        return date;
    }

    boolean canRetry() {
        // True only after an earlier successful connection, while disconnected and with a backoff
        // delay running.
        return connectionOk && !connected ? retryDelay > 0L : false;
    }

    synchronized void cancelSchedule() {
        if (scheduler != null && !scheduler.isShutdown()) {
            scheduler.shutdown();
            scheduler = null;
        }
    }

    boolean takeAttemptReady() {
        return attemptReady.getAndSet(false);
    }

    synchronized boolean isActive() {
        // && binds tighter than ||, so the count matters only together with a delay below the cap;
        // after a connection the count is negative and that clause is false.
        return attemptReady.get() || connected || scheduler != null || attemptsRemaining > 0L && retryDelay < 3420000L;
    }

    public synchronized void onConnectionStatus(boolean flag) {
        connected = flag;
        attemptReady.set(false);
        if (connected) {
            if (AgentConfig.DEBUG) {
                Utility.zlogD(TAG, "Connection ok notification");
            }
            connectionOk = true;
            attemptsRemaining = -1L;
            retryDelay = 0L;
            cancelSchedule();
        } else {
            if (AgentConfig.DEBUG) {
                Utility.zlogD(TAG, "No connection notification");
            }
            // Backoff starts once per loss. A 60000 delay yields a date one minute away and
            // doubles to 120000, so retries come after 1, 2, 4, 8, 16 and 32 minutes, then every
            // 57.
            if (connectionOk && scheduler == null && retryDelay == 0L) {
                retryDelay = 60000L;
                scheduleAttempt(nextAttemptDate());
            }
        }
    }

    private class AttemptThread extends Thread {
        public void run() {
            synchronized (ConnectionAttemptMonitor.this) {
                attemptReady.set(true);
                scheduleAttempt(nextAttemptDate());
                return;
            }
        }

        AttemptThread() {
        }
    }
}
