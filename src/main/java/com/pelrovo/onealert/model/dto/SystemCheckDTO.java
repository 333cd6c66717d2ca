/*
 * Holds an integer version and a link string from a system check response.
 */
package com.pelrovo.onealert.model.dto;

public class SystemCheckDTO extends DTOBase {
	public int version;
	public String link;

}
