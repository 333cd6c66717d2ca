/*
 * Requests the list of dimensions. The constructor hands the callback and Class to BaseViewModel,
 * and getDimension() passes the inherited mHandler to AlertRequest.getDimensions.
 */
package com.pelrovo.onealert.group.home.viewmodel;

import com.pelrovo.onealert.group.base.RequestCallBack;
import com.pelrovo.onealert.group.base.viewmodel.BaseViewModel;
import com.pelrovo.onealert.model.dto.DTOBase;
import com.pelrovo.onealert.model.request.AlertRequest;

/**
 * 维度
 */
public class DimensionViewModel<T extends DTOBase> extends BaseViewModel<T> {

    public DimensionViewModel(RequestCallBack callBack, Class clazz) {
        super(callBack, clazz);
    }



    /**
     * 获取维度
     */
    public void getDimension() {
        AlertRequest.getDimensions(mHandler);
    }

}
