/*
 * Runs the ANR module. collect submits this object to a small thread pool, where run starts an
 * ANRWatchDog and sends any reports cached in the database. When the watchdog sees the main thread
 * stall, it calls onAnrDetected on its own thread. That method checks the stall against the
 * system's list of processes in error state, builds an AnrInfo with device data and thread dumps,
 * caches it and tries to send it. It then starts a new watchdog, because the old one ends after
 * reporting. A stall the system does not list as not responding for this process is dropped, and
 * lastAnrKey keeps a repeat of the last stored report from being stored again.
 */
package com.pelrovo.agent.android.ruem.agent.anr;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.pelrovo.agent.android.ruem.agent.AdkSettings;
import com.pelrovo.agent.android.ruem.agent.AgentCore;
import com.pelrovo.agent.android.ruem.agent.metrics.SystemMetrics;
import com.pelrovo.agent.android.ruem.agent.util.NamedThreadFactory;
import com.pelrovo.agent.android.ruem.agent.util.Utility;
import com.pelrovo.agent.android.ruem.bean.AppInfoBean;
import com.pelrovo.agent.android.ruem.bean.CarrierBean;
import com.pelrovo.agent.android.ruem.bean.CustomerBean;
import com.pelrovo.agent.android.ruem.bean.DeviceBean;
import com.pelrovo.agent.android.ruem.bean.GeoBean;
import com.pelrovo.agent.android.ruem.bean.OsBean;
import com.pelrovo.agent.android.ruem.bean.SdkInfoBean;
import com.pelrovo.agent.android.ruem.util.AgentUtils;
import com.pelrovo.agent.android.ruem.agent.RootDetector;
import com.pelrovo.agent.android.ruem.util.SharedCounters;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnrLogic implements ANRWatchDog.ANRListener, Runnable {


    /**
     * Taken from AdkSettings when the object is created; with a null context detectAnr returns
     * null, so no stall is recorded even though the watchdog still runs.
     */
    private Context          context                    = AdkSettings.getInstance().getContext();
    private ExecutorService  executor;
    private AnrDbHelper      dbHelper;
    /**
     * Key of the last report stored by this object, made of visit id and main-thread stack; it
     * stays null until the first report.
     */
    private String lastAnrKey;

    public AnrLogic() {
        this.dbHelper = new AnrDbHelper(context);
        final String threadFactoryName = "anr_watch_dog_thread_name";
        NamedThreadFactory threadFactory = new NamedThreadFactory(threadFactoryName);
        // Two core threads, one of which a running watchdog holds for as long as it polls. A third
        // thread is created only after 500 tasks are queued, and beyond that DiscardPolicy
        // silently drops new tasks.
        executor = new ThreadPoolExecutor(2, 3, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue(500), threadFactory, new ThreadPoolExecutor.DiscardPolicy());
    }

    public void collect() {
       submit(this);
    }

    private void submit(Runnable command) {
        executor.execute(command);
    }

    private void startWatchDog() {
        // The main thread must run a posted task within 4800 ms, or the watchdog reports a stall.
        final int anrTimeOut = 4800;
        ANRWatchDog watchDog = new ANRWatchDog(anrTimeOut, this.context);
        watchDog.setAnrListener(this);
        // Stalls are reported even while a debugger is attached.
        watchDog.setIgnoreDebugger(true);
        submit(watchDog);
    }

    private AnrInfo detectAnr() {
        // The shared AnrInfo instance is filled in place, so any earlier report's fields are
        // overwritten.
        AnrInfo anrInfo = AnrInfo.getInstance();
        List<ActivityManager.ProcessErrorStateInfo> anrInfos = fetchProcessErrorStates();
        if (anrInfos == null) {
            return null;
        }
        if (anrInfos.size() > 0) {

            boolean anrDetected = false;
            Utility.zlogD("AnrLogic", "module anr anrInfos.size -->" + anrInfos.size());
            for (ActivityManager.ProcessErrorStateInfo processErrorStateInfo : anrInfos) {
                // Only an entry for this process in the NOT_RESPONDING condition counts; other
                // processes and other conditions are ignored. If several entries match, the values
                // of the last one remain.
                if ((processErrorStateInfo.pid == android.os.Process.myPid())
                        && (processErrorStateInfo.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING)) {
                    Utility.zlogD("AnrLogic", "detected anr info !");
                    fillProcessInfo(processErrorStateInfo, anrInfo);
                    anrInfo.otherThreads = collectOtherThreads();
                    anrDetected = true;
                }
            }
            if (anrDetected) {
                Utility.zlogD("AnrLogic", "detected an anr ...");
            } else {
                return null;
            }

        } else {
            Utility.zlogD("AnrLogic", "anr info size<0");
            return null;
        }
        return anrInfo;
    }

    /**
     * Polls getProcessesInErrorState until it returns a non-null list, sleeping 500 ms after each
     * call. The counter check after every call returns null once 30 earlier calls have run, so
     * there are at most 31 calls, about 15.5 s.
     */
    private List<ActivityManager.ProcessErrorStateInfo> fetchProcessErrorStates() {
        List<ActivityManager.ProcessErrorStateInfo> processErrorStateList = null;
        if (context == null) {
            Utility.zlogD("AnrLogic", "module anr in startAnrMonitor context is null so can't get anr information normally");
            return null;
        }
        ActivityManager activityMgr = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (activityMgr == null) {
            Utility.zlogD("AnrLogic", "failed to get ActivityManager");
            return null;
        }
        int i = 0;
        while (processErrorStateList == null) {
            try {
                processErrorStateList = activityMgr.getProcessesInErrorState();
                Thread.sleep(500);
            } catch (Exception e) {
                Utility.zlogD("AnrLogic", "InterruptedException" + e.getMessage());
            } catch (OutOfMemoryError error) {
                Utility.zlogE("AnrLogic", error.getMessage());
            }
            if (i++ >= 30) {
                return null;
            }
        }
        Log.e("com.example", "detected an anr ...");
        return processErrorStateList;
    }


    /**
     * Turns the watchdog's capture into text. The thread named "main" fills stackTrace with one
     * "at" line per frame. Other threads are appended to one buffer under a "#ThreadId-" header,
     * and the buffer's full contents are copied into trace after each thread.
     */
    private void fillThreadStacks(AnrInfo infos,
                                  Map<Thread, StackTraceElement[]> anrErrorStates) {
        if (anrErrorStates == null) {
            return;
        }

        StringBuilder otherThreadStack = new StringBuilder();
        for (Map.Entry<Thread, StackTraceElement[]> thredEntrey : anrErrorStates.entrySet()) {
            StackTraceElement[] stackTraceElements = thredEntrey.getValue();
            if (stackTraceElements == null) {
                continue;
            }
            String threadName = thredEntrey.getKey().getName();
            if (!TextUtils.isEmpty(threadName)) {
                if ("main".equals(threadName)) {
                    StringBuilder mainThreadStack = new StringBuilder();
                    for (StackTraceElement trace : stackTraceElements) {
                        mainThreadStack.append("at ").append(trace).append('\n');
                    }
                    infos.stackTrace = mainThreadStack.toString();
                } else {
                    otherThreadStack.append("#ThreadId-")
                            .append(thredEntrey.getKey().getId()).append(" Name : ");
                    otherThreadStack.append(thredEntrey.getKey().getName())
                            .append('\n');
                    for (StackTraceElement trace : stackTraceElements) {
                        otherThreadStack.append("at ").append(trace).append('\n');
                    }

                    otherThreadStack.append('\n');
                    infos.trace = otherThreadStack.toString();
                }
            }

        }
    }

    /**
     * Copies the system's short message, long message and tag into the report, and fills the rest
     * from the shared metrics and bean singletons as they stand at detection time.
     */
    private void fillProcessInfo(ActivityManager.ProcessErrorStateInfo error, AnrInfo info) {
        String visitId = SharedCounters.sessionId;
        long visitStartTime = AgentUtils.getVisitStartTime(visitId);
        info.visitStartTime = visitStartTime;
        info.description = error.shortMsg;
        info.occurPackage = context.getPackageName();
        info.occurLocation = error.tag;
        info.message = error.longMsg;
        info.timestamp = System.currentTimeMillis();
        info.rooted = RootDetector.isDeviceRooted();
        info.mem = SystemMetrics.getInstance().availableMemory;
        info.freeStorage = SystemMetrics.getInstance().freeStorage;
        info.totalMemory = SystemMetrics.getInstance().totalMemory;
        info.visitId = SharedCounters.sessionId;
        info.carrierInfo = CarrierBean.getInstance();
        info.cpu = SystemMetrics.getInstance().cpuUsage;
        info.osInfo = OsBean.getInstance();
        info.deviceInfo = DeviceBean.getInstance();
        info.appInfo = AppInfoBean.getInstance();
        info.location = GeoBean.getDefault();
        info.customerInfo = CustomerBean.getInstance();
        info.sdkInfo = SdkInfoBean.getInstance();
        Utility.zlogD("AnrLogic", "module anr already collect ProcessStateError.");
    }

    /**
     * Dumps every thread that has frames. The 10000-character limit is checked before each frame;
     * once the text reaches it, the current thread gets a truncation note and stops. Each later
     * thread then adds only its header and the same note, since the length is already over the
     * limit.
     */
    private String collectOtherThreads() {
        Map<Thread, StackTraceElement[]> otherAnrErrorStates = Thread.getAllStackTraces();
        StringBuilder otherStateInfo = new StringBuilder();
        final int OTHER_STACK_MAX_SIZE = 10000;
        if (otherAnrErrorStates != null) {
            for (Map.Entry<Thread, StackTraceElement[]> entry : otherAnrErrorStates.entrySet()) {
                if ((entry.getValue() == null) || (entry.getValue().length == 0)) {
                    continue;
                }
                otherStateInfo.append("#ThreadId-").append(entry.getKey().getId())
                        .append(" Name : ").append(entry.getKey().getName())
                        .append('\n');
                for (StackTraceElement stackTraceElement : entry.getValue()) {
                    if (otherStateInfo.length() < OTHER_STACK_MAX_SIZE) {
                        otherStateInfo.append(stackTraceElement.toString()).append('\n');
                    } else {
                        otherStateInfo.append("\n[Stack over limit size:")
                                .append(OTHER_STACK_MAX_SIZE).append(",has been cutted!]");
                        break;
                    }
                }
                otherStateInfo.append('\n');
            }
        }
        Utility.zlogD("AnrLogic", "module anr already collected otherStateInfo");
        return otherStateInfo.toString();
    }

    @Override
    public void onAnrDetected(AnrError anrError) {
        // detectAnr blocks this watchdog thread while it polls the system, for up to about 15 s.
        if (anrError != null) {
            AnrInfo info = detectAnr();
            // fillThreadStacks runs after isValid, so the stack fields do not affect validity;
            // stackTrace then comes from this capture.
            if ((info != null) && (info.isValid())) {
                fillThreadStacks(info, anrError.getThreadStackTraces());
                // The key is set before sending, so a report whose send fails still counts as a
                // duplicate if the same stack recurs in the same visit; its row stays in the
                // database for sendCachedAnrs.
                if (!isDuplicate(info)) {
                    lastAnrKey = anrKey(info);
                    ContentValues anrValues = new ContentValues();
                    anrValues.put("anrTime", info.timestamp);
                    anrValues.put("visitID", info.visitId);
                    anrValues.put("visitStartTime", info.visitStartTime);
                    anrValues.put("stackTrace", info.stackTrace);
                    anrValues.put("info", info.toJson().toString());
                    Utility.zlogD("AnrLogic", "anr info is collect by watchdog and cached in db !");
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    // The row is written before sending, so a report that fails to send stays
                    // cached for sendCachedAnrs on a later run; its row id goes along with the
                    // payload.
                    long anrId = db.insert("anrInfo", null, anrValues);
                    JSONObject postDataObject = new JSONObject();
                    JSONArray anrObjs = new JSONArray();
                    anrObjs.put(info.toJson());
                    try {
                        postDataObject.put("deviceTime", System.currentTimeMillis());
                        postDataObject.put("anrs", anrObjs);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        Utility.zlogE("AnrLogic", e.getMessage());
                    }

                    // A true result deletes the row again by visit id and timestamp, leaving
                    // nothing cached for this report.
                    final boolean sendResult = AgentCore.checkAnrSwitch(anrId, postDataObject.toString());
                    if (sendResult) {
                        SQLiteDatabase writableDB = dbHelper.getWritableDatabase();
                        int count = writableDB.delete("anrInfo", "visitID=?  AND  anrTime =? ",
                                new String[]{info.visitId, String.valueOf(info.timestamp)});
                        Utility.zlogD("AnrLogic", "anr in db is delete =" + count);
                    }
                }
            }
            // Always restarts monitoring, since the watchdog that called this returns right after
            // the listener; without this call, watching would stop after the first stall.
            startWatchDog();
        } else {
            Utility.zlogD("AnrLogic", "object ANRError is null ! ");
        }
    }

    /**
     * Starts the watchdog before reading the cache, so monitoring does not wait on the database or
     * on the send of cached reports.
     */
    @Override
    public void run() {
        Utility.zlogD("AnrLogic", "ANR Module is running");
        startWatchDog();
        this.dbHelper.sendCachedAnrs();
    }

    /**
     * Compares only with the most recently stored report, using its visit id and main-thread stack.
     */
    private boolean isDuplicate(AnrInfo info) {
        if (info != null && anrKey(info).equals(lastAnrKey)) {
            Utility.zlogD("AnrLogic", "object ANRError is already send before ! ");
            return true;
        }
        return false;
    }

    /**
     * Joins visit id and main-thread stack with a newline; a null visit id or stack becomes the
     * text "null", so such keys can still be compared.
     */
    private static String anrKey(AnrInfo info) {
        return info.visitId + '\n' + info.stackTrace;
    }

}
