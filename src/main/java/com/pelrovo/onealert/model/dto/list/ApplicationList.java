/*
 * Wraps a list of ApplicationDTO items for code that works on any ListEntity; getList returns the
 * data field as is, possibly null.
 */
package com.pelrovo.onealert.model.dto.list;

import com.pelrovo.onealert.model.dto.ApplicationDTO;
import com.pelrovo.onealert.model.dto.DTOBase;
import com.pelrovo.onealert.model.dto.ListEntity;

import java.util.List;

public class ApplicationList extends DTOBase implements ListEntity<ApplicationDTO> {
    public List<ApplicationDTO> data;

    @Override
    public List<ApplicationDTO> getList() {
        return data;
    }
}
