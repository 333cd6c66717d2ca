/*
 * List holder for JiraUserDTO items; getList simply returns the public data field, so it is null
 * until something assigns it.
 */
package com.pelrovo.onealert.model.dto.list;

import com.pelrovo.onealert.model.dto.DTOBase;
import com.pelrovo.onealert.model.dto.JiraUserDTO;
import com.pelrovo.onealert.model.dto.ListEntity;

import java.util.List;

public class JiraUserList extends DTOBase implements ListEntity<JiraUserDTO> {
    public List<JiraUserDTO> data;

    @Override
    public List<JiraUserDTO> getList() {
        return data;
    }
}
