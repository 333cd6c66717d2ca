package com.pelrovo.agent.android.ruem.agent;

import android.text.TextUtils;

import com.pelrovo.agent.android.ruem.agent.ui.ActivityTracker;
import com.pelrovo.agent.android.ruem.agent.intf.ActionListener;
import com.pelrovo.agent.android.ruem.agent.util.NamedThreadFactory;
import com.pelrovo.agent.android.ruem.agent.util.Utility;
import com.pelrovo.agent.android.ruem.callback.CallbackCore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpRequest;
import org.json.JSONObject;

/**
 * Automatically created user action (GAUA) that collects child requests and child actions.
 */
public class AutoAction extends ActionImpl implements ActionListener {

    // class specific logging tag
    private static final String LOGTAG = AgentConfig.logPrefix + AutoAction.class.getSimpleName();

    // auto action timeout - default is 500ms
    private static int autoActionTimeoutMillis = 500;

    // maximum duration of an auto action
    // default is 60s
    private static int waitTime = 60 * 1000;

    // send empty action when no network and actions
    private static boolean sendEmptyAction = false;

    // hold required gaua information across lifecycle methods

    private volatile int networkChildCount = 0;

    /**
     * Unlike the boolean flags, the child counters go back down as children finish or are removed.
     * The flags stay true once set.
     */
    private volatile int actionChildCount = 0;

    private volatile boolean hasNetworkChild = false;

    private volatile boolean hasActionChild = false;

    /**
     * graceTimeOver is set to true for good by closeAndSave. After that, tagRequest returns -6 and
     * new child actions get no parent.
     */
    private volatile boolean graceTimeOver, finishing;

    private volatile long adjustedEndTime = 0;

    private volatile ScheduledExecutorService scheduledExecutor;

    public CallbackCore.UiEventType actionKind;

    public int actionType = -1;

    /**
     * Set only by closeAndDiscard. It makes closeAndSave close with false whatever children were
     * collected.
     */
    private boolean abandon;

    // class level records the current active instance of GAUA
    private static volatile AutoAction instance;

    // record of all GAUAs that were replaced as current instance but are not closed yet
    private static List<AutoAction> activeInstances = Collections.synchronizedList(new ArrayList<AutoAction>(5));

    /**
     * The scheduled executors created in swapScheduler share this factory with the config
     * executor.
     */
    private static ThreadFactory threadFactory = new NamedThreadFactory("thread_auto_action");

    /**
     * One thread and an unbounded queue, so config tasks run one at a time in submission order.
     * DiscardPolicy drops a task only when the pool rejects it.
     */
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(1, // core thread
            1, // max thread
            0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), threadFactory, new ThreadPoolExecutor.DiscardPolicy());

    // get current active instance of auto action - returns null if none is active
    public static AutoAction getInstance() {
        return instance;
    }

    /**
     * Create a new instance of the AutoAction and make it the current instance
     */
    public static AutoAction createAction(String name, String tag) {
        AutoAction action = new AutoAction(name);
        action.setTag(tag);
        setInstance(action);
        if (AgentConfig.DEBUG) {
            Utility.zlogD(LOGTAG, String.format(Locale.getDefault(), "onUA: new GAUA %s @ %d", name, action.getStartTime()));
        }
        return action;
    }

    /**
     * Create a new instance of GAUA with the specified start time
     */
    public static AutoAction createActionWithTime(String name, String tag, long startTime, int actionType) {
        AutoAction action = AutoAction.createAction(name, tag);
        if (startTime > 0) {
            action.setStartTime(startTime);
        }
        action.actionType = actionType;
        return action;
    }

    public static void loadConfig(final Properties properties) {
        if (properties == null) {
            return;
        }
        // Options are applied on the worker thread, so calls made right after loadConfig may still
        // see the previous values.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Accepted ranges are 100..5000 ms for the timeout and 100..540000 ms for the
                // maximum duration. The current value is passed as the default.
                autoActionTimeoutMillis = parseOption("autoActionTimeoutMilliseconds", 100, 5000, autoActionTimeoutMillis);
                waitTime = parseOption("autoActionMaxDurationMilliseconds", 100, 540000, waitTime);
                // Boolean.valueOf yields false for a missing key and true only for "true",
                // ignoring case.
                sendEmptyAction = Boolean.valueOf(properties.getProperty("sendEmptyAutoAction"));
            }

            private int parseOption(String key, int lowerBound, int uppderBound, int defaultValue) {
                return Utility.parseInt(key, properties.getProperty(key), lowerBound, uppderBound, defaultValue);
            }
        });

    }

    protected AutoAction(String name) {
        super(name, "");
        finished = false;
        finishing = false;
        abandon = false;
        status = 1;
        setSubType(11);
        // The event is registered at construction with the parent id present at that moment.
        AgentCore.addEvent(name, 1, getParentId(), this);
    }

    /**
     * cancel the grace time scheduler if it is still alive
     */
    public void cancelScheduler() {
        // The scheduler is detached under the lock and shut down outside it.
        ScheduledExecutorService executor = swapScheduler(false);
        shutdownScheduler(executor);

    }

    private void shutdownScheduler(ScheduledExecutorService executor) {
        // shutdown the executor if we can retrive the existing instance
        graceTimeOver = finishing;
        if (AgentConfig.DEBUG) {
            Utility.zlogD(LOGTAG, "onUA: cancel scheduledExecutorService=" + executor + " graceTimeOver=" + graceTimeOver);
        }
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
    }

    /**
     * Replace the existing scheduled executor with a new one (if true) or detach the existing one and return
     * it if false.
     *
     * @param create
     * @return the new executor if create is true, the existing executor otherwise
     */
    private synchronized ScheduledExecutorService swapScheduler(boolean create) {
        // With create, any previous scheduler is shut down before a fresh one is installed. If
        // creation throws OutOfMemoryError, it is logged and null is returned.
        ScheduledExecutorService ret = null;
        try {
            if (create) {
                if (scheduledExecutor != null) {
                    // cancel the previous scheduled action if exists
                    scheduledExecutor.shutdown();
                }
                ret = scheduledExecutor = new ScheduledThreadPoolExecutor(1, // core
                        // pool
                        // size
                        threadFactory, new ThreadPoolExecutor.DiscardPolicy());
            } else {
                if (scheduledExecutor != null) {
                    ret = scheduledExecutor;
                }
                scheduledExecutor = null;
            }
        } catch (OutOfMemoryError e) {
            Utility.zlogE(getClass().getSimpleName(), e.getMessage());
        }

        return ret;

    }

    /**
     * set the current GAUA instance, the previous one is moved to the active list
     *
     * @param action
     * @return the previous instance
     */
    private synchronized static AutoAction setInstance(AutoAction action) {
        // The replaced instance moves to activeInstances so that closeAll still closes it.
        AutoAction oldAction = instance;
        instance = action;
        if (oldAction != null) {
            activeInstances.add(oldAction);
        }
        return oldAction;
    }

    /**
     * Template removal method to take out AutoAction from the current active instance holder
     *
     * @param action
     * @param recycle - whether to add the removed instance to the active list
     */
    private synchronized void removeInstance(AutoAction action, boolean recycle) {
        // Only clears the current slot if this exact action still holds it. An instance that was
        // already replaced is left alone.
        synchronized (AutoAction.class) {
            if (instance == action) {
                instance = null;
                if (recycle && action != null) {
                    // put the instance to active list so that it will be cleared on closeAll calls
                    activeInstances.add(action);
                }
            }
        }
    }

    /**
     * before tagging a request, check to see if grace time is over. if it is, the request is not affiliated with
     * this action.
     */
    @Override
    public int tagRequest(HttpRequest request) {
        // -6 is the code tagOrEnterChild checks for to hand the request to PelroVoAgent.tagRequest
        // instead.
        if (graceTimeOver) {
            return -6;

        }
        return super.tagRequest(request);

    }

    @Override
    protected void onChildAdded(EventSegment event) {
        if (event == null) {
            return;
        }
        if (AgentConfig.DEBUG) {
            Utility.zlogD(LOGTAG, String.format("onUA: add child %s to %s", event.getName(), getName()));
        }

        // Types 110 and 100 count as network children and 5 as an action child. Any other type is
        // not counted. Registering the listener lets onLeaveAction count action children down.
        if (event.getType() == 110 || event.getType() == 100) {
            // network child
            networkChildCount++;
            hasNetworkChild = true;
        } else if (event.getType() == 5) {
            actionChildCount++;
            hasActionChild = true;
            ActionImpl.addActionListener(this);
        }

    }

    /**
     * Close the GAUA and mark it as finishing
     */
    @Override
    public int closeAndSave() {
        // Order: stop the scheduler, then block further tagging, then drop this action from both
        // the current slot and the active list. Passing false keeps it from being re-added, so
        // closeAll will not close it twice.
        cancelScheduler();
        finishing = true;
        graceTimeOver = true;
        removeInstance(this, false);
        activeInstances.remove(this);
        if (AgentConfig.DEBUG) {
            Utility.zlogD(LOGTAG, String.format(Locale.getDefault(), "onUA: leave %s - abandon=%b WR=%b action=%b eT=%d", getName(), abandon, hasNetworkChild,
                    hasActionChild, adjustedEndTime));
        }
        ActionImpl.removeActionListener(this);
        if (abandon) {
            return super.close(false);
        } else {
            // Precedence is ((network || action) && adjustedEndTime > 0) || sendEmptyAction. A
            // child only counts once at least one child has finished and set an end time.
            return super.close((hasNetworkChild || hasActionChild) && adjustedEndTime > 0 || sendEmptyAction);
        }
    }

    @Override
    protected int getCaptureState() {
        return super.getCaptureState();
    }

    @Override
    protected long getEndTimeHint() {
        // use the adjusted end time once children have been added
        if (!hasNetworkChild && !hasActionChild) {
            return super.getEndTimeHint();
        } else {
            if (AgentConfig.DEBUG) {
                Utility.zlogD(LOGTAG,
                        String.format(Locale.getDefault(), "onUA: use adjusted eT=%d dur=%d", adjustedEndTime, adjustedEndTime - getStartTime()));
            }
            // This is 0 while children exist but none has finished yet.
            return adjustedEndTime;
        }
    }

    /**
     * update adjusted end time using current Timestamp
     */
    synchronized public void updateEndTime() {
        // Once the real end time is set, the adjusted end time is frozen.
        if (isEndTimeSet()) {
            return;
        }
        adjustedEndTime = currentTimestamp();
        if (AgentConfig.DEBUG) {
            Utility.zlogD(LOGTAG, String.format(Locale.getDefault(), "onUA: new eT=%d dur=%d", adjustedEndTime, adjustedEndTime - getStartTime()));
        }
    }

    @Override
    public int indexOfTag(String tag) {
        if (isEndTimeSet()) {
            return networkChildCount;
        }
        // A tag equal to this action's uuid marks one of its network children finishing. The end
        // moves to now and one fewer child is outstanding.
        if (networkChildCount > 0 && tag.equals(getUuid())) {
            updateEndTime();
            networkChildCount--;
        }
        return networkChildCount;
    }

    /**
     * if more than 5 seconds from creation, reset start time and parent ID
     *
     * @return true if reset, false otherwise
     */
    public boolean restartIfStale() {
        // Older than 5000 ms: the action restarts now and loses its parent.
        if (clock.currentTime() - getStartTime() > 5000L) {
            setStartTime(clock.currentTime());
            setParentId("");
            return true;
        }
        return false;
    }

    @Override
    public void onLeaveAction(ActionImpl action) {
        // Only children of this action extend its end time.
        if (copyChildren().contains(action)) {
            if (AgentConfig.DEBUG) {
                Utility.zlogD(LOGTAG, String.format("onUA: child %s of %s done", action.getName(), getName()));
            }
            updateEndTime();
            actionChildCount--;
        }
    }

    @Override
    public int closeAndDiscard() {
        // close as abandoned instead of discarding
        abandon = true;
        return closeAndSave();
    }

    @Override
    public void removeChild(String uuid) {
        // Uuids with the request tag prefix belong to network children. Everything else is counted
        // as an action child.
        if (uuid.startsWith(RequestTag.getTagPrefix())) {
            networkChildCount--;
        } else {
            actionChildCount--;
        }
        super.removeChild(uuid);

    }

    /**
     * enter child action and tag request
     *
     * @param request
     * @param enterActionMode
     * @param actionName
     * @return the tagged action, or null if the request is not affiliated with this action
     */
    public ActionImpl tagOrEnterChild(HttpRequest request, boolean enterActionMode, String actionName) {
        if (enterActionMode) {
            // create an action and tag it to indicate that it came from GAUA
            ActionImpl action = enterChildAction(actionName);

            action.tagRequest(request);

            // The request counts as a network child only if the child was actually parented here.
            // After grace time, enterChildAction gives it no parent.
            if (action.getParentId().equals(getUuid())) {
                networkChildCount++;
                hasNetworkChild = true;
            }

            return action;
        } else {
            int status = tagRequest(request);
            if (status == -6) {
                // do not link to this action
                PelroVoAgent.tagRequest(request);
                return null;
            }
            return this;
        }

    }

    public ActionImpl appendTag(final StringBuffer cookie, final boolean enterActionMode, final String actionName) {
        ActionImpl ret = null;
        if (enterActionMode) {
            // create an action and tag it to indicate that it came from GAUA

            ActionImpl action = enterChildAction(actionName);

            // When no tag can be made, the child is discarded and null is returned, leaving the
            // cookie unchanged.
            String tag = action.createRequestTag();

            if (tag == null) {
                // no tag could be created, so discard the child action
                action.closeAndDiscard();
            } else {
                ret = action;
                cookie.append(tag);
            }

        } else if (graceTimeOver) {
            // only add the last tag if it is not empty
            String tag = AgentCore.getRequestTag();
            if (tag != null) {
                cookie.append(tag);
            }
        } else {
            String tag = super.createRequestTag();

            if (tag != null) {
                cookie.append(tag);
                ret = this;
            }
        }

        return ret;
    }

    /**
     * enter a new action that is a child of this action, or without parent once grace time is over
     *
     * @param actionName
     * @return the entered action
     */
    private ActionImpl enterChildAction(String actionName) {
        ActionImpl ret;
        if (graceTimeOver) {
            ret = (ActionImpl) PelroVoAgent.enterAction(actionName, null);
        } else {

            // create an action and tag it to indicate that it came from GAUA
            ret = (ActionImpl) PelroVoAgent.enterAction(actionName, this);

        }

        // Every child entered here is marked finished right away.
        ret.markFinished();
        return ret;
    }

    /**
     * close all active GAUA
     */
    public static void closeAll() {
        // set instance to null so that the current instance is moved to the active list
        setInstance(null);

        // copied because closing an auto action modifies the active list
        List<AutoAction> snapshot;

        synchronized (activeInstances) {
            // The copy is taken under the list's own monitor because closeAndSave removes entries
            // from the list. A failure is logged per action so the rest still close.
            snapshot = new ArrayList<AutoAction>(activeInstances);
        }
        for (AutoAction action : snapshot) {
            try {
                action.closeAndSave();
            } catch (Exception ex) {
                Utility.zlogE(LOGTAG, "GAUA close all internal errors", ex);
            }
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // Must be set before putActionType, which writes actionType 0 only when eventType is
            // 6.
            eventType = 6;
            json.put("actionID", getUuid());
            json.put("seqID", getSeqNum());
            putActionType(json, actionKind, actionType);

            String vAtStart = viewAtStart;

            // The end view is used when the start view is empty or for actionType 8. An alias is
            // replaced by the current activity name, and a null view is reported as "appIcon".
            if (TextUtils.isEmpty(viewAtStart) || actionType == 8) {
                vAtStart = endView;
            }
            if (vAtStart != null && ActivityTracker.aliases.containsKey(vAtStart)) {
                vAtStart = ActivityTracker.getInstance().getCurrentActivityName();
            }
            json.put("viewName", vAtStart == null ? "appIcon" : vAtStart);

            json.put("actionPath", getTag());

            json.put("actionName", getName());

            // Clamped so an end earlier than the start reports 0 instead of a negative duration.
            json.put("duration", Math.max(getEndTime() - getStartTime(), 0));

            json.put("startDate", getStartTime());

        } catch (Exception e) {
            Utility.zlogD(LOGTAG, e.getMessage());
        } catch (OutOfMemoryError e) {
            Utility.zlogE(AutoAction.class.getSimpleName(), e.getMessage());
        }
        return json;
    }

    /**
     * -1 means the action type is taken from the UI event type or the event type
     *
     * @param json
     * @param uiEventType
     * @param actionType
     */
    private void putActionType(JSONObject json, CallbackCore.UiEventType uiEventType, int actionType) {
        try {
            // Mapping: -1 with SwipeToRefresh gives 2, -1 with any other UI event gives 1, and -1
            // without a UI event gives 0. Types 5, 6 and 7 give 1 and type 8 gives 3. Any other
            // value writes no actionType.
            if (actionType == -1) {
                if (uiEventType != null) {
                    if (uiEventType == CallbackCore.UiEventType.SwipeToRefresh) {// 手动刷新
                        json.put("actionType", 2);
                    } else {
                        json.put("actionType", 1);
                    }
                } else {
                    if (eventType == 6) {
                        json.put("actionType", 0);
                    }
                }
            } else if (actionType == 5) {
                json.put("actionType", 1);
            } else if (actionType == 6) {
                json.put("actionType", 1);
            } else if (actionType == 7) {
                json.put("actionType", 1);
            } else if (actionType == 8) {
                json.put("actionType", 3);
            }

        } catch (Exception e) {
            Utility.zlogD(LOGTAG, e.getMessage());
        } catch (OutOfMemoryError e) {
            Utility.zlogE(AutoAction.class.getSimpleName(), e.getMessage());
        }
    }

    @Override
    public boolean isAutoAction() {
        return true;
    }

    /** An auto action collects child requests and child actions. */
    @Override
    public boolean isValidParent() {
        return true;
    }

}
