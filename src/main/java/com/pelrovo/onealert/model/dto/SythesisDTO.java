/*
 * Holds one per-day entry: a day string, a count and an average.
 */
package com.pelrovo.onealert.model.dto;

public class SythesisDTO extends DTOBase {
	public String day;
	public int count;
	public double avg;

}
