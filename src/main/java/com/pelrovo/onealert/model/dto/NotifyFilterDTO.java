/*
 * Reply body for the notification filter rules: a result, a message and a code beside a list of
 * rule rows. Each row's fields are private and read only through its getters. getFormattedData is
 * the null-tolerant way to reach the list.
 */
package com.pelrovo.onealert.model.dto;

import java.util.Collections;
import java.util.List;

/**
 * Response wrapper for the notification filter rules; each rule is one row.
 */
public class NotifyFilterDTO extends DTOBase {
    public String result;
    public String message;
    public int code;
    public List<DataEntity> data;

    /**
     * A missing list becomes an empty one, so callers can loop without a null check. Otherwise the
     * same list object is returned, so changes made through it reach this reply.
     */
    public List<DataEntity> getFormattedData() {
        return data == null ? Collections.<DataEntity>emptyList() : data;
    }

    public static class DataEntity extends DTOBase {
        private long alarmId;
        private int status;
        private int type;
        private String eventId;
        private String context;
        private String policyType;
        private int ruleStatus;
        private long filterInterval;
        private String rule;
        /**
         * startTime and endTime are boxed Long values, so unlike the primitive fields above they
         * can be null when no time was given. A caller must check for null before unboxing them.
         */
        private Long startTime;
        private Long endTime;
        private String createUser;
        private String notifyType;

        public long getAlarmId() {
            return alarmId;
        }

        public int getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }

        public String getEventId() {
            return eventId;
        }

        public String getContext() {
            return context;
        }

        public String getPolicyType() {
            return policyType;
        }

        public int getRuleStatus() {
            return ruleStatus;
        }

        public long getFilterInterval() {
            return filterInterval;
        }

        public String getRule() {
            return rule;
        }

        public Long getStartTime() {
            return startTime;
        }

        public Long getEndTime() {
            return endTime;
        }

        public String getCreateUser() {
            return createUser;
        }

        public String getNotifyType() {
            return notifyType;
        }
    }
}
