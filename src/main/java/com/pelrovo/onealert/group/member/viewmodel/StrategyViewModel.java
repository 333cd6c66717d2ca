/*
 * Binds a RequestCallBack and DTO class to BaseViewModel and adds no requests or state of its own.
 */
package com.pelrovo.onealert.group.member.viewmodel;

import com.pelrovo.onealert.group.base.RequestCallBack;
import com.pelrovo.onealert.group.base.viewmodel.BaseViewModel;
import com.pelrovo.onealert.model.dto.DTOBase;

public class StrategyViewModel<T extends DTOBase> extends BaseViewModel<T> {

    public StrategyViewModel(RequestCallBack callBack, Class<T> clazz) {
        super(callBack, clazz);
    }

}
