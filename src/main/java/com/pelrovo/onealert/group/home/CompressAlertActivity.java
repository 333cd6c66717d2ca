/*
 * Shows a paged list of the compressed alerts grouped under one alert, which arrives through the
 * "ARGS_ALERT" intent extra. requestData asks the AlertViewModel for page mCurrentPage of that
 * alert's id. The model answers through this activity's RequestCallBack methods: onSuccess hands
 * the rows to the base list activity, onFailure reports the error, and onFinish ends the load.
 * Tapping the first or second clickable part of a row opens a dialog with that row's alarm content
 * or host.
 */
package com.pelrovo.onealert.group.home;

import android.view.View;
import android.widget.AdapterView;

import com.pelrovo.onealert.group.base.empty.EmptyLayout;
import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.RequestCallBack;
import com.pelrovo.onealert.group.base.adapter.ListBaseAdapter;
import com.pelrovo.onealert.group.base.impl.BaseActivity;
import com.pelrovo.onealert.group.base.impl.BaseListActivity;
import com.pelrovo.onealert.group.home.adapter.CompressAlertAdapter;
import com.pelrovo.onealert.group.home.viewmodel.AlertViewModel;
import com.pelrovo.onealert.group.notifyPolicy.NotifyPolicyEditDialogFragment;
import com.pelrovo.onealert.model.core.BaseApplication;
import com.pelrovo.onealert.model.dto.AlertDTO;
import com.pelrovo.onealert.model.dto.CompressAlertDTO;
import com.pelrovo.onealert.model.dto.list.CompressAlertList;
import com.pelrovo.onealert.model.util.StringUtils;
import com.pelrovo.onealert.model.util.UIHelper;

public class CompressAlertActivity extends BaseListActivity<CompressAlertDTO> implements RequestCallBack<CompressAlertList>, CompressAlertAdapter.Callback {

    /**
     * Built with this activity as its callback, so its answers arrive in onSuccess, onFailure and
     * onFinish below.
     */
    private AlertViewModel<CompressAlertList> alertViewModel = new AlertViewModel<>(this, CompressAlertList.class);
    private AlertDTO mAlertDTO;

    @Override
    protected int getLayoutId() {
        return R.layout.alert_detail_layout;
    }

    @Override
    public void initData() {
        // requestData reads alarmId from this alert, so it needs the extra stored here; without
        // the extra the field stays null.
        mAlertDTO = (AlertDTO) getIntent().getSerializableExtra("ARGS_ALERT");
    }

    @Override
    public void requestData() {
        // The loading state is shown for any shared state other than 2; with state 2 the empty
        // layout is left as it is.
        if (BaseActivity.mState != 2) {
            mEmptyLayout.setState(EmptyLayout.NETWORK_LOADING);
        }
        alertViewModel.getCompressAlert(mAlertDTO.alarmId, mCurrentPage);
    }

    @Override
    protected ListBaseAdapter<CompressAlertDTO> getListAdapter() {
        return new CompressAlertAdapter(this);
    }

    @Override
    protected boolean hasBackButton() {
        return false;
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    public void initView() {
        super.initView();
        UIHelper.setCustomTitle(this, this.getString(R.string.alert_detail_ysgj));
    }

    @Override
    public void onSuccess(CompressAlertList response) {
        // Only a first-page answer on a list that auto-refreshes records the current time as the
        // last refresh under this screen's cache key; later pages leave it alone.
        if (mCurrentPage == 1 && needAutoRefresh()) {
            BaseApplication.putToLastRefreshTime(getCacheKey(), StringUtils.getCurTimeStr());
        }
        if (BaseActivity.mState == 1) {
            onRefreshNetworkSuccess();
        }
        // The page's rows go to the base list; setStatusDone below is empty, so the call after
        // this one does nothing.
        executeOnLoadDataSuccess(response.getList());
        setStatusDone();
    }

    @Override
    public void setStatusDone() {
    }

    @Override
    public void onFinish() {
        executeOnLoadFinish();
    }

    @Override
    public void onFailure(String errorMessage) {
        executeOnLoadDataError(errorMessage);
        // A null message still marks the load as failed above but shows no toast.
        if (errorMessage != null) {
            BaseApplication.showToast(errorMessage);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void click(int pos, CompressAlertDTO alertDTO) {
        // pos says which part of the row was tapped: 0 shows the alarm content under the dialog's
        // own title, 1 sets the title to 主机 and shows the host, and other values do nothing.
        if (pos == 0) {
            //报警内容
            NotifyPolicyEditDialogFragment notifyPolicyEditDialogFragment = NotifyPolicyEditDialogFragment.newInstance(null, true);
            notifyPolicyEditDialogFragment.setCancelable(true);
            notifyPolicyEditDialogFragment.showAlert(alertDTO.alarmContent);
            notifyPolicyEditDialogFragment.show(getSupportFragmentManager(), "dialog");
        } else if (pos == 1) {
            //主机
            NotifyPolicyEditDialogFragment notifyPolicyEditDialogFragment = NotifyPolicyEditDialogFragment.newInstance(null, true);
            notifyPolicyEditDialogFragment.setCancelable(true);
            notifyPolicyEditDialogFragment.title = "主机";
            notifyPolicyEditDialogFragment.showAlert(alertDTO.host);
            notifyPolicyEditDialogFragment.show(getSupportFragmentManager(), "dialog");

        }
    }
}
