/*
 * Serializable per-user record; mtta and mttr each appear as a raw string and a separate formatted
 * string.
 */
package com.pelrovo.onealert.model.dto;

public class MemberEfficiencyDTO extends DTOBase {

    public String userId;
    public String username;
    public int ack;
    public int closed;
    public String deleted;
    public int count;
    public String mtta;
    public String mttaFormat;
    public String mttr;
    public String mttrFormat;
    public String date;
}
