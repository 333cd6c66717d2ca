/*
 * Receives the lifecycle callbacks forwarded by the agent's activity base classes and fans each
 * out to AgentManager for segments and marks, to ActivityTracker for the current activity, and to
 * AppStateMonitor through activityStarted and activityStopped. Per activity, create, start or
 * resume opens one segment, each stage adds a mark to it, and post-resume closes it. The first
 * post-resume after beginStartup also ends the startup trace.
 */
package com.pelrovo.agent.android.ruem.app;

import android.os.Bundle;

import com.pelrovo.agent.android.ruem.agent.AdkSettings;
import com.pelrovo.agent.android.ruem.agent.AgentConfig;
import com.pelrovo.agent.android.ruem.agent.intf.AppStateMonitor;
import com.pelrovo.agent.android.ruem.agent.lifecycle.LifecycleStage;
import com.pelrovo.agent.android.ruem.agent.util.Utility;

public class LifecycleTracker {
	private static final String LOGTAG = AgentConfig.logPrefix + LifecycleTracker.class.getSimpleName();
	
	/**
	 * Set by beginStartup and cleared at the first post-resume, so the startup trace spans from
	 * Application.onCreate until the first activity finishes resuming.
	 */
	private boolean startupPending = false;
	
	LifecycleTracker() {}
	
	public void beginStartup() {
		Utility.zlogI(LOGTAG, String.format("%s startup begins", AdkSettings.applName));
		AgentManager.getInstance().beginStartupTrace();
		startupPending = true;
	}
	
	public void onCreateCallback(android.app.Activity activity, Bundle savedInstanceState) {
		// A stale pending trace is handled before the new segment opens, and the segment opens
		// before the mark so the create mark lands on it.
		AgentManager.getInstance().stopPendingTrace();
		logLifecycleEvent(activity, LifecycleStage.onActivityCreate);
		AgentManager.getInstance().startActivityTrace(activity, LifecycleStage.onActivityCreate, 5);
		AgentManager.getInstance().markActivityEvent(activity, LifecycleStage.onActivityCreate);
		ActivityTracker.getInstance().recordActivityEvent(activity, LifecycleStage.onActivityCreate);
	}
	
	public void onPostCreateCallback(android.app.Activity activity, Bundle savedInstanceState) {
		logLifecycleEvent(activity, LifecycleStage.onActivityPostCreate);
		AgentManager.getInstance().markActivityEvent(activity, LifecycleStage.onActivityPostCreate);
	}

	public void onRestartCallback(android.app.Activity activity) {
		logLifecycleEvent(activity, LifecycleStage.onActivityRestart);
		AgentManager.getInstance().markActivityEvent(activity, LifecycleStage.onActivityRestart);
	}

	public void onStartCallback(android.app.Activity activity) {
		logLifecycleEvent(activity, LifecycleStage.onActivityStart);
		// Action type 7 matters only if this call creates a segment and no parent trace exists, as
		// when a stopped activity starts again after its earlier segment was closed at
		// post-resume.
		AgentManager.getInstance().startActivityTrace(activity, LifecycleStage.onActivityStart, 7);
		AgentManager.getInstance().markActivityEvent(activity, LifecycleStage.onActivityStart);
		ActivityTracker.getInstance().recordActivityEvent(activity, LifecycleStage.onActivityStart);
		// AppStateMonitor is told of starts here and of stops in onStopCallback.
		AppStateMonitor.getInstance().activityStarted();
	}
	
	public void onResumeCallback(android.app.Activity activity) {
		logLifecycleEvent(activity, LifecycleStage.onActivityResume);
		AgentManager.getInstance().startActivityTrace(activity, LifecycleStage.onActivityResume, 6);
		AgentManager.getInstance().markActivityEvent(activity, LifecycleStage.onActivityResume);
		ActivityTracker.getInstance().recordActivityEvent(activity, LifecycleStage.onActivityResume);
	}

	public void onPostResumeCallback(android.app.Activity activity) {
		logLifecycleEvent(activity, LifecycleStage.onActivityPostResume);
        // Only the first post-resume after beginStartup ends the startup trace.
        if (startupPending) {
    		Utility.zlogI(LOGTAG, String.format("%s startup ends", AdkSettings.applName));
            AgentManager.getInstance().endStartupTrace(activity);
            startupPending = false;
        }
		AgentManager.getInstance().markActivityEvent(activity, LifecycleStage.onActivityPostResume);
		// Recorded as a resume stage, so ActivityTracker may update its current name again here.
		ActivityTracker.getInstance().recordActivityEvent(activity, LifecycleStage.onActivityResume);
		// Closes this activity's segment at post-resume, so a later restart mark falls back to
		// another open segment.
		AgentManager.getInstance().endActivityState(activity, LifecycleStage.onActivityStop);

	}

	public void onPauseCallback(android.app.Activity activity) {
		logLifecycleEvent(activity, LifecycleStage.onActivityPause);
		// recordPauseTime stores the current wall-clock time itself.
		AgentManager.getInstance().recordPauseTime(activity, 0);
		ActivityTracker.getInstance().recordActivityEvent(activity, LifecycleStage.onActivityPause);
	}
	
	public void onStopCallback(android.app.Activity activity) {
		logLifecycleEvent(activity, LifecycleStage.onActivityStop);
		// This removes the activity's entry from ActivityTracker's stage table.
		ActivityTracker.getInstance().recordActivityEvent(activity, LifecycleStage.onActivityStop);
		AppStateMonitor.getInstance().activityStopped();
	}

	public void onDestroyCallback(android.app.Activity activity) {
		// Destroy is only logged; the segment was already closed at post-resume.
		logLifecycleEvent(activity, LifecycleStage.onActivityDestroy);
	}
	
	private void logLifecycleEvent(android.app.Activity activity, LifecycleStage stage) {
		// Logs only when AgentConfig.DEBUG is set.
		if (AgentConfig.DEBUG) {
			Utility.zlogD(LOGTAG, String.format("%s ... %s", activity.getClass().getSimpleName(), stage.toString()));
		}

	}

}
