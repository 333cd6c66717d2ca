/*
 * A list fed by AlertViewModel. sendRequestData asks for the top entries over a date window ending
 * today. The view model answers through the RequestCallBack methods, and each passes the result to
 * the matching BaseListFragment handler. Taps relayed by the adapter open a dialog with the alarm
 * content.
 */
package com.pelrovo.onealert.group.home;

import android.view.View;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.RequestCallBack;
import com.pelrovo.onealert.group.base.adapter.ListBaseAdapter;
import com.pelrovo.onealert.group.base.impl.BaseListFragment;
import com.pelrovo.onealert.group.home.adapter.AlertAnalysisAdapter;
import com.pelrovo.onealert.group.home.viewmodel.AlertViewModel;
import com.pelrovo.onealert.group.notifyPolicy.NotifyPolicyEditDialogFragment;
import com.pelrovo.onealert.model.core.AppContext;
import com.pelrovo.onealert.model.dto.AlertAnalysisDto;
import com.pelrovo.onealert.model.dto.list.AlertAnalysisList;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 告警分析: the ten alarms seen most often over the last seven days, ranked; a tap on one shows its
 * whole content.
 */
public class AlertAnalysisHomeFragment extends BaseListFragment<AlertAnalysisDto>
        implements RequestCallBack<AlertAnalysisList>, AlertAnalysisAdapter.Callback {

    /**
     * The view model holds this fragment as its callback, so each fragment instance has its own.
     */
    private final AlertViewModel<AlertAnalysisList> mAlertViewModel = new AlertViewModel<>(this, AlertAnalysisList.class);

    @Override
    protected ListBaseAdapter<AlertAnalysisDto> getListAdapter() {
        return new AlertAnalysisAdapter(this);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // This runs after super.initView, which had enabled pull from needRefresh().
        mSwipeRefreshLayout.setEnabled(false);
    }

    @Override
    protected void sendRequestData() {
        // When not logged in, no request is sent and none of the callbacks run, so the layout
        // keeps the loading state set in initView.
        if (!AppContext.getLogin()) {
            return;
        }
        // Today D gives the range from D minus 7 days to D, both formatted as yyyy-MM-dd.
        // Calendar.add carries the subtraction across month and year ends.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar day = Calendar.getInstance();
        String endDate = format.format(day.getTime());
        day.add(Calendar.DATE, -7);
        mAlertViewModel.getTop10Analysis(format.format(day.getTime()), endDate, "10");
    }

    @Override
    public void onSuccess(AlertAnalysisList list) {
        // A null list is passed on as null, which executeOnLoadDataSuccess treats as empty.
        executeOnLoadDataSuccess(list == null ? null : list.getList());
        // Replaces the adapter state chosen in executeOnLoadDataSuccess with setStatusDone's
        // state.
        setStatusDone();
    }

    @Override
    public void onFailure(String msg) {
        executeOnLoadDataError(msg);
    }

    @Override
    public void onFinish() {
        executeOnLoadFinish();
    }

    @Override
    public void click(AlertAnalysisDto alertAnalysisDto) {
        // The notify-policy edit dialog is built with null and true, then given the alarm content
        // to show under the alert-content title.
        NotifyPolicyEditDialogFragment dialog = NotifyPolicyEditDialogFragment.newInstance(null, true);
        dialog.setCancelable(true);
        dialog.title = getString(R.string.alert_content);
        dialog.showAlert(alertAnalysisDto.alarmContent);
        dialog.show(getActivity().getSupportFragmentManager(), "dialog");
    }
}
