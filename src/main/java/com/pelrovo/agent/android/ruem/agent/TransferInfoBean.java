/*
 * Holds the start and end times and byte counts for one phase of a socket event, such as DNS,
 * connect, a read or a write, and writes all four as JSON. SocketInfoBean may shift the times
 * before serializing.
 */
package com.pelrovo.agent.android.ruem.agent;

import com.pelrovo.agent.android.ruem.agent.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferInfoBean {

    private long startTime;
    private long endTime;
    private long bytesSent;
    private long bytesReceived;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getBytesSent() {
        return bytesSent;
    }

    public void setBytesSent(long bytesSent) {
        this.bytesSent = bytesSent;
    }

    public long getBytesReceived() {
        return bytesReceived;
    }

    public void setBytesReceived(long bytesReceived) {
        this.bytesReceived = bytesReceived;
    }

    public JSONObject toJson() {

        // Unset fields are sent as 0 rather than left out, unlike the string fields of
        // ExceptionInfoBean.
        JSONObject jsonTiming = new JSONObject();
        try {
            jsonTiming.put("startTime", startTime);
            jsonTiming.put("endTime", endTime);
            jsonTiming.put("bytesSent", bytesSent);
            jsonTiming.put("bytesReceived", bytesReceived);

        } catch (JSONException e) {
            Utility.zlogE(TransferInfoBean.class.getSimpleName(), e.toString());
        }

        return jsonTiming;
    }
}
