package com.pelrovo.onealert.group.notifyPolicy;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelrovo.onealert.group.base.empty.EmptyLayout;
import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.RequestCallBack;
import com.pelrovo.onealert.group.base.adapter.ListBaseAdapter;
import com.pelrovo.onealert.group.base.impl.BaseFragment;
import com.pelrovo.onealert.group.base.impl.BaseListFragment;
import com.pelrovo.onealert.group.notifyPolicy.adapter.NoticeGroupAdapter;
import com.pelrovo.onealert.group.notifyPolicy.viewmodel.NoticeViewModel;
import com.pelrovo.onealert.model.core.AppContext;
import com.pelrovo.onealert.model.core.BaseApplication;
import com.pelrovo.onealert.model.dto.NoticeGroupDTO;
import com.pelrovo.onealert.model.dto.list.NoticeGroupList;
import com.pelrovo.onealert.model.util.StringUtils;

/**
 * Lists notice groups. The fragment is both the list host and the callback that receives the
 * NoticeGroupList.
 */
public class NoticeGroupFragment extends BaseListFragment<NoticeGroupDTO> implements RequestCallBack<NoticeGroupList> {

    private NoticeViewModel<NoticeGroupList> noticeGroupViewModel = new NoticeViewModel<>(this, NoticeGroupList.class);

    @Override
    protected ListBaseAdapter<NoticeGroupDTO> getListAdapter() {
        return new NoticeGroupAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reloads the list once a login completes, because sendRequestData returns early while
        // logged out.
        AppContext.setLoginCallback(new AppContext.LoginCallback() {
            @Override
            public void onCall() {
                // A destroyed fragment no longer loads.
                if (isAdded()) {
                    sendRequestData();
                }
            }
        });
        setLayoutId(R.layout.alert_layout);
    }


    @Override
    protected boolean needRefresh() {
        return false;
    }

    @Override
    protected void sendRequestData() {
        if (!AppContext.getLogin()) {
            return;
        }
        mEmptyLayout.setState(EmptyLayout.NETWORK_LOADING);
        noticeGroupViewModel.noticeGroupQuery();
    }

    @Override
    public void onSuccess(NoticeGroupList result) {
        // Stores a refresh time only for the first page, and only when auto-refresh applies.
        if (mCurrentPage == 0 && needAutoRefresh()) {
            BaseApplication.putToLastRefreshTime(getCacheKey(),
                    StringUtils.getCurTimeStr());
        }
        if (BaseFragment.mState == 1) {
            onRefreshNetworkSuccess();
        }

        // A null result is still passed on as null, so the load-success path runs in both cases.
        if (result != null) {
            executeOnLoadDataSuccess(result.getList());
        } else {
            executeOnLoadDataSuccess(null);
        }
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onFailure(String error) {
        // A null error is dropped with no toast. onFinish does nothing either way.
        if (error != null) {
            BaseApplication.showToast(error);
        }
        executeOnLoadDataError(error);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the view model's work after the base teardown has run.
        noticeGroupViewModel.cancel();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
