/*
 * Carries DutyMessageDTO items in the public data field and exposes them via ListEntity.getList,
 * which returns that reference, or null.
 */
package com.pelrovo.onealert.model.dto.list;

import com.pelrovo.onealert.model.dto.DTOBase;
import com.pelrovo.onealert.model.dto.DutyMessageDTO;
import com.pelrovo.onealert.model.dto.ListEntity;

import java.util.List;

public class DutyMessageList extends DTOBase implements ListEntity<DutyMessageDTO> {

    public List<DutyMessageDTO> data;


    @Override
    public List<DutyMessageDTO> getList() {
        return data;
    }
}
