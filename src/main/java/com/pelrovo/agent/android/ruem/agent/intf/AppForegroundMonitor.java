/*
 * Turns activity lifecycle callbacks into foreground signals in two ways: a started-activity
 * counter that flips the static inBackground flag and HttpRequestHandler.enabled, and a
 * trim-then-resume path that queues AppStateMonitor.activityStarted. Each lifecycle callback
 * except save-instance-state is forwarded to appContext's lifecycle monitor. When the counter
 * drops to zero, the stop path clears CallbackCore.actionsByName, flushes AgentCore and records
 * lastStopTime. Each start also refreshes the current trace's start time through touchSession.
 */
package com.pelrovo.agent.android.ruem.agent.intf;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.os.Bundle;
import android.view.WindowManager;

import com.pelrovo.agent.android.ruem.agent.AgentCore;
import com.pelrovo.agent.android.ruem.agent.EventSegment;
import com.pelrovo.agent.android.ruem.agent.comm.HttpRequestHandler;
import com.pelrovo.agent.android.ruem.agent.ui.ActivityTracker;
import com.pelrovo.agent.android.ruem.app.AgentManager;
import com.pelrovo.agent.android.ruem.callback.CallbackCore;

import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Hands the app's activity lifecycle to the agent's lifecycle tracker, and counts started activities
 * to tell foreground from background. It also gets memory-trim callbacks
 * through its superclass.
 */
@TargetApi(14)
public class AppForegroundMonitor extends UiBackgroundListener implements Application.ActivityLifecycleCallbacks {

    /**
     * Wall-clock millis of the most recent stop that left no started activity; static, so it is
     * read without an instance.
     */
    public static long lastStopTime;
    public static boolean inBackground;
    /**
     * A level-20 trim sets this flag and the next resume consumes it; any create or destroy in
     * between clears it.
     */
    private AtomicBoolean trimRequested = new AtomicBoolean(false);
    private int sessionTimeoutMs = 5000;
    /**
     * Started minus stopped activities, kept at zero or above by the guard in onActivityStopped.
     */
    private int count = 0;

    public AgentManager appContext;


    public AppForegroundMonitor(AgentManager appContext) {
        new WeakHashMap<>();
        this.appContext = appContext;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        trimRequested.set(false);
        appContext.getLifecycleMonitor().onCreateCallback(activity, savedInstanceState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        trimRequested.set(false);
        appContext.getLifecycleMonitor().onDestroyCallback(activity);
        ActivityTracker.getInstance().onActivityDestroyed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        appContext.getLifecycleMonitor().onPauseCallback(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        inBackground = false;
        HttpRequestHandler.enabled = true;
        // getAndSet clears the flag, so one trim queues at most one activityStarted; that lets
        // AppStateMonitor return to foreground after the superclass's trim handling pushed it to
        // background.
        if(trimRequested.getAndSet(false)) {
            Runnable runnable = new Runnable() {
                public void run() {
                    AppStateMonitor.getInstance().activityStarted();
                }
            };
            this.executor.submit(runnable);
        }
        WindowManager wm = activity.getWindowManager();
        ActivityManager am = (ActivityManager) activity.getBaseContext().getSystemService(Activity.ACTIVITY_SERVICE);
        ActivityTracker.getInstance().updateOverlay(wm, am, activity);
        // Resume and post-resume are forwarded back to back from this single callback.
        appContext.getLifecycleMonitor().onResumeCallback(activity);
        appContext.getLifecycleMonitor().onPostResumeCallback(activity);
    }

    @Override
    public void onTrimMemory(int level) {
        if(20 == level) {
            trimRequested.set(true);
        }

        // The superclass still runs and queues AppStateMonitor.enterBackground for the same level.
        super.onTrimMemory(level);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        count++;
        // Only the first started activity, taking the count from 0 to 1, clears the background
        // state.
        if (count == 1) {
            inBackground = false;
            HttpRequestHandler.enabled = true;
        }
        touchSession();
        appContext.getLifecycleMonitor().onStartCallback(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps an unmatched stop from driving the count below zero.
        if (count > 0) {
            count--;
        }
        // Forwarded before the background bookkeeping, so the lifecycle monitor sees the stop
        // before actions are cleared and pending data is flushed.
        appContext.getLifecycleMonitor().onStopCallback(activity);
        if (count == 0) {
            inBackground = true;
            if (CallbackCore.actionsByName != null && CallbackCore.actionsByName.size() > 0) {
                CallbackCore.actionsByName.clear();
            }
            AgentCore.flushPending();
            lastStopTime = System.currentTimeMillis();
        }
    }

    private void touchSession() {
        EventSegment session = appContext.currentTrace;
        long now = System.currentTimeMillis();
        if (session != null) {
            long lastReceived = now - session.getStartTime();
            // Measured from the trace's start time. Example: a trace started at 10000 and a start
            // at 16000 gives 6000 > 5000, so the trace restarts at 16000; at 14000 the gap of 4000
            // leaves it unchanged.
            if (lastReceived > sessionTimeoutMs) {
                session.setStartTime(now);
            }
        }
    }
}
