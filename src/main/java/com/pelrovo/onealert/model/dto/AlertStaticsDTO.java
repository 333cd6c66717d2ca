/*
 * Reply body for alert counts: a result, a message and a code beside one data object that holds
 * the counts. Each count is a plain int, so a count that is never set reads as 0.
 */
package com.pelrovo.onealert.model.dto;

/**
 * Alert counts: the current statics (assigned to me, all, unassigned, silent) and the history
 * statics (active, acknowledged).
 */
public class AlertStaticsDTO extends DTOBase {
    public String result;
    public String message;
    public int code;
    public DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity extends DTOBase {
        public int assign;
        public int all;
        public int unassigned;
        public int silent;
        /**
         * ACTIVE and ACK hold the history counts beside the four current ones, and their getters
         * keep the same upper-case spelling.
         */
        public int ACTIVE;
        public int ACK;

        public int getAssign() {
            return assign;
        }

        public int getAll() {
            return all;
        }

        public int getUnassigned() {
            return unassigned;
        }

        public int getSilent() {
            return silent;
        }

        public int getACTIVE() {
            return ACTIVE;
        }

        public int getACK() {
            return ACK;
        }
    }
}
