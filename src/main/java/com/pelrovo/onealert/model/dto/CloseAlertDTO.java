/*
 * Serializable record of an app name and id, two long values and several int counts.
 */
package com.pelrovo.onealert.model.dto;

public class CloseAlertDTO extends DTOBase {
    public String appName;
    public String appId;
    public long mtta;
    public long mttr;
    public int closedCount;
    public int timeoutCloseCount;
    public int manualCloseCount;
    public int outerCloseCount;
    public int unclosedCount;
    public int deleted;
}
