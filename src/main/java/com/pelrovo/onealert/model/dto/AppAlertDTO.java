/*
 * Serializable holder with two upper-case string fields and three int counts.
 */
package com.pelrovo.onealert.model.dto;

public class AppAlertDTO extends DTOBase {
    public String APP;
    public String DESCRIPTION;
    public int totalCount;
    public int mainCount;
    public int eventCount;
}
