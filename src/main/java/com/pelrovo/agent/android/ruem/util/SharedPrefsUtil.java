/*
 * Static helpers over Android SharedPreferences, where each call names the preference file to use.
 * init must supply a context first. Until then getContext returns null, getPrefs throws a
 * NullPointerException, and every other method catches it and returns false or the given default.
 * Writes use commit, so they complete before returning and report whether they succeeded.
 */
package com.pelrovo.agent.android.ruem.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.pelrovo.agent.android.ruem.agent.AgentConfig;
import com.pelrovo.agent.android.ruem.agent.util.Utility;

/**
 * 操作SharedPreferences的工具类
 */
public class SharedPrefsUtil {
    private final static String TAG = AgentConfig.logPrefix + "SharedPreferenceUtil";
    //apm 的ApplicationContext
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    /**
     * Must run before any other method, and the context stays in a static field for the life of
     * the process.
     */
    public static void init(final Context context) {
        appContext = context;
    }

    private static Context getContext() {
        Context context = null;
        if (appContext != null) {
            context = appContext;
        } else {
            Utility.zlogE(TAG, "u should init the SharePreferenceUtils first");
        }
        return context;
    }

    public static boolean putString2(String cacheFileName, String key,
                                     String value) {
        boolean ret = false;
        try {
            // commit writes synchronously and returns success; any throwable, including the
            // NullPointerException before init, yields false.
            ret = getPrefs(cacheFileName).edit().putString(key, value)
                    .commit();
        } catch (Throwable e) {
            Utility.zlogD(TAG, e.getMessage());
        }
        return ret;
    }

    public static boolean putBoolean2(String cacheFileName, String key,
                                      boolean value) {
        boolean ret = false;

        try {
            ret = getPrefs(cacheFileName).edit().putBoolean(key, value)
                    .commit();
        } catch (Throwable e) {
            Utility.zlogD(TAG, e.getMessage());
        }

        return ret;
    }

    public static boolean putLong2(String cacheFileName, String key,
                                   long value) {
        boolean ret = false;

        try {
            ret = getPrefs(cacheFileName).edit().putLong(key, value).commit();
        } catch (Throwable e) {
            Utility.zlogD(TAG, e.getMessage());
        }

        return ret;
    }

    public static String getString(String cacheFileName, String key,
                                   String defValue) {
        try {
            // If the key holds another type, SharedPreferences throws ClassCastException, which is
            // caught so defValue is returned.
            String value = getPrefs(cacheFileName).getString(key, defValue);
            return value;
        } catch (Throwable e) {
            Utility.zlogD(TAG, e.getMessage());
        }

        return defValue;
    }

    public static boolean getBoolean2(String cacheFileName, String key,
                                      boolean defValue) {
        boolean ret = defValue;
        try {
            ret = getPrefs(cacheFileName).getBoolean(key, defValue);
        } catch (Throwable e) {
            Utility.zlogE(TAG, e.getMessage());
        }

        return ret;
    }

    public static boolean containsKey(String cacheFileName, String key) {
        boolean ret = false;
        try {
            ret = getPrefs(cacheFileName).contains(key);
        } catch (Throwable t) {
            Utility.zlogE(TAG, t.getMessage());
        }

        return ret;
    }

    public static long getLong2(String cacheFileName, String key,
                                long defValue) {
        try {
            long value = getPrefs(cacheFileName).getLong(key, defValue);
            return value;
        } catch (Throwable e) {
            Utility.zlogD(TAG, e.getMessage());
        }

        return defValue;
    }

    public static boolean clearPrefs(String cacheFileName) {
        boolean ret = false;
        try {
            SharedPreferences.Editor editor = getPrefs(cacheFileName).edit();
            // Removes every key in the named file.
            ret = editor.clear().commit();
        } catch (Throwable e) {
            Utility.zlogD(TAG, e.getMessage());
        }

        return ret;
    }

    public static SharedPreferences getPrefs(final String cacheFileName) {
        String name = cacheFileName;
        // A null name selects one shared default file, so all calls with null read and write the
        // same file.
        if (name == null) {
            name = "_default_pelrovo_cache_file_name";
        }
        // Throws NullPointerException when init has not run, because getContext then returns null;
        // only the other methods catch it.
        return getContext().getSharedPreferences(name,Context.MODE_PRIVATE);
    }

}
