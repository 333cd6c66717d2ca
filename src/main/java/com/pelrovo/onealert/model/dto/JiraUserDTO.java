/*
 * Serializable record of user fields; status is an int and createTime a long, while jiraActive and
 * jiraDeleted are booleans, all public with no accessors.
 */
package com.pelrovo.onealert.model.dto;

public class JiraUserDTO extends DTOBase {
    public String id;
    public String caUserId;
    public int status;
    public long createTime;
    public String jiraUserEmail;
    public String jiraUserName;
    public String jiraDisplayName;
    public boolean jiraActive;
    public String jiraTimezone;
    public String jiraUserKey;
    public boolean jiraDeleted;
    public String jiraLocale;
    public String caOwner;
    public String caUserName;
}
