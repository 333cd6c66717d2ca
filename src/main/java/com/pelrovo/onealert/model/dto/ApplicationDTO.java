/*
 * Serializable record whose isSelect flag sits beside its public string fields.
 */
package com.pelrovo.onealert.model.dto;

public class ApplicationDTO extends DTOBase{
    public String description;
    public String entityId;
    public String id;
    public String integrateType;
    public boolean isSelect;
    public String status;
}
