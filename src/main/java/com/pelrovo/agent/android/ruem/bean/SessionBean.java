/*
 * Assembles the full session payload into one JSON object. It nests the OS, device, app, carrier
 * and SDK beans together with geo, customer, visit ids and timestamps. The five component
 * singletons are fetched once, when the session bean is built. Geo, customer and the counters are
 * read from their shared holders at each toJson call, so they can change between serializations.
 */
package com.pelrovo.agent.android.ruem.bean;

import com.pelrovo.agent.android.ruem.agent.AdkSettings;
import com.pelrovo.agent.android.ruem.agent.AgentConfig;
import com.pelrovo.agent.android.ruem.agent.util.Utility;
import com.pelrovo.agent.android.ruem.util.AgentUtils;
import com.pelrovo.agent.android.ruem.util.SharedCounters;

import org.json.JSONObject;

/**
 * 会话管理信息
 */
public class SessionBean implements BeanWrapper {

    private static final String TAG = AgentConfig.logPrefix + SessionBean.class.getSimpleName();

    public OsBean os;

    public DeviceBean device;

    public AppInfoBean app;

    public CarrierBean carrier;

    public SdkInfoBean agent;
    static SessionBean instance;

    /**
     * In a fresh object every null check passes, so each field takes the current singleton;
     * building a SessionBean therefore constructs any of them not created yet, including the
     * device id lookup.
     */
    public SessionBean() {
        if (os == null) {
            os = OsBean.getInstance();
        }
        if (device == null) {
            device = DeviceBean.getInstance();
        }
        if (app == null) {
            app = AppInfoBean.getInstance();
        }
        if (carrier == null) {
            carrier = CarrierBean.getInstance();
        }
        if (agent == null) {
            agent = SdkInfoBean.getInstance();
        }
    }

    /**
     * Synchronized on the class, so concurrent first callers still end up sharing a single
     * instance.
     */
    public static synchronized SessionBean getInstance() {
        if (instance == null) {
            instance = new SessionBean();
        }
        return instance;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jobj = new JSONObject();
        // An exception stops the remaining puts, but the keys added before it are still returned.
        try {
            jobj.put("os", os.toJson());
            jobj.put("device", device.toJson());
            jobj.put("app", app.toJson());
            // lastVisitID carries SharedCounters.deviceId and visitID carries the session id,
            // which also keys the visit start time lookup below.
            jobj.put("lastVisitID", SharedCounters.deviceId);
            jobj.put("visitID", SharedCounters.sessionId);
            jobj.put("carrier", carrier.toJson());
            GeoBean geo = AdkSettings.getInstance().location;
            // A missing location becomes an empty object rather than a null value, so the geo key
            // is still present.
            jobj.put("geo", geo == null ? new JSONObject() : geo.toJson());
            jobj.put("customer", CustomerBean.getInstance().toJson());
            jobj.put("agent", agent.toJson());
            // deviceTime is the wall clock in milliseconds at serialization time, not at session
            // start.
            jobj.put("deviceTime", System.currentTimeMillis());
            jobj.put("visitStartTime", AgentUtils.getVisitStartTime(SharedCounters.sessionId));

        } catch (Exception e) {
            Utility.zlogD(TAG, e.getMessage());
        } catch (OutOfMemoryError e) {
            Utility.zlogE(SessionBean.class.getSimpleName(), e.getMessage());
        }

        return jobj;
    }
}
