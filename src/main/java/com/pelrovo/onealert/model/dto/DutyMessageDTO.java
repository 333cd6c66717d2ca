/*
 * Serializable record whose schdTime is a list of strings.
 */
package com.pelrovo.onealert.model.dto;

import java.util.List;

public class DutyMessageDTO extends DTOBase{
  public String userId;
  public String name;
  public String ugId;
  public List<String> schdTime;
}
