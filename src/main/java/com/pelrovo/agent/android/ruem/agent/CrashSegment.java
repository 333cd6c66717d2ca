/*
 * Represents a crash as an ErrorSegment with subtype 3, built and filled in by CrashReporter.
 * toJson does not reuse the parent's layout. It builds a standalone document with the visit id and
 * start time, the adjusted timestamp, the agent and app versions, the device, the exception and
 * its threads, the customer, OS, geo, carrier and a live device status. Each helper catches its
 * own exceptions and returns whatever it filled in before the failure, so a serialization problem
 * yields a partial object instead of an error.
 */
package com.pelrovo.agent.android.ruem.agent;

import com.pelrovo.agent.android.ruem.agent.crash.CrashThreadInfo;
import com.pelrovo.agent.android.ruem.agent.crash.CrashThreadList;
import com.pelrovo.agent.android.ruem.agent.metrics.SystemMetrics;
import com.pelrovo.agent.android.ruem.agent.util.Utility;
import com.pelrovo.agent.android.ruem.bean.BeanWrapper;
import com.pelrovo.agent.android.ruem.bean.CarrierBean;
import com.pelrovo.agent.android.ruem.bean.CustomerBean;
import com.pelrovo.agent.android.ruem.bean.DeviceBean;
import com.pelrovo.agent.android.ruem.bean.GeoBean;
import com.pelrovo.agent.android.ruem.bean.OsBean;
import com.pelrovo.agent.android.ruem.bean.PerformanceBean;
import com.pelrovo.agent.android.ruem.util.AgentUtils;
import com.pelrovo.agent.android.ruem.util.SharedCounters;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代表一个崩溃事件信息
 */
public class CrashSegment extends ErrorSegment {

    private static final String TAG = AgentConfig.logPrefix + "CrashSegment.class";
    protected String location;
    private List<CrashThreadInfo> threads;

    public CrashSegment(String crashedThreadName, String reason, String appInfo, String category) {
        // The first argument is passed to the parent constructor twice, once for each of its first
        // two parameters.
        super(crashedThreadName, crashedThreadName, reason, appInfo, category);
        setSubType(3);
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setCrashDetails(CrashThreadList details) {

    }

    public void setThreads(List<CrashThreadInfo> threads) {
        this.threads = threads;
    }

    @Override
    public JSONObject toJson() {
        final JSONObject object = new JSONObject();
        try {
            // Each call to toJson also sets the inherited eventType to 50, as a side effect.
            eventType = 50;
            object.put("visitID", SharedCounters.sessionId);
            object.put("visitStartTime", AgentUtils.getVisitStartTime(SharedCounters.sessionId));
            // The timestamp is corrected by the agent's clock offset, while deviceTime below is
            // the raw device clock.
            object.put("timestamp", currentTimestamp() + Utility.getOffsetTime());
            object.put("agent", osInfoToJson());
            object.put("app", appInfoToJson());
            object.put("device", DeviceBean.getInstance().toJson());
            object.put("data", exceptionToJson());
            object.put("customer", CustomerBean.getInstance().toJson());
            object.put("os", OsBean.getInstance().toJson());

            GeoBean location = AdkSettings.getInstance().location;
            // With no known location, geo is an empty object instead of being left out.
            object.put("geo", location == null ? new JSONObject() : location.toJson());
            object.put("carrier", CarrierBean.getInstance().toJson());
            object.put("uiTrace", new JSONArray());
            object.put("status", new DeviceStatusBean().toJson());
            object.put("deviceTime", System.currentTimeMillis());

        } catch (Exception err) {
            Utility.zlogD(TAG, err.getMessage());
        } catch (OutOfMemoryError e) {
            Utility.zlogE(TAG, e.getMessage());
        }
        return object;
    }

    private JSONArray threadsToJson() {
        final JSONArray threadArray = new JSONArray();
        // threads must have been set. A null list throws here, and exceptionToJson then catches
        // it, leaving data without "threads" and "runningApps".
        for (CrashThreadInfo threadInfo : threads) {
            threadArray.put(threadInfo.toJson());
        }
        return threadArray;
    }

    private JSONObject appInfoToJson() {
        final JSONObject object = new JSONObject();
        try {
            object.put("name", AdkSettings.appName);
            object.put("version", AdkSettings.versionName);
            object.put("build", AdkSettings.versionCode);
        } catch (JSONException err) {
            Utility.zlogD(TAG, err.getMessage());
        } catch (Exception err) {
            Utility.zlogD(TAG, err.getMessage());
        } catch (OutOfMemoryError e) {
            Utility.zlogE(TAG, e.getMessage());
        }
        return object;
    }

    private JSONObject osInfoToJson() {
        final JSONObject object = new JSONObject();
        try {
            object.put("name", "android");
            object.put("version", Version.getVersion());
        } catch (JSONException err) {
            Utility.zlogD(TAG, err.getMessage());
        } catch (Exception err) {
            Utility.zlogD(TAG, err.getMessage());
        } catch (OutOfMemoryError e) {
            Utility.zlogE(TAG, e.getMessage());
        }
        return object;
    }

    private JSONObject exceptionToJson() {
        final JSONObject data = new JSONObject();
        final JSONObject exception = new JSONObject();
        try {
            exception.put("name", exceptionName);
            exception.put("cause", reason);
            exception.put("location", location);
            data.put("exception", exception);
            data.put("threads", threadsToJson());
            data.put("runningApps", new JSONArray());
        } catch (JSONException err) {
            Utility.zlogD(TAG, err.getMessage());
        } catch (Exception err) {
            Utility.zlogD(TAG, err.getMessage());
        } catch (OutOfMemoryError e) {
            Utility.zlogE(TAG, e.getMessage());
        }
        return data;
    }

    class DeviceStatusBean implements BeanWrapper {

        @Override
        public JSONObject toJson() {
            final SystemMetrics sysMetrics = SystemMetrics.getInstance();
            // The shared metrics are refreshed first, so orientation and free storage reflect the
            // moment of serialization.
            sysMetrics.updateCommonMetrics();
            final JSONObject object = new JSONObject();
            try {
                object.put("ui_orientation", sysMetrics.orientation);
                object.put("hardDisk", sysMetrics.freeStorage);
                object.put("system", new PerformanceBean().toJson());


            } catch (JSONException err) {
                Utility.zlogD(TAG, err.getMessage());
            } catch (OutOfMemoryError e) {
                Utility.zlogE(TAG, e.getMessage());
            }
            return object;
        }


    }
}
