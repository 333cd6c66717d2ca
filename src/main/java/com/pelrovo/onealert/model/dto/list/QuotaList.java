/*
 * Holds QuotaDTO items in a public data list that getList returns as the same reference, null if
 * never assigned.
 */
package com.pelrovo.onealert.model.dto.list;

import com.pelrovo.onealert.model.dto.DTOBase;
import com.pelrovo.onealert.model.dto.ListEntity;
import com.pelrovo.onealert.model.dto.QuotaDTO;

import java.util.List;

public class QuotaList extends DTOBase implements ListEntity<QuotaDTO> {
    public List<QuotaDTO> data;

    @Override
    public List<QuotaDTO> getList() {
        return data;
    }
}
