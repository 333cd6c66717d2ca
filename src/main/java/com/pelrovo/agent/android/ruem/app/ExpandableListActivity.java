package com.pelrovo.agent.android.ruem.app;

import android.os.Bundle;

/**
 * Mirrors Activity for subclasses of the platform ExpandableListActivity. The agent hears of each
 * stage before the superclass runs it. With no lifecycle monitor the hooks only call through.
 */
public abstract class ExpandableListActivity extends android.app.ExpandableListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// If Application did not create the AgentManager, getInstance makes a default with
		// lifecycle monitoring off, so this check fails.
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
		// Stores the current time as the last pause time. The segment itself was already ended at
		// post-resume.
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
