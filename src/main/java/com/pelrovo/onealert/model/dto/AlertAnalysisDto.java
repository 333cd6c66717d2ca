/*
 * Serializable pair of a content string and an int count.
 */
package com.pelrovo.onealert.model.dto;

public class AlertAnalysisDto extends DTOBase {
    public String alarmContent;
    public int count;
}
