/*
 * Shows the team's quota list. Once the user is logged in, requestData asks AlertViewModel for
 * quotas. onSuccess adds them to the QuotaAdapter created in onCreate and hands them to the base
 * list fragment. A receiver registered in initData and removed in onDestroy loads on a login
 * broadcast while the adapter is empty. click, the adapter's callback, opens a dialog explaining
 * the shared quota.
 */
package com.pelrovo.onealert.group.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.pelrovo.onealert.group.base.empty.EmptyLayout;
import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.RequestCallBack;
import com.pelrovo.onealert.group.base.adapter.ListBaseAdapter;
import com.pelrovo.onealert.group.base.impl.BaseListFragment;
import com.pelrovo.onealert.group.home.adapter.QuotaAdapter;
import com.pelrovo.onealert.group.home.viewmodel.AlertViewModel;
import com.pelrovo.onealert.group.notifyPolicy.NotifyPolicyEditDialogFragment;
import com.pelrovo.onealert.model.core.AppContext;
import com.pelrovo.onealert.model.core.BaseApplication;
import com.pelrovo.onealert.model.dto.QuotaDTO;
import com.pelrovo.onealert.model.dto.QuotaEntity;
import com.pelrovo.onealert.model.dto.list.QuotaList;

import java.util.ArrayList;
import java.util.List;

public class QuotaFragment extends BaseListFragment<QuotaDTO> implements RequestCallBack<QuotaList>, QuotaAdapter.Callback {

	/**
	 * Created in onCreate and returned from getListAdapter, so it must exist before the base class
	 * asks for the adapter. Being a field of this class, it hides the base class's mAdapter inside
	 * this class's code.
	 */
	public QuotaAdapter mAdapter;
	private AlertViewModel<QuotaList> mAlertViewModel = new AlertViewModel<>(this, QuotaList.class);

	public List<QuotaEntity> mDatas = new ArrayList<QuotaEntity>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passes this as the adapter's Callback, which is how the adapter reaches click().
		mAdapter = new QuotaAdapter(this, getResources());
		setLayoutId(R.layout.app_alert);

	}

	@Override
	public void onSuccess(QuotaList list) {
		mDatas.clear();
		// A null reply adds nothing and leaves the load status unchanged.
		if (null != list) {
			mAdapter.addDatas(list.getList());
			executeOnLoadDataSuccess(list.getList());
			setStatusDone();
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

	@Override
	protected void sendRequestData() {
		// With no logged-in user no request goes out; the login receiver loads the list later.
		if(!AppContext.getLogin()){
			return ;
		}
		requestData();
	}

	private void requestData() {
		// Shows the loading state unless mState is 2.
		if (mState != 2) {
			mEmptyLayout.setState(EmptyLayout.NETWORK_LOADING);
		}
		mAlertViewModel.getQuota();
	}

	@Override
	protected ListBaseAdapter<QuotaDTO> getListAdapter() {
		return mAdapter;
	}

	@Override
	public void initView(View view) {
		super.initView(view);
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
	private BroadcastReceiver receiver=new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.pelrovo.onealert.action.LOGIN")) {
				// Loads only while the adapter holds no data.
				if(mAdapter.getData().size() == 0) {
					requestData();
				}
			}
		}
	};

	/**
	 * 弹出框
	 */
	@Override
	public void click() {

		// Created with null and true, then shown as a cancelable alert with the shared-quota note
		// and its title hidden.
		NotifyPolicyEditDialogFragment dialogFragment = NotifyPolicyEditDialogFragment.newInstance(null, true);
		dialogFragment.setCancelable(true);
		dialogFragment.showAlert("公共配额说明：\n团队所有用户都优先使用公共配额");
		dialogFragment.hideTitle();
		dialogFragment.show(getActivity().getSupportFragmentManager(), "dialog");
	}

}
