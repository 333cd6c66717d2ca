/*
 * Tracks whether time sync is forced for the session and whether the initial beacon is done. While
 * both hold, it runs a scheduler that wakes a thread waiting on the monitor of the thread given to
 * the constructor. start and onBeaconReady set the beacon flag only while sync is forced. reset
 * clears the flags and stops the scheduler, so a later call builds a new one.
 */
package com.pelrovo.agent.android.ruem.agent;

import com.pelrovo.agent.android.ruem.agent.lifecycle.SessionTimer;
import com.pelrovo.agent.android.ruem.agent.util.NamedThreadFactory;
import com.pelrovo.agent.android.ruem.agent.util.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class TimeSyncManager {

    private static final String TAG = AgentConfig.logPrefix
            + TimeSyncManager.class.getSimpleName();

    private AtomicBoolean forceTimeSync = new AtomicBoolean(false);
    private AtomicBoolean initBeaconDone = new AtomicBoolean(false);

    private Thread thread;

    private List<Long> timeSyncs = new ArrayList<Long>();

    private ScheduledExecutorService scheduler;

    TimeSyncManager(Thread thread) {
        this.thread = thread;
    }

    // 每 200 毫秒唤醒一次等待中的线程
    synchronized void startScheduler() {
        // Only one scheduler exists at a time; reset nulls it so a later call creates another, and
        // tasks offered after shutdown are dropped.
        if (scheduler == null) {
            scheduler = new ScheduledThreadPoolExecutor(
                    1,
                    new NamedThreadFactory("thread_time_sync_manager"),
                    new ThreadPoolExecutor.DiscardPolicy());

            scheduler.scheduleAtFixedRate(new Runnable() {

                @Override
                public void run() {
                    // notify needs the object's monitor, or it throws
                    // IllegalMonitorStateException; it wakes at most one waiting thread.
                    synchronized (thread) {
                        thread.notify();
                    }
                }
            }, 0, 200, TimeUnit.MILLISECONDS);
        }
    }

    synchronized void reset(boolean forceReset) {
        timeSyncs.clear();

        initBeaconDone.set(false);

        if (scheduler != null && !scheduler.isShutdown()) {
            scheduler.shutdown();
            scheduler = null;
        }

        // The forced flag survives a plain reset and is cleared only when forceReset is true.
        if (forceReset) {
            forceTimeSync.set(false);
        }
    }

    void start(boolean initBeaconDone) {
        // Forced sync follows SessionTimer.sessionSent; when that is false, the beacon argument is
        // ignored and no scheduler starts.
        forceTimeSync.set(SessionTimer.getInstance().sessionSent);

        if (forceTimeSync.get()) {

            this.initBeaconDone.set(initBeaconDone);
            // if beacon done, then start scheduler
            if (this.initBeaconDone.get()) {
                startScheduler();
            }

            if (AgentConfig.DEBUG) {
                Utility.zlogD(TAG, String
                        .format("TimeSync started: mForceTimeSync=%b, mInitBeaconDone=%b",
                                forceTimeSync.get(),
                                this.initBeaconDone.get()));
            }
        }
    }

    boolean isForceTimeSync() {
        return forceTimeSync.get();
    }

    boolean isTimeSynced() {
        return initBeaconDone.get() && forceTimeSync.get();
    }

    void onBeaconReady(boolean initBeaconDone) {
        if (forceTimeSync.get()) {
            this.initBeaconDone.set(initBeaconDone);
            // if beacon done, then start scheduler
            if (this.initBeaconDone.get()) {
                startScheduler();
            }
        }
    }

}
