/*
 * Fetches a JSON location document over HTTP, stores the raw text and a fetch timestamp in
 * SharedPreferences, and later parses the stored text into a GeoBean. refreshLocation runs under a
 * static ReentrantLock, so concurrent refreshes fetch and write one at a time. In cached mode it
 * fetches only when the stored timestamp is more than six hours old; otherwise it always fetches
 * and then asks AgentCore to flush. loadLocation reads only the stored copy and never uses the
 * network.
 */
package com.pelrovo.agent.android.ruem.util;

import android.content.Context;
import android.text.TextUtils;

import com.pelrovo.agent.android.ruem.agent.AdkSettings;
import com.pelrovo.agent.android.ruem.agent.AgentCore;
import com.pelrovo.agent.android.ruem.agent.util.Utility;
import com.pelrovo.agent.android.ruem.bean.GeoBean;
import com.pelrovo.agent.android.ruem.callback.CallbackCore;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

/**
 * 定位工具类
 */
@SuppressWarnings("SpellCheckingInspection")
public class LocationUtil {

    /**
     * 定位锁
     */
    private final static ReentrantLock locationLock = new ReentrantLock();

    /**
     * Default endpoint; fetchLocationJson overwrites this static with a custom host or
     * CallbackCore.locationUrl when either is set, so an override stays in effect for later calls
     * even if both sources become empty.
     */
    private static String geoUrl = "http://metrics.collector.example/services/ip?ip=myip";

    private static String fetchLocationJson() {
        // Returns an empty string on any failure, including connection errors and timeouts, and
        // callers treat empty as no result.
        String results = "";
        BufferedReader in = null;
        try {
            //通过网络获取位置信息,优先使用自定义url
            if (!TextUtils.isEmpty(AdkSettings.getInstance().appGeoHost)) {
                geoUrl = AdkSettings.getInstance().appGeoHost;
            } else if (!TextUtils.isEmpty(CallbackCore.locationUrl)) {
                geoUrl = CallbackCore.locationUrl;
            }
            URL realUrl = new URL(geoUrl);
            // 打开和URL之间的连接
            URLConnection connection = realUrl.openConnection();
            // Connecting and each read are each limited to 15 seconds.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // 建立实际的连接
            connection.connect();

            InputStream inputStream = connection.getInputStream();
            if (null != inputStream) {
                in = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

                StringBuilder result = new StringBuilder();
                String line;
                // Lines are joined without separators, which leaves a JSON document intact.
                while ((line = in.readLine()) != null) {
                    result.append(line);
                }
                results = result.toString();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            AgentUtils.close(in);
        }
        return results;
    }

    /**
     * 刷新 地址位置
     *
     * @param needCache 是否优先使用缓存的地址信息(from sharedpreference)
     */
    public static void refreshLocation(boolean needCache) {
        final Context context = AdkSettings.getInstance().getContext();
        // Without a context nothing is fetched or saved.
        if (context == null) {
            return;
        }
        locationLock.lock();
        try {
            // A missing timestamp reads as 0, so the first cached refresh always fetches; 21600000
            // ms is 6 × 3600 × 1000, so a location saved 5 hours ago is kept and nothing is
            // fetched.
            if (needCache) {
                // 缓存 6 小时
                Long cacheTime = SharedPrefsUtil.getLong2("_locationOneAPMcacheTime", "locationcacheTime", 0L);
                //对比当前时间与缓存时间差是否大于 6 小时
                if (System.currentTimeMillis() - cacheTime > 21600000L) {
                    String location = fetchLocationJson();
                    // An empty result leaves the stored location and timestamp untouched, so a
                    // failed fetch is tried again on the next call.
                    if (!"".equals(location)) {
                        saveLocation(context, location);
                    }
                } else {
                    Utility.zlogD("LocationUtil", " location service cache time < 6 hours ,donothing");
                }
            } else {
                String location = fetchLocationJson();
                if (!"".equals(location)) {
                    saveLocation(context, location);
                    // Only a forced refresh triggers a flush, and only after new data was saved.
                    AgentCore.flushIfNeeded();
                }
            }
        } finally {
            locationLock.unlock();
        }

    }

    private static void saveLocation(Context context, String location) {
        // The raw JSON and its timestamp go to two separate preference files, each committed
        // synchronously.
        SharedPrefsUtil.putString2("_locationPelroVo", "location", location);
        SharedPrefsUtil.putLong2("_locationOneAPMcacheTime", "locationcacheTime", System.currentTimeMillis());
    }

    /**
     * 从保存的数据中获取地理信息
     */
    public static GeoBean loadLocation() {
        // The default bean is returned unchanged when nothing is stored, the text is not valid
        // JSON, code is not 0 or data is missing.
        GeoBean geo = GeoBean.getDefault();
        try {
            AdkSettings.getInstance().getContext();
            // 取出地址信息
            String location = SharedPrefsUtil.getString("_locationPelroVo", "location", "");
            if (!"".equals(location)) {
                JSONObject locationJson = new JSONObject(location);
                Utility.zlogD("LocationUtil", "read location message from SharedPreferences  :" + locationJson.toString());
                if (locationJson.optInt("code", -1) == 0) {
                    JSONObject data = locationJson.optJSONObject("data");
                    if (data != null) {
                        // Absent fields are set to empty strings, replacing the default bean's
                        // values.
                        geo.setCountryCode(data.optString("country_id", ""));
                        geo.setRegionCode(data.optString("region_id", ""));
                        geo.setCityCode(data.optString("city_id", ""));
                        geo.setCountry(data.optString("country", ""));
                        geo.setRegion(data.optString("region", ""));
                        geo.setCity(data.optString("city", ""));
                        geo.setIp(data.optString("ip", ""));
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return geo;
    }
}
