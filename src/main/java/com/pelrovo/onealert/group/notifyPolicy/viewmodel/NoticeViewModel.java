/*
 * Requests the user group detail endpoint through ApiHttpClient and passes the handler inherited
 * from BaseViewModel; the callback and class from the constructor go to that base class.
 */
package com.pelrovo.onealert.group.notifyPolicy.viewmodel;

import com.pelrovo.onealert.group.base.RequestCallBack;
import com.pelrovo.onealert.group.base.viewmodel.BaseViewModel;
import com.pelrovo.onealert.model.api.ApiHttpClient;
import com.pelrovo.onealert.model.dto.DTOBase;

/**
 * Notice Setting viewmodel
 * 通知页面viewmodel
 */

public class NoticeViewModel<T extends DTOBase> extends BaseViewModel<T> {
    public NoticeViewModel(RequestCallBack callBack, Class clazz) {
        super(callBack, clazz);
    }

    public void noticeGroupQuery() {
        ApiHttpClient.getNewCA("alert/api/user/group/detail", mHandler);
    }
}
