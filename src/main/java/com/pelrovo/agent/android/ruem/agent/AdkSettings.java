/*
 * Holds the app's identity as static strings and the agent settings as a lazily created singleton.
 * setContext must run before loadPrefValue, savePrefValue or setNewVisitorSent, since they use the
 * SharedPreferences it opens. setContext also reads the label, log level and saved new-visitor
 * flag from the runtime properties and preferences. Unless isForbidInit is set, it then starts a
 * one-time background location refresh. ensureBasicInfo later fills version, name and package
 * fields that are still empty, and refreshes the channel.
 */
package com.pelrovo.agent.android.ruem.agent;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.pelrovo.agent.android.PelroVoConfig;
import com.pelrovo.agent.android.ruem.agent.comm.RequestExecutor;
import com.pelrovo.agent.android.ruem.agent.util.NamedThreadFactory;
import com.pelrovo.agent.android.ruem.agent.util.Utility;
import com.pelrovo.agent.android.ruem.app.AgentManager;
import com.pelrovo.agent.android.ruem.bean.GeoBean;
import com.pelrovo.agent.android.ruem.util.ChannelUtil;
import com.pelrovo.agent.android.ruem.util.LocationUtil;

import java.util.Enumeration;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 持有整个工程需要用到的常量值
 */
public class AdkSettings {
    private final static String TAG = AgentConfig.logPrefix + AdkSettings.class.getSimpleName();
    /**
     * Stored as the string "3".
     */
    static final String ONE_AGENT_PROTOCOL_VERSION = String.valueOf(3);

    public static String applId = "";
    public static String applName = "";
    public static String appName = "";
    public static String packageName = ""; // 包名
    public static String versionName = null; // app版本号
    public static String versionCode = null;
    public static String channel = null;// 渠道号
    public static String channelKey;// 渠道号KEY

    /**
     * Class-wide flag that makes the constructor body run at most once per class load.
     */
    private static boolean initialized = false;
    // 标识需要发送 newVisitor 事件
    public AtomicBoolean newVisitorSentPending = new AtomicBoolean(false);

    // newVisitor 事件是否已经发送了, 初始化时候设置为 true
    public AtomicBoolean newVisitorSent = new AtomicBoolean(true);

    public int serverId;
    public String agentVersion;

    public String appKey;
    public String appGeoHost;
    public GeoBean location;
    int visitTimeout;
    private SharedPreferences sharedPreferences;

    private Context context;


    static String getADKName() {
        return "ExampleAgent" + "(Android)";
    }

    /**
     * Private; the single instance comes from SettingsHolder and is reached through getInstance.
     */
    private AdkSettings() {
        synchronized (AdkSettings.class) {
            if (!initialized) {
                initialized = true;
                newVisitorSentPending = new AtomicBoolean(false);
                newVisitorSent = new AtomicBoolean(true);
                serverId = RequestExecutor.ACTION_TYPE;
                agentVersion = Version.getVersion() + "." + Version.getBuildNumber();
            }
        }
    }

    /**
     * Loaded only on the first getInstance call, and the JVM's class initialization makes that
     * creation happen once, even across threads.
     */
    static class SettingsHolder {
        private final static AdkSettings instance = new AdkSettings();
    }

    public static AdkSettings getInstance() {
        return SettingsHolder.instance;
    }

    public Context getContext() {
        return context;
    }

    @TargetApi(Build.VERSION_CODES.DONUT)
    public void setContext(Context _context) {

        // Repeated calls with the same context return at once, so the properties and preferences
        // are not read again.
        if (_context == null || this.context == _context) {
            return;
        }

        this.context = _context;
        Properties props = AgentManager.getRuntimeProperties(_context);

        applName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();

        // The properties' applicationName is consulted only when the label equals the package
        // name; a null result or one starting with "@string" keeps the label.
        if (applName.equals(context.getPackageName()) && props != null) {
            String tempName = props.getProperty("applicationName");
            tempName = Utility.getStrValue(context, tempName, tempName);
            if (!(tempName == null || tempName.startsWith("@string"))) {
                applName = tempName;
            }
        }

        applName = Utility.trimEventName(applName, 250);

        if (props != null) {
            String level = props.getProperty("logLevel");
            if (level != null) {
                // "debug" or "verbose", in any case, turns debugging on, and any other present
                // value such as "info" turns it off; an absent key leaves the flag unchanged.
                AgentConfig.DEBUG = "debug".equalsIgnoreCase(level) || "verbose".equalsIgnoreCase(level); // 如果在配置文件中设置了logLevel=debug则覆盖
            }

            if (AgentConfig.DEBUG) {
                // This is useful in debugging to dump all properties
                Enumeration<?> e = props.propertyNames();
                // The first flag avoids a leading comma, so properties a=1 and b=2 print as {a=1,
                // b=2}.
                StringBuilder sb = new StringBuilder();
                sb.append("{");
                boolean first = true;
                while (e.hasMoreElements()) {
                    if (first)
                        first = false;
                    else
                        sb.append(", ");
                    String key = (String) e.nextElement();
                    sb.append(key).append("=").append(props.getProperty(key));
                }
                sb.append("}");
                Utility.zlogD(TAG, "Runtime properties: " + sb.toString());
            }

            String sDisableBackgroundModeSend = props.getProperty("disableBackgroundModeSend", "true");
            boolean disableBackgroundModeSend = Boolean.valueOf(sDisableBackgroundModeSend).booleanValue();
        }

        sharedPreferences =
                context.getSharedPreferences("com.pelrovo.agent.android.ruem.app.Pref", Context.MODE_PRIVATE);

        try {
            // A value stored under another type throws ClassCastException; the key is then removed
            // and the flag falls back to true.
            newVisitorSent.set(sharedPreferences.getBoolean("NewVisitorSent", true));
        } catch (ClassCastException cce) {
            savePrefValue("NewVisitorSent", null);// NULL will remove the preference key
            newVisitorSent.set(true);
        }
        // 初始化地理位置
        if (PelroVoConfig.isForbidInit) return;

        ExecutorService sExecutorService;
        NamedThreadFactory threadFacotry = new NamedThreadFactory("thread_update_geo_location");

        // A single worker thread with an unbounded queue; DiscardPolicy drops tasks silently
        // instead of throwing once the pool is shut down.
        sExecutorService = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), threadFacotry, new ThreadPoolExecutor.DiscardPolicy());
        sExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                LocationUtil.refreshLocation(true);
            }
        });
        // shutdown lets the already submitted refresh finish but accepts no new work, so the
        // thread ends after that task.
        sExecutorService.shutdown();
    }

    /**
     * 加载用户基本信息例如版本号包名等等
     */
    public void ensureBasicInfo() {
        location = LocationUtil.loadLocation();
        Properties props = AgentManager.getRuntimeProperties(context);
        String vCode = props != null ? props.getProperty("versionCode") : null,
                vName = props != null ? props.getProperty("versionName") : null;

        // 如果没有在配置文件中进行配置
        String[] scs = Utility.getAppVersionCodeAndName();
        // Only empty statics are filled. A configured property wins over the value from scs, so
        // vName "2.0" with scs[0] "1.5" gives "2.0". Null properties are tolerated through the
        // null checks above.
        if (TextUtils.isEmpty(versionName)) {
            versionName = scs[0];
            versionName = TextUtils.isEmpty(vName) ? versionName : vName;
        }
        if (TextUtils.isEmpty(versionCode)) {
            versionCode = scs[1];
            versionCode = TextUtils.isEmpty(vCode) ? versionCode : vCode;
        }

        if (TextUtils.isEmpty(appName)) {
            appName = scs[2];
        }

        if (TextUtils.isEmpty(packageName)) {
            packageName = scs[3];
        }
        // Unlike the fields above, the channel is overwritten on every call.
        channel = ChannelUtil.getChannel(context);
    }

    public String loadPrefValue(String key, String defaultValue) {
        // A value stored with another type throws ClassCastException; it is removed and the default returned
        String rv = defaultValue;
        try {
            rv = sharedPreferences.getString(key, defaultValue);
        } catch (ClassCastException e) {
            savePrefValue(key, null); // NULL will remove the preference key
        }
        return rv;
    }

    public void savePrefValue(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Passing null removes the key instead of storing a value.
        if (value == null)
            editor.remove(key);
        else
            editor.putString(key, value);
        editor.commit(); // we must commit
    }

    /**
     * Updates the in-memory flag and then persists it, so a later setContext reads the same value
     * back.
     */
    public void setNewVisitorSent(boolean value) {
        newVisitorSent.set(value);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putBoolean("NewVisitorSent", value);
        sharedPreferencesEditor.commit();
    }
}
