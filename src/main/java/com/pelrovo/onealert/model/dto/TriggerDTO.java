/*
 * Holds a trigger record tied to an escalation id, with timestamps, a deleted flag, an integration
 * type and a list of match expressions. Each nested ExpsEntity keeps a raw tag key, condition and
 * tag value, and derives display titles from them through three static lookup tables, reading only
 * its own fields.
 */
package com.pelrovo.onealert.model.dto;

import java.util.HashMap;
import java.util.List;

/**
 * 告警策略 Trigger
 */

public class TriggerDTO extends DTOBase{
    private String id;
    private String escalationId;
    private Object owner;
    private long   createTime;
    private long   updateTime;
    private int deleted;
    private String integrateType;
    /**
     * Stored and returned by reference with no copy; null until set.
     */
    private List<ExpsEntity> exps;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEscalationId() {
        return escalationId;
    }

    public void setEscalationId(String escalationId) {
        this.escalationId = escalationId;
    }

    public Object getOwner() {
        return owner;
    }

    public void setOwner(Object owner) {
        this.owner = owner;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public String getIntegrateType() {
        return integrateType;
    }

    public void setIntegrateType(String integrateType) {
        this.integrateType = integrateType;
    }

    public List<ExpsEntity> getExps() {
        return exps;
    }

    public void setExps(List<ExpsEntity> exps) {
        this.exps = exps;
    }

    /**
     * One match rule: a tag key compared with a tag value by a condition, plus getters that turn
     * those codes into display titles.
     */
    public static class ExpsEntity extends DTOBase {

        /**
         * Maps raw tag keys to Chinese display labels; filled once at class load by the anonymous
         * subclass initializer.
         */
        private final static HashMap<String,String> tagKeyMap = new HashMap<String, String>() {
            {
                put("app","应用");
                put("priority","告警级别");
                put("alarmContent","告警内容");
            }
        };

        /**
         * Maps condition codes to a display symbol or label, read by getConditionTitle.
         */
        private final static HashMap<String,String> conditionMap = new HashMap<String, String>() {
            {
                put("equals","=");
                put("not_equals","≠");
                put("in","在列表中");
                put("not_in","不在列表中");
            }
        };
        /**
         * Maps priority values "1" to "3" to labels, consulted only when tagKey is "priority".
         */
        private final static HashMap<String,String> priorityMap = new HashMap<String, String>() {
            {
                put("1","提醒");
                put("2","警告");
                put("3","严重");
            }
        };

        private String id;
        private String triggerId;
        private long createTime;
        private long updateTime;
        private int deleted;
        private String tagKey;
        private String tagValue;
        private String condition;
        /**
         * Shown in place of the tag value when tagKey is "app"; nothing here derives it from
         * tagValue.
         */
        private String appDescription;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTagKey() {
            // Null becomes "" so the map lookups and the switch in getTagValueTitle never receive
            // null; a switch on a null String throws.
            return tagKey == null ? "" : tagKey;
        }

        public String getTagKeyTitle() {
            // An unmapped key falls back to itself, so "host" returns "host"; a null key yields
            // "".
            String title = tagKeyMap.get(getTagKey());
            return title == null ? getTagKey() : title;
        }
        public void setTagKey(String tagKey) {
            this.tagKey = tagKey;
        }

        public String getTagValue() {
            return tagValue;
        }

        public String getTagValueTitle() {
            // For "priority", "2" maps to its label, but an unmapped value such as "4" returns
            // null with no fallback. For "app", appDescription is returned, possibly null. Every
            // other key returns tagValue unchanged.
            switch (getTagKey()) {
                case "priority":return priorityMap.get(getTagValue());
                case "app":
                    return getAppDescription();
            }
            return tagValue;
        }

        public void setTagValue(String tagValue) {
            this.tagValue = tagValue;
        }

        public String getCondition() {
            return condition == null ? "" : condition;
        }

        public String getConditionTitle() {
            // Uses the same fallback as getTagKeyTitle: "not_in" gives its label, an unknown code
            // comes back unchanged, and null gives "".
            String title = conditionMap.get(getCondition());
            return title == null ? getCondition() : title;
        }

        public void setCondition(String condition) {
            this.condition = condition;
        }

        public String getTriggerId() {
            return triggerId;
        }

        public void setTriggerId(String triggerId) {
            this.triggerId = triggerId;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public int getDeleted() {
            return deleted;
        }

        public void setDeleted(int deleted) {
            this.deleted = deleted;
        }

        public String getAppDescription() {
            return appDescription;
        }

        public void setAppDescription(String appDescription) {
            this.appDescription = appDescription;
        }
    }
}
