/*
 * Wraps TimeDetailDTO items in data; getList returns that field as is, with no copy or null check.
 */
package com.pelrovo.onealert.model.dto.list;

import com.pelrovo.onealert.model.dto.DTOBase;
import com.pelrovo.onealert.model.dto.ListEntity;
import com.pelrovo.onealert.model.dto.TimeDetailDTO;

import java.util.List;

public class TimeDetailList extends DTOBase implements ListEntity<TimeDetailDTO> {
    public List<TimeDetailDTO> data;

    @Override
    public List<TimeDetailDTO> getList() {
        return data;
    }
}
