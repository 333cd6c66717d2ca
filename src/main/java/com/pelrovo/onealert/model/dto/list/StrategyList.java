/*
 * Holds AlertStrategyDTO items in a protected data field, so outside this package and its
 * subclasses they are reachable only through getList, which returns the field directly.
 */
package com.pelrovo.onealert.model.dto.list;

import com.pelrovo.onealert.model.dto.AlertStrategyDTO;
import com.pelrovo.onealert.model.dto.DTOBase;
import com.pelrovo.onealert.model.dto.ListEntity;

import java.util.List;

public class StrategyList extends DTOBase implements ListEntity<AlertStrategyDTO>{
    protected List<AlertStrategyDTO> data;

    @Override
    public List<AlertStrategyDTO> getList() {
        return data;
    }
}
