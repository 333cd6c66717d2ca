/*
 * Builds the JSON segment that describes the app, the current session and the device. The
 * constructor captures the shared metrics, settings and session-timer singletons and the app
 * version. updateSyncState swaps in a session timer and refreshes the device metrics. toJson reads
 * whatever those shared objects hold at that moment, so metrics refreshed elsewhere also show up
 * here.
 */
package com.pelrovo.agent.android.ruem.agent;

import android.content.res.Configuration;
import android.os.Build;

import com.pelrovo.agent.android.ruem.agent.lifecycle.SessionTimer;
import com.pelrovo.agent.android.ruem.agent.metrics.NetworkType;
import com.pelrovo.agent.android.ruem.agent.metrics.SystemMetrics;
import com.pelrovo.agent.android.ruem.agent.util.Utility;

import org.json.JSONObject;

public class AgentInfoSegment implements Segment {
    private static final String TAG = AgentConfig.logPrefix + AgentInfoSegment.class.getSimpleName();

    /**
     * Shared with every other holder of SystemMetrics.getInstance(), so refreshes made here are
     * visible elsewhere and the reverse.
     */
    protected SystemMetrics deviceInfo;

    protected String mockLocation = "";

    protected AdkSettings settings;
    /**
     * Starting at 0 means the first updateSyncState call always refreshes the common metrics.
     */
    protected Long lastSyncTime = 0L;
    protected SessionTimer syncState;
    protected int versionCode;
    protected String versionName;

    protected AgentInfoSegment() {
        super();
        deviceInfo = SystemMetrics.getInstance();

        settings = AdkSettings.getInstance();
        syncState = SessionTimer.getInstance();
        // Integer.parseInt throws NumberFormatException if the configured version code is not
        // numeric, so construction fails in that case.
        versionCode = Integer.parseInt(AdkSettings.versionCode);
        versionName = AdkSettings.versionName;
    }

    /**
     * update the session state and refresh device metrics.
     * <p>
     * common metrics are refreshed at most every 30s
     *
     * @param syncState
     * @param updateBasics
     */
    public void updateSyncState(SessionTimer syncState, boolean updateBasics) {
        // update timeout basic metrics
        if (updateBasics) {
            deviceInfo.updateBasicMetrics();
        }

        // The timer is replaced before the throttle check, so toJson uses the new session even
        // when the metrics refresh is skipped.
        this.syncState = syncState;

        // update common metrics
        // update metrics only every 30s
        if (System.currentTimeMillis() - lastSyncTime <= 30000L) {
            // For example, after a refresh at 100000 ms, a call at 125000 ms returns here because
            // the gap is 25000, while a call at 130001 ms refreshes.
            return;
        }
        lastSyncTime = System.currentTimeMillis();
        deviceInfo.updateCommonMetrics();
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("ONE_AGENT_PROTOCOL_VERSION", AdkSettings.ONE_AGENT_PROTOCOL_VERSION);

            json.put("agentVersion", settings.agentVersion);
            json.put("applId", AdkSettings.applId);
            json.put("applName", AdkSettings.applName);
            json.put("packageName", settings.getContext().getApplicationContext().getPackageName());
            json.put("mobuApplVersionName", versionName);
            json.put("versionCode", versionCode);

            String syncTimeStr;
            boolean paused;
            // Once the session is sent, the time uses the current end time and paused flag;
            // otherwise it uses the previous end time and wasPaused.
            if (syncState.sessionSent) {
                syncTimeStr = String.valueOf(syncState.startTime + syncState.endTime);
                paused = syncState.paused;
            } else {
                syncTimeStr = String.valueOf(syncState.startTime + syncState.previousEndTime);
                paused = syncState.wasPaused;
            }
            json.put("synchronizedTime", syncTimeStr);
            json.put("synchronizedTime", syncTimeStr);

            if (paused) {
                // The currentTime key is written only for a paused session, and then only as this
                // literal marker.
                json.put("currentTime", "__tsNow__");
            }

            json.put("visitId", AgentCore.getSessionSeed());
            json.put("sessionId", syncState.sessionId);

            // 设备总体内存大小
            json.put("deviceMemorySize", deviceInfo.totalMemory);
            // 设备内核信息
            json.put("cpuInformation", deviceInfo.cpuInfo);
            // 操作系统版本
            json.put("operatingSystem", deviceInfo.osVersion);

            json.put("manufacturer", deviceInfo.manufacturer);
            // 设备型号
            json.put("modelId", deviceInfo.model);

            // trusted true is reported as "g" and false as "r".
            json.put("deviceRooted", deviceInfo.trusted ? "g" : "r");
            // 系统默认语言环境
            json.put("userLang", deviceInfo.locale);
            json.put("screenWidth", deviceInfo.screenWidth);

            json.put("screenHeight", deviceInfo.screenHeight);

            // 屏幕密度
            json.put("screenDensityDpi", deviceInfo.screenDensity);

            // 设备屏幕方向
            String orientString = null;
            // Any orientation other than landscape or portrait leaves orientString null, so the
            // key is left out.
            if (deviceInfo.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                orientString = "l";
            } else if (deviceInfo.orientation == Configuration.ORIENTATION_PORTRAIT) {
                orientString = "p";
            }
            if (null != orientString) {
                json.put("orientation", orientString);
            }
            // 电池电量
            if (deviceInfo.batteryLevel >= 0) {
                json.put("batteryStrength", (int) (deviceInfo.batteryLevel * 100));
            }
            // 可用内存大小
            json.put("deviceMemoryFree", deviceInfo.availableMemory);
            // 电话运营商
            if (!Build.BRAND.equals(deviceInfo.carrierName)) {
                json.put("deviceCarrier", deviceInfo.carrierName);
            }
            // 网络类型
            if (deviceInfo.networkType != NetworkType.OTHER) {
                json.put("connectionType", deviceInfo.networkType.getTypeName());
                if (deviceInfo.networkGeneration != null
                        && deviceInfo.networkGeneration.length() > 0) {
                    json.put("networkProtocol", deviceInfo.networkGeneration);
                }
            }

            // mock location
            if (mockLocation != null && mockLocation.length() > 0) {
                json.put("mockDeviceLocation", mockLocation);
            }

        } catch (Exception e) {
            // An exception ends filling early, so the caller gets a partly filled object rather
            // than an error.
            Utility.zlogD(TAG, e.getMessage());
        } catch (OutOfMemoryError e) {
            Utility.zlogE(AgentInfoSegment.class.getSimpleName(), e.getMessage());
        }
        return json;
    }

    @Override
    public int getEventType() {
        return 0;
    }

    /**
     * Returns a new string only when data contains "pa":0 and ` "et":` occurs past index 0. The `{
     * "et":1}` text is inserted just before that match; in every other case, including null input,
     * the result is null.
     */
    public static String addEventTypeToPayload(String data) {
        if (data != null && data.contains("\"pa\":0")) {
            StringBuilder s = new StringBuilder(data);
            int index = s.indexOf(" \"et\":");
            if (index > 0) {
                s.insert(index, "{ \"et\":1}");
                return s.toString();
            }
        }
        return null;
    }
}
