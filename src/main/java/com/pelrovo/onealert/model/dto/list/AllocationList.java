/*
 * Exposes its public data list of AllocationDTO items through ListEntity.getList, returning the
 * field itself, so callers share and can change it.
 */
package com.pelrovo.onealert.model.dto.list;

import com.pelrovo.onealert.model.dto.AllocationDTO;
import com.pelrovo.onealert.model.dto.DTOBase;
import com.pelrovo.onealert.model.dto.ListEntity;

import java.util.List;

public class AllocationList extends DTOBase implements ListEntity<AllocationDTO> {
    public List<AllocationDTO> data;
    @Override
    public List<AllocationDTO> getList() {
        return data;
    }
}
