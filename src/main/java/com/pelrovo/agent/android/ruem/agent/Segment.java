package com.pelrovo.agent.android.ruem.agent;

import org.json.JSONObject;

/**
 * A segment is the basic unit of collection.
 */
public interface Segment {

	/**
	 * Returns the event type of this segment.
	 *
	 * @return event type
	 */
	public int getEventType();

	/**
	 * Returns a JSONObject that represents this segment.
	 *
	 * @return JSONObject representing this segment
	 */
	public JSONObject toJson();

}
