/*
 * Carries TodayAlertDTO items in the public data field, returned unchanged by getList for generic
 * ListEntity code, or null when unset.
 */
package com.pelrovo.onealert.model.dto.list;

import com.pelrovo.onealert.model.dto.DTOBase;
import com.pelrovo.onealert.model.dto.ListEntity;
import com.pelrovo.onealert.model.dto.TodayAlertDTO;

import java.util.List;

public class TodayAlertList extends DTOBase implements ListEntity<TodayAlertDTO> {

    public List<TodayAlertDTO> data;

    @Override
    public List<TodayAlertDTO> getList() {
        return data;
    }


}
