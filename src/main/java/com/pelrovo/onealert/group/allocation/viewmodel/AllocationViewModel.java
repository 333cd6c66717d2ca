/*
 * getAllocationList passes the inherited mHandler to AlertRequest. The callback and result class
 * given to the constructor go only to BaseViewModel.
 */
package com.pelrovo.onealert.group.allocation.viewmodel;

import com.pelrovo.onealert.group.base.RequestCallBack;
import com.pelrovo.onealert.group.base.viewmodel.BaseViewModel;
import com.pelrovo.onealert.model.dto.DTOBase;
import com.pelrovo.onealert.model.request.AlertRequest;

public class AllocationViewModel<T extends DTOBase> extends BaseViewModel<T> {

	public AllocationViewModel(RequestCallBack requestcallback, Class<T> cls) {
		super(requestcallback, cls);
	}

	/***
	 * 获取分配列表
	 * 
	 */
	public void getAllocationList() {
		AlertRequest.getAllocationList(mHandler);
	}

}
