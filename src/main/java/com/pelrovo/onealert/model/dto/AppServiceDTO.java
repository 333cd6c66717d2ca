/*
 * Serializable record referenced from AlertDTO.appService; holds string identifiers and two int
 * settings, all public.
 */
package com.pelrovo.onealert.model.dto;

public class AppServiceDTO extends DTOBase {
  public String id;
  public String integrateType;
  public String escalationId;
  public String description;
  public String entityId;
  public String status;
  public String user;
  public int autoResolve;
  public int ackTimeout;
  public String escalation;
}
