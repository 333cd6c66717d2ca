/*
 * Holds a note record and renders it as text: timeStamp2Date formats createTime, and getComments
 * builds a Chinese or English sentence from username, eventType and comments depending on the
 * default locale.
 */
package com.pelrovo.onealert.model.dto;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NoteDTO extends DTOBase {
    public long createTime;
    public String creationTime;
    public String user;
    public String username;
    public String eventType;
    public String comments;
    public String noteId;
    public String alertId;
    public String entityName;

    /**
     * createTime is read as epoch milliseconds and printed in the device's default time zone, e.g.
     * 0 gives 1970-01-01 00:00:00 when that zone is UTC.
     */
    public String timeStamp2Date() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date(createTime));
    }

    public String getComments() {
        String tag = Locale.getDefault().getLanguage();
        String language = Locale.CHINA.getLanguage();
        String comment1 = "";
        // Chinese branch: an unknown or null eventType returns the empty string.
        if (tag == language) {
            if ("note".equals(eventType)) {
                comment1 = username + "已备注告警，并记录：" + comments;
            } else if ("resolve".equals(eventType)) {
                comment1 = username + "已关闭告警";
            } else if ("ack".equals(eventType)) {
                comment1 = username + "已认领告警";
            }
            return comment1;
        }

        // Rewrites the username field itself, so the substitution persists for later reads.
        if ("外部API".equals(username)) {
            username = "UCMP";
        }

        String comment = comment1;
        if ("note".equals(eventType)) {
            comment = username + " remark the alert,and record:" + comments;
        } else if ("resolve".equals(eventType)) {
            comment = username + " resolved the alert.";
        } else if ("ack".equals(eventType)) {
            comment = username + " acknowledged the alert.";
        }
        return comment;
    }

}
