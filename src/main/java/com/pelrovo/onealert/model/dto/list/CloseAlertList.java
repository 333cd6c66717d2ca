/*
 * Keeps CloseAlertDTO items in a field named list rather than data; getList returns that field
 * directly, null when it is unset.
 */
package com.pelrovo.onealert.model.dto.list;

import com.pelrovo.onealert.model.dto.CloseAlertDTO;
import com.pelrovo.onealert.model.dto.DTOBase;
import com.pelrovo.onealert.model.dto.ListEntity;

import java.util.List;

public class CloseAlertList extends DTOBase implements ListEntity<CloseAlertDTO> {
    public List<CloseAlertDTO> list;

    @Override
    public List<CloseAlertDTO> getList() {
        return list;
    }
}
