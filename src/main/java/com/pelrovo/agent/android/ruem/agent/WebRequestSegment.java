/*
 * Records one HTTP request as an event segment of type 6 and subtype 30, and turns it into JSON
 * for upload. Callers set the public timing, header and server fields after construction. toJson
 * reads those fields, clamps negative durations and timings to zero, and adds header, parameter
 * and server blocks only when the matching agent settings allow them. When HTTP collection is
 * turned off, toJson returns an empty object.
 */
package com.pelrovo.agent.android.ruem.agent;

import android.text.TextUtils;
import android.util.Log;

import com.pelrovo.agent.android.ruem.agent.util.Utility;

import org.json.JSONObject;

/**
 * The class for http segment.
 */
public class WebRequestSegment extends EventSegment {

    public long sslTime;

    public String language;
    public String requestId;
    public String guid;
    public String transactionName;
    public String applicationId;
    public String browserKey;
    /**
     * -1 means no first-byte time was captured; toJson treats 0 the same way and falls back to the
     * full duration.
     */
    public long firstByteTime = -1;
    public long dnsTime;
    public long tcpTime;
    public long requestTime;
    public long responseTime;
    public long netDelay;
    public JSONObject requestParams;
    public JSONObject requestHeaders;
    public int errorCode;
    public JSONObject responseHeaders;
    public Float time;
    public String httpMethod;
    public String response;
    public String url;
    protected int statusCode;
    /**
     * -1 marks an unknown byte count; toJson sends it as 0 through Math.max.
     */
    private long bytesSent = -1;
    private long bytesReceived = -1;
    private String error;

    /**
     * The error text is stored both as error and as response, so toJson can report it under error
     * when the status is 0 or less, or under response when the status is above 200.
     */
    public WebRequestSegment(String name, int sequenceNumber, long startTime, long stopTime, String parentTagId,
                             int statusCode, String error, String url, long bytesSent, long bytesReceived) {
        super(parentTagId, 6, name, sequenceNumber, startTime, stopTime);
        this.statusCode = statusCode;
        this.error = error;
        this.response = error;
        this.url = url;
        setSubType(30);
        Utility.getEventSeqNum();
        this.bytesSent = bytesSent;
        this.bytesReceived = bytesReceived;

    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            if (!AgentCore.httpCollectEnabled.get()) {
                return json;
            }
            eventType = 30;
            json.put("requestID", requestId);
            if (!TextUtils.isEmpty(getParentId())) {
                json.put("parentID", getParentId());
            }
            json.put("url", url);
            json.put("seqID", Utility.getEventSeqNum());
            json.put("method", httpMethod);
            // A status code of 0 or less means no HTTP status was received, so the error code and
            // text are sent in place of statusCode.
            if (statusCode <= 0) {
                json.put("errorCode", errorCode);
                json.put("error", error);
            } else {
                json.put("statusCode", statusCode);
            }
            json.put("bytesSent", Math.max(0, bytesSent));
            json.put("bytesReceived", Math.max(0, bytesReceived));

            // stime is shifted by the agent's offset time, while duration is a plain
            // end-minus-start difference, floored at 0.
            json.put("stime", getStartTime() + Utility.getOffsetTime());
            json.put("duration", getEndTime() - getStartTime() > 0 ? getEndTime() - getStartTime() : 0);
            if (firstByteTime == -1 || firstByteTime == 0) {
                Log.w("WebRequestSegment", "first byte time is now accurate!");
            }
            // Example: start 1000, end 1500 and firstByteTime 1200 give ftime 200; with
            // firstByteTime -1 or 0 the result is 500.
            long ftime = firstByteTime != -1 && firstByteTime != 0 ? firstByteTime - getStartTime() : getEndTime() - getStartTime();
            json.put("ftime", ftime > 0 ? ftime : 0);
            json.put("dnsTime", dnsTime > 0 ? dnsTime : 0);
            json.put("tcpTime", tcpTime > 0 ? tcpTime : 0);
            json.put("sslTime ", sslTime > 0 ? sslTime : 0);
            json.put("reqTime ", requestTime > 0 ? requestTime : 0);
            json.put("respTime ", responseTime > 0 ? responseTime : 0);
            json.put("netDelay ", netDelay > 0 ? netDelay : 0);

            if (AgentCore.isHttpHeaderEnabled() && requestHeaders != null && requestHeaders.length() > 0) {
                json.put("requestHeader", requestHeaders);
            }
            if (AgentCore.isHttpResponseHeaderEnabled() && responseHeaders != null && responseHeaders.length() > 0) {
                json.put("responseHeader", responseHeaders);
            }
            if (AgentCore.isHttpParamEnabled() && requestParams != null && requestParams.length() > 0) {
                json.put("requestParams", requestParams);
            }
            // Only status codes above 200 carry the response text; an empty text is put as null,
            // which JSONObject.put treats as removing the key.
            if (statusCode > 200) {
                json.put("response", TextUtils.isEmpty(response) ? null : response);
            }

            JSONObject server = new JSONObject();
            // The server time is included only when ftime is nonzero.
            if (ftime != 0) {
                server.put("time", time);
            }
            if (!TextUtils.isEmpty(guid)) {
                server.put("guid", guid);
            }
            if (!TextUtils.isEmpty(transactionName)) {
                server.put("transactionName", transactionName);
            }
            if (!TextUtils.isEmpty(applicationId)) {
                server.put("applicationID", applicationId);
            }
            if (!TextUtils.isEmpty(browserKey)) {
                server.put("browserKey", browserKey);
            }
            if (!TextUtils.isEmpty(language)) {
                server.put("language", language);
            }
            // The server block is attached only if at least one of its keys was set.
            if (server.keys().hasNext()) {
                json.put("server", server);
            }
        } catch (Exception e) {
            // Any exception leaves the object partly filled, and it is still returned rather than
            // thrown.
            Utility.zlogD("WebRequestSegment", e.getMessage());
        } catch (OutOfMemoryError e) {
            Utility.zlogE(WebRequestSegment.class.getSimpleName(), e.getMessage());
        }
        return json;
    }
}
