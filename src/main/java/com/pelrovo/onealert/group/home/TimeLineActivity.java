/*
 * Shows the timeline entries of one alert as a list. initData reads the alert passed in the
 * launching intent, keeps it, and gives it to the adapter. initView puts its alarmId in the title,
 * and handleData asks the view model for that alarm's timeline. The view model reports back
 * through onSuccess, which hands the list to the base class and marks loading done. initData has
 * to run before initView and handleData, because both read mAlertDTO.
 */
package com.pelrovo.onealert.group.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.RequestCallBack;
import com.pelrovo.onealert.group.base.adapter.ListBaseAdapter;
import com.pelrovo.onealert.group.base.impl.BaseListActivity;
import com.pelrovo.onealert.group.home.adapter.TimeLineAdapter;
import com.pelrovo.onealert.group.home.viewmodel.AlertViewModel;
import com.pelrovo.onealert.model.dto.AlertDTO;
import com.pelrovo.onealert.model.dto.TimeLineDTO;
import com.pelrovo.onealert.model.dto.list.TimeLineList;
import com.pelrovo.onealert.model.util.UIHelper;

public class TimeLineActivity extends BaseListActivity<TimeLineDTO> implements
    RequestCallBack<TimeLineList>{

  /**
   * Registers this activity as the callback, so results arrive in onSuccess, onFailure and
   * onFinish.
   */
  private AlertViewModel<TimeLineList> alertViewModel =
      new AlertViewModel<>(this, TimeLineList.class);

  TimeLineAdapter timeLineAdapter = new TimeLineAdapter(this);

  private AlertDTO mAlertDTO;

  @Override public void onSuccess(TimeLineList resultBean) {
    executeOnLoadDataSuccess(resultBean.getList());
    setStatusDone();
  }

  @Override protected boolean hasActionBar() {
    return false;
  }

  @Override protected boolean hasBackButton() {
    return false;
  }

  /**
   * Puts the adapter into a fixed state value in place of the base class's own handling.
   */
  @Override public void setStatusDone() {
    mAdapter.setState(7);
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_base_listview;
  }

  @Override public void initData() {
    // Pull-to-refresh is turned off, so the list loads only through handleData.
    mSwipeRefreshLayout.setEnabled(false);
    Intent intent = getIntent();
    // Precondition: the intent must carry an AlertDTO under this key, or the later reads of
    // alarmId fail.
    AlertDTO alertDTO = (AlertDTO) intent.getSerializableExtra("ARGS_ALERT_DETAIL");
    mAlertDTO = alertDTO;
    timeLineAdapter.mData = alertDTO;
  }

  @Override public void initView() {
    super.initView();
    UIHelper.setCustomTitle(TimeLineActivity.this, mAlertDTO.alarmId+" timeline");
  }

  @Override public void handleData() {
    alertViewModel.getTimeLine(mAlertDTO.alarmId);
  }

  @Override protected ListBaseAdapter<TimeLineDTO> getListAdapter() {
    return timeLineAdapter;
  }

  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

  }

  @Override public void onFailure(String msg) {

  }

  @Override public void onFinish() {

  }
}
