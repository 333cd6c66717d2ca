/*
 * Reports the operating system's name and version as JSON, using HarmonyUtil.isOhos to tell
 * HarmonyOS from Android. The shared instance captures both values once, when it is first created.
 * getOsVersion is static, so it can also be called on its own to read the version fresh.
 */
package com.pelrovo.agent.android.ruem.bean;

import android.os.Build;

import com.pelrovo.agent.android.ruem.agent.AgentConfig;
import com.pelrovo.agent.android.ruem.agent.util.HarmonyUtil;
import com.pelrovo.agent.android.ruem.agent.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class OsBean implements BeanWrapper {

    private static final String TAG = AgentConfig.logPrefix + OsBean.class.getSimpleName();

    private static volatile OsBean instance;
    private static boolean initialized = false;
    public String name;
    public String version;

    private OsBean() {
        synchronized (OsBean.class) {
            if (!initialized) {
                initialized = !initialized;
                // Name and version follow the same check, so a device reported as HarmonyOS also
                // takes its version from HarmonyUtil rather than from Build.VERSION.RELEASE.
                if (HarmonyUtil.isOhos()) {
                    this.name = "HarmonyOS";
                } else {
                    this.name = "Android";
                }
                this.version = getOsVersion();
            }
        }
    }

    public static OsBean getInstance() {
        if (instance == null) {
            synchronized (String.class) {
                if (instance == null) {
                    instance = new OsBean();
                }
            }
        }
        return instance;
    }

    /**
     * On Android this returns Build.VERSION.RELEASE, for example "13"; on HarmonyOS it returns
     * whatever HarmonyUtil.getVersion gives.
     */
    public static String getOsVersion() {
        if (HarmonyUtil.isOhos()) {
            return HarmonyUtil.getVersion();
        } else {
            return Build.VERSION.RELEASE;
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("name", name);
            jobj.put("version", version);
        } catch (JSONException e) {
            Utility.zlogD(TAG, e.getMessage());
        } catch (OutOfMemoryError e) {
            Utility.zlogE(OsBean.class.getSimpleName(), e.getMessage());
        }

        return jobj;
    }
}
