/*
 * Holds one named quota record with paired total and used counts for email, phone, SMS and WeChat,
 * plus creation and expiry times.
 */
package com.pelrovo.onealert.model.dto;

public class QuotaEntity extends DTOBase {
	public String name;
	public int email;
	public int emailUsed;
	public int phone;
	public int phoneUsed;
	public int sms;
	public int smsUsed;
	public int wechat;
	public int weUsed;
	public String create_time;
	public String expired_time;
	public String sys_id;

}
