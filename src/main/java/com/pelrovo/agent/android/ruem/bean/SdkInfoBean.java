/*
 * Identifies the agent SDK in the session payload with a name and a version string, served from
 * one lazily created shared instance.
 */
package com.pelrovo.agent.android.ruem.bean;

import com.pelrovo.agent.android.ruem.agent.AgentConfig;
import com.pelrovo.agent.android.ruem.agent.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkInfoBean implements BeanWrapper {


    private static final String TAG = AgentConfig.logPrefix + SdkInfoBean.class.getSimpleName();

    private static volatile SdkInfoBean instance;

    private static boolean initialized = false;

    /**
     * Both fields are public and not final, so a caller can change what the shared instance
     * reports; toJson reads them on every call.
     */
    public String name = "Android";
    public String version = "5.5.6.1";


    private SdkInfoBean() {
        synchronized (SdkInfoBean.class) {
            if (!initialized) {
                initialized = !initialized;
                // The constructor sets the same value as the field initializer, so the reported
                // version is the same whichever of the two runs last.
                this.version = "5.5.6.1";
            }
        }
    }

    public static SdkInfoBean getInstance() {
        if (instance == null) {
            synchronized (String.class) {
                if (instance == null) {
                    instance = new SdkInfoBean();
                }
            }
        }
        return instance;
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
            Utility.zlogE(SdkInfoBean.class.getSimpleName(), e.getMessage());
        }

        return jobj;
    }
}
