package com.pelrovo.onealert.model.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.widget.Toast;

import com.pelrovo.onealert.model.api.ApiHttpClient;
import com.pelrovo.onealert.model.util.StringUtils;

/**
 * The application, started with the embedded agent (its Application initialises the agent before
 * this onCreate goes on): the app's settings ("server" points every request at the backend), toasts and
 * the lists' last refresh times.
 */
public class BaseApplication extends com.pelrovo.agent.android.ruem.app.Application {
    private static final String PREF_NAME = "OneAlert_app";
    private static final String LAST_REFRESH = "last_refresh_time";
    private static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ApiHttpClient.setServer(get("server", ApiHttpClient.HOST));
    }

    public static Context context() {
        return instance;
    }

    private static SharedPreferences preferences(String name) {
        return instance.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String get(String key, String defValue) {
        return preferences(PREF_NAME).getString(key, defValue);
    }

    public static boolean get(String key, boolean defValue) {
        return preferences(PREF_NAME).getBoolean(key, defValue);
    }

    public static void putToLastRefreshTime(String key, String time) {
        preferences(LAST_REFRESH).edit().putString(key, time).apply();
    }

    /** The last refresh of the list under key, in milliseconds; 0 when it never refreshed. */
    public static long getLastRefreshTime(String key) {
        return StringUtils.toMillis(preferences(LAST_REFRESH).getString(key, null));
    }

    public static void showToast(String message) {
        if (message != null && !message.isEmpty()) {
            Toast.makeText(instance, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(int message) {
        showToast(message, Toast.LENGTH_SHORT, 0, Gravity.BOTTOM);
    }

    public static void showToast(int message, int duration, int icon, int gravity) {
        Toast toast = Toast.makeText(instance, message, duration);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
}
