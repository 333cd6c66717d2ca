/*
 * Shows one alert as a one-row list. getListAdapter reads the alert from the intent, and
 * requestData asks the view model for it by alarmId. onSuccess shows the answer, or keeps the
 * intent's copy when the answer is null. The adapter's callbacks open the record, compressed and
 * timeline screens through UIHelper.
 */
package com.pelrovo.onealert.group.home;

import android.view.View;
import android.widget.AdapterView;

import com.pelrovo.onealert.group.base.RequestCallBack;
import com.pelrovo.onealert.group.base.adapter.ListBaseAdapter;
import com.pelrovo.onealert.group.base.impl.BaseListActivity;
import com.pelrovo.onealert.group.home.adapter.AlertDetailAdapter;
import com.pelrovo.onealert.group.home.viewmodel.AlertViewModel;
import com.pelrovo.onealert.model.core.BaseApplication;
import com.pelrovo.onealert.model.dto.AlertDTO;
import com.pelrovo.onealert.model.util.UIHelper;

import java.util.Collections;

/**
 * 告警详情: the alert of the list (ARGS_ALERT_DETAIL), fetched anew from the server, as the rows
 * of AlertDetailAdapter. ARGS_ALERT_SLIENT ("true"/"false") says it came from the silent list.
 */
public class AlertDetailActivity extends BaseListActivity<AlertDTO> implements RequestCallBack<AlertDTO>, AlertDetailAdapter.Callback {
    private final AlertViewModel<AlertDTO> mAlertViewModel = new AlertViewModel<>(this, AlertDTO.class);
    private AlertDTO mAlert;

    @Override
    protected ListBaseAdapter<AlertDTO> getListAdapter() {
        // requestData reads mAlert.alarmId, so the alert must be read from the intent before the
        // first request.
        mAlert = (AlertDTO) getIntent().getSerializableExtra("ARGS_ALERT_DETAIL");
        // The silent flag is passed on as the raw string, or null when the extra is absent.
        return new AlertDetailAdapter(this, getIntent().getStringExtra("ARGS_ALERT_SLIENT"));
    }

    @Override
    protected boolean needAutoRefresh() {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void showRecord(AlertDTO alertDTO) {
        UIHelper.showAlertRecord(this, alertDTO);
    }

    @Override
    public void showCompressed(AlertDTO alertDTO) {
        UIHelper.showAlertCompress(this, alertDTO);
    }

    @Override
    public void showTimeLine(AlertDTO alertDTO) {
        UIHelper.jumpToTimeLine(this, alertDTO);
    }

    @Override
    public void requestData() {
        // The answer arrives in onSuccess or onFailure, followed by onFinish.
        mAlertViewModel.deliverUser(mAlert.alarmId, "");
    }

    @Override
    public void onSuccess(AlertDTO alert) {
        // A null answer keeps the intent's alert, so the row still shows.
        if (alert != null) {
            mAlert = alert;
        }
        executeOnLoadDataSuccess(Collections.singletonList(mAlert));
        setStatusDone();
    }

    @Override
    public void onFailure(String msg) {
        // Besides the list's error handling, the message is also shown as a toast.
        executeOnLoadDataError(msg);
        BaseApplication.showToast(msg);
    }

    @Override
    public void onFinish() {
        executeOnLoadFinish();
    }
}
