/*
 * Describes the device hardware as JSON: manufacturer, model, screen size and a nested device id,
 * all captured once when the shared instance is first built. Total memory is instead read from
 * SystemMetrics at each serialization. Building the instance also builds a DeviceIdBean, which
 * loads, or derives and saves, the persisted UUID.
 */
package com.pelrovo.agent.android.ruem.bean;

import android.os.Build;

import com.pelrovo.agent.android.ruem.agent.AdkSettings;
import com.pelrovo.agent.android.ruem.agent.AgentConfig;
import com.pelrovo.agent.android.ruem.agent.metrics.SystemMetrics;
import com.pelrovo.agent.android.ruem.agent.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceBean implements BeanWrapper {

    private static final String TAG = AgentConfig.logPrefix + DeviceBean.class.getSimpleName();

    public DeviceIdBean deviceId;
    public String vendor;
    public String model;
    public String screenSize;

    private static volatile DeviceBean instance;

    private static boolean initialized = false;

    private DeviceBean() {
        synchronized (DeviceBean.class) {
            if (!initialized) {
                initialized = !initialized;
                this.vendor = Build.MANUFACTURER;
                this.model = Build.MODEL;

                // Width comes first: for example, 1080 and 2340 give "1080x2340", using whatever
                // SystemMetrics holds when this instance is first created.
                this.screenSize = SystemMetrics.getInstance().screenWidth + "x"
                        + SystemMetrics.getInstance().screenHeight;
                this.deviceId = new DeviceIdBean(AdkSettings.getInstance().getContext());
            }
        }
    }

    public static DeviceBean getInstance() {
        if (instance == null) {
            synchronized (String.class) {
                if (instance == null) {
                    instance = new DeviceBean();
                }
            }
        }
        return instance;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jobj = new JSONObject();

        try {
            // The id is nested as an object, so the UUID appears in the output under
            // deviceId.uuid.
            jobj.put("deviceId", deviceId.toJson());
            jobj.put("vendor", vendor);
            jobj.put("model", model);
            jobj.put("screenSize", screenSize);
            // Unlike the captured fields, memory is read live, so it can differ between calls.
            jobj.put("memory", SystemMetrics.getInstance().totalMemory);
        } catch (JSONException e) {
            Utility.zlogD(TAG, e.getMessage());
        } catch (OutOfMemoryError e) {
            Utility.zlogE(DeviceBean.class.getSimpleName(), e.getMessage());
        }

        return jobj;
    }
}
