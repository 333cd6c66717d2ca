package com.pelrovo.agent.android.ruem.agent;

import com.pelrovo.agent.android.ruem.agent.intf.ActionListener;
import com.pelrovo.agent.android.ruem.agent.util.NamedThreadFactory;
import com.pelrovo.agent.android.ruem.agent.util.Utility;
import com.pelrovo.agent.android.ruem.app.ActivityTracker;
import com.pelrovo.agent.android.ruem.app.AgentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.http.HttpRequest;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This ActionImpl class represents a top-level Action.
 */
public class ActionImpl extends EventSegment implements Action {
    private static final String LOG_TAG = AgentConfig.logPrefix + "ActionImpl";
    /**
     * One worker thread with no keep-alive, used only by removeChild. DiscardPolicy silently drops
     * tasks that are rejected.
     */
    private static final int ACTION_THREAD_POOL_MAX_SIZE = 1;
    private static final int ACTION_THREAD_POOL_CORE_SIZE = 1;
    private static final int ACTION_THREAD_KEEP_ALIVE = 0;
    private static CopyOnWriteArrayList<ActionListener> actionListeners = null;
    /**
     * Segments recorded per thread id, waiting to be adopted by the next Action closed on that
     * thread.
     */
    private static HashMap<Long, Vector<EventSegment>> threadActions = new HashMap<>();
    /**
     * 0 until a saved child Action ends. Only saved Actions with a parent id update it, and it
     * feeds viewDuration.
     */
    protected static AtomicLong lastActionEndTime = new AtomicLong(0);
    protected String endView;
    protected int endActionSequenceNum = -1;
    protected Vector<EventSegment> children = null;
    protected ActionImpl parent = null;
    // Status of this Action.
    protected int status = 0;
    protected String viewAtStart = com.pelrovo.agent.android.ruem.agent.ui.ActivityTracker.getInstance().getCurrentActivityName();
    // Time since the last action ended
    protected long viewDuration = 0;

    /**
     * @param actionName name of this action
     * @param parentId   ID of the parent segment, if applicable
     */
    protected ActionImpl(String actionName, String parentId) {
        // viewDuration is this start minus the last Action end, never negative. Example: last end
        // 5000 and start 5300 give 300. With no earlier end it stays 0.
        super(actionName, 5, parentId);
        long lastDate = lastActionEndTime.get();
        if (lastDate > 0)
            viewDuration = getStartTime() - lastDate;
        if (viewDuration < 0)
            viewDuration = 0;

        if (AgentConfig.DEBUG) {
            Utility.zlogD(LOG_TAG, String.format(Locale.getDefault(), "New action %s viewAtStart=%s viewDuration=%d", actionName, viewAtStart, viewDuration));
        }
    }

    /**
     * Adds an ActionListener to be notified when an Action ends. The Action is passed to onLeaveAction().
     *
     * @param listener The listener to add
     */
    static void addActionListener(ActionListener listener) {
        if (listener == null)
            return;

        if (actionListeners == null) {
            actionListeners = new CopyOnWriteArrayList<>();
        }

        if (actionListeners.indexOf(listener) < 0)
            actionListeners.add(listener);
    }

    /**
     * Removes a previously registered ActionListener.
     *
     * @param listener The listener to remove
     */
    static void removeActionListener(ActionListener listener) {
        if (listener != null && actionListeners != null) {
            actionListeners.remove(listener);
        }
    }

    /**
     * A parent counts only if it is an ActionImpl that has not ended. Otherwise the Action gets an
     * empty parent id and is linked to nothing.
     */
    protected static Action createAction(String actionName, Action parent) {
        ActionImpl parentAction = null;
        if (parent instanceof ActionImpl)
            parentAction = (ActionImpl) parent;

        String parentId = "";
        if (parentAction != null && !parentAction.isEndTimeSet())
            parentId = parentAction.getUuid();

        final ActionImpl action = new ActionImpl(actionName, parentId);
        action.setSubType(11);

        if (!"".equals(parentId)) {
            action.parent = parentAction;
            parentAction.addChild(action);
        }

        // Register this action.
        ActionRegistry.register(action);

        // Type 1 marks entry; close reports the same Action with type 2.
        AgentCore.addEvent(actionName, 1, parentId, action);

        return action;
    }

    public int closeAndSave() {
        return close(true);
    }

    public int closeAndDiscard() {
        return close(false);
    }

    /**
     * This method closes an action and optionally saves it.
     *
     * @param save True if we wish to save the action; False if we wish to discard.
     * @return the capture state.
     */
    public int close(boolean save) {
        if (isEndTimeSet()) {
            if (AgentConfig.DEBUG) {
                Utility.zlogD(LOG_TAG, String.format("Action %s is already closed", getName()));
            }
            return -6;
        }

        endView = ActivityTracker.getInstance().getCurrentActivityName();
        if (AgentConfig.DEBUG) {
            Utility.zlogD(LOG_TAG, String.format("Action %s closing ... saving=%b endView=%s", getName(), save, endView));
        }

        // Unregister this action before the capture state is tested.
        ActionRegistry.unregister(this);

        // Check status and add segment to the aggregator.
        final int status = getCaptureState();
        if (status == 2) {
            // Close action, adopt orphaned events, and save action.

            // Check to see that the end time is initialized.
            if (endTime <= 0 || endTime < startTime) {
                // The end time must be final before adoptChildren, because adoption uses
                // getEndTime as the upper bound.
                finish();
            }

            adoptChildren();
            // Child Actions are closed, and therefore saved, before this Action is added.
            closeChildActions();
            // Taken after the child Actions have been closed.
            endActionSequenceNum = Utility.getEventSeqNum();

            if (save) {
                AgentCore.addEvent(getName(), 2, getParentId(), this);

                // Only Actions with a parent id move lastActionEndTime.
                if (!"".equals(getParentId())) {
                    if (AgentConfig.DEBUG) {
                        Utility.zlogD(LOG_TAG, String.format(Locale.getDefault(), "Action %s changes globalLastActionEndTime from %d to %d", getName(), lastActionEndTime.get(), endTime));
                    }
                    lastActionEndTime.set(endTime);
                }
            } else {
                // A discarded Action goes to recordEvent instead of addEvent.
                finish();
                AgentCore.recordEvent(this);
            }
        } else {
            closeChildActions();
            finish();
            AgentCore.recordEvent(this);
        }

        // Notify listeners that our Action has closed.
        if (actionListeners != null) {
            final ActionImpl thisAction = this;
            // The listeners are copied, so registrations made during notification do not affect
            // this round.
            final ActionNotifier notifier = new ActionNotifier(new ArrayList<>(actionListeners), thisAction);
            /*
             * Inside the uncaught exception handler or while in background, notify
             * synchronously on the current thread; otherwise on a new thread.
             */
            if (CrashReporter.isInUncaughtHandler() || AgentManager.getInstance().isInBackground()) {
                notifier.notifyListeners();
            } else {
                notifier.start();
            }
        }

        if (AgentConfig.DEBUG) {
            Utility.zlogD(LOG_TAG, String.format(Locale.getDefault(), "Action %s closed: shouldSave=%b rc=%d listener=%d", getName(), save, status, (actionListeners == null ? 0 : actionListeners.size())));
            if (status != 2) {
                Utility.zlogW(LOG_TAG, String.format(Locale.getDefault(), "Discard %s tagId=%s capture state=%d", getName(), getUuid(), status));
            }
        }

        return status;
    }

    /**
     * The header carries a tag built from this Action's id, and a child segment of type 110 is
     * recorded for it.
     */
    public int tagRequest(HttpRequest request) {
        final int rc = getCaptureState();
        if (rc != 2) {
            return rc;
        }

        if (request == null) {
            return -5;
        }

        final String rtag = AgentCore.getRequestTag(getUuid());
        request.setHeader(PelroVoAgent.getRequestTagHeader(), rtag);
        addChild(EventSegment.createFromArgs(rtag, 110, getUuid()));

        return rc;
    }

    /**
     * Returns null when not capturing or already closed. Attaching the header is left to the
     * caller.
     */
    public String createRequestTag() {
        final int rc = getCaptureState();
        if (rc != 2) {
            return null;
        }

        final String rtag = AgentCore.getRequestTag(getUuid());
        // 添加http事务的rtag
        addChild(EventSegment.createFromArgs(rtag, 110, getUuid()));
        return rtag;
    }

    /**
     * @param child the child segment to add
     */
    final void addChild(EventSegment child) {
        // Null is ignored. The Vector is created on first use.
        if (child == null) {
            return;
        }

        if (children == null) {
            children = new Vector<>();
        }
        final boolean ok = children.add(child);
        if (ok) {
            onChildAdded(child);
        }
    }

    /**
     * Hook invoked when a new child is successfully added to this Action.
     */
    protected void onChildAdded(EventSegment child) {
        // No op. Subclasses may override.
    }

    protected int getCaptureState() {
        // Once closed, an Action reports -6, which blocks tagging and a second close.
        if (isEndTimeSet()) {
            return -6;
        }

        return PelroVoAgent.getCaptureStatus();
    }

    /**
     * Adopt children from the orphan tree.
     */
    protected void adoptChildren() {
        // The orphan list is removed for the calling thread even if nothing is adopted, so
        // segments that are not adopted are dropped from it.
        final Vector<EventSegment> orphans = removeThreadChildren();
        if (orphans == null) {
            return;
        }

        // Reparent adoptable children.
        for (EventSegment child : orphans) {
            // Detect adoptable children.
            if (getStartTime() < child.getStartTime() && child.getStartTime() < getEndTime()) {
                if (AgentConfig.DEBUG) {
                    Utility.zlogD(LOG_TAG, String.format("%s adopting %s tagId=%s", getName(), child.getName(), child.getUuid()));
                }
                child.setParentId(this.getUuid());
                addChild(child);
            } else {
                if (AgentConfig.DEBUG) {
                    Utility.zlogD(LOG_TAG, String.format("%s not adopting %s tagId=%s", getName(), child.getName(), child.getUuid()));
                }
            }
        }
    }

    /**
     * Close any child Actions.
     */
    protected void closeChildActions() {
        if (children == null)
            return;

        // Iterates from the end and holds the Vector lock, which is reentrant, while each child
        // closes on this thread.
        synchronized (children) {
            for (int i = children.size() - 1; i >= 0; i--) {
                final EventSegment child = children.get(i);
                if (child.getType() == 5) {
                    final ActionImpl act = (ActionImpl) child;
                    act.closeAndSave();
                }
            }
        }
    }

    /**
     * Add the child to the orphan tree.
     *
     * @param child EventSegment to be added
     */
    static synchronized void addThreadChild(EventSegment child) {
        // Keyed by the current thread id, so only a close on the same thread can adopt these
        // segments.
        Vector<EventSegment> orphans = threadActions.get(Thread.currentThread().getId());
        if (orphans == null) {
            orphans = new Vector<>();
            threadActions.put(Thread.currentThread().getId(), orphans);
        }
        orphans.add(child);
    }

    /**
     * Remove the orphan tree for the calling thread.
     *
     * @return Vector of EventSegments
     */
    static synchronized Vector<EventSegment> removeThreadChildren() {
        return threadActions.remove(Thread.currentThread().getId());
    }

    /**
     * Makes a copy of the child array.
     *
     * @return Vector of EventSegment; empty vector if no children
     */
    protected Vector<EventSegment> copyChildren() {
        Vector<EventSegment> clone;

        if (children == null) {
            clone = new Vector<>();
        } else {
            // Copied under the Vector lock, so the caller can iterate while others add children.
            synchronized (children) {
                clone = new Vector<>(children);
            }
        }

        return clone;
    }

    /**
     * Method that can be used to mark the Action as "finished".
     */
    public void markFinished() {
        // Only a status of 0 changes; later calls do nothing.
        if (status == 0) {
            status = 2;
        }
    }

    /**
     * Looks up the supplied tag through a valid parent Action.
     *
     * @param tag The tag to look for
     * @return the parent's result, or -1 if not found
     */
    public int indexOfTag(String tag) {
        // tag must not be null. Because isValidParent is false here, this returns -1 unless a
        // subclass overrides isValidParent.
        if (!tag.equals(getUuid()) && this.parent != null && parent.isValidParent()) {
            return parent.indexOfTag(getParentId());
        }

        return -1;
    }

    /**
     * Indicates whether this Action would be allowed to assume the role of parent for another Action.
     *
     * @return true if this Action can be the parent of other Actions; false if this Action cannot be the parent of
     * other Actions.
     */
    public boolean isValidParent() {
        return false; // top-level Actions cannot be parents
    }

    /**
     * Returns this Action's parent, if one exists.
     *
     * @return this Action's parent, if one exits; otherwise null.
     */
    public ActionImpl getParent() {
        return parent;
    }

    /**
     * Remove child segment.
     *
     * @param childName name of the child segment to be removed
     */
    public void removeChild(final String childName) {
        if (childName == null)
            return;

        // Each call builds its own executor. The removal runs asynchronously, so the child may
        // still be listed when this method returns. Only the first child with a matching name is
        // removed.
        ThreadFactory mThreadFactory = new NamedThreadFactory("thread_action_impl");
        BlockingQueue<Runnable> mQueue = new LinkedBlockingQueue<>();
        ExecutorService actionsExec = new ThreadPoolExecutor(ACTION_THREAD_POOL_CORE_SIZE, ACTION_THREAD_POOL_MAX_SIZE, ACTION_THREAD_KEEP_ALIVE, TimeUnit.MILLISECONDS, mQueue,
                mThreadFactory, new ThreadPoolExecutor.DiscardPolicy());
        actionsExec.execute(new Runnable() {

            @Override
            public void run() {
                for (EventSegment seg : copyChildren()) {
                    if (seg.getName().equals(childName)) {
                        children.remove(seg);
                        AgentCore.recordEvent(seg);
                        if (AgentConfig.DEBUG)
                            Utility.zlogD(LOG_TAG, "Removing child: " + childName);
                        break;
                    }
                }
            }
        });
        // Let the worker thread end once the task has run.
        actionsExec.shutdown();
    }

    /**
     * keys needs at least three entries: start view, end view, duration. Values are written only
     * for Actions with a parent id. The end view is written only when it differs from the start
     * view, and the duration only when positive.
     */
    protected void putTimingFields(JSONObject json, String... keys) throws JSONException {
        if (!"".equals(getParentId())) {
            if (viewAtStart != null)
                json.put(keys[0], viewAtStart);
            if (endView != null && !endView.equals(viewAtStart)) {
                json.put(keys[1], endView);
            }
            if (viewDuration > 0)
                json.put(keys[2], viewDuration);
        }
    }

    /**
     * Returns a JSON representation of the Action.
     *
     * @return a JSON representation of the Action.
     */
    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {

            eventType = 1;

            json.put("eventType", 1);
            json.put("natureName", getName());
            // This is the thread calling toJson, which need not be the one that created the
            // Action.
            json.put("threadId", Thread.currentThread().getId());
            json.put("tagId", getUuid());
            json.put("parentTagId", getParentId());
            json.put("lcSeqNum", getSeqNum());
            json.put("startTime", getStartTime());
            json.put("endActionSequenceNum", endActionSequenceNum);
            json.put("actionEndSubStartTime", getEndTime() - getStartTime());


            putTimingFields(json, "viewAtStart", "viewAtEnd", "viewDuration");
        } catch (Exception e) {
            Utility.zlogD(LOG_TAG, e.getMessage());
        } catch (java.lang.OutOfMemoryError e) {
            Utility.zlogE(getClass().getSimpleName(), e.getMessage());
        }
        return json;
    }

    /**
     * Runs either on its own thread through start or inline through notifyListeners. It notifies
     * once and then clears its references.
     */
    private class ActionNotifier extends Thread {
        private ArrayList<ActionListener> listeners;
        private ActionImpl action;

        ActionNotifier(ArrayList<ActionListener> listeners, ActionImpl thisAction) {
            this.listeners = listeners;
            this.action = thisAction;
        }

        public void run() {
            notifyListeners();
        }

        private void notifyListeners() {
            for (ActionListener listener : listeners) {
                listener.onLeaveAction(action);
            }
            listeners.clear();
            listeners = null;
            action = null;
        }
    }

    /** Whether the agent made this action itself. */
    public boolean isAutoAction() {
        return false;
    }
}
