/*
 * Provides one shared instance that turns the app's identity into JSON: package name, app name,
 * version name, version code and channel. toJson reads these from static AdkSettings fields on
 * every call, so later changes to those fields show up in later output. The instance is created
 * lazily by getInstance.
 */
package com.pelrovo.agent.android.ruem.bean;

import com.pelrovo.agent.android.ruem.agent.AdkSettings;
import com.pelrovo.agent.android.ruem.agent.AgentConfig;
import com.pelrovo.agent.android.ruem.agent.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfoBean implements BeanWrapper {

    private static final String TAG = AgentConfig.logPrefix + AppInfoBean.class.getSimpleName();

    private static volatile AppInfoBean instance;

    private static boolean initialized = false;


    private AppInfoBean() {
        synchronized (AppInfoBean.class) {
            if (!initialized) {
                initialized = !initialized;
            }
        }
    }

    /**
     * Double-checked locking: the volatile read skips the lock once the instance exists, and the
     * second null check inside the lock stops two racing threads from each building one.
     */
    public static AppInfoBean getInstance() {
        if (instance == null) {
            synchronized (String.class) {
                if (instance == null) {
                    instance = new AppInfoBean();
                }
            }
        }
        return instance;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jobj = new JSONObject();
        // A failure while filling the object is only logged, and the partly filled object is still
        // returned, so callers get a non-null JSONObject even when a put fails.
        try {
            jobj.put("pkgName", AdkSettings.packageName);
            jobj.put("name", AdkSettings.appName);
            jobj.put("version", AdkSettings.versionName);
            jobj.put("build", AdkSettings.versionCode);
            jobj.put("channel", AdkSettings.channel);
        } catch (JSONException e) {
            Utility.zlogD(TAG, e.getMessage());
        } catch (Exception e) {
            Utility.zlogD(TAG, e.getMessage());
        } catch (OutOfMemoryError e) {
            Utility.zlogE(AppInfoBean.class.getSimpleName(), e.getMessage());
        }
        return jobj;
    }
}
