/*
 * Public-field user record whose two checks read role and compare the user field against the one
 * from AppContext.getUser_2().
 */
package com.pelrovo.onealert.model.dto;

import com.pelrovo.onealert.model.core.AppContext;

public class UserDTO extends DTOBase {
    public String user;
    public String name;
    public String role;
    public String owner;
    public String contactName;
    public String email;
    public String mobile;
    public String wechat;
    public Integer useSolutions;
    public Integer count;
    public String sys_id;
    public Boolean isSelect;

    public boolean isAdmin() {
        return "admin".equals(role);
    }

    public boolean isMine() {
        // Calls equals on this object's user, so a null user throws NullPointerException, while a
        // null role only makes isAdmin false.
        return user.equals(AppContext.getUser_2().user);
    }
}
