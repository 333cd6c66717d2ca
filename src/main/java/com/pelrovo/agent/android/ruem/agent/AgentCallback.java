package com.pelrovo.agent.android.ruem.agent;

import com.pelrovo.agent.android.ruem.agent.comm.RequestExecutor;
import com.pelrovo.agent.android.ruem.agent.comm.VisitSettings;
import com.pelrovo.agent.android.ruem.agent.storage.EventDispatcher;
import com.pelrovo.agent.android.ruem.agent.util.NamedThreadFactory;
import com.pelrovo.agent.android.ruem.agent.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The agent's session with the collector. It opens the session (switch, then settings), ticks the
 * event queue every ten seconds and sends the stored events when a timeout runs out, deletes what
 * the collector took and keeps the rest for the next send, and sends crashes and ANRs.
 */
public class AgentCallback {
    private static final String TAG = AgentConfig.logPrefix + "AgentCallback";
    private static final long TICK_MILLIS = 10 * 1000L;
    private static final long DEFAULT_VISIT_TIMEOUT = 30 * 60 * 1000L;
    /** How long (ms) after the app went to the background the agent still records. */
    public static final AtomicLong backgroundTimeout = new AtomicLong(60 * 1000L);

    /** The collector's client; it sends the stored crash events too. */
    RequestExecutor actionHandler;
    private final SegmentTimeoutQueue queue;
    private ScheduledExecutorService worker;
    private final AtomicBoolean running = new AtomicBoolean(false);
    private final AtomicLong lastUserAction = new AtomicLong(0);
    private final AtomicLong requestIds = new AtomicLong(0);
    private final AtomicLong sendCount = new AtomicLong(0);
    /** Stored events on their way to the collector, and the rows of each report by its first row. */
    private final Vector<Long> sentEvents = new Vector<>();
    private final Map<Long, ArrayList<Long>> reports = new ConcurrentHashMap<>();

    AgentCallback(SegmentTimeoutQueue queue) {
        this.queue = queue;
    }

    synchronized void startSession(String serverUrl, boolean reset) {
        actionHandler = new RequestExecutor(this, serverUrl, true);
        if (worker == null || worker.isShutdown()) {
            worker = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("thread_agent_session"));
        }
        running.set(true);
    }

    void onSessionStarting(boolean reset) {
        sentEvents.clear();
        reports.clear();
        if (reset) {
            lastUserAction.set(0);
        }
    }

    /** Asks the collector for the session's switch and settings, and starts the ticks. */
    synchronized void onSessionStarted(boolean reset) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                actionHandler.requestVisitSettings(requestIds.incrementAndGet(), null);
            }
        });
        worker.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (queue.tickTimeout()) {
                    sendStoredEvents();
                }
            }
        }, TICK_MILLIS, TICK_MILLIS, TimeUnit.MILLISECONDS);
    }

    void setStarted(boolean value) {
        running.set(value);
    }

    boolean isRunning() {
        return running.get();
    }

    void onUserAction() {
        lastUserAction.set(System.currentTimeMillis());
    }

    /** No user action yet, or none within the visit timeout. */
    boolean isNewVisit() {
        long last = lastUserAction.get();
        long timeout = AdkSettings.getInstance().visitTimeout > 0 ? AdkSettings.getInstance().visitTimeout : DEFAULT_VISIT_TIMEOUT;
        return last == 0 || System.currentTimeMillis() - last > timeout;
    }

    public void onVisitSettings(VisitSettings settings, long requestId) {
        if (settings == null) {
            Utility.zlogW(TAG, "no settings for session request " + requestId);
            return;
        }
        AgentCore.applyConfig(settings);
        if (Boolean.TRUE.equals(settings.parsed)) {
            sendStoredEvents();
        }
    }

    public void onServerError() {
        Utility.zlogW(TAG, "collector error; events stay stored for the next send");
    }

    /** The collector took the report: its rows are deleted; else they are sent again next time. */
    public void onReportResponse(String responseBody, long requestId) {
        List<Long> rows = reports.remove(requestId);
        if (rows == null) {
            return;
        }
        rows = new ArrayList<>(rows);
        rows.add(requestId);
        AdkSettings settings = AdkSettings.getInstance();
        if (responseBody != null) {
            for (Long row : rows) {
                AgentCore.database.deleteEvent(row);
            }
            if (settings.newVisitorSentPending.getAndSet(false)) {
                settings.setNewVisitorSent(true);
            }
        } else {
            sentEvents.removeAll(rows);
            settings.newVisitorSentPending.set(false);
        }
    }

    void flushEvents() {
        sendPending();
    }

    /** Sends the stored events now, on the session's thread. */
    synchronized void sendPending() {
        if (!running.get() || worker == null) {
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                sendStoredEvents();
            }
        });
    }

    private void sendStoredEvents() {
        if (!running.get() || AgentCore.database == null) {
            return;
        }
        try {
            queue.flushPending();
            EventDispatcher.getInstance().prepare();
            AgentCore.database.sendEvents(sentEvents, AdkSettings.getInstance(), reports, sendCount, actionHandler, queue);
        } catch (Exception e) {
            Utility.zlogE(TAG, "sending events failed", e);
        }
    }

    /** Stores the queued events, so that what happened before the crash is kept. */
    void onCrash() {
        queue.flushPending();
    }

    /** Sends the crash with the agent's state at once; false when the collector did not take it. */
    boolean sendCrash(CrashSegment crashEvent, String sessionProperties) {
        if (actionHandler == null) {
            return false;
        }
        try {
            JSONObject payload = crashEvent.toJson();
            payload.put("agentInfo", new JSONObject(sessionProperties));
            return actionHandler.sendReport(2, -1L, payload.toString(), false);
        } catch (JSONException e) {
            Utility.zlogE(TAG, "crash not sent", e);
            return false;
        }
    }

    /** Sends an ANR report; true when the collector took it. */
    boolean checkAnr(long anrId, String payload) {
        return actionHandler != null && actionHandler.reportAnr(payload);
    }

    synchronized void shutdown(long timeout) {
        running.set(false);
        if (worker != null) {
            worker.shutdown();
            try {
                worker.awaitTermination(timeout, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            worker = null;
        }
    }
}
