/*
 * Holds one delivery detail for an alarm as public fields: the event type, user and owner ids, the
 * target, the send status and send time as strings, and a numeric creation time.
 */
package com.pelrovo.onealert.model.dto;

public class TimeDetailDTO extends DTOBase {
	public String eventType;
	public String userId;
	public String country;

	public String contactName;
	public String finalSendStatus;
	public String targetUser;
	public String type;
	public String target;
	public String alarmId;
	public String ownerId;

	public String finalSendTime;
	public long createTime;

}
