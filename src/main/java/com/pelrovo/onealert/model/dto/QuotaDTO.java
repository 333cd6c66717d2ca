/*
 * Holds account quota data as public fields. It has lists of private and common Quota entries, a
 * list of QuotaEntity rows, and per-channel totals and counts kept as strings. It also carries
 * account details such as name, role and creation and expiry times.
 */
package com.pelrovo.onealert.model.dto;

import java.util.List;

public class QuotaDTO extends DTOBase {
	public List<Quota> privateQuotas;
	public List<Quota> commonQuotas;

	public String expired_time;
	public String contact_name;
	public String emailTotal;
	public String telTotal;
	public String msgTotal;
	public String intTelNum;
	public String weChatNum;
	public String emailNum;
	public String intTelTotal;
	public String weChatTotal;
	public String intMsgTotal;
	public String create_time;
	public String name;
	public String telNum;
	public String user;
	public String msgNum;
	public String expired;
	public String intMsgNum;
	public String sys_id;
	public String role;
	public String sys_created_on;
	private String license;
	private String telephone;
	public int is_used;

	public String license_type;

	public List<QuotaEntity> commonList;
}
