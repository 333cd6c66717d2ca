/*
 * Wraps one API response with a typed data payload, status fields and helpers that decide success
 * and give a non-null error message.
 */
package com.pelrovo.onealert.model.dto;

public class ResultDTO<T> extends DTOBase {

	public boolean success() {

		// A code of 200 decides success on its own. Otherwise only a result exactly equal to
		// "success" counts, and a null result means failure.
		if (code == 200) return true;

		return result == null ? false : result.equals("success");
	}

	public String getErrorMessage() {
		return message != null ? message : "";
	}

	public int code;
	public String result;
	public String message;
	public int totalCount;
	public boolean success;
	public T data;

	public Class<T> clazz;
}
