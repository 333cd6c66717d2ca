/*
 * Holds one row of strategy display state. The constructor sets only title and notifyType, so
 * mcorn starts at 0 and on starts false.
 */
package com.pelrovo.onealert.model.dto;

public class StrategyShowDTO extends DTOBase {
	public String title;
	public int mcorn;
	public String notifyType;
	public boolean on;

	public StrategyShowDTO(String _title,String _notifyType){
		title = _title;
		notifyType =_notifyType;
	}

}
