/*
 * Serializable record with an id, int priority, host and content.
 */
package com.pelrovo.onealert.model.dto;

public class CompressAlertDTO extends DTOBase {

    public String id;
    public int priority;
    public String host;
    public String alarmContent;
}
