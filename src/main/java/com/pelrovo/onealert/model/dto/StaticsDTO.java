/*
 * Holds integer alert counters, one per level name and per state such as active, ack, closed and
 * total.
 */
package com.pelrovo.onealert.model.dto;

public class StaticsDTO extends DTOBase {
	public int closed;
	public int info;
	public int warn;
	public int critical;
	public int serious;
	public int remind;
	
	public int active;
	public int ack;
	public int total;
	
}
