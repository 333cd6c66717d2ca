package com.pelrovo.agent.android.ruem.app;

import android.os.Bundle;

/**
 * Mirrors Activity for subclasses of the platform LauncherActivity, forwarding each lifecycle
 * stage to the agent ahead of the superclass call.
 */
public abstract class LauncherActivity extends android.app.LauncherActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Calling the agent first means the create trace also spans the work done in
		// super.onCreate.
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
		// Also tells AppStateMonitor that an activity has started; this pairs with the stop report
		// made in onStop.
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
		// Closes this activity's segment. The startup trace is closed only on the first
		// post-resume after Application started it.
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
