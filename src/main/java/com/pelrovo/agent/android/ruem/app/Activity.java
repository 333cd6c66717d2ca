package com.pelrovo.agent.android.ruem.app;

import android.os.Bundle;

/**
 * The purpose of this class is to intercept the calls to the Android
 * Activity life cycle callbacks and pass them to the agent so that
 * it can track activity status.
 */
public abstract class Activity extends android.app.Activity {

	/**
	 * Intercepts the onCreate callback for this Activity.
	 * 
	 * @param savedInstanceState 		- saved state of the activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The agent hook runs before super.onCreate, so a trace opened here also covers the
		// platform's create work. If Application did not build an AgentManager, getInstance makes
		// a default one with no lifecycle monitor, and every hook here is skipped.
		if (AgentManager.getInstance().isLifecycleActive()) {
			AgentManager.getInstance().getLifecycleMonitor().onCreateCallback(this, savedInstanceState);
		}
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Intercepts the onPostCreate callback for this Activity.
	 * 
	 * @param savedInstanceState 		- saved state of the activity.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		if (AgentManager.getInstance().isLifecycleActive()) {
			AgentManager.getInstance().getLifecycleMonitor().onPostCreateCallback(this, savedInstanceState);
		}
		super.onPostCreate(savedInstanceState);
	}
	
	/**
	 * Intercepts the onRestart callback for this Activity.
	 */
	@Override
	protected void onRestart() {
		if (AgentManager.getInstance().isLifecycleActive()) {
			AgentManager.getInstance().getLifecycleMonitor().onRestartCallback(this);
		}		
		super.onRestart();
	}
	
	/**
	 * Intercepts the onStart callback for this Activity.
	 */
	@Override
	protected void onStart() {
		if (AgentManager.getInstance().isLifecycleActive()) {
			AgentManager.getInstance().getLifecycleMonitor().onStartCallback(this);
		}		
		super.onStart();
	}
	
	/**
	 * Intercepts the onResume callback for this Activity.
	 */
	@Override
	protected void onResume() {
		if (AgentManager.getInstance().isLifecycleActive()) {
			AgentManager.getInstance().getLifecycleMonitor().onResumeCallback(this);
		}		
		super.onResume();
	}
	
	/**
	 * Intercepts the onPostResume callback for this Activity.
	 */
	@Override
	protected void onPostResume() {
		// The first onPostResume after startup closes the startup trace. Every call ends this
		// activity's open segment.
		if (AgentManager.getInstance().isLifecycleActive()) {
			AgentManager.getInstance().getLifecycleMonitor().onPostResumeCallback(this);
		}		
		super.onPostResume();
	}

	/**
	 * Intercepts the onPause callback for this Activity.
	 */
	@Override
	protected void onPause() {
		if (AgentManager.getInstance().isLifecycleActive()) {
			AgentManager.getInstance().getLifecycleMonitor().onPauseCallback(this);
		}		
		super.onPause();
	}
	
	/**
	 * Intercepts the onStop callback for this Activity.
	 */
	@Override
	protected void onStop() {
		// Removes the activity from ActivityTracker's stage table and reports the stop to
		// AppStateMonitor.
		if (AgentManager.getInstance().isLifecycleActive()) {
			AgentManager.getInstance().getLifecycleMonitor().onStopCallback(this);
		}		
		super.onStop();
	}
	
	/**
	 * Intercepts the onDestroy callback for this Activity.
	 */
	@Override
	protected void onDestroy() {
		if (AgentManager.getInstance().isLifecycleActive()) {
			AgentManager.getInstance().getLifecycleMonitor().onDestroyCallback(this);
		}		
		super.onDestroy();
	}

}
