/*
 * Serializable record pairing, for each of five categories, an int count with title and time
 * strings, plus a success flag; every field is public.
 */
package com.pelrovo.onealert.model.dto;

public class MailDTO extends DTOBase {
  public boolean success;
  public int activityNum;
  public String activityTitle;
  public int expenseNum;
  public String expenseTitle;
  public int productNum;
  public String productTitle;
  public int operationNum;
  public String operationTitle;
  public String otherTitle;
  public int otherNum;
  public String otherTime;
  public String activityTime;
  public String expenseTime;
  public String operationTime;
  public String productTime;
}
