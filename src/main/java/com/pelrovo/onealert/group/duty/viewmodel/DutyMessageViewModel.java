/*
 * Sends the duty schedule query for a date range; the base class handler parses responses and
 * delivers them to the callback.
 */
package com.pelrovo.onealert.group.duty.viewmodel;

import com.pelrovo.onealert.group.base.RequestCallBack;
import com.pelrovo.onealert.group.base.viewmodel.BaseViewModel;
import com.pelrovo.onealert.model.api.ApiHttpClient;
import com.pelrovo.onealert.model.dto.DTOBase;

public class DutyMessageViewModel<T extends DTOBase> extends BaseViewModel<T> {

    public DutyMessageViewModel(RequestCallBack callBack, Class clazz) {
        super(callBack, clazz);
    }

    public void DutyMessageQuery(String start,String end) {
        String  dutyurl= "alert/api/scheduler/allSchdIn7";
        // Dates are appended as raw query parameters, for example startTime=2-5 style strings from
        // the fragment, without URL encoding.
        ApiHttpClient.getNewCAWithApi(dutyurl+"?startTime="+start+"&endTime="+end, this.mHandler);
    }
}
