/*
 * Shows one page of the mail list, filtered by read status: mType from the arguments picks all
 * (0), unread (1) or read (2). requestData asks AccountViewModel for the message list, passing the
 * logged-in user, the "type" string, the matching read flag and the current page. Replies come
 * back through the RequestCallBack methods, which hand messageList to the base list fragment. A
 * receiver registered in initData and removed in onDestroy loads on a login broadcast if the list
 * is still empty. onResume refreshes only a list that already has data.
 */
package com.pelrovo.onealert.group.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;

import com.pelrovo.onealert.group.base.empty.EmptyLayout;
import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.RequestCallBack;
import com.pelrovo.onealert.group.base.adapter.ListBaseAdapter;
import com.pelrovo.onealert.group.base.impl.BaseListFragment;
import com.pelrovo.onealert.group.home.adapter.MailAdapter;
import com.pelrovo.onealert.group.setting.viewmodel.AccountViewModel;
import com.pelrovo.onealert.model.core.AppContext;
import com.pelrovo.onealert.model.core.BaseApplication;
import com.pelrovo.onealert.model.dto.MailListDTO;
import com.pelrovo.onealert.model.util.StringUtils;
import com.pelrovo.onealert.model.util.UIHelper;

public class MailListFragment extends BaseListFragment<MailListDTO.MailItem> implements RequestCallBack<MailListDTO> {
    /**
     * Read-status filter index: 0 sends no read flag, 1 sends "0" and 2 sends "1". It is also part
     * of the cache key.
     */
    protected int mType = 0;

    /**
     * Receives this fragment, which implements RequestCallBack and so takes the replies.
     */
    private AccountViewModel<MailListDTO> mAlertViewModel = new AccountViewModel<>(this, MailListDTO.class);
    /**
     * Copied from the arguments and passed unchanged to every getMessageList call.
     */
    String type;
    private BroadcastReceiver receiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.pelrovo.onealert.action.LOGIN")) {
                // Loads only when nothing is shown yet, so a login broadcast does not reload a
                // list that already has data.
                if(mAdapter.getData().size() == 0) {
                    requestData(type);
                }
            }
        }
    };

    @Override
    protected ListBaseAdapter<MailListDTO.MailItem> getListAdapter() {
        return  new MailAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取传递过来的值
        Bundle mbdle = getArguments();
        if (mbdle != null) {
            mType = mbdle.getInt("BUNDLE_KEY_MAILS_TYPE", 0);
            type=mbdle.getString("type");
        }
        setLayoutId(R.layout.alert_layout);
        UIHelper.setCustomActionBar((AppCompatActivity) getActivity());
        UIHelper.setCustomTitle((AppCompatActivity) getActivity(), "产品信息");
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }


    }

    @Override
    public void initData() {
        super.initData();

        IntentFilter filter=new IntentFilter();
        filter.addAction("com.pelrovo.onealert.action.LOGIN");
        getActivity().registerReceiver(receiver,filter);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public String getCacheKeyPrefix() {
        // Each tab gets its own cache key; for example, mType 1 gives "mails_list1".
        return "mails_list" + mType;
    }

    @Override
    protected void sendRequestData() {
        // With no logged-in user no request goes out; the login receiver loads the list later.
        if(!AppContext.getLogin()){
            return ;
        }
        requestData(type);
    }
    @Override
    public void onResume() {
        super.onResume();
        if(!AppContext.getLogin()){
            return ;
        }
        // An empty list is left to sendRequestData or the login receiver; here only a list with
        // data is refreshed.
        if(mAdapter.getData().size() > 0) {
            requestData(type);
        }
    }

    @Override
    public void onSuccess(MailListDTO data) {
        // The refresh time is recorded only for the first page, and only when the base class wants
        // auto-refresh.
        if (mCurrentPage == 1 && needAutoRefresh()) {
            BaseApplication.putToLastRefreshTime(getCacheKey(), StringUtils.getCurTimeStr());
        }

        // The base class is told of network success only while the fragment is attached and mState
        // is 1.
        if(isAdded() && mState == 1) {
            onRefreshNetworkSuccess();
        }
        // A null reply loads nothing and leaves the list as it was.
        if(data != null) {
            executeOnLoadDataSuccess(data.messageList);
        }

    }


    @Override
    public void onFinish() {
       executeOnLoadFinish();
    }

    @Override
    public void onFailure(String msg) {
        executeOnLoadDataError(msg);
        // A null message still records the error but shows no toast.
        if(msg != null) {
            BaseApplication.showToast(msg);
        }
    }
    private void requestData(String str) {
        // Shows the loading state unless mState is 2.
        if (mState != 2) {
            mEmptyLayout.setState(EmptyLayout.NETWORK_LOADING);
        }
        // The page number is sent as a string; for example, mType 1 on page 2 sends read flag "0"
        // and page "2". An mType other than 0, 1 or 2 sends no request.
        if (mType == 0) {
            mAlertViewModel.getMessageList(AppContext.getUser_2().user, str,null, mCurrentPage + "");
        } else if (mType == 1) {
            mAlertViewModel.getMessageList(AppContext.getUser_2().user, str,"0", mCurrentPage + "");
        } else if (mType == 2) {
            mAlertViewModel.getMessageList(AppContext.getUser_2().user, str,"1", mCurrentPage + "");
        }
    }


    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
		super.onItemClick(parent, view, position, id);
		// The item is looked up by position in the adapter; a null item opens nothing.
		MailListDTO.MailItem enity = (MailListDTO.MailItem) mAdapter.getItem(position);
		if (enity != null) {
			UIHelper.showMailDetail(getActivity(), enity);
		}
	}

}
