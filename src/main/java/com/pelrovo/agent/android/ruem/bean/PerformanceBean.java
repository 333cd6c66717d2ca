/*
 * Snapshots available memory, CPU usage and battery level from the shared SystemMetrics into a new
 * JSON object on each call. Unlike most beans here it keeps no singleton and triggers no refresh,
 * so the values are whatever SystemMetrics last recorded.
 */
package com.pelrovo.agent.android.ruem.bean;

import com.pelrovo.agent.android.ruem.agent.AgentConfig;
import com.pelrovo.agent.android.ruem.agent.metrics.SystemMetrics;
import com.pelrovo.agent.android.ruem.agent.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class PerformanceBean implements BeanWrapper {

    private static final String TAG = AgentConfig.logPrefix + PerformanceBean.class.getSimpleName();

    @Override
    public JSONObject toJson() {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("mem", SystemMetrics.getInstance().availableMemory);
            jobj.put("cpu", SystemMetrics.getInstance().cpuUsage);
            jobj.put("battery", SystemMetrics.getInstance().batteryLevel);
        } catch (JSONException e) {
            Utility.zlogD(TAG, e.getMessage());
        } catch (OutOfMemoryError e) {
            Utility.zlogE(TAG, e.getMessage());
        }
        return jobj;
    }

}
