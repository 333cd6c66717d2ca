/*
 * Holds the customer identity sent with session data: a user name, a search key taken from the
 * IMEI at construction, and a static map of extra string pairs. The user name is looked up in
 * shared preferences on every toJson call and falls back to an empty default. A name persisted
 * after the singleton was built therefore still appears in later output.
 */
package com.pelrovo.agent.android.ruem.bean;

import android.content.Context;

import com.pelrovo.agent.android.ruem.agent.AdkSettings;
import com.pelrovo.agent.android.ruem.agent.util.Utility;
import com.pelrovo.agent.android.ruem.util.AgentUtils;
import com.pelrovo.agent.android.ruem.util.SharedPrefsUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerBean implements BeanWrapper {

    public String defaultUserName;
    public String searchKey;
    /**
     * Static, so it is shared by the class; toJson copies its current entries into a new
     * JSONObject on each call.
     */
    private static HashMap<String, String> ext = new HashMap<String, String>();

    private static volatile CustomerBean instance;

    private static boolean initialized = false;

    public static CustomerBean getInstance() {
        if (instance == null) {
            synchronized (String.class) {
                if (instance == null) {
                    instance = new CustomerBean();
                }
            }
        }
        return instance;
    }

    /**
     * The IMEI is read once here, using the context AdkSettings holds at that moment, and is kept
     * for the life of the singleton.
     */
    private CustomerBean() {
        synchronized (CustomerBean.class) {
            if (!initialized) {
                initialized = !initialized;
                this.defaultUserName = "";

                Context context = AdkSettings.getInstance().getContext();
                this.searchKey = AgentUtils.getImei(context);
            }
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("userName", getUserName());
            jobj.put("searchKey", searchKey);
            jobj.put("ext ", new JSONObject(ext));
        } catch (JSONException e) {
            Utility.zlogD("Customer", e.getMessage());
        } catch (OutOfMemoryError e) {
            Utility.zlogE(CustomerBean.class.getSimpleName(), e.getMessage());
        }
        return jobj;
    }


    /**
     * A null stored value and an empty stored value both fall back to defaultUserName, which the
     * constructor sets to an empty string.
     */
    private synchronized String getUserName() {
        String userName = SharedPrefsUtil.getString(null,
                "key_persistent_username", "");
        if (userName == null || userName.length() <= 0) {
            userName = this.defaultUserName;
        }
        return userName;
    }
}
