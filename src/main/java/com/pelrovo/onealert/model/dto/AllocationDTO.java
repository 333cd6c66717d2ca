/*
 * Serializable record whose three public lists hold PolicyDTO, TriggerDTO and EntityDTO items
 * alongside plain string and int fields.
 */
package com.pelrovo.onealert.model.dto;

import java.util.List;

public class AllocationDTO extends DTOBase {
    public String id;
    public String description;
    public int isDefault;
    public String user;
    public String contactName;
    public List<PolicyDTO> policies;
    public List<TriggerDTO> triggers;
    public List<EntityDTO> entities;
}
