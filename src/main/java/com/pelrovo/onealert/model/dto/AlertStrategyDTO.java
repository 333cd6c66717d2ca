/*
 * Turns stored strategy codes into Chinese display text. getPriority maps the numeric priority
 * string to a severity word, getNotifyTypeTitle and getTitle map the notify channel
 * case-insensitively, and getDescription chains time period, priority, policy type, delay and
 * channel into one sentence.
 */
package com.pelrovo.onealert.model.dto;

import android.text.TextUtils;

public class AlertStrategyDTO extends DTOBase {
    public String id;
    public String priority;
    public String policyType;
    public String timeperiod;
    public int cron;
    public String status;
    public String notifyType;
    public String user;
    public String target;

    public String getPriority() {
        // Side effect: a null priority is replaced by an empty string in the field itself, since a
        // switch on a null String throws NullPointerException.
        if (priority == null) {
            priority = "";
        }
        switch (priority) {
            case "1":
                return "提醒";
            case "2":
                return "警告";
            case "3":
                return "严重";
            // Any code other than 1, 2 or 3, including the empty string, yields an empty label.
            default:
                return "";
        }
    }

    public String getDescription() {
        String description = "";
        if (!TextUtils.isEmpty(timeperiod)) {
            // Only these two exact cron strings are recognised; any other non-empty period adds
            // nothing.
            if (timeperiod.equals("0 30 8-18 * MON-FRI *")) {
                description += "工作时间，";
            } else if (timeperiod.equals("-(0 30 8-18 * MON-FRI *)")) {
                description += "非工作时间，";
            }
        }
        if (TextUtils.isEmpty(priority)) {
            description += "告警";
        } else if (priority.equals("1")) {
            description += "提醒告警";
        } else if (priority.equals("2")) {
            description += "警告告警";
        } else if (priority.equals("3")) {
            description += "严重告警";
        }
        if (!TextUtils.isEmpty(policyType)) {
            if (policyType.equals("trigger")) {
                description += "发生时，";
            } else if (policyType.equals("ack")) {
                description += "确认时，";
            } else if (policyType.equals("resolve")) {
                description += "解决时，";
            }
        }
        // cron is treated as seconds: 0 gives the immediate word, 150 gives 2 minutes via integer
        // division with the 30 seconds dropped, and 45 gives 45 seconds.
        if (cron == 0) {
            description += "立刻";
        } else if (cron / 60 > 0) {
            description += cron / 60 + "分钟后";
        } else {
            description += cron % 60 + "秒后";
        }
        // An unknown or null notifyType adds an empty channel name, leaving just the reminder
        // suffix.
        description += getNotifyTypeTitle() + "提醒";
        return description;
    }

    public String getNotifyTypeTitle() {
        if (notifyType != null) {
            switch (notifyType.toUpperCase()) {
                case "APP":
                    return "App";
                case "PHONE":
                    return "电话";
                case "SMS":
                    return "短信";
                case "WECHAT":
                    return "微信";
                case "EMAIL":
                    return "邮件";
                case "QQ":
                    return "QQ群";
            }
        }
        return "";
    }

    public String getTitle() {
        if (notifyType != null) {
            switch (notifyType.toUpperCase()) {
                case "APP":
                    return "App";
                case "PHONE":
                    // Uses target as the title when it is non-empty, else a fixed label; the APP
                    // and WECHAT cases ignore target.
                    return TextUtils.isEmpty(target) ? "电话通知" : target;
                case "SMS":
                    return TextUtils.isEmpty(target) ? "短信" : target;
                case "WECHAT":
                    return "微信通知";
                case "EMAIL":
                    return TextUtils.isEmpty(target) ? "邮件通知" : target;
                case "QQ":
                    return TextUtils.isEmpty(target) ? "QQ群" : "QQ群" + target;
            }
        }
        return "";
    }
}
