/*
 * Wraps a status response whose data holds two StaticsDTO sets, one under all and one under user.
 */
package com.pelrovo.onealert.model.dto;

public class StatusEntity extends DTOBase {

	public DataEntity data;
	public String result;
	public String message;
	public int code;

	public class DataEntity extends DTOBase{
		public StaticsDTO all;
		public StaticsDTO user;
	}
}
