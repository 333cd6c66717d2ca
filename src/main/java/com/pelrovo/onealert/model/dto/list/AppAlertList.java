/*
 * Holds AppAlertDTO items in data; getList returns that field unchanged, null included, so a
 * generic ListEntity consumer can read it.
 */
package com.pelrovo.onealert.model.dto.list;

import com.pelrovo.onealert.model.dto.AppAlertDTO;
import com.pelrovo.onealert.model.dto.DTOBase;
import com.pelrovo.onealert.model.dto.ListEntity;

import java.util.List;

public class AppAlertList extends DTOBase implements ListEntity<AppAlertDTO> {
    public List<AppAlertDTO> data;
    @Override
    public List<AppAlertDTO> getList() {
        return data;
    }
}
