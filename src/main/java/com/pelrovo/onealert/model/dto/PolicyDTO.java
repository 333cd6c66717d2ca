/*
 * Carries an escalation policy entry as public fields: a list of step strings plus string and int
 * values for schedulers, users, groups and intervals.
 */
package com.pelrovo.onealert.model.dto;

import java.util.List;

public class PolicyDTO extends DTOBase {
	public String schedulers;
	public String policyId;
	public String contactName;
	public String users;
	public List<String> steps;
	public String groupNames;
	public String escalationId;
	public int interval;
	public int inter;
	public boolean unfold;
	public String schedulerLabels;
	public String cooperationDesc;

}
