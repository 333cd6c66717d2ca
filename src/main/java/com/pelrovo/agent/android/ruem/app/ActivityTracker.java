/*
 * Keeps a process-wide record of which activity is current and which came before it, fed by
 * LifecycleTracker with each activity's lifecycle stages. recordActivityEvent stores the latest
 * stage per activity key in a static table and shifts the current and previous names on start and
 * resume. getCurrentActivityName hides the current name whenever the app is not in the foreground.
 * loadProperties reads the agent's properties file from the app assets for AgentManager.
 */
package com.pelrovo.agent.android.ruem.app;

import android.content.Context;

import com.pelrovo.agent.android.ruem.agent.AgentConfig;
import com.pelrovo.agent.android.ruem.agent.intf.AppStateMonitor;
import com.pelrovo.agent.android.ruem.agent.lifecycle.LifecycleStage;
import com.pelrovo.agent.android.ruem.agent.util.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

public final class ActivityTracker {
	private final static String LOG_TAG = AgentConfig.logPrefix + ActivityTracker.class.getSimpleName();
	
	private String currentActivityName;
	private String previousActivityName;
	
	// latest lifecycle stage recorded for each activity key
	private final static Hashtable<String, LifecycleStage> activityEvents = new Hashtable<String, LifecycleStage>();

	private static boolean initialized = false;
	
	
	/*
	 * Implement the Holder pattern to lazy-load the singleton instance.
	 */
	private static class InstanceHolder {
		private final static ActivityTracker instance = new ActivityTracker();
	}
	
	private ActivityTracker() {
		synchronized (ActivityTracker.class) {
			if (!initialized) {
				initialized = !initialized;
			}
		}
	}
	public static ActivityTracker getInstance() {
		return InstanceHolder.instance;
	}
	
	public String getCurrentActivityName() {
		// Returns null while the app is in the background, so callers do not get the name of an
		// activity from before the app left the foreground.
		return (!AppStateMonitor.getInstance().getForeground().get() ? null : currentActivityName);
	}

	/**
	 * A null activity or stage is ignored. The table key comes from AgentManager.getActivityKey,
	 * so it changes after a lifecycle reset, while the name used here is just the simple class
	 * name.
	 */
	public void recordActivityEvent(android.app.Activity activity, LifecycleStage stage) {
		if (activity == null || stage == null) return;
		String activityName = activity.getClass().getSimpleName();
		String activityKey = AgentManager.getInstance().getActivityKey(activity);
		activityEvents.put(activityKey, stage);
		switch (stage) {
		case onActivityCreate:
			if (AgentConfig.DEBUG) Utility.zlogD(LOG_TAG, String.format("%s %s (curr=%s prev=%s)", activityName, stage, currentActivityName, previousActivityName));
			break;
		case onActivityStart:
		case onActivityResume:
			// Names shift only when a different activity class starts or resumes: if MainActivity
			// is current and DetailActivity starts, prev becomes MainActivity and curr
			// DetailActivity; DetailActivity's later resume leaves both unchanged.
			if (!activityName.equals(currentActivityName)) {
				previousActivityName = currentActivityName;
				currentActivityName = activityName;
			}
			if (AgentConfig.DEBUG) Utility.zlogD(LOG_TAG, String.format("%s %s (curr=%s prev=%s)", activityName, stage, currentActivityName, previousActivityName));
			break;
		case onActivityPause:
			if (AgentConfig.DEBUG) Utility.zlogD(LOG_TAG, String.format("%s %s (curr=%s prev=%s)", activityName, stage, currentActivityName, previousActivityName));
			break;
		case onActivityStop:
			if (AgentConfig.DEBUG) Utility.zlogD(LOG_TAG, String.format("%s %s (curr=%s prev=%s)", activityName, stage, currentActivityName, previousActivityName));
			// Stop drops the activity's entry, so the table holds only activities that have not
			// stopped.
			activityEvents.remove(activityKey);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns a Properties object for the agent.
	 * 
	 * @return the Properties object for this instance.  The Properties
	 * 		   				object may be null if the file cannot be loaded.
	 */
	static Properties loadProperties(Context context) {
		if (context == null) {
			return null;
		}

		// The asset file name depends on AgentConfig.enabled.
		String agentPropertiesFile = (AgentConfig.enabled ?
				"PelroVoAgent.properties" : "pelrovo.properties");

		Properties properties = null;
		InputStream agentPropertiesStream = null;
		try {
			agentPropertiesStream = context.getAssets().open(agentPropertiesFile);
			Properties loaded = new Properties();
			loaded.load(agentPropertiesStream);
			// An empty file is treated like a missing one: the method returns null rather than an
			// empty Properties.
			if (!loaded.isEmpty()) {
				properties = loaded;
			}
		} catch (Exception ex) {
			// Any failure to open or parse the asset, including a missing file, is swallowed here
			// and the method returns null.
			if (AgentConfig.DEBUG) Utility.zlogI(LOG_TAG, String.format("Runtime property file %s not present.", agentPropertiesFile));
		} finally {
			// Once opened, the stream is closed on every path, so a parse failure does not leave
			// the asset open.
			if (agentPropertiesStream != null) {
				try {
					agentPropertiesStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return properties;
	}
}
