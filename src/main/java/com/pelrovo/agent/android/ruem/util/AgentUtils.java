/*
 * Static helpers for the agent: permission checks, operator and network lookups, the IMEI and
 * session id (UUID) lifecycle in shared preferences, header-to-JSON conversion with name
 * filtering, hashing, and building an encoded transaction string. updateUUID puts a new session id
 * into SharedCounters and stores its start time in the "_uuid_file_name" preferences.
 * getVisitStartTime reads that time back, falls back to the event database, and clears uuidValid
 * when no start time is found. cleanUUIDCookie wipes those stored times. Header conversions run
 * each name through isFilteredHeader against headerFilters, and several lookups log and swallow
 * exceptions, returning a default instead.
 */
package com.pelrovo.agent.android.ruem.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.pelrovo.agent.android.ruem.agent.AgentConfig;
import com.pelrovo.agent.android.ruem.agent.lifecycle.SessionTimer;
import com.pelrovo.agent.android.ruem.agent.storage.EventRepository;
import com.pelrovo.agent.android.ruem.agent.util.Utility;

import java.io.Closeable;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class AgentUtils {
    /**
     * Uuid是否可用，默认可用
     */
    public static boolean uuidValid = true;
    public static boolean sendEnabled = true;
    /**
     * 需要过滤的请求头名称关键字
     */
    public static String[] headerFilters = {"X-BlueWareID", "x-pelrovo", "X-BlueWare", "PelroVo", "BlueWare"};
    private final static String TAG = "Util";

    /**
     * 检查该权限是否已经授权<br>
     * Android M版本检查一下权限
     *
     * @return true: 已经授权; false: 未授权
     */
    public static boolean hasPermission(Context context, String permission) {
        if (context == null) {
            return false;
        }

        // Android Ｍ版本检查一下权限
        int result = -1;
        try {
            // API 23 added Context.checkSelfPermission; older releases ask the PackageManager
            // about this package instead.
            if (Build.VERSION.SDK_INT >= 23) {
                result = context.checkSelfPermission(permission);
            } else {
                result = context.getPackageManager().checkPermission(permission, context.getPackageName());
            }
        } catch (Throwable e) {
            Utility.zlogD(TAG, e.getMessage());
        }

        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 对字符串进行MD5加密
     */
    public static String md5(String string) {
        byte[] hash;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(string.getBytes());
            hash = messageDigest.digest();
            BigInteger bigInteger = new BigInteger(1, hash);
            return bigInteger.toString(16);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取网络运营商信息
     *
     * @return [0] MCC，[1] MNC，[2] 网络子类型（不可用时为-1）
     */
    @TargetApi(3)
    public static int[] getNetworkOperatorInfo(Context context) {
        // The MCC and MNC slots are overwritten below with 0 when the operator string is missing
        // or can't be parsed, so only the subtype slot keeps -1 as its unavailable value.
        int[] results = new int[3];
        results[0] = -1;// mcc
        results[1] = -1;// mnc
        results[2] = -1;
        int mcc = 0;
        int mnc = 0;
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String tmp = telephonyManager.getNetworkOperator();

        try {
            tmp = new String(tmp.getBytes(), "UTF-8");
            if (!TextUtils.isEmpty(tmp) && !"null".equals(tmp)) {
                // The first three digits are the MCC and the rest the MNC: "31026" gives 310 and
                // 26, and "46001" gives 460 and 1 because parseInt drops the leading zero. A
                // string of exactly three digits makes the MNC parse throw, which leaves the MNC
                // at 0. A shorter string makes both parses fail, leaving both at 0.
                mcc = Integer.parseInt(tmp.substring(0, 3));
                mnc = Integer.parseInt(tmp.substring(3));
            }
        } catch (Exception e) {
            Utility.zlogD(TAG, e.getMessage());
        }
        results[0] = mcc;
        results[1] = mnc;

        try {
            // The subtype is read only when ACCESS_NETWORK_STATE is granted and there is an active
            // network; otherwise it stays -1.
            if (hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                ConnectivityManager manager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager.getActiveNetworkInfo();
                if (info != null) {
                    results[2] = info.getSubtype();
                }
            }
        } catch (Exception e) {
            Utility.zlogD(TAG, e.getMessage());
        }

        return results;
    }

    /**
     * 关闭输入/输出流
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                // Close failures are logged and dropped, so callers can use this in finally blocks
                // without a nested try.
                closeable.close();
            } catch (Exception e) {
                Utility.zlogD(TAG, e.getMessage());
            }
        }
    }

    /**
     * 获取设备的IMEI，优先使用缓存
     *
     * @return IMEI
     */
    public static String getImei(Context context) {
        if (context == null) {
            return "";
        }
        //获取缓存，如果没有再获取其他
        String imeiKey = "imei";
        // The IMEI is cached in the preferences file named after the app's package, so once found
        // it is returned on later calls without any permission check.
        String imei = SharedPrefsUtil.getString(context.getPackageName(), imeiKey, "");
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        // 先判断权限，再取数据
        if (hasPermission(context, Manifest.permission.READ_PHONE_STATE) && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
            if (!TextUtils.isEmpty(imei)) {
                SharedPrefsUtil.putString2(context.getPackageName(), imeiKey, imei);
                return imei;
            }
        }
        return "";
    }

    /**
     * 更新过期的UUID
     */
    public static void updateUUID(Context context) {
        if (context == null) {
            return;
        }
        // deviceId takes the session id stored by the previous call, read before that key is
        // overwritten below.
        SharedCounters.deviceId = SharedPrefsUtil.getString(null, "_uuid_key", "");
        // 保存session id的时候同时也保存该id出现的时间
        SharedCounters.sessionId = UUID.randomUUID().toString();
        // The new id's creation time is stored under the id itself in "_uuid_file_name", which is
        // where getVisitStartTime looks first.
        SharedPrefsUtil.putLong2("_uuid_file_name", SharedCounters.sessionId, System.currentTimeMillis());
        SharedPrefsUtil.putString2(null, "_uuid_key", SharedCounters.sessionId);
        Utility.zlogI(TAG, "visitId-updateUUIDAndLastUUID");
        // 更新session时间
        SharedCounters.failCount.set(SessionTimer.getInstance().currentTime());
    }

    /***
     * 查找sessionId的VisitStartTime，包含SharedPreference，SharedCounters，数据库三种查询方式
     * 在数据库中找不到时返回0，并将uuidValid置为false。
     */
    public static long getVisitStartTime(String sessionId) {
        // An empty id has no recorded start, so the current time is used.
        if (TextUtils.isEmpty(sessionId)) {
            return System.currentTimeMillis();
        }
        // 先判断是否存在于SharedPreference中
        if (!SharedPrefsUtil.containsKey("_uuid_file_name", sessionId)) {
            // 如果不存在，判断是否为SharedCounters中的当前sessionId
            if (sessionId.equals(SharedCounters.sessionId)) {
                // Reached when the id is the current session but its key is not in preferences;
                // getLong2 is given the current time as its default.
                return SharedPrefsUtil.getLong2("_uuid_file_name", sessionId, System.currentTimeMillis());
            }

            // 如果不在SharedCounters中，从事件数据库中查询VisitStartTime,
            // 没有事件时返回当前时间，查不到时返回0
            Cursor cursor = null;
            long startTime = 0;
            EventRepository eventRepository = EventRepository.getCachedInstance();
            // 从数据库查询事件
            cursor = eventRepository.fetchEvents();
            try {
                if (cursor == null || cursor.getCount() <= 0) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (AgentConfig.DEBUG) {
                        Utility.zlogD(TAG, "fetchsend null cursor or cursor.getCount<=0");
                    }
                    // With no events at all, the current time is returned and uuidValid is left
                    // unchanged.
                    return System.currentTimeMillis();
                } else {
                    int index = cursor.getColumnIndexOrThrow("VisitStartTime");
                    int arrayIndexOfVisitId = cursor.getColumnIndexOrThrow("VisitId");
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        if (sessionId.equals(cursor.getString(arrayIndexOfVisitId))) {
                            startTime = cursor.getLong(index);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                Utility.zlogE(TAG, e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // A scan with no match and an exception during the scan both leave startTime at 0.
            // Either case marks the uuid invalid and returns 0.
            if (startTime == 0) {
                // 找不到该时间，判定uuid无效
                uuidValid = false;
            }
            return startTime;
        }
        return SharedPrefsUtil.getLong2("_uuid_file_name", sessionId, System.currentTimeMillis());
    }

    public static void cleanUUIDCookie() {
        Utility.zlogI(TAG, "cleanUUIDCookie");
        // Removes every stored session start time, so afterwards getVisitStartTime falls through
        // to the SharedCounters and database checks for any id.
        SharedPrefsUtil.clearPrefs("_uuid_file_name");
    }

    /**
     * Returns null for a null array, unlike requestHeadersToJson, which returns an empty object
     * for a null request.
     */
    private static JSONObject headersToJson(Header[] headers) {
        String headerName;
        String headerValue;
        JSONObject json = new JSONObject();
        Header[] headerArray;
        int headerCount;
        int index;
        String headerNameTmp;

        if (headers == null) {
            return null;
        }

        headerArray = headers;
        headerCount = headers.length;
        for (index = 0; index < headerCount; ++index) {
            Header header = headerArray[index];
            headerName = header.getName();
            try {
                if (!isFilteredHeader(headerName)) {
                    // optString gives an empty string for an absent key, so the first occurrence
                    // is stored as is and later ones are appended. For example, headers Accept: a
                    // and then Accept: b give "a&&b".
                    headerNameTmp = json.optString(headerName);
                    // 如果有多个相同的名称，用&&分隔
                    if (!TextUtils.isEmpty(headerNameTmp)) {
                        headerValue = headerNameTmp + "&&" + header.getValue();
                        json.put(headerName, headerValue);
                    } else {
                        json.put(headerName, header.getValue());
                    }
                }
            } catch (JSONException e) {
                Utility.zlogD(TAG, e.getMessage());
            }

        }
        return json;
    }

    public static JSONObject connectionPropertiesToJson(HttpURLConnection connection) {
        JSONObject json = new JSONObject();

        if (connection == null) {
            return json;
        }
        // getRequestProperties throws IllegalStateException once the connection is connected, so
        // this must run before the request is sent. That exception is not caught here.
        Map<String, List<String>> properties = connection.getRequestProperties();
        if (properties != null) {
            for (Map.Entry<String, List<String>> entry : properties.entrySet()) {
                try {
                    if (!isFilteredHeader(entry.getKey())) {
                        // Each key gets its whole list of values, not a single string joined with
                        // "&&" as headersToJson builds.
                        json.put(entry.getKey(), entry.getValue());
                    }
                } catch (JSONException e) {
                    Utility.zlogD(TAG, e.getMessage());
                }
            }
        }
        return json;
    }

    public static JSONObject requestHeadersToJson(HttpRequest request) {
        JSONObject json = new JSONObject();

        if (request == null) {
            return json;
        }
        return headersToJson(request.getAllHeaders());
    }

    /**
     * Matching is a case-insensitive substring test. For example, "X-PelroVo-Trace" contains
     * "PELROVO" and is filtered. Empty or null names are always filtered, so they never reach
     * json.put.
     */
    public static boolean isFilteredHeader(String headerName) {
        if (TextUtils.isEmpty(headerName)) {
            return true;
        }
        for (String s : AgentUtils.headerFilters) {
            if (headerName.toUpperCase().contains(s.toUpperCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取当前进程名称。获取失败时返回空字符串
     */
    @TargetApi(3)
    public static String getProcessName(Context context) {
        // The own pid is matched against the running app processes. If the pid is not listed or
        // the lookup throws, the empty string is returned.
        int pid = android.os.Process.myPid();
        String processName = "";
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.pid == pid) {
                    processName = appProcess.processName;
                    break;
                }
            }
        } catch (Exception e) {
            Utility.zlogD(TAG, e.getMessage());
        }
        return processName;
    }

    /**
     * 判断当前进程是否是APP的主进程
     *
     * @return 如果context为null，直接返回false
     */
    @TargetApi(4)
    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }
        Utility.zlogI(TAG, context.getApplicationInfo().packageName + ":" + getProcessName(context));
        // The main process is named exactly after the package, while extra processes carry a
        // suffix such as ":remote" and do not compare equal. getProcessName runs twice, once for
        // the log and once for the comparison.
        return context.getApplicationInfo().packageName.equals(getProcessName(context));
    }

    /**
     * The instance is created lazily on the first call. The method is synchronized so that
     * concurrent first calls share one instance.
     */
    public static synchronized SecureRandom getSecureRandom() {
        if (secureRandom == null) {
            byte[] seed = new byte[128];
            secureRandom = new SecureRandom();
            secureRandom.nextBytes(seed);
        }
        return secureRandom;
    }

    private static SecureRandom secureRandom;

    /**
     * @param str   - 加密前字符串
     * @param algor - 加密算法 如MD5, SHA1
     * @return - 加密后的十六进制字符串
     */
    public static String hashWithAlgorithm(String str, String algor) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algor);
            // getBytes uses the platform default charset, so the digest depends on that charset
            // for non-ASCII text.
            byte[] bytes = str.getBytes();
            byte[] subjectBytes = digest.digest(bytes);

            StringBuilder content = new StringBuilder();
            int length = subjectBytes.length;
            for (int i = 0; i < length; ++i) {
                byte b = subjectBytes[i];
                // Masking with 0xFF makes negative bytes positive, and OR-ing 0x100 forces three
                // hex digits, so substring(1, 3) keeps a zero-padded pair. For example, 0x0A
                // becomes 0x10A, then "10a", then "0a", and -1 becomes "1ff", then "ff".
                content.append(Integer.toHexString(b & 0xFF | 0x100).substring(1, 3));
            }
            return content.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached when MessageDigest does not know the algorithm name; callers then get null.
        return null;
    }

    public static String md5Hex(String dataString) {
        return hashWithAlgorithm(dataString, "MD5");
    }

    public static String getAgentTag() {
        String temp = null;
        try {
            temp = "1#Android-Agent";
            String key = "AGENT_ENCODING_KEY_PLACEHOLDER";
            // The fixed tag is passed through XorCodec with a fixed key. If the encoding is
            // unsupported, the tag becomes the empty string.
            temp = XorCodec.encodeWithKey(temp, key);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            temp = "";
        }
        return temp;
    }

    public static String buildBlueWareTransaction(String url) {

        JSONObject json = new JSONObject();
        if (url.contains("?")) {
            url = url.substring(0, url.indexOf('?'));
        }
        String guid = TransactionGuidFactory.createGuid(url);
        String invokeRelationId = "http:" + url + ":" + "80" + "/" + "android";
        try {

            json.put("guid", guid);
            json.put("forceTransactionTrace", true);
            // trip reuses the same guid value.
            json.put("trip", guid);
            json.put("invokeRelationId", invokeRelationId);
            json.put("ipAddress", url);

        } catch (JSONException e) {
            Utility.zlogD(TAG, "get BlueWareTransaction to json failed...");

        }
        // The JSON text is passed through encodeGuid. If a put failed, the object still holds the
        // fields added before it.
        return TransactionGuidFactory.encodeGuid(json.toString());
    }

    public static String nullToEmpty(String str) {
        if (str == null) {
            return "";
        }
        return str;
    }
}
