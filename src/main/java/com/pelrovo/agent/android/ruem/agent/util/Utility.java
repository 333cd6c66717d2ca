package com.pelrovo.agent.android.ruem.agent.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.pelrovo.agent.android.ruem.agent.AdkSettings;
import com.pelrovo.agent.android.ruem.agent.AgentConfig;
import com.pelrovo.agent.android.ruem.util.AgentUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The agent's helpers: its logging (zlog*; debug and info only with AgentConfig.DEBUG), event
 * sequence numbers, the clock offset to the collector (none is measured), name trimming,
 * permissions, the app's version, name and target SDK, and CPU figures from /proc.
 */
public class Utility {
    private static final String TAG = AgentConfig.logPrefix + "Utility";
    private static final AtomicInteger eventSeqNum = new AtomicInteger(0);

    public static int getEventSeqNum() {
        return eventSeqNum.incrementAndGet();
    }

    public static void resetEventSeqNum() {
        eventSeqNum.set(0);
    }

    /** Collector time less device time, in milliseconds: none is measured, so 0. */
    public static long getOffsetTime() {
        return 0;
    }

    /** The name without surrounding blanks, cut to max characters; null stays null. */
    public static String trimEventName(String name, int max) {
        if (name == null) {
            return null;
        }
        String trimmed = name.trim();
        return trimmed.length() > max ? trimmed.substring(0, max) : trimmed;
    }

    public static String trimWebRequest(String request) {
        return trimEventName(request, 250);
    }

    public static String urlEncode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /** The value as a whole number in [lower, upper], else the default. */
    public static int parseInt(String key, String value, int lower, int upper, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            int parsed = Integer.parseInt(value.trim());
            if (parsed >= lower && parsed <= upper) {
                return parsed;
            }
            zlogW(TAG, key + " out of range: " + value);
        } catch (NumberFormatException e) {
            zlogW(TAG, key + " is not a number: " + value);
        }
        return defaultValue;
    }

    /** Whether the app may use the network, which the agent needs. */
    public static boolean hasPermissions(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /** A "@string/name" reference resolved from the app's resources, else the default. */
    public static String getStrValue(Context context, String value, String defaultValue) {
        if (value != null && value.startsWith("@string/")) {
            int id = context.getResources().getIdentifier(value.substring(8), "string", context.getPackageName());
            if (id != 0) {
                return context.getString(id);
            }
        }
        return defaultValue;
    }

    /** versionName, versionCode, label and package name of the app; empty texts when unknown. */
    public static String[] getAppVersionCodeAndName() {
        String[] result = {"", "", "", ""};
        Context context = AdkSettings.getInstance().getContext();
        if (context == null) {
            return result;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            result[0] = info.versionName == null ? "" : info.versionName;
            result[1] = String.valueOf(info.versionCode);
            result[2] = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
            result[3] = context.getPackageName();
        } catch (PackageManager.NameNotFoundException e) {
            zlogW(TAG, e.getMessage());
        }
        return result;
    }

    public static int getAppTargetSdk(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

    /** The processor's model from /proc/cpuinfo, else the board's hardware name. */
    public static String getCPUInfo() {
        String line = readLine("/proc/cpuinfo", "Hardware", "model name");
        return line == null ? Build.HARDWARE : line.substring(line.indexOf(':') + 1).trim();
    }

    /** Jiffies the whole device has spent, from /proc/stat; 0 when unreadable. */
    public static long getTotalCPU() {
        String line = readLine("/proc/stat", "cpu ");
        return line == null ? 0 : sum(line.trim().split("\\s+"), 1, 8);
    }

    /** Jiffies this process has spent (user and system), from /proc/self/stat; 0 when unreadable. */
    public static long getAppCPU() {
        String line = readLine("/proc/self/stat", "");
        return line == null ? 0 : sum(line.substring(line.lastIndexOf(')') + 2).split(" "), 11, 13);
    }

    private static long sum(String[] fields, int from, int to) {
        long total = 0;
        for (int i = from; i < to && i < fields.length; i++) {
            try {
                total += Long.parseLong(fields[i]);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return total;
    }

    private static String readLine(String file, String... prefixes) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                for (String prefix : prefixes) {
                    if (line.startsWith(prefix)) {
                        return line;
                    }
                }
            }
        } catch (IOException e) {
            zlogD(TAG, e.getMessage());
        } finally {
            AgentUtils.close(reader);
        }
        return null;
    }

    public static void zlogD(String tag, String msg) {
        if (AgentConfig.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void zlogD(String tag, String msg, Throwable t) {
        if (AgentConfig.DEBUG) {
            Log.d(tag, String.valueOf(msg), t);
        }
    }

    public static void zlogI(String tag, String msg) {
        if (AgentConfig.DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void zlogW(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void zlogE(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void zlogE(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
