package com.pelrovo.agent.android.ruem.app;

import android.os.Bundle;

/**
 * Same interception as Activity, for subclasses of the platform AliasActivity. Each hook calls the
 * agent before the superclass method, and does nothing when lifecycle monitoring is off.
 */
public abstract class AliasActivity extends android.app.AliasActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Opens this activity's segment at create. The start and resume hooks reuse it while it is
		// still open.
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
		// Ends the segment opened by the create, start or resume hooks. On the first call after
		// startup it also closes the startup trace.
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
