/*
 * Lists per-member efficiency figures for a date range picked by the tab index in the arguments.
 * onCreate reads BUNDLE_KEY_ALERTS_TYPE, and getDate turns it into startDate and endDate.
 * requestData sends those dates to AlertViewModel once the user is logged in. The reply's list
 * goes to the base list fragment and the status is set to done. initView turns off pull-to-refresh
 * and clears the container padding.
 */
package com.pelrovo.onealert.group.home;

import android.os.Bundle;
import android.view.View;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.RequestCallBack;
import com.pelrovo.onealert.group.base.adapter.ListBaseAdapter;
import com.pelrovo.onealert.group.base.impl.BaseListFragment;
import com.pelrovo.onealert.group.home.adapter.MemberEfficiencyAdapter;
import com.pelrovo.onealert.group.home.viewmodel.AlertViewModel;
import com.pelrovo.onealert.model.core.AppContext;
import com.pelrovo.onealert.model.dto.MemberEfficiencyDTO;
import com.pelrovo.onealert.model.dto.list.MemberEfficiencyList;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MemberEfficiencyFragment extends BaseListFragment<MemberEfficiencyDTO> implements RequestCallBack<MemberEfficiencyList> {

    /**
     * 1, 2 and 3 select 7, 15 and 30 days back; any other value leaves startDate on today.
     */
    protected int mType = 0;
    private String startDate;
    private String endDate;

    private AlertViewModel<MemberEfficiencyList> mAlertViewModel = new AlertViewModel<>(this, MemberEfficiencyList.class);

    @Override
    protected ListBaseAdapter<MemberEfficiencyDTO> getListAdapter() {
        return new MemberEfficiencyAdapter();
    }

    @Override
    public void onSuccess(MemberEfficiencyList list) {
        executeOnLoadDataSuccess(list.getList());
        setStatusDone();
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onFailure(String msg) {
        executeOnLoadDataError(msg);
    }

    @Override
    protected void sendRequestData() {
        if (!AppContext.getLogin()) {
            return;
        }
        requestData();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Disables the pull-to-refresh gesture for this list.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(false);
        }
        View root = view.findViewById(R.id.rl_container);
        // Needs rl_container in the layout; its padding is cleared on all four sides.
        root.setPadding(0, 0, 0, 0);
    }

    public void getDate(int dayBefore) {
        endDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        try {
            Calendar startC = Calendar.getInstance();
            Calendar endC = Calendar.getInstance();
            endC.add(Calendar.DATE, -1);
            // The end date is yesterday, written as year, month + 1 (Calendar months start at 0)
            // and day, joined by dashes. There is no zero padding, so single-digit months and days
            // stay one digit.
            endDate = endC.get(Calendar.YEAR) + "-" + (endC.get(Calendar.MONTH) + 1) + "-" + endC.get(Calendar.DAY_OF_MONTH);
            // The start counts back from today, not from the end date. Index 1 gives today minus
            // 7, so the range covers the 7 days ending yesterday.
            if (dayBefore == 1) {
                startC.add(Calendar.DATE, -7);
            } else if (dayBefore == 2) {
                startC.add(Calendar.DATE, -15);
            } else if (dayBefore == 3) {
                startC.add(Calendar.DATE, -30);
            }

            startDate = startC.get(Calendar.YEAR) + "-" + (startC.get(Calendar.MONTH) + 1) + "-" + startC.get(Calendar.DAY_OF_MONTH);

        } catch (Exception e) {
            // On any exception the range shrinks to the single day endDate holds at that point.
            startDate = endDate;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle mbdle = getArguments();

        // Without arguments, getDate never runs and the dates stay unset.
        if (mbdle != null) {
            mType = mbdle.getInt("BUNDLE_KEY_ALERTS_TYPE", 0);
            getDate(mType);
        }

        setLayoutId(R.layout.alert_analysis_layout);

    }

    private void requestData() {
        mAlertViewModel.getMemberEfficiency(startDate, endDate);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
