/*
 * Shows the duty schedule list for a seven-day window starting today. On create it computes the
 * window dates and registers a login callback that reloads the list while the fragment is added.
 * sendRequestData queries through DutyMessageViewModel only when logged in. The view model's
 * handler returns a DutyMessageList to onSuccess or a message to onFailure, and these feed the
 * base list's load-success and load-error handlers. A header view is added once, and destroying
 * the fragment cancels the view model's handler.
 */
package com.pelrovo.onealert.group.duty;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.pelrovo.onealert.group.base.empty.EmptyLayout;
import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.RequestCallBack;
import com.pelrovo.onealert.group.base.adapter.ListBaseAdapter;
import com.pelrovo.onealert.group.base.impl.BaseFragment;
import com.pelrovo.onealert.group.base.impl.BaseListFragment;
import com.pelrovo.onealert.group.duty.adapter.DutyMessageAdapter;
import com.pelrovo.onealert.group.duty.viewmodel.DutyMessageViewModel;
import com.pelrovo.onealert.model.core.AppContext;
import com.pelrovo.onealert.model.core.BaseApplication;
import com.pelrovo.onealert.model.dto.DutyMessageDTO;
import com.pelrovo.onealert.model.dto.list.DutyMessageList;
import com.pelrovo.onealert.model.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/*
 * 值班信息
 */

public class DutyMessageFragment extends BaseListFragment<DutyMessageDTO>
        implements RequestCallBack<DutyMessageList> {
    /**
     * The fragment is its own RequestCallBack, so parsed DutyMessageList results come back to
     * onSuccess and onFailure below.
     */
    private DutyMessageViewModel<DutyMessageList> dutyMessageViewModel = new DutyMessageViewModel<>(this, DutyMessageList.class);
    /**
     * Start and end of the query window as year-month-day strings, with month and day not
     * zero-padded; both are filled by getDate.
     */
    private String startDate;
    private String endDate ;
    /**
     * The window is today plus six more days, seven days inclusive. If today is the 28th of a
     * 30-day month, the end falls on the 4th of the next month. One is added to MONTH because
     * Calendar months count from zero.
     */
    public void getDate(){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        endDate = simpleDateFormat.format(new Date());
        Calendar cal_3 = Calendar.getInstance();
        Calendar cal_4 = Calendar.getInstance();
        try {
            cal_3.add(Calendar.DATE, 6);
            endDate=cal_3.get(Calendar.YEAR)+"-"+(cal_3.get(Calendar.MONTH)+1)+"-"+cal_3.get(Calendar.DATE);
            // Adding zero leaves the calendar at today, so startDate is the current day.
            cal_4.add(Calendar.DATE, 0);
            startDate=cal_4.get(Calendar.YEAR)+"-"+(cal_4.get(Calendar.MONTH)+1)+"-"+cal_4.get(Calendar.DATE);
        } catch (Exception e) {
            // On an exception the window collapses to a single end value, using whatever endDate
            // held at that point.
            startDate=endDate;
        }
    }
    @Override
    protected ListBaseAdapter<DutyMessageDTO> getListAdapter() {
        return new DutyMessageAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dates are computed before any request can run, since sendRequestData reads both fields.
        getDate();
        // The registered callback reloads the list after a login event; the isAdded check skips
        // detached fragments.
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
    public void initView(View view) {
        super.initView(view);
        LinearLayout duty_message_header_ll = (LinearLayout) mInflater.inflate(R.layout.duty_message_header, null, false);
        // The header is added only when the list has none, so running initView again does not
        // stack duplicate headers.
        if(mListView.getHeaderViewsCount()==0)
            mListView.addHeaderView(duty_message_header_ll);
    }

    @Override
    protected boolean needRefresh() {
        // Returning false opts this list out of the base class's refresh behaviour.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void sendRequestData() {
        // Without a login no request is sent and the loading state is not shown; the login
        // callback triggers the load later.
        if(!AppContext.getLogin()){
            return;
        }
        // Loading state is shown before the query; the success or error handler replaces it.
        mEmptyLayout.setState(EmptyLayout.NETWORK_LOADING);
        dutyMessageViewModel.DutyMessageQuery(startDate,endDate);

    }

    @Override
    public void onSuccess(DutyMessageList dtoList) {
        // The last refresh time is stored only for the first page and only when auto refresh is
        // enabled.
        if (mCurrentPage == 0 && needAutoRefresh()) {
            BaseApplication.putToLastRefreshTime(getCacheKey(), StringUtils  .getCurTimeStr());
        }
        // Refresh-success handling runs only when the shared BaseFragment.mState equals 1.
        if (BaseFragment.mState == 1) {
            onRefreshNetworkSuccess();
        }
        // A null result still goes through the success path as a null list, letting the base class
        // show its empty state.
        if (dtoList != null) {
            executeOnLoadDataSuccess(dtoList.getList());
        } else {
            executeOnLoadDataSuccess(null);
        }
    }

    @Override
    public void onFailure(String strMsg) {

        // A null message skips the toast, but the error handler still runs with it.
        if (strMsg != null) {
            BaseApplication.showToast(strMsg);
        }
        executeOnLoadDataError(strMsg);

    }

    @Override
    public void onFinish() {

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the view model's handler when the fragment is destroyed.
        dutyMessageViewModel.cancel();
    }
}
