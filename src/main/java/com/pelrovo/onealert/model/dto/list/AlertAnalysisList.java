/*
 * Wraps AlertAnalysisDto items in alarms, which getList returns directly; owner and total are
 * separate fields, so total is never computed from the list.
 */
package com.pelrovo.onealert.model.dto.list;

import com.pelrovo.onealert.model.dto.AlertAnalysisDto;
import com.pelrovo.onealert.model.dto.DTOBase;
import com.pelrovo.onealert.model.dto.ListEntity;

import java.util.List;

public class AlertAnalysisList extends DTOBase implements ListEntity<AlertAnalysisDto> {
    public String owner;
    public List<AlertAnalysisDto> alarms;
    public int total;

    @Override
    public List<AlertAnalysisDto> getList() {
        return alarms;
    }
}
