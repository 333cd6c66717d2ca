/*
 * Holds one alarm timeline entry: an action with from and to values, comments, cooperation, group
 * and scheduler strings, ids, a creation time and an isShow flag.
 */
package com.pelrovo.onealert.model.dto;

public class TimeLineDTO extends DTOBase {
	public String id;
	public String from;
	public String to;
	public String action;
	public String cooperation;
	public String schedulers;
	public String comments;
	public long alarmId;
	public long createTime;

	public boolean isShow;

	public String groups;

}
