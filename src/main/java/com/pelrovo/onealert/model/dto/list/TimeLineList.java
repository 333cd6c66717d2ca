package com.pelrovo.onealert.model.dto.list;

import com.pelrovo.onealert.model.dto.DTOBase;
import com.pelrovo.onealert.model.dto.ListEntity;
import com.pelrovo.onealert.model.dto.TimeLineDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TimeLineList extends DTOBase implements ListEntity<TimeLineDTO> {
    public List<TimeLineDTO> data;

    @Override
    public List<TimeLineDTO> getList() {
        // Returns a reversed copy of data, leaving data itself in its original order. Null
        // data throws.
        List<TimeLineDTO> reversed = new ArrayList<>(data);
        Collections.reverse(reversed);
        return reversed;
    }
}
