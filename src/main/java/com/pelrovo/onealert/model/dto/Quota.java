/*
 * Holds one resource quota: its resource name, the limit and the amount used.
 */
package com.pelrovo.onealert.model.dto;

public class Quota extends DTOBase {
	public int limit;
	public int used;
	public String resource;

}
