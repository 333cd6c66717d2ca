/*
 * Error event that carries an exception name, a reason and a stack trace, built with event type 6
 * and subtype 28. toJson writes these fields with event type 42, together with the name, parent,
 * sequence and start-time fields. If the subtype has been changed since construction, toJson
 * returns an empty object, and on a failure it logs the error and returns whatever was filled in
 * so far.
 */
package com.pelrovo.agent.android.ruem.agent;

import com.pelrovo.agent.android.ruem.agent.util.Utility;

import org.json.JSONObject;

public class ErrorSegment extends EventSegment {

    private static final String TAG = AgentConfig.logPrefix + "ErrorSegment.class";

    protected String exceptionName;
    protected String reason;
    protected String stackTrace;

    protected ErrorSegment(final String name, final String exceptionName, final String reason, final String stackTrace, final String parentId) {

        super(name, 6, parentId);
        setSubType(28);
        this.exceptionName = exceptionName;
        this.reason = reason;
        this.stackTrace = stackTrace;
    }

    @Override
    public JSONObject toJson() {

        final JSONObject event = new JSONObject();

        try {

            if (getSubType() == 28) {

                eventType = 42;

                event.put("eventType", eventType);
                event.put("natureName", getName());
                // This is the thread calling toJson, which need not be the thread where the error
                // occurred.
                event.put("threadId", Thread.currentThread().getId());
                event.put("parentTagId", getParentId());
                event.put("lcSeqNum", getSeqNum());
                event.put("startTime", getStartTime());
                event.put("reason", reason);
                event.put("exceptionName", exceptionName);
                event.put("stacktrace", stackTrace);

            }
        } catch (Exception e) {
            Utility.zlogD(TAG, e.getMessage());
        } catch (OutOfMemoryError e) {
            Utility.zlogE(TAG, e.getMessage());
        }
        return event;
    }
}
