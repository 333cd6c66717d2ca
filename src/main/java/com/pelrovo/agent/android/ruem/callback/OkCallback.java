/*
 * Turns an OkHttp3 network event into a JSON object of request headers, leaving out three internal
 * tracking headers, and records an estimated byte count for the sent headers on the event.
 */
package com.pelrovo.agent.android.ruem.callback;

import com.pelrovo.agent.android.ruem.agent.util.Utility;

import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * Collects request information of OkHttp3 requests.
 */
public class OkCallback {

    private static final String LOGTAG = "caa-a" + OkCallback.class.getSimpleName();

    static {
        new WeakHashMap<Object, Object>();
    }

    /**
     * 采集RequestHeader
     *
     * @return requestHeader JSONOBJECT格式
     */
    public static JSONObject collectHttpRequestHeader(NetworkEvent event) {
        // The cast happens outside the try block, so an event that is not an Okhttp3Request throws
        // a ClassCastException to the caller.
        Okhttp3Request okhttp3Request = (Okhttp3Request) event;
        JSONObject requestHeaders = new JSONObject();
        try {
            for (String headerName : okhttp3Request.request.headers().names()) {
                if ("X-BlueWare-ID".equals(headerName) ||
                        "X-BlueWare-Transaction".equals(headerName) ||
                        "X-BlueWare-Transaction-Orgion".equals(headerName)) {
                    continue;
                }
                requestHeaders.put(headerName, okhttp3Request.request.header(headerName));
            }
            // Estimate: description length plus 2 plus the JSON text length. For example, "GET /a"
            // (6) with {"A":"b"} (9) gives 17.
            okhttp3Request.sentBytes = okhttp3Request.getDescription().length() + 2 + requestHeaders.toString().length();
        } catch (Exception e) {
            Utility.zlogD(LOGTAG,"collect okhttp3 RequestHeader failed...");
        }
        return requestHeaders;
    }

}
