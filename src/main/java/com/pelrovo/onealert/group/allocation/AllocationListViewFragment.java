/*
 * Lists allocations for the logged-in user. sendRequestData asks AllocationViewModel for the list;
 * the view model is built with this fragment, which implements RequestCallBack, and results arrive
 * in onSuccess or onFailure, which pass items or the error to the base list handling. A login
 * callback registered in onCreate repeats the request while the fragment is attached, and no
 * request is made while logged out. Tapping a row opens its detail through UIHelper, and onDestroy
 * cancels the view model.
 */
package com.pelrovo.onealert.group.allocation;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelrovo.onealert.group.base.empty.EmptyLayout;
import com.pelrovo.onealert.group.allocation.adapter.AllocationListAdapter;
import com.pelrovo.onealert.group.allocation.viewmodel.AllocationViewModel;
import com.pelrovo.onealert.group.base.RequestCallBack;
import com.pelrovo.onealert.group.base.adapter.ListBaseAdapter;
import com.pelrovo.onealert.group.base.impl.BaseListFragment;
import com.pelrovo.onealert.model.core.AppContext;
import com.pelrovo.onealert.model.core.BaseApplication;
import com.pelrovo.onealert.model.dto.AllocationDTO;
import com.pelrovo.onealert.model.dto.list.AllocationList;
import com.pelrovo.onealert.model.util.StringUtils;
import com.pelrovo.onealert.model.util.UIHelper;

import java.util.List;

public class AllocationListViewFragment extends BaseListFragment<AllocationDTO> implements RequestCallBack<AllocationList> {
    private AllocationViewModel<AllocationList> allocationViewModel = new AllocationViewModel<>(this,AllocationList.class);

    @Override
    protected ListBaseAdapter<AllocationDTO> getListAdapter() {
        return new AllocationListAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContext.setLoginCallback(new AppContext.LoginCallback() {
            @Override
            public void onCall() {
                // A destroyed fragment no longer loads.
                if (isAdded()) {
                    sendRequestData();
                }
            }
        });
    }

    @Override
    protected void sendRequestData() {
        // When not logged in, nothing is requested and the empty layout keeps its state. The login
        // callback set in onCreate triggers the load later.
        if(!AppContext.getLogin()) return;
        // 2: 加载中
        mEmptyLayout.setState(EmptyLayout.NETWORK_LOADING);
        allocationViewModel.getAllocationList();
    }

    @Override
    public void onSuccess(AllocationList response) {
        // Only a first-page load with auto refresh enabled records the refresh time under the
        // cache key.
        if(mCurrentPage == 0 && needAutoRefresh()){
            BaseApplication.putToLastRefreshTime(getCacheKey(), StringUtils.getCurTimeStr());
        }
        // 1: 刷新状态
        if(mState == 1){
            onRefreshNetworkSuccess();
        }
        if(response!= null){
            List<AllocationDTO> items = response.getList();
            executeOnLoadDataSuccess(items);
        }else {
            // A null response is still reported as a successful load, with null items.
            executeOnLoadDataSuccess(null);
        }
    }

    @Override
    public void onFailure(String msg) {
        if(msg != null) {
            BaseApplication.showToast(msg);
        }
        // The toast appears only for a non-null message, but the error path runs either way.
        executeOnLoadDataError(msg);
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null item is ignored, so the tap does nothing.
        AllocationDTO allocation  = (AllocationDTO) mAdapter.getItem(position);
        if(allocation != null){
            UIHelper.showAllocationDetail(getActivity(),allocation);
        }
    }

    @Override
    protected boolean needRefresh() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view model is cancelled together with the fragment.
        allocationViewModel.cancel();
    }
}
