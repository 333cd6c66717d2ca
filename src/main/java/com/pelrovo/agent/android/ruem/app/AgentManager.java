/*
 * Central state for the agent: it loads the runtime properties, owns the startup trace and the
 * per-activity action segments, and is reached through a static instance that Application replaces
 * with a configured one. LifecycleTracker drives it: create, start or resume open at most one
 * segment per activity key under a parent trace, lifecycle marks attach to that segment, and
 * post-resume closes it together with its parent. Activity keys embed a sequence number, so
 * resetLifecycle retires every old key at once. Going into the background force-closes all open
 * actions.
 */
package com.pelrovo.agent.android.ruem.app;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.pelrovo.agent.android.ruem.agent.AdkSettings;
import com.pelrovo.agent.android.ruem.agent.AgentConfig;
import com.pelrovo.agent.android.ruem.agent.ActionImpl;
import com.pelrovo.agent.android.ruem.agent.ActionRegistry;
import com.pelrovo.agent.android.ruem.agent.ActionSegment;
import com.pelrovo.agent.android.ruem.agent.AutoAction;
import com.pelrovo.agent.android.ruem.agent.NoOpAppStateListener;
import com.pelrovo.agent.android.ruem.agent.UrlFilterManager;
import com.pelrovo.agent.android.ruem.agent.intf.AppForegroundMonitor;
import com.pelrovo.agent.android.ruem.agent.intf.AppStateListener;
import com.pelrovo.agent.android.ruem.agent.intf.AppStateMonitor;
import com.pelrovo.agent.android.ruem.agent.lifecycle.LifecycleStage;
import com.pelrovo.agent.android.ruem.agent.lifecycle.SessionTimer;
import com.pelrovo.agent.android.ruem.agent.util.Utility;
import com.pelrovo.agent.android.ruem.callback.CallbackConstants;
import com.pelrovo.agent.android.ruem.callback.CallbackCore;
import com.pelrovo.agent.android.ruem.util.AgentUtils;

import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public final class AgentManager {
	private final static String LOGTAG = AgentConfig.logPrefix + AgentManager.class.getSimpleName();
	private static AgentManager instance = null;
	/**
	 * Incremented by resetLifecycle and appended to every activity key.
	 */
	private static AtomicLong lifecycleSeqNum = null;
	private static Properties cachedProperties = null;
	/**
	 * activityStateMap maps activity keys to their open segment; activityStateList holds the same
	 * segments in creation order for fallback lookups.
	 */
	private static HashMap<String, ActionSegment> activityStateMap;
	private static Vector<ActionSegment> activityStateList; // open activity segments, most recent last
	/**
	 * Startup trace opened by beginStartupTrace and cleared by endStartupTrace; getCurrentTrace
	 * and startActivityTrace fall back to it.
	 */
	public AutoAction currentTrace = null;


	/**
	 * Non-null only when init ran with lifecycle instrumentation; this is what isLifecycleActive
	 * tests and what the activity base classes check before forwarding callbacks.
	 */
	private LifecycleTracker lifecycleMonitor = null;
	
	private AtomicBoolean enabled = new AtomicBoolean(true);
	/** true while the application is in the background */
	private AtomicBoolean inBackground = new AtomicBoolean(false);
	/** records the last paused activity's time */
	private AtomicLong lastPauseTime = new AtomicLong(-1);
	/** records the last time when lifecycle event happened */
	private AtomicLong lastEventTime;

	
	////////////////////////////////////////////////////////////////////////
	// Constructors
	////////////////////////////////////////////////////////////////////////
	private AgentManager() {
		// Default instance built by getInstance: no context and no lifecycle instrumentation, so
		// isLifecycleActive is false until Application builds a configured manager.
		init(null, false);
	}
	
	public AgentManager(Context ctx, final boolean instrumentLifecycle) {
		lastEventTime = new AtomicLong(-1);
		init(ctx, instrumentLifecycle);
		// Replaces any default instance, so later getInstance calls return this one.
		instance = this;
	}
	
	
	private void init(Context ctx, final boolean instrumentLifecycle) {
		// init resets all static state, so constructing another manager discards earlier keys,
		// segments and cached properties.
		lifecycleSeqNum = new AtomicLong(0);
		// Clearing the cache forces a reload with this context, even if Application already read
		// the properties before constructing the manager.
		cachedProperties = null;
		activityStateMap = new HashMap<String, ActionSegment>();
		activityStateList = new Vector<ActionSegment>();
		// The context reaches AdkSettings before properties are read, and the same properties
		// configure both AutoAction and the URL filters.
		AdkSettings.getInstance().setContext(ctx);
		Properties undoProperties = getRuntimeProperties(ctx);
		AutoAction.loadConfig(undoProperties);
		initUrlFilters(undoProperties);
		if (instrumentLifecycle) {
			lifecycleMonitor = new LifecycleTracker();
			SessionTimer.ensureInstance();
			AppStateMonitor.getInstance().addListener(new AppStateListenerImpl());
			AppStateMonitor.getInstance().addListener(new NoOpAppStateListener());
			// Activity lifecycle callbacks need API level 14, so older devices rely only on the
			// activity base classes. The monitor is registered for activity callbacks only when
			// the application context is an android.app.Application; an exception there is printed
			// and component callbacks are still registered.
			if (Build.VERSION.SDK_INT >= 14) {
				AppForegroundMonitor l = new AppForegroundMonitor(this);
				try {
					if(ctx.getApplicationContext() instanceof android.app.Application){
						android.app.Application application = (android.app.Application) ctx.getApplicationContext();
						application.registerActivityLifecycleCallbacks(l);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				ctx.registerComponentCallbacks(l);
			}
		} else {
			Utility.zlogW(LOGTAG, "Lifecycle data collection is NOT in effect");
		}
	}


    private void initUrlFilters(Properties applicationProperties) {
        UrlFilterManager.initialize(applicationProperties);
    }

    /**
	 * Returns the Properties object created during agent initialization.  Note
	 * that this implementation is idempotent, meaning it will return the same
	 * Properties data for subsequent calls (if any) from the app.
	 * @return the Properties object for the app.
	 */
	public static Properties getRuntimeProperties(Context ctx) {
		// Loaded and decrypted once; if nothing could be loaded the cache stays null and the next
		// call tries again.
		if (cachedProperties == null) {
			cachedProperties = CallbackCore.decryptProperties(ActivityTracker.loadProperties(ctx));
		}
		// wrap the cached properties as defaults of a new instance
		Properties clonedProperties = (cachedProperties != null) ? new Properties(cachedProperties) : null;
		// Each call builds a fresh Properties with the cache as defaults, so setProperty on that
		// wrapper writes into its own table and leaves the cache untouched.
		return CallbackCore.decryptProperties(clonedProperties);
	}

	/**
	 * Returns the static AgentManager instance.
	 * @return the AgentManager instance, creating a default one if none exists.
	 */
	public static AgentManager getInstance() {
		// Lazy and unsynchronized; a call before Application.onCreate builds the default,
		// uninstrumented manager.
		if (instance == null) {
			instance = new AgentManager();
		}
		return instance;
	}
	
	public AutoAction getCurrentTrace() {
		// The action AutoAction tracks as current takes precedence over the startup trace.
		AutoAction ret = AutoAction.getInstance();
		if (ret == null) ret = currentTrace;
		return ret; 
	}
	
	public boolean isLifecycleActive() {
		return (lifecycleMonitor != null);
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled.set(enabled);
	}

	public boolean isEnabled() {
		return enabled.get();
	}

	public LifecycleTracker getLifecycleMonitor() {
		return lifecycleMonitor;
	}
	
	/**
	 * Synchronized so the close, counter reset and key change happen together. Incrementing the
	 * sequence changes every activity key: MainActivity with hash 12345 maps to MainActivity123450
	 * before and MainActivity123451 after, so existing map entries are no longer found.
	 */
	public synchronized void resetLifecycle() {
		forceCloseActions("resetLifecycle");
		Utility.resetEventSeqNum();
		lifecycleSeqNum.incrementAndGet();
	}
	
	public ActionImpl getLastActivityState() {
		ActionImpl ret = null;
		try {
			// lastElement throws on an empty list; the catch turns that into null.
			ret = activityStateList.lastElement();
		} catch (Exception ignore) {}
		return ret;
	}
	

	
	/* **********************************************************************
	 * Trace-related methods
	 ***********************************************************************/
	

	
	void beginStartupTrace() {
		if (!isEnabled()) return;
		String [] versions = Utility.getAppVersionCodeAndName();
		// Fills in the package name from the fourth element of the version info when none is set;
		// its MD5 hash keys the startup action.
		if (TextUtils.isEmpty(AdkSettings.packageName)) {
			AdkSettings.packageName = versions[3];
		}
		String appNameKey = AgentUtils.md5(AdkSettings.packageName);
		AutoAction newTrace = AutoAction.createActionWithTime(CallbackConstants.appStartName, appNameKey, -1, 8);
		// An earlier startup trace is saved before being replaced, so only one startup trace is
		// held at a time.
		if (currentTrace != null) {
			currentTrace.closeAndSave();
		}
		currentTrace = newTrace;
	}
	
	void stopPendingTrace() {
		if (!isEnabled()) return;
		if (currentTrace == null) return;
		// When the current trace restarts as stale, the action AutoAction holds as current is
		// discarded rather than saved.
		if (currentTrace.restartIfStale()) {
			AutoAction stale = AutoAction.getInstance();
			if (stale != null) {
				stale.closeAndDiscard();
			}
		}
	}
	
	void endStartupTrace(android.app.Activity activity) {
		if (currentTrace != null) {
			currentTrace.updateEndTime();
			currentTrace.closeAndSave();
			// Clearing it stops getCurrentTrace and new segments from using the startup trace as
			// parent.
			currentTrace = null;
		}
	}
	
	public void startActivityTrace(android.app.Activity activity, LifecycleStage lifecycleStage, int actionType) {
		if (activity == null || !isEnabled()) return;
		String activityName = com.pelrovo.agent.android.ruem.agent.ui.ActivityTracker.getInstance().getActivityName(activity);
		String shortActivityName = com.pelrovo.agent.android.ruem.agent.ui.ActivityTracker.getInstance().getShortActivityName(activity);
		String activityNameKey = AgentUtils.md5(activityName);
		String activityKey = getActivityKey(activity);
		// Only the first of create, start or resume for a key creates a segment; later calls for
		// the same key leave it as is, so its subtype reflects the first stage seen.
		ActionSegment a = activityStateMap.get(activityKey);
		if (a == null) {
			// Parent choice: the current AutoAction, else the startup trace, else a new Loading
			// action of the given action type.
			AutoAction parent = AutoAction.getInstance();
			if (parent == null) parent = currentTrace;
			if (parent == null) parent = AutoAction.createActionWithTime("Loading "+shortActivityName, activityNameKey, -1, actionType);
			if (parent != null) parent.cancelScheduler();
			a = ActionSegment.createChild(getTraceName(activity, lifecycleStage), parent);
			a.setViewName(shortActivityName);
			switch (lifecycleStage) {
			case onActivityCreate: a.setSubType(6);
				break;
			case onActivityResume:
			case onActivityStart:
			case onActivityRestart: a.setSubType(26);
				break;
			default:
				
				break;
			}
			// Stored in both map and list; endActivityState removes it from the map and
			// finishActivityState from the list.
			activityStateMap.put(activityKey, a);
			activityStateList.add(a);
		}
	}

    public void endActivityState(android.app.Activity activity, LifecycleStage stage) {
        if (activity == null) return;

        String activityKey = getActivityKey(activity);
        // Removing the map entry means a later create, start or resume of the same activity opens
        // a new segment.
        ActionSegment a = activityStateMap.remove(activityKey);
        finishActivityState(a);

        AutoAction current = getCurrentTrace();
        // Closes the current trace only when its action type is 5, the type onCreateCallback
        // passes to startActivityTrace.
        if (current != null && current.actionType == 5) {
            current.closeAndSave();
        }
    }

	public void setLastEventTime(long lastEventTime) {
		this.lastEventTime.set(lastEventTime);
	}

	private void finishActivityState(ActionSegment activityState) {
		if (activityState != null) {
			activityState.closeAndSave();
			// The segment is saved before its parent, and the parent is closed only if it passes
			// isValidParent.
			closeActionIfOpen(activityState);
			activityStateList.remove(activityState);
		}
	}
	
	public void markActivityEvent(android.app.Activity activity, LifecycleStage lifecycleStage) {
		if (activity == null || !isEnabled()) return;
		String activityKey = getActivityKey(activity);
		ActionSegment a = activityStateMap.get(activityKey);
		// With no segment for this key, the event goes to the most recently opened segment still
		// in the list, or is dropped if none is open. For example, onRestart arrives after
		// post-resume has closed the activity's own segment, so it lands on whichever segment
		// remains.
		if (a == null) {
			a = (ActionSegment)getLastActivityState();
		}
		if (a != null) {
			a.addCustomEvent(lifecycleStage.toString());
		}
	}

	////////////////////////////////////////////////////////////////////////
	// Internal methods
	////////////////////////////////////////////////////////////////////////
	String getActivityKey(android.app.Activity activity) {
		// Simple class name, identity hash code and lifecycle sequence joined as text, so two live
		// instances of one class get different keys.
		return activity.getClass().getSimpleName() + activity.hashCode() + lifecycleSeqNum.get();
	}
	private String getTraceName(android.app.Activity activity, LifecycleStage stage) {
		// The name is the ui tracker's current activity name, not derived from the arguments.
		return com.pelrovo.agent.android.ruem.agent.ui.ActivityTracker.getInstance().getCurrentActivityName();
	}

    private void closeActionIfOpen(ActionSegment activityState) {
        if (activityState == null) {
            return;
        }

        ActionImpl parent = activityState.getParent();

        // Returns without closing when the segment has no parent or the parent is not valid; the
        // cast below relies on a valid parent being an AutoAction.
        if (parent == null || !(parent.isValidParent())) {
            return;
        }

        ((AutoAction)parent).updateEndTime();
        parent.closeAndSave();
    }

	public void forceCloseActions(String reason) {
		if (AgentConfig.DEBUG) Utility.zlogD(LOGTAG, String.format(
				"%s ... force closed actions due to %s", Thread.currentThread().getName(), reason));
		// ActionRegistry actions are closed before AutoAction's.
		ActionRegistry.closeAll();
		AutoAction.closeAll();
	}

	public boolean isInBackground() {
		return inBackground.get();
	}

	public void recordPauseTime(android.app.Activity activity, long eventTime) {
		// Stores the current wall-clock time in milliseconds, taken at the moment of the pause
		// callback.
		this.lastPauseTime.set(System.currentTimeMillis());
	}
	
	
	////////////////////////////////////////////////////////////////////////
	// Inner classes
	////////////////////////////////////////////////////////////////////////
	private static class AppStateListenerImpl implements AppStateListener {
		@Override
		public void onAppForeground() {
			if (AgentConfig.DEBUG) Utility.zlogD(LOGTAG, AdkSettings.applName+" returns to fg");
			AgentManager.getInstance().inBackground.set(false);
		}
		@Override
		public void onAppBackground() {
			if (AgentConfig.DEBUG) Utility.zlogD(LOGTAG, AdkSettings.applName+" goes into bg");
			AgentManager.getInstance().inBackground.set(true);
			// Entering the background closes every open action, so no trace spans the time the app
			// is away.
			AgentManager.getInstance().forceCloseActions("GoingBg");
		}
	}

}
