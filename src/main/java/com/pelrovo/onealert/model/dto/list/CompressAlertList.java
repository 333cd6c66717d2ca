/*
 * Adapts a data field of CompressAlertDTO items to ListEntity; getList hands back the stored
 * reference without copying, so changes show through.
 */
package com.pelrovo.onealert.model.dto.list;

import com.pelrovo.onealert.model.dto.CompressAlertDTO;
import com.pelrovo.onealert.model.dto.DTOBase;
import com.pelrovo.onealert.model.dto.ListEntity;

import java.util.List;

public class CompressAlertList extends DTOBase implements ListEntity<CompressAlertDTO> {
    public List<CompressAlertDTO> data;

    @Override
    public List<CompressAlertDTO> getList() {
        return data;
    }
}
