/*
 * Turns an uncaught exception into a crash report. onUncaughtException flushes pending events and
 * stops if the capture status is 1 or -1. Otherwise it tells the session manager about the crash
 * and builds a CrashSegment from a CrashReport. It attaches the segment to the latest open user
 * action and tries to send it directly, recording it as a normal event if that fails. Finally it
 * clears crash callbacks, force-closes actions and shuts the agent down with a 5000 ms timeout. A
 * single instance is created lazily through a holder class and bound to AgentCore's session
 * manager.
 */
package com.pelrovo.agent.android.ruem.agent;

import com.pelrovo.agent.android.ruem.agent.crash.CrashListener;
import com.pelrovo.agent.android.ruem.agent.crash.CrashReport;
import com.pelrovo.agent.android.ruem.agent.crash.CrashThreadInfo;
import com.pelrovo.agent.android.ruem.agent.crash.CrashThreadList;
import com.pelrovo.agent.android.ruem.agent.util.Utility;
import com.pelrovo.agent.android.ruem.app.AgentManager;
import com.pelrovo.agent.android.ruem.callback.CallbackCore;

import java.util.List;

public class CrashReporter implements CrashListener {

    static class SingletonHolder {
        /**
         * AgentCore declares sessionManager before crashReporter, so the manager is already set
         * when AgentCore's static setup reaches getInstance.
         */
        private static final CrashReporter instance = new CrashReporter(AgentCore.sessionManager);
    }

    private static final String LOGTAG = AgentConfig.logPrefix + CrashReporter.class.getSimpleName();
    private static boolean initialized = false;
    protected AgentCallback sessionManager;
    protected static boolean inUncaughtHandler = false;
    private CrashThreadList crashConfig;

    CrashReporter(final AgentCallback sessionManager) {
        synchronized (CrashReporter.class) {
            // Only the first instance ever constructed receives the session manager. The flag
            // turns true under the class lock, and any later instance keeps a null sessionManager.
            if (!initialized) {
                initialized = !initialized;
                this.sessionManager = sessionManager;
            }
        }
    }

    public static CrashReporter getInstance() {
        return SingletonHolder.instance;
    }

    protected static boolean isInUncaughtHandler() {
        return inUncaughtHandler;
    }

    @Override
    public synchronized void onUncaughtException(final Thread thread, final Throwable throwable, final long timestamp) {
        // The flag is set before anything else, and none of the shown code resets it. The method
        // is synchronized, so concurrent crashes are reported one at a time.
        inUncaughtHandler = true;
        AgentCore.flushPending();
        final int ret = PelroVoAgent.getCaptureStatus();
        if (ret == 1 || ret == -1) {
            Utility.zlogI(LOGTAG, "Not reporting uncaught exception due to capture state=" + ret);
            return;
        }

        sessionManager.onCrash();
        // The session properties come from the info segment's JSON, which exists only after
        // AgentCore.startup has run.
        reportCrash(thread, throwable, timestamp, AgentCore.getEventStore().toJson().toString(),
                AgentCore.isCrashCaptureActive());
        AgentCore.shutdownAgent(5000);
    }

    protected void reportCrash(final Thread thread, final Throwable throwable,
            final long timestamp, final String sessionProperties, final boolean sendSavedEvents) {

        final CrashReport uncaughtException = new CrashReport(thread, throwable);

        // Reason, stack trace, location and thread list are all taken from one CrashReport built
        // from the crashing thread and throwable.
        String reason = uncaughtException.getReason();
        String stackTrace = uncaughtException.getFullStackTrace().toString();
        String location = uncaughtException.getLocation();
        List<CrashThreadInfo> threads = uncaughtException.getThreads();
        crashConfig = CallbackCore.newCrashReport();

        // If the direct send fails, the same segment is recorded as a normal event. In
        // every case, crash reports are cleared and open actions are force-closed.
        if (sendSavedEvents) {
            final CrashSegment crashEvent = buildCrashSegment(uncaughtException.getThrowableClassName(), reason,
                    stackTrace, location, threads, crashConfig);
            if (!sessionManager.sendCrash(crashEvent, sessionProperties)) {
                AgentCore.addEventRecord(crashEvent);
            }
        }

        CallbackCore.clearCrashReports();
        AgentManager.getInstance().forceCloseActions(reason);
    }


    protected void attachUserAction(CrashSegment crashEvent) {

        // The crash is parented to the last activity action, or to AutoAction if there is none. If
        // that action has already ended, the crash gets an empty parent id and no parent.
        ActionImpl lastest = AgentManager.getInstance().getLastActivityState();
        if (lastest == null) {
            lastest = AutoAction.getInstance();
        }
        String parentId = "";
        if (lastest != null) {
            if (lastest.isEndTimeSet()) {
                lastest = null;
            }else {
                parentId = lastest.getUuid();
            }
        }

        crashEvent.setParentId(parentId);

        if (lastest != null) {
            lastest.addChild(crashEvent);
        }
    }

    private CrashSegment buildCrashSegment(String causedBy, String reason, String stackTrace,
            String location, List<CrashThreadInfo> threadInfo, CrashThreadList crashConfig) {
        // The exception class name is passed as the first argument, and the category is always
        // empty.
        final CrashSegment crashEvent = new CrashSegment(causedBy, reason, stackTrace, "");

        crashEvent.setLocation(location);
        crashEvent.setThreads(threadInfo);
        crashEvent.setCrashDetails(crashConfig);
        attachUserAction(crashEvent);

        return crashEvent;
    }


}
