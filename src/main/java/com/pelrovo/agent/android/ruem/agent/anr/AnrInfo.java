/*
 * Holds one ANR report and turns it into the JSON object that is cached and sent. It combines the
 * device, app and session beans with the strings taken from the system's error state and the
 * thread dumps. getInstance hands out a single shared instance, so each detection overwrites the
 * fields of the previous one. isValid decides whether a report is stored, and equals compares
 * visit id and main-thread stack.
 */
package com.pelrovo.agent.android.ruem.agent.anr;

import com.pelrovo.agent.android.ruem.agent.util.Utility;
import com.pelrovo.agent.android.ruem.bean.AppInfoBean;
import com.pelrovo.agent.android.ruem.bean.CarrierBean;
import com.pelrovo.agent.android.ruem.bean.CustomerBean;
import com.pelrovo.agent.android.ruem.bean.DeviceBean;
import com.pelrovo.agent.android.ruem.bean.GeoBean;
import com.pelrovo.agent.android.ruem.bean.OsBean;
import com.pelrovo.agent.android.ruem.bean.SdkInfoBean;

import org.json.JSONObject;

public class AnrInfo {
    /**
     * anr info
     */
    public CarrierBean carrierInfo;
    public OsBean osInfo;
    public DeviceBean deviceInfo;
    public AppInfoBean appInfo;
    public GeoBean location;
    public CustomerBean customerInfo;
    public SdkInfoBean sdkInfo;
    public long visitStartTime;
    public String visitId;
    /**
     * Package name of the host app, taken from the context.
     */
    public String occurPackage;
    public long timestamp;
    public String description;
    public String message;
    /**
     * Text dump of every thread that has frames, built by AnrLogic.collectOtherThreads.
     */
    public String otherThreads;
    /**
     * Main-thread frames, one "at" line each, filled from the watchdog's capture.
     */
    public String stackTrace;
    /**
     * Frames of non-main threads from the watchdog's capture; when only the main thread was
     * captured, fillThreadStacks leaves this unchanged.
     */
    public String trace;
    /**
     * Tag of the process error state reported by the system.
     */
    public String occurLocation;
    public double cpu;
    public long totalMemory;
    public long mem;
    public long freeStorage;
    public boolean rooted;


    private static boolean initialized;
    /**
     * volatile, so a thread that sees a non-null instance outside the lock also sees it fully
     * constructed.
     */
    private static volatile AnrInfo instance;

    private AnrInfo() {
        synchronized (AnrInfo.class) {
            if (!initialized) {
                initialized = !initialized;
            }
        }
    }

    /**
     * Double-checked creation: the unsynchronized check skips the lock once the instance exists,
     * and the second check inside stops two threads that both saw null from each creating one.
     */
    public static AnrInfo getInstance() {
        if (instance == null) {
            synchronized (String.class) {
                if (instance == null) {
                    instance = new AnrInfo();
                }
            }
        }
        return instance;
    }

    /**
     * Every bean field must be set before this is called, since a null bean throws inside the try.
     * An exception stops the filling, so later keys are missing from the returned object and the
     * call itself does not fail.
     */
    public JSONObject toJson() {
        JSONObject anrJson = new JSONObject();
        JSONObject carrierJson;
        JSONObject osJson;
        JSONObject deviceJson;
        JSONObject appJson;
        JSONObject geoJson;
        JSONObject customerJson;
        JSONObject sdkJson;
        try {
            anrJson.put("visitID", visitId);
            anrJson.put("visitStartTime", visitStartTime);
            anrJson.put("hardDisk", freeStorage);
            anrJson.put("mem", mem);
            anrJson.put("memory", totalMemory);
            anrJson.put("root", rooted);
            anrJson.put("otherThreads", otherThreads);
            anrJson.put("occurPackage", occurPackage);
            anrJson.put("trace", trace);
            anrJson.put("stackTrace", stackTrace);
            anrJson.put("timestamp", timestamp);
            anrJson.put("message", message);
            anrJson.put("description", description);
            anrJson.put("occurLocation", occurLocation);
            anrJson.put("cpu", cpu);
            carrierJson = carrierInfo.toJson();
            anrJson.put("carrier", carrierJson);
            osJson = osInfo.toJson();
            anrJson.put("os", osJson);
            deviceJson = deviceInfo.toJson();
            anrJson.put("device", deviceJson);
            appJson = appInfo.toJson();
            anrJson.put("app", appJson);
            geoJson = location.toJson();
            anrJson.put("geo", geoJson);
            customerJson = customerInfo.toJson();
            anrJson.put("customer", customerJson);
            sdkJson = sdkInfo.toJson();
            anrJson.put("agent", sdkJson);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            Utility.zlogE(AnrInfo.class.getSimpleName(), e.getMessage());
        }
        return anrJson;
    }

    /**
     * A report is kept only when all five strings from the system error state and the thread dump
     * are non-empty; stackTrace and trace are not required.
     */
    public boolean isValid() {
        return !isNullOrEmpty(description)
                && !isNullOrEmpty(occurPackage)
                && !isNullOrEmpty(occurLocation)
                && !isNullOrEmpty(otherThreads)
                && !isNullOrEmpty(message);

    }

    private boolean isNullOrEmpty(String str) {
        return ((str == null) || ("".equals(str)));
    }

    @Override
    public boolean equals(Object info) {
        if ((info == null) || !(info instanceof AnrInfo)) {
            return false;
        }
        AnrInfo anrInfo = (AnrInfo) info;

        if ((this.visitId == anrInfo.visitId) && (this.stackTrace != null) && (this.stackTrace.equals(anrInfo.stackTrace))) {
            return true;
        }

        return false;
    }


}
