/*
 * Gathers device, network, battery, memory, CPU and display readings into one process-wide
 * SystemMetrics object whose public fields other code reads directly. getInstance builds it lazily
 * from the context held by AdkSettings. The constructor records fixed values such as manufacturer,
 * OS version, model and locale, reads free storage once, and then runs refreshCommon and
 * refreshAll to take the first readings. refreshCommon covers network, CPU, orientation, battery
 * and memory and is synchronized; refreshAll covers total memory, carrier name and screen size.
 * CPU usage is the difference between two samples, so it stays 0 until refreshCommon has run at
 * least twice.
 */
package com.pelrovo.agent.android.ruem.agent.metrics;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.pelrovo.agent.android.ruem.agent.AdkSettings;
import com.pelrovo.agent.android.ruem.agent.AgentConfig;
import com.pelrovo.agent.android.ruem.agent.RootDetector;
import com.pelrovo.agent.android.ruem.agent.util.HarmonyUtil;
import com.pelrovo.agent.android.ruem.agent.util.Utility;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Locale;

public class SystemMetrics { // NOSONAR
    private static final String LOGTAG = AgentConfig.logPrefix + SystemMetrics.class.getSimpleName();
    /**
     * Single shared instance; volatile so the double-checked locking in getInstance publishes a
     * fully constructed object to other threads.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile SystemMetrics instance;
    /**
     * Holds only this process's id, in the array form that getProcessMemoryInfo expects.
     */
    private static final int[] pids = {android.os.Process.myPid()};
    /**
     * Width and height are stored orientation-free: updateDisplay always puts the shorter side in
     * screenWidth.
     */
    public volatile int screenWidth;
    public volatile int screenHeight;
    public volatile int screenDensity;
    public volatile NetworkType networkType = NetworkType.OFFLINE;
    public String networkGeneration = null;
    public int orientation = Configuration.ORIENTATION_UNDEFINED;
    public int batteryLevel;
    public String carrierName;
    public Long freeStorage;
    public Long totalMemory;
    public Long availableMemory;
    public double cpuUsage;
    /**
     * Counter readings from the previous CPU sample; both being zero marks that no baseline has
     * been taken yet.
     */
    private long lastTotalCpu;
    private long lastAppCpu;
    public String manufacturer;
    /**
     * True when RootDetector does not report the device as rooted.
     */
    public boolean trusted;
    public String osVersion;
    public String cpuInfo;
    public String model;
    public String locale;
    private Context context;
    private SystemMetrics(Context context) {
        this.context = context;
        manufacturer = Utility.trimEventName(Build.MANUFACTURER, 250);
        trusted = !RootDetector.isDeviceRooted();
        if (HarmonyUtil.isOhos()) {
            osVersion = "HarmonyOS " + HarmonyUtil.getVersion();
        } else {
            osVersion = "Android " + Build.VERSION.RELEASE;
        }
        cpuInfo = Utility.getCPUInfo();
        model = Build.MODEL;


        // Keeps only language and country from the default locale and drops any variant.
        Locale locale = Locale.getDefault();
        this.locale = locale.toString();
        if (locale.getVariant().length() > 0) {
            // With a country, "en_US_POSIX" is cut at the last underscore to "en_US"; with no
            // country, toString gives "de__POSIX", which is cut at the first underscore to "de".
            int indexOfVariant = locale.getCountry().length() > 0 ? this.locale.lastIndexOf("_") : this.locale.indexOf("_");
            this.locale = this.locale.substring(0, indexOfVariant);
        }
        // Free storage is read here only; later refreshes do not update it.
        this.freeStorage = getFreeStorage();
        // The first refreshCommon call only seeds the CPU baseline, so cpuUsage is still 0 after
        // construction.
        refreshCommon();
        refreshAll();
    }


    /**
     * Lazily creates the instance on first call, locking only while it is still null.
     */
    public static SystemMetrics getInstance() {
        if (instance == null) {
            synchronized (SystemMetrics.class) {
                if (instance == null) {
                    instance = new SystemMetrics(AdkSettings.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    public void refreshAll() {
        updateTotalMemory();
        updateBasicMetrics();
        updateDisplay();
    }

    public synchronized void refreshCommon() {
        updateCommonMetrics();
    }

    /**
     * Reports available bytes on the external storage volume, or 0 on failure.
     */
    public long getFreeStorage() {
        long available = 0l;
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
            // From API 18 the byte count comes directly; older releases multiply block count by
            // block size, casting both to long first so the product cannot overflow int.
            available = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? stat.getAvailableBytes() : ((long) stat.getAvailableBlocks() * (long) stat.getBlockSize());
            available = available >= 0 ? available : 0;
        } catch (Exception e) {
            Utility.zlogD(LOGTAG, e.getMessage());
        } catch (OutOfMemoryError e) {
            Utility.zlogE(LOGTAG, e.getMessage());
        }
        return available;
    }

    /**
     * Reads total device RAM once and caches it, since it does not change at runtime.
     */
    public void updateTotalMemory() {
        Long start = AgentConfig.DEBUG ? System.currentTimeMillis() : 0l;
        // Once a read has been attempted, totalMemory is non-null (0 on failure), so later calls
        // never re-read the file.
        if (totalMemory == null) {
            long memTotal = 0l;
            BufferedReader reader = null;
            try {
                FileReader freader = new FileReader("/proc/meminfo");
                reader = new BufferedReader(freader, 8 * 1024);
                // The first line of /proc/meminfo has the form "MemTotal: 3891234 kB"; splitting
                // on whitespace puts the kilobyte count at index 1, which is then scaled by 1024
                // to bytes below.
                memTotal = Integer.valueOf(reader.readLine().split("\\s+")[1]).intValue();
                reader.close();
            } catch (IOException e) {
                Utility.zlogE(LOGTAG, e.getMessage());
            } catch (OutOfMemoryError e) {
                Utility.zlogE(LOGTAG, e.getMessage());
            }
            totalMemory = memTotal * 1024;
            totalMemory = totalMemory < 0 ? 0 : totalMemory;
        }
        if (AgentConfig.DEBUG) {
            Utility.zlogD(LOGTAG, String.format("Verbose metrics updated in %s ms", (System.currentTimeMillis() - start)));
        }
    }

    public void updateBasicMetrics() {
        Long start = AgentConfig.DEBUG ? System.currentTimeMillis() : 0l;
        updateCarrierName();
        if (AgentConfig.DEBUG) {
            Utility.zlogD(LOGTAG, String.format("Basic metrics updated in %s ms", (System.currentTimeMillis() - start)));
        }
    }

    /**
     * The order matters: updateNetworkType runs before anything that reads networkType, and the
     * memory step can trigger the one-time total-memory read.
     */
    public void updateCommonMetrics() {
        Long start = AgentConfig.DEBUG ? System.currentTimeMillis() : 0l;
        updateNetworkType();
        updateCpuUsage();
        if (context != null) {
            orientation = context.getResources().getConfiguration().orientation;
        }
        updateBattery();
        updateMemoryUsage();
        if (AgentConfig.DEBUG) {
            Utility.zlogD(LOGTAG, String.format("Common metrics updated in %s ms", (System.currentTimeMillis() - start)));
        }
    }


    private void updateCarrierName() {
        if ((context == null)) {
            return;
        }
        // Cleared first so a failed lookup leaves null rather than a stale name from an earlier
        // refresh.
        carrierName = null;
        TelephonyManager telephonyManager = null;
        try {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            carrierName = telephonyManager.getNetworkOperatorName();
        } catch (Exception e) {
            Utility.zlogW(LOGTAG, e.toString());
        }
        // Limits the name to 250 characters, as for the manufacturer.
        carrierName = Utility.trimEventName(carrierName, 250);
    }

    /**
     * Starts from OFFLINE with no generation, so any failure or missing network info leaves those
     * defaults.
     */
    private void updateNetworkType() {
        networkType = NetworkType.OFFLINE;
        networkGeneration = null;
        try {
            NetworkInfo networkInfo = getNetworkInfo();
            // The generation is set for any available network, while resolveNetworkType also
            // requires a connection, so an available but unconnected network gets type OFFLINE
            // together with a generation value.
            if (networkInfo != null && networkInfo.isAvailable()) {
                networkType = resolveNetworkType(networkInfo);
                if (networkType == NetworkType.WIFI) {
                    networkGeneration = "802.11x";
                } else {
                    switch (networkInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                        case TelephonyManager.NETWORK_TYPE_GSM:
                        case TelephonyManager.NETWORK_TYPE_1xRTT: {
                            networkGeneration = "2G";
                            break;
                        }
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP: {
                            networkGeneration = "3G";
                            break;
                        }
                        case TelephonyManager.NETWORK_TYPE_LTE: {
                            networkGeneration = "4G";
                            break;
                        }
                        // Subtypes outside the mapped lists fall back to the platform's subtype
                        // name.
                        default: {
                            networkGeneration = networkInfo.getSubtypeName();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Utility.zlogW(LOGTAG, e.toString());
        }
    }

    /**
     * Reads the sticky battery broadcast without a real receiver and stores the charge as a whole
     * percent.
     */
    private void updateBattery() {
        if (context == null) {
            return;
        }
        Intent batteryIntent = null;
        try {
            batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        } catch (RuntimeException e) {
            Utility.zlogW(LOGTAG, "Isolated (sandboxed) process detected.");
            return;
        }
        int level = 0;
        int scale = 0;
        if (batteryIntent != null) {
            level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        }
        // For example level 45 and scale 100 give 0.45 and so 45 below; a missing extra gives -1,
        // which the max call turns into 0.
        double batteryPercentage = (level < 0 || scale <= 0) ? -1 : level / (double) scale;
        batteryLevel = (int) Math.max(batteryPercentage * 100, 0);
    }

    /**
     * Computes this app's share of total CPU time between the previous sample and now, as a
     * percentage rounded to two decimals.
     */
    public void updateCpuUsage() {
        if (lastTotalCpu == 0 && lastAppCpu == 0) {
            lastAppCpu = Utility.getAppCPU();
            lastTotalCpu = Utility.getTotalCPU();
        } else {
            long totalCpu = Utility.getTotalCPU();
            long appCpu = Utility.getAppCPU();
            // For example, if the app's counter grew by 5 while the total grew by 200, usage is 5
            // * 100 / 200 = 2.5.
            float cpu = (appCpu - lastAppCpu) * 100.0f / (totalCpu - lastTotalCpu);
            try {
                cpuUsage = cpu;
                // If the total did not change, the division gives infinity or NaN; BigDecimal
                // rejects these with NumberFormatException, and the catch sets usage to 0.
                BigDecimal b = new BigDecimal(cpuUsage);
                cpuUsage = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                // Values outside 0 to 100 are reported as 0 rather than clamped.
                if (cpuUsage > 100 || cpuUsage < 0) {
                    cpuUsage = 0;
                }
            } catch (Exception e) {
                cpuUsage = 0;
            }
            // The baseline is moved forward even when the result was discarded, so the next sample
            // measures only the latest interval.
            lastTotalCpu = totalCpu;
            lastAppCpu = appCpu;
        }
    }

    /**
     * Stores the system's currently available memory in bytes, clamped at 0, and derives a
     * percentage from it against total memory.
     */
    public void updateMemoryUsage() {
        ActivityManager activityManager = getActivityManager();
        ActivityManager.MemoryInfo memoryInfo = null;
        try {
            memoryInfo = new ActivityManager.MemoryInfo();
            if (activityManager == null) {
                return;
            }
            activityManager.getMemoryInfo(memoryInfo);
            availableMemory = memoryInfo.availMem;
            availableMemory = availableMemory < 0 ? 0l : availableMemory;
            Debug.MemoryInfo[] memInfo = activityManager.getProcessMemoryInfo(pids);
            int mp = 0;
            memInfo[0].getTotalPss();
            double usedMem = 0;
            // Makes sure total memory has been read before it is used as the divisor.
            if (totalMemory == null) {
                updateTotalMemory();
            }
            // Skipped when total memory could not be read, which avoids dividing by zero.
            if (totalMemory > 0) {
                usedMem = availableMemory / totalMemory * 100.0;
            }
            mp = (int) Math.round(usedMem);
            // The percentage is bounded to the range 0 to 100.
            mp = mp >= 0 ? mp : 0;
            mp = mp > 100 ? 100 : mp;
            String memUsage = Integer.toString(mp);
        } catch (Exception e) {
            Utility.zlogD(LOGTAG, e.getMessage());
        } catch (OutOfMemoryError e) {
            Utility.zlogE(LOGTAG, e.getMessage());
        }
    }

    /**
     * Measures the full physical screen size and density, keeping the last known size if the size
     * lookups fail.
     */
    private void updateDisplay() {
        // Seeded with the stored values so a failed reflective call leaves the previous size in
        // place.
        Point size = new Point(screenWidth, screenHeight);
        if (context == null) {
            return;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if (display == null) {
            return;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        // Up to API 16 only getMetrics exists; newer releases call getRealMetrics through
        // reflection.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            display.getMetrics(metrics);
        } else {
            try {
                Method mGetRawH = Display.class.getMethod("getRealMetrics", new Class[]{DisplayMetrics.class});
                mGetRawH.invoke(display, new Object[]{metrics});
            } catch (Exception e) {
                if (AgentConfig.DEBUG) {
                    Log.e(LOGTAG, e.getMessage(), e);
                }
            }
        }
        screenDensity = metrics.densityDpi;
        // API 13 to 16 use the raw size getters, API 17 and later use getRealSize, and older
        // releases fall back to the plain width and height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            try {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                    Method mGetRawH = Display.class.getMethod("getRawHeight");
                    Method mGetRawW = Display.class.getMethod("getRawWidth");
                    size.x = (Integer) mGetRawW.invoke(display);
                    size.y = (Integer) mGetRawH.invoke(display);
                } else {
                    Method mGetRealSizeMethod = Display.class.getMethod("getRealSize", new Class[]{Point.class});
                    mGetRealSizeMethod.invoke(display, new Object[]{size});
                }
            } catch (Exception e) {
                // ignore, the previous size is kept
            }
        } else {
            size.x = display.getWidth();
            size.y = display.getHeight();
        }
        int w = size.x;
        int h = size.y;
        // Normalises orientation: a 1920 by 1080 landscape reading is stored as width 1080 and
        // height 1920.
        if (w < h) {
            screenWidth = w;
            screenHeight = h;
        } else {
            screenWidth = h;
            screenHeight = w;
        }
    }

    /**
     * Returns null when the service lookup throws, and callers then skip the memory update.
     */
    private ActivityManager getActivityManager() {
        ActivityManager activityManager = null;
        try {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        } catch (Exception e) {
            Utility.zlogW(LOGTAG, e.toString());
        }
        return activityManager;
    }

    /**
     * Returns the active network, or null when there is no context, no active network, or the
     * lookup fails.
     */
    private NetworkInfo getNetworkInfo() {
        if (context == null) {
            return null;
        }
        NetworkInfo networkInfo = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = cm.getActiveNetworkInfo();
        } catch (Exception e) {
            Utility.zlogW(LOGTAG, e.toString());
        }
        return networkInfo;
    }

    /**
     * True only when a network exists, is available or connected, and is not roaming; every other
     * case is logged.
     */
    public boolean isNetworkAvailable() {
        NetworkInfo networkInfo = getNetworkInfo();
        boolean available = (networkInfo != null && (networkInfo.isAvailable() || networkInfo.isConnected()) && !networkInfo.isRoaming());
        if (!available) {
            Utility.zlogI(LOGTAG, "Network connection is not available");
        }
        return available;
    }

    /**
     * Maps a connected network's type to a NetworkType, looking up the active network when null is
     * passed.
     */
    public NetworkType resolveNetworkType(NetworkInfo info) {
        NetworkType nwType = NetworkType.OFFLINE;
        if (info == null) {
            info = getNetworkInfo();
        }
        // Unconnected or missing networks are reported as OFFLINE.
        if (info == null || !info.isConnected()) {
            return nwType;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
                nwType = NetworkType.MOBILE;
                break;
            case ConnectivityManager.TYPE_WIFI:
                nwType = NetworkType.WIFI;
                break;
            case 13: // Wi-Fi P2P, hidden constant
                nwType = NetworkType.WIFI;
                break;
            case ConnectivityManager.TYPE_ETHERNET:
                nwType = NetworkType.LAN;
                break;
            // Any type not listed, such as Bluetooth or VPN, becomes OTHER.
            default:
                nwType = NetworkType.OTHER;
                break;
        }
        return nwType;
    }

    /**
     * Returns the carrier name for mobile connections; every other type, and a mobile one with no
     * carrier name, yields "WiFi".
     */
    public String getNetworkLabel() {
        if (networkType == null) {
            updateCommonMetrics();
        }

        String label = null;
        if (networkType == NetworkType.MOBILE) {
            label = carrierName;
        }
        return TextUtils.isEmpty(label) ? "WiFi" : label;
    }

}
