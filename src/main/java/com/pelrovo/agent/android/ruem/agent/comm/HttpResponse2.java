/*
 * Filled by executeRequest: status code, plus body for status 200.
 */
package com.pelrovo.agent.android.ruem.agent.comm;

public class HttpResponse2 {
	public int responseCode;
	public String responseBody;
}
