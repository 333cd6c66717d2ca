/*
 * Serializable record of a group's name, status, member names and count.
 */
package com.pelrovo.onealert.model.dto;

public class NoticeGroupDTO extends DTOBase{
   public String name;
   public String status;
   public String memberNames;
   public int count;
   public String sys;
}
