/*
 * Wraps an API response whose payload is a list of T, alongside status fields.
 */
package com.pelrovo.onealert.model.dto;

import java.util.List;

public class ResultListDTO<T> extends DTOBase {
	public int code;
	public String result;
	public String message;
	public int totalCount;
	public List<T> data;
}
