package com.pelrovo.onealert.model.dto.list;

import com.pelrovo.onealert.model.dto.DTOBase;
import com.pelrovo.onealert.model.dto.ListEntity;
import com.pelrovo.onealert.model.dto.TimeLineDTO;

import java.util.Collections;
import java.util.List;

public class TimeLineList extends DTOBase implements ListEntity<TimeLineDTO> {
    public List<TimeLineDTO> data;

    @Override
    public List<TimeLineDTO> getList() {
        // Reverses data in place on every call, so a second call restores the original order. Null
        // data throws.
        Collections.reverse(data);
        return data;
    }
}
