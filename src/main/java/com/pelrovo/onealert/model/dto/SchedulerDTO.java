/*
 * Holds a scheduler record: id, owner, status, description, and string lists of workloads and
 * layers.
 */
package com.pelrovo.onealert.model.dto;

import java.util.List;

public class SchedulerDTO extends DTOBase {
	public String id;
	public String owner;
	public String status;
	public String description;
	public List<String> workloads;
	public List<String> layers;

}
