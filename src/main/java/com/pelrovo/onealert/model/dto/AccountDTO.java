/*
 * Plain serializable holder whose public fields are read and written directly, with no methods.
 */
package com.pelrovo.onealert.model.dto;

public class AccountDTO extends DTOBase {
    public boolean haveApp;
    public boolean success;
    public String image;
    public String token;
    public long expire;
    public String uuid;
    public String user;
    public String message;
}
