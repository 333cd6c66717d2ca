/*
 * Moves event storage onto a single background thread. start creates the executor once, and submit
 * hands it StoreTask jobs, which are dropped while stopped. prepare lets a sender wait for the
 * writes queued so far, and stop shuts the executor down. The executor field is the shared state,
 * guarded by the instance's monitor. Each StoreTask wraps one event in an EventBuffer.Entry and
 * saves it through EventRepository's cached instance.
 */
package com.pelrovo.agent.android.ruem.agent.storage;

import com.pelrovo.agent.android.ruem.agent.AgentConfig;
import com.pelrovo.agent.android.ruem.agent.AgentInfoSegment;
import com.pelrovo.agent.android.ruem.agent.EventSegment;
import com.pelrovo.agent.android.ruem.agent.lifecycle.SessionTimer;
import com.pelrovo.agent.android.ruem.agent.util.NamedThreadFactory;
import com.pelrovo.agent.android.ruem.agent.util.Utility;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Writes events to the event store on one background thread, in the order they come.
 */
public class EventDispatcher {
    private static final String TAG = AgentConfig.logPrefix + "EventDispatcher";
    private static final EventDispatcher instance = new EventDispatcher();
    /**
     * Null before start and after stop; submit drops tasks silently while it is null.
     */
    private ExecutorService executor;

    public static EventDispatcher getInstance() {
        return instance;
    }

    public synchronized void start() {
        // A second start keeps the first executor, so there is one writer thread and the events
        // keep their order.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("thread_event_dispatcher"));
        }
    }

    /** Stops taking events; those already given are still written. */
    public synchronized void stop() {
        if (executor != null) {
            executor.shutdown();
            // Cleared so that a later start makes a fresh executor; the old one still runs the
            // tasks it already holds.
            executor = null;
        }
    }

    /** Waits (a second at most) until the events given so far are in the store. */
    public void prepare() {
        ExecutorService current;
        synchronized (this) {
            // Read under the lock but waited on outside it, so submit and stop are not blocked for
            // up to a second.
            current = executor;
        }
        if (current == null) {
            return;
        }
        try {
            // An empty task. The executor runs one task at a time in order, so this one finishes
            // only after every task submitted before it, and its get marks that point. A timeout,
            // an interruption, or a rejection after shutdown is only logged.
            current.submit(new Runnable() {
                @Override
                public void run() {
                }
            }).get(1, TimeUnit.SECONDS);
        } catch (Exception e) {
            Utility.zlogD(TAG, e.getMessage());
        }
    }

    public synchronized void submit(StoreTask task) {
        if (executor != null) {
            executor.execute(task);
        }
    }

    /** Stores one event with the agent's state; the session's first stored event marks it sent. */
    public static class StoreTask implements Runnable {
        private final AgentInfoSegment eventInfo;
        private final EventSegment event;
        private final SessionTimer timer;
        private final boolean firstSession;

        public StoreTask(AgentInfoSegment eventInfo, EventSegment event, SessionTimer timer, boolean firstSession) {
            this.eventInfo = eventInfo;
            this.event = event;
            this.timer = timer;
            this.firstSession = firstSession;
        }

        @Override
        public void run() {
            LinkedList<EventBuffer.Entry> entries = new LinkedList<>();
            entries.add(new EventBuffer.Entry(timer, eventInfo, event));
            EventRepository.getCachedInstance().saveEvents(entries);
            // Set only after the save call returns, so the session counts as sent once its first
            // event has been written.
            if (firstSession) {
                timer.sessionSent = true;
            }
        }
    }
}
