/*
 * Serializable pair of an entity id and description, listed by AllocationDTO.
 */
package com.pelrovo.onealert.model.dto;

public class EntityDTO extends DTOBase {
  public String entityId;
  public String description;
}
