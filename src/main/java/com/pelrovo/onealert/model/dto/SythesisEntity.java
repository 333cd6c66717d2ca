/*
 * Wraps a response whose inner data holds a per-day list of SythesisDTO entries, together with
 * totals, counts, ratios and a difference value, next to the result, message and code fields.
 */
package com.pelrovo.onealert.model.dto;

import java.util.List;

public class SythesisEntity extends DTOBase {

	public SythesisData data;
	public String result;
	public String message;
	public int code;
	public class SythesisData extends DTOBase{
		public List<SythesisDTO> dayCountList;
		public int totalCount;
		public double noiseRatio;
		public double ratio;
		public int mainCount;
		public int eventCount;
		public String total;
		public double diff;

	}

}
