/*
 * Response wrapper whose data list of AlertDTO items is handed out by getList as the same
 * instance, or null if never set.
 */
package com.pelrovo.onealert.model.dto.list;

import com.pelrovo.onealert.model.dto.AlertDTO;
import com.pelrovo.onealert.model.dto.DTOBase;
import com.pelrovo.onealert.model.dto.ListEntity;

import java.util.List;

public class AlertList extends DTOBase implements ListEntity<AlertDTO> {
    public List<AlertDTO> data;
    @Override
    public List<AlertDTO> getList() {
        return data;
    }
}
