/*
 * Wraps MemberEfficiencyDTO entries in data so generic ListEntity code can read them; getList
 * returns the field itself, neither copied nor null-checked.
 */
package com.pelrovo.onealert.model.dto.list;

import com.pelrovo.onealert.model.dto.DTOBase;
import com.pelrovo.onealert.model.dto.ListEntity;
import com.pelrovo.onealert.model.dto.MemberEfficiencyDTO;

import java.util.List;

public class MemberEfficiencyList extends DTOBase implements ListEntity<MemberEfficiencyDTO> {

    public List<MemberEfficiencyDTO> data;
    @Override
    public List<MemberEfficiencyDTO> getList() {
        return data;
    }
}
