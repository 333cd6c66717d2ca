/*
 * Holds UserDTO members in data and returns that same list from getList, without copying it or
 * replacing null.
 */
package com.pelrovo.onealert.model.dto.list;

import com.pelrovo.onealert.model.dto.DTOBase;
import com.pelrovo.onealert.model.dto.ListEntity;
import com.pelrovo.onealert.model.dto.UserDTO;

import java.util.List;

public class MemberList extends DTOBase implements ListEntity<UserDTO> {
    public List<UserDTO> data;

    @Override
    public List<UserDTO> getList() {
        return data;
    }
}
