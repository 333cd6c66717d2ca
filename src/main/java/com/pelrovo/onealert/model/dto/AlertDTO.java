/*
 * Carries one alert as a serializable record: most fields are public and also exposed through
 * bean-style getters and setters, so callers may use either path and both touch the same storage.
 * Two methods derive display text from nested lists: getEscalations joins escalation descriptions
 * and getLabels lists label pairs one per line. The nested Label, Escalation and JiraAlarmIssue
 * classes are inner (non-static) classes, so each instance is tied to an enclosing AlertDTO.
 */
package com.pelrovo.onealert.model.dto;

import java.io.Serializable;
import java.util.List;

/**
 * Extends DTOBase to pick up Serializable; every non-transient field, including the nested lists,
 * is written during Java serialization.
 */
public class AlertDTO extends DTOBase {
    public String content;
    /**
     * The field and its accessor isSlient() share one name, which Java allows because fields and
     * methods live in separate namespaces.
     */
    public boolean isSlient;
    public int id;
    public String contexts;
    /**
     * The only private field here; it is reachable only through getAppDescription and
     * setAppDescription.
     */
    private String appDescription;
    public String details;
    public boolean isJira;
    public String alarmId;
    public String alarmName;
    public String entityName;
    public String status;
    public int priority;
    public String alarmContent;
    public int count;
    public String creationTime;
    public String ackTime;
    public String closeTime;
    public String app;
    public String lastTimeTxt;
    public String timeDuring;
    public int activeCount;
    public String host;
    public String validStatus;
    public String tag;
    public String metric;
    public String eventId;
    public int version;
    public String modifiedTime;
    public String entityId;
    public String service;
    public String ackUserContactName;
    public boolean unfold;
    public String activeAlarm;

    /**
     * Held by reference: the setter stores the caller's list and the getter hands the same list
     * back, so edits through either side show up in both.
     */
    public List<String> contactNames;

    public String ackUser;
    /**
     * isChecked follows the same bean naming as isSlient, with accessors isChecked() and
     * setChecked(boolean).
     */
    public boolean isChecked;
    public String closeUserContactName;
    /**
     * Nested AppServiceDTO held by reference; getAppService returns the same object, so changes
     * made through it alter the one this alert holds.
     */
    public AppServiceDTO appService;
    public String closeUser;

    public int versionCol;
    public String solution;
    public int alertDefId;
    public JiraAlarmIssue jiraAlarmIssue;

    /**
     * Bean-style boolean setter: the property name drops the is prefix, so setSlient writes
     * isSlient.
     */
    public void setSlient(boolean slient){
        isSlient = slient;
    }

    public boolean isSlient() {
        return isSlient;
    }

    /**
     * These setters and getters are plain field assignments and reads with no validation or
     * copying.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setContexts(String contexts) {
        this.contexts = contexts;
    }

    public void setAppDescription(String appDescription) {
        this.appDescription = appDescription;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setJira(boolean jira) {
        isJira = jira;
    }

    public int getId() {
        return id;
    }

    public String getContexts() {
        return contexts;
    }

    public String getAppDescription() {
        return appDescription;
    }

    public String getDetails() {
        return details;
    }

    public boolean isJira() {
        return isJira;
    }

    /**
     * Returns null, not an empty string, when the list is null or empty, so callers must
     * null-check before display.
     */
    public String getEscalations() {
        if (escalations == null || escalations.size() == 0) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        // Each description is followed by the separator 、, including the last one, and a null
        // description appends the text null.
        for (Escalation escalation : escalations) {
            builder.append(escalation.description + "、");
        }
        String escalation = builder.toString();
        // Drops the trailing separator: descriptions A and B build A、B、 and return A、B; the
        // separator is one char, so exactly one is cut.
        return escalation.substring(0, escalation.length() - 1);
    }

    /**
     * Unlike getEscalations, a missing list yields an empty string; each label becomes key:value
     * followed by CRLF, so a non-empty result ends with a line break.
     */
    public String getLabels() {
        StringBuilder builder = new StringBuilder();
        if (labels == null) {
            return "";
        }
        for (Label label : labels) {
            // Example: labels host=web1 and env=prod give host:web1\r\nenv:prod\r\n; the field
            // member of Label is not read here.
            builder.append(label.key + ":" + label.value + "\r\n");
        }
        return builder.toString();
    }

    public String getAlarmId() {
        return alarmId;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public String getEntityName() {
        return entityName;
    }

    public String getStatus() {
        return status;
    }

    public int getPriority() {
        return priority;
    }

    public String getAlarmContent() {
        return alarmContent;
    }

    public int getCount() {
        return count;
    }

    public String getCreationTime() {
        return creationTime;
    }

    public String getModifiedTime() { return modifiedTime; }

    public String getAckTime() {
        return ackTime;
    }

    public String getAckUser() {
        return ackUser;
    }

    public String getAckUserContactName() {
        return ackUserContactName;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public String getTimeDuring() {
        return timeDuring;
    }

    public String getLastTimeTxt() {
        return lastTimeTxt;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getApp() {
        return app;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public String getCloseUserContactName() {
        return closeUserContactName;
    }

    public AppServiceDTO getAppService() {
        return appService;
    }

    public List<String> getContactNames() {
        return contactNames;
    }

    public String getHost() {
        return host;
    }

    public String getService() {
        return service;
    }

    public String getTag() {
        return tag;
    }

    public String getMetric() {
        return metric;
    }

    public int getActiveCount() {
        return activeCount;
    }

    public String getActiveAlarm() {
        return activeAlarm;
    }

    public String getValidStatus() {
        return validStatus;
    }

    public String getCloseUser() {
        return closeUser;
    }

    public int getVersion() {
        return version;
    }

    public int getVersionCol() {
        return versionCol;
    }

    public String getSolution() {
        return solution;
    }

    public int getAlertDefId() {
        return alertDefId;
    }

    public boolean isUnfold() {
        return unfold;
    }

    public JiraAlarmIssue getJiraAlarmIssue() {
        return jiraAlarmIssue;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setAlarmContent(String alarmContent) {
        this.alarmContent = alarmContent;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCreationTime(String creationTime) {
        this.creationTime = creationTime;
    }

    public void setModifiedTime(String modifiedTime) { this.modifiedTime = modifiedTime; }

    public void setAckTime(String ackTime) {
        this.ackTime = ackTime;
    }

    public void setAckUser(String ackUser) {
        this.ackUser = ackUser;
    }

    public void setAckUserContactName(String ackUserContactName) {
        this.ackUserContactName = ackUserContactName;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public void setTimeDuring(String timeDuring) {
        this.timeDuring = timeDuring;
    }

    public void setLastTimeTxt(String lastTimeTxt) {
        this.lastTimeTxt = lastTimeTxt;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setCloseUserContactName(String closeUserContactName) {
        this.closeUserContactName = closeUserContactName;
    }

    public void setAppService(AppServiceDTO appService) {
        this.appService = appService;
    }

    public void setContactNames(List<String> contactNames) {
        this.contactNames = contactNames;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setMetric(String metric) {
        this.metric = metric;
    }

    public void setActiveCount(int activeCount) {
        this.activeCount = activeCount;
    }

    public void setActiveAlarm(String activeAlarm) {
        this.activeAlarm = activeAlarm;
    }

    public void setValidStatus(String validStatus) {
        this.validStatus = validStatus;
    }

    public void setCloseUser(String closeUser) {
        this.closeUser = closeUser;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setVersionCol(int versionCol) {
        this.versionCol = versionCol;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    public void setAlertDefId(int alertDefId) {
        this.alertDefId = alertDefId;
    }

    public void setUnfold(boolean unfold) {
        this.unfold = unfold;
    }

    public void setJiraAlarmIssue(JiraAlarmIssue jiraAlarmIssue) {
        this.jiraAlarmIssue = jiraAlarmIssue;
    }

    /**
     * Declared after the methods that read them, which Java allows; they are public and also set
     * through setLabels and setEscalations.
     */
    public List<Label> labels;
    public List<Escalation> escalations;

    public void setLabels(List<Label> labels) {
        this.labels = labels;
    }

    public void setEscalations(List<Escalation> escalations) {
        this.escalations = escalations;
    }

    /**
     * Inner class, so creating one needs an AlertDTO instance, and Java serialization of a Label
     * also writes its enclosing alert, which works because DTOBase is Serializable.
     */
    public class Label implements Serializable {
        public String key;
        public String value;
        /**
         * Stored but not used by getLabels.
         */
        public String field;
    }

    /**
     * Inner serializable class like Label; getEscalations reads only description, and isDefault
     * and deleted are plain ints.
     */
    public class Escalation implements Serializable {
        public String description;
        public int isDefault;
        public String username;
        public long updateTime;
        public String triggers;
        public String id;
        public long createTime;
        public String entities;
        public String status;
        public String policies;
        public String ruleId;
        public int deleted;
    }

    /**
     * Accessors for eventId sit apart from the others but behave the same way, reading and writing
     * the public field.
     */
    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * Inner serializable class holding issue details; its alarmId is a long while the outer
     * alarmId is a String, so the two are not directly comparable.
     */
    public class JiraAlarmIssue implements Serializable {
        public String id;
        public String self;
        public int issuePriority;
        public int issueId;
        public String issueKey;
        public String projectName;
        public String projectKey;
        public long alarmId;
        public int issueTypeId;
        public String alarmName;
        public String alarmContent;
        public long createTime;
    }
}
