/*
 * Holds one day's alert counts. formatDay appends ":00" to day, so "14" becomes "14:00" and a null
 * day gives "null:00".
 */
package com.pelrovo.onealert.model.dto;

public class TodayAlertDTO extends DTOBase {
	public String day;
	public int totalCount;
	public int mainCount;
	public int eventCount;

	public String formatDay() {
		return day + ":00";
	}
}
