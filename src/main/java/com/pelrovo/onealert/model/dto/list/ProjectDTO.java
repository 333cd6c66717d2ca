/*
 * Flat project record of public fields: ids, key, name, type key, lead names, owner, status, sync
 * time and a fault issue type id; it has no methods.
 */
package com.pelrovo.onealert.model.dto.list;

import com.pelrovo.onealert.model.dto.DTOBase;

public class ProjectDTO extends DTOBase {
    public String id;
    public String projectExpand;
    public long syncTime;
    public String projectId;
    public String leadDisplayName;
    public boolean hasReporter;
    public String projectSelf;
    public String projectTypeKey;
    public String leadName;
    public String projectName;
    public String owner;
    public String projectKey;
    public int status;
    public long faultIssueTypeId;
}
