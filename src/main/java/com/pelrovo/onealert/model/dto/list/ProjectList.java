/*
 * Wraps ProjectDTO items from the same package; getList returns the data field itself, possibly
 * null.
 */
package com.pelrovo.onealert.model.dto.list;

import com.pelrovo.onealert.model.dto.DTOBase;
import com.pelrovo.onealert.model.dto.ListEntity;

import java.util.List;

public class ProjectList extends DTOBase implements ListEntity<ProjectDTO> {
    public List<ProjectDTO> data;

    @Override
    public List<ProjectDTO> getList() {
        return data;
    }
}
