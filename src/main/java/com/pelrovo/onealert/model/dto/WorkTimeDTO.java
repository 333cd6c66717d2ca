/*
 * Response wrapper with a status code, a total count and one DataEntity whose start and end times
 * and weekdays are kept as plain strings.
 */
package com.pelrovo.onealert.model.dto;

/**
 * 值班时间
 */

public class WorkTimeDTO {

    public int code;
    public DataEntity data;
    private String message;
    private String result;
    public int totalCount;

    public static class DataEntity {
        public String endTime;
        public String endWeek;
        public String startTime;
        public String startWeek;
    }
}
