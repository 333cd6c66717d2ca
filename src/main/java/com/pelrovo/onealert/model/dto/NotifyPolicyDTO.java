/*
 * Holds a notification-policy list response and turns it into display data for a sectioned list.
 * getFormattedData sorts the policy entries by policy type (trigger, then ack, then resolve, then
 * anything else), puts a header entry before each run of one type, and caches the result. Each
 * DataEntity builds its own display strings from its fields: a channel title, a short channel
 * name, a section title and a full sentence saying when and how it notifies. The sentence is in
 * Chinese or English depending on the default locale. Its getters turn null and wildcard values
 * into empty strings or "0" before those builders read them.
 */
package com.pelrovo.onealert.model.dto;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class NotifyPolicyDTO extends DTOBase {


    private String result;
    private Object message;
    private int totalCount;
    private Object code;

    /**
     * Raw entries as given to setData or assigned directly. May be null; getData turns that into
     * an empty list.
     */
    public List<DataEntity> data;

    /**
     * Cache filled on the first getFormattedData call and never rebuilt, so later changes to data
     * are not reflected unless this field is set back to null.
     */
    public List<DataEntity> formattedData;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public Object getMessage() {
        return message;
    }

    public void setMessage(Object message) {
        this.message = message;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public Object getCode() {
        return code;
    }

    public void setCode(Object code) {
        this.code = code;
    }

    public List<DataEntity> getData() {
        // Never returns null, but it returns the live list, so the sort in getFormattedData
        // reorders data itself.
        return data == null ? Collections.emptyList() : data;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public List<DataEntity> getFormattedData() {
        // Builds only once; every later call returns the cached list.
        if (formattedData == null) {
            formattedData = new ArrayList<>();
            // Sorts in place by getPolicyTypeValue. Collections.sort is stable, so entries of one
            // type keep their incoming order. The subtraction cannot overflow because the values
            // lie between 0 and 3.
            Collections.sort(getData(), new Comparator<DataEntity>() {
                @Override
                public int compare(DataEntity o1, DataEntity o2) {
                    return o1.getPolicyTypeValue() - o2.getPolicyTypeValue();
                }
            });
            // insert a section header entry before each new policy type
            String lastPolicyName="x";
            // A header is added wherever the type differs from the previous entry's, and the
            // placeholder start value makes the first entry open a section. Example: types
            // resolve, trigger, ack, trigger sort to trigger, trigger, ack, resolve and come out
            // as header, trigger, trigger, header, ack, header, resolve. Unknown types all share
            // value 3, so different unknown types get a header at each change between neighbours.
            for (DataEntity entity : getData()) {
                if (!lastPolicyName.equals(entity.getPolicyType())){
                    lastPolicyName=entity.getPolicyType();
                    // Header rows carry only the section flag and an id holding the section title.
                    // Their other fields keep defaults, so for example getTitle on them returns an
                    // empty string.
                    DataEntity sectionEntity=new DataEntity();
                    sectionEntity.setSection(true);
                    sectionEntity.setId(entity.getPolicyTypeTitle());
                    formattedData.add(sectionEntity);
                }
                formattedData.add(entity);
            }
        }
        return formattedData == null ? Collections.emptyList() : formattedData;
    }


    /**
     * One policy or, when isSection is set, one header row. It implements Serializable, so any
     * field added must also be serializable.
     */
    public static class DataEntity implements Serializable {


        public String getTitle() {
            // Reads the raw notifyType field and matches it case-insensitively by upper-casing.
            // Null or an unknown channel falls through to the empty string.
            if (notifyType != null) {
                switch (notifyType.toUpperCase()) {
                    case "APP":
                        return "App";
                    case "EMAIL":
                        // Email, phone and SMS show the target when it is set and a fixed label
                        // otherwise. QQ puts the label before the target. App and WeChat always
                        // use a fixed label.
                        return TextUtils.isEmpty(target) ? "邮件通知" : target;
                    case "PHONE":
                        return TextUtils.isEmpty(target) ? "电话通知" : target;
                    case "WECHAT":
                        return "微信通知";
                    case "SMS":
                        return TextUtils.isEmpty(target) ? "短信" : target;
                    case "QQ":
                        return TextUtils.isEmpty(target) ? "QQ群" : "QQ群" + target;
                }
            }
            return "";
        }

        public String getDescription() {
            // Pieces are appended in a fixed order: time period, priority, policy type, delay,
            // channel name, closing word. A piece whose value is not recognised adds nothing.
            String description = "";
            String json = Locale.getDefault().getLanguage();
            String json1 = Locale.CHINA.getLanguage();
            // Chinese wording is built when the default language check against Locale.CHINA
            // passes, and English otherwise. Both branches follow the same steps.
            if (json == json1) {
                // getTimeperiod has already turned null and the all-wildcard period into an empty
                // string. Only the working-hours expression and its negated form add a label.
                if (!TextUtils.isEmpty(getTimeperiod())) {
                    if (getTimeperiod().equals("0 30 8-18 * MON-FRI *")) {
                        description += "工作时间，";
                    } else if (getTimeperiod().equals("-(0 30 8-18 * MON-FRI *)")) {
                        description += "非工作时间，";
                    }
                }
                // Uses the raw priority field, not getPriority. Null or empty gives the all-alerts
                // label, "0" to "5" each pick a label, and any other value, including "*", adds
                // nothing.
                if (TextUtils.isEmpty(priority)) {
                    description += "所有告警";
                } else {
                    if (priority.equals("0")) description += "所有告警";
                    else if (priority.equals("1")) description += "提醒告警";
                    else if (priority.equals("2")) description += "警告告警";
                    else if (priority.equals("3")) description += "严重告警";
                    else if (priority.equals("4")) description += "通知告警";
                    else if (priority.equals("5")) description += "致命告警";
                }
                if (!TextUtils.isEmpty(policyType)) {
                    if (policyType.equals("trigger")) description += "发生时，";
                    else if (policyType.equals("ack")) description += "确认时，";
                    else if (policyType.equals("resolve")) description += "解决时，";
                }
                // cron counts seconds. A value of 0 means immediately. A value of 60 or more is
                // shown in whole minutes with the remainder dropped, so 150 becomes 2 minutes.
                // Values from 1 to 59 are shown as seconds, so 45 stays 45.
                if (cron == 0) description += "立刻";
                else if (cron / 60 > 0) description += "" + cron / 60 + "分钟后";
                else description += "" + cron % 60 + "秒后";
                // Channel name in the same language from getNotifyTypeTitle; an unknown channel
                // adds nothing.
                description += getNotifyTypeTitle();
                description += "通知";
            } else {
                if (!TextUtils.isEmpty(getTimeperiod())) {
                    if (getTimeperiod().equals("0 30 8-18 * MON-FRI *")) {
                        description += "Working hours，";
                    } else if (getTimeperiod().equals("-(0 30 8-18 * MON-FRI *)")) {
                        description += "Non-working hours，";
                    }
                }
                if (TextUtils.isEmpty(priority)) {
                    description += "All alerts";
                } else {
                    if (priority.equals("0")) description += "All alerts";
                    else if (priority.equals("1")) description += "Notice priority alerts";
                    else if (priority.equals("2")) description += "Warn priority alerts";
                    else if (priority.equals("3")) description += "Error priority alerts";
                    else if (priority.equals("4")) description += "Info priority alerts";
                    else if (priority.equals("5")) description += "Critical priority alerts";
                }
                if (!TextUtils.isEmpty(policyType)) {
                    if (policyType.equals("trigger")) description += " triggered,";
                    else if (policyType.equals("ack")) description += " acknowledged,";
                    else if (policyType.equals("resolve")) description += " resolved,";
                }
                // Same delay rule in English: 0 adds " now ", 120 adds "in 2 minutes", 30 adds "in
                // 30 seconds".
                if (cron == 0) description += " now ";
                else if (cron / 60 > 0) description += "in " + cron / 60 + " minutes";
                else description += "in " + cron % 60 + " seconds";
                description += getNotifyTypeTitle();
                description += " notify";
            }
            return description;
        }


        public String getNotifyTypeTitle() {
            String json = Locale.getDefault().getLanguage();
            String json1 = Locale.CHINA.getLanguage();
            // Short channel name per language, matched case-insensitively. Null or an unknown
            // notifyType reaches the empty string at the end.
            if (json == json1) {
                if (notifyType != null) {
                    switch (notifyType.toUpperCase()) {
                        case "APP":
                            return "App";
                        case "EMAIL":
                            return "邮件";
                        case "PHONE":
                            return "电话";
                        case "WECHAT":
                            return "微信";
                        case "SMS":
                            return "短信";
                        case "QQ":
                            return "QQ群";
                    }
                }
            } else {
                if (notifyType != null) {
                    switch (notifyType.toUpperCase()) {
                        case "APP":
                            return "App";
                        case "EMAIL":
                            return "Email";
                        case "PHONE":
                            return "Phone";
                        case "WECHAT":
                            return "Wechat";
                        case "SMS":
                            return "SMS";
                        case "QQ":
                            return "QQ Groups";
                    }
                }
            }
            return "";
        }


        /**
         * Set only for the header rows that getFormattedData creates; any other entry stays false
         * unless setSection is called.
         */
        private boolean isSection;

        public boolean isSection() {
            return isSection;
        }

        public void setSection(boolean section) {
            isSection = section;
        }

        public int getPolicyTypeValue() {
            // Sort key for getFormattedData: trigger 0, ack 1, resolve 2, anything else 3. The
            // switch goes through getPolicyType, which never returns null, so a missing type gives
            // 3 instead of an exception.
            switch (getPolicyType()) {
                case "trigger":
                    return 0;
                case "ack":
                    return 1;
                case "resolve":
                    return 2;
                default:
                    return 3;
            }
        }

        public String getPolicyTypeTitle() {
            String json = Locale.getDefault().getLanguage();
            String json1 = Locale.CHINA.getLanguage();
            // Header text for a section. Known types get a fixed phrase per language, any other
            // type is shown as its raw value, and a null type gives an empty string.
            if (json == json1) {
                switch (getPolicyType()) {
                    case "trigger":
                        return "告警发生时";

                    case "ack":
                        return "告警确认时";

                    case "resolve":
                        return "告警解决时";

                    default:
                        return getPolicyType();

                }
            } else {
                switch (getPolicyType()) {

                    case "trigger":
                        return "Triggered";

                    case "ack":
                        return "Acknowledged";

                    case "resolve":
                        return "Resolved";

                    default:
                        return getPolicyType();
                }
            }
        }

        /**
         * On header rows this holds the section title, not an identifier.
         */
        private String id;
        private long creationTime;
        private long modifiedTime;
        private int deleted;
        private String status;
        private String user;
        /**
         * The display methods recognise only trigger, ack and resolve; other values sort last and
         * display raw.
         */
        private String policyType;
        /**
         * Compared upper-cased against APP, EMAIL, PHONE, WECHAT, SMS and QQ.
         */
        private String notifyType;
        /**
         * getTitle shows this instead of the fixed label for email, phone and SMS, and appends it
         * for QQ.
         */
        private String target;
        /**
         * Delay in seconds before notifying, formatted by getDescription.
         */
        private int cron;
        /**
         * Cron-style period string; read through getTimeperiod, which blanks the all-wildcard
         * form.
         */
        private String timeperiod;
        /**
         * Priority code held as a string.
         */
        private String priority;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public long getCreationTime() {
            return creationTime;
        }

        public void setCreationTime(long creationTime) {
            this.creationTime = creationTime;
        }

        public long getModifiedTime() {
            return modifiedTime;
        }

        public void setModifiedTime(long modifiedTime) {
            this.modifiedTime = modifiedTime;
        }

        public int getDeleted() {
            return deleted;
        }

        public void setDeleted(int deleted) {
            this.deleted = deleted;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getUser() {
            return user;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public String getPolicyType() {
            // Null becomes empty, so switches and equals calls on the result cannot throw.
            return policyType == null ? "" : policyType;
        }

        public void setPolicyType(String policyType) {
            this.policyType = policyType;
        }

        public String getNotifyType() {
            return notifyType == null ? "" : notifyType;
        }

        public void setNotifyType(String notifyType) {
            this.notifyType = notifyType;
        }

        public String getTarget() {
            return target;
        }

        public void setTarget(String target) {
            this.target = target;
        }

        public int getCron() {
            return cron;
        }

        public void setCron(int cron) {
            this.cron = cron;
        }

        public String getTimeperiod() {
            // Null and the all-wildcard six-field period both read as empty, so getDescription
            // adds no period label.
            return timeperiod == null || timeperiod.equals("* * * * * *") ? "" : timeperiod;
        }

        public void setTimeperiod(String timeperiod) {
            this.timeperiod = timeperiod;
        }

        public String getPriority() {
            // Null and "*" both read as "0", the all-alerts code. getDescription reads the field
            // directly instead of using this getter.
            return priority == null || priority.equals("*") ? "0" : priority;
        }

        public void setPriority(String priority) {
            this.priority = priority;
        }
    }
}
