/*
 * Groups NoticeGroupDTO items in data for ListEntity consumers; getList returns the field
 * directly, so a caller's edits change this object's list.
 */
package com.pelrovo.onealert.model.dto.list;

import com.pelrovo.onealert.model.dto.DTOBase;
import com.pelrovo.onealert.model.dto.ListEntity;
import com.pelrovo.onealert.model.dto.NoticeGroupDTO;

import java.util.List;

public class NoticeGroupList extends DTOBase implements ListEntity<NoticeGroupDTO> {

    public List<NoticeGroupDTO> data;
    @Override
    public List<NoticeGroupDTO> getList() {
        return data;
    }
}
