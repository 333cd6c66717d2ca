/*
 * Holds one exception record for a socket event as three optional strings. The setters fill them,
 * and toJson turns them into JSON, which SocketInfoBean writes as a list under its
 * socketExceptions key.
 */
package com.pelrovo.agent.android.ruem.agent;

import com.pelrovo.agent.android.ruem.agent.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class ExceptionInfoBean {

    private String type;
    private String stackTrace;
    private String exceptionName;

    public void setType(String type) {
        this.type = type;
    }

    public void setExceptionName(String exceptionName) {
        this.exceptionName = exceptionName;
    }

    public void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        // A field left null is not written, because JSONObject.put with a null value removes the
        // key.
        try {
            jsonObject.put("type", type);
            jsonObject.put("stackTrace", stackTrace);
            jsonObject.put("exceptionName", exceptionName);
        } catch (JSONException e) {
            Utility.zlogE(ExceptionInfoBean.class.getSimpleName(), e.toString());
        }
        return jsonObject;
    }
}
