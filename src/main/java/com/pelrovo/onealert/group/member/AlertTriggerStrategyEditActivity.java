/*
 * Shows the alert strategies passed in the intent in a list. For each of four channels (email,
 * SMS, WeChat and phone) it also works out whether the channel is on and after how long it fires.
 * initData hands the raw strategy list to AlertStrategyListAdapter and matches channels to
 * strategies by notify type. It then turns each cron value into a label with timeToString. The
 * floating button is bound to addNewStrategy, and the view model is cancelled in onDestroy.
 */
package com.pelrovo.onealert.group.member;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.RequestCallBack;
import com.pelrovo.onealert.group.base.impl.BaseActivity;
import com.pelrovo.onealert.group.home.viewmodel.AlertViewModel;
import com.pelrovo.onealert.group.member.adapter.AlertStrategyListAdapter;
import com.pelrovo.onealert.model.dto.AlertStrategyDTO;
import com.pelrovo.onealert.model.dto.StrategyShowDTO;
import com.pelrovo.onealert.model.util.UIHelper;

import java.util.ArrayList;

/**
 * 提醒器策略.
 */
public class AlertTriggerStrategyEditActivity extends BaseActivity implements RequestCallBack {


  @BindView(R.id.fab)
  FloatingActionButton fab;
  @BindView(R.id.listView)
  ListView listView;
  private ArrayList<StrategyShowDTO> mDataList;
  private AlertViewModel alertViewModel = new AlertViewModel(this);
  private AlertStrategyListAdapter adapter;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_alert_trigger_edit;
  }

  @Override
  protected boolean hasBackButton() {
    return true;
  }

  @Override
  protected boolean hasActionBar() {
    return true;
  }


  @Override
  public void initView() {
    // The title comes from the member_detail_todo string resource, not from the intent.
    UIHelper.setCustomTitle(this, R.string.member_detail_todo);
  }


  @Override
  public void initData() {
    super.initData();

    ArrayList<AlertStrategyDTO> strategyList = (ArrayList<AlertStrategyDTO>) getIntent()
        .getSerializableExtra("ARGS_ALERT_STRATEGY");

    adapter = new AlertStrategyListAdapter();
    // The adapter receives the full list as read from the intent, before any channel matching.
    adapter.setData(strategyList);
    listView.setAdapter(adapter);

    StrategyShowDTO email = new StrategyShowDTO(getString(R.string.member_detail_alert_email),
        "EMAIL");
    StrategyShowDTO message = new StrategyShowDTO(getString(R.string.member_detail_alert_message),
        "SMS");
    StrategyShowDTO wechat = new StrategyShowDTO(getString(R.string.member_detail_alert_wechat),
        "WECHAT");
    StrategyShowDTO phone = new StrategyShowDTO(getString(R.string.member_detail_alert_phone),
        "PHONE");

    mDataList = new ArrayList<>();
    mDataList.add(email);
    mDataList.add(message);
    mDataList.add(wechat);
    mDataList.add(phone);

    // The first strategy with an equal notifyType sets mcorn and on for that channel. Later
    // strategies of the same type are skipped by break.
    for (StrategyShowDTO showDTO : mDataList) {
      for (AlertStrategyDTO strategyDTO : strategyList) {
        if (strategyDTO.notifyType.equals(showDTO.notifyType)) {
          showDTO.mcorn = strategyDTO.cron;
          showDTO.on = true;
          break;
        }
      }
    }

    for (StrategyShowDTO showDTO : mDataList) {
      String time = timeToString(showDTO.mcorn, showDTO.on);
      if (showDTO.notifyType.equals("EMAIL")) {

      }
      if (showDTO.notifyType.equals("SMS")) {

      }
      if (showDTO.notifyType.equals("PHONE")) {

      }
      if (showDTO.notifyType.equals("WECHAT")) {

      }
    }

  }

  @OnClick(R.id.fab)
  public void addNewStrategy() {

  }

  @Override
  public void onClick(View view) {


  }

  /**
   * Turns corn, read as seconds, into a label. When time is false the result is the never string
   * whatever corn is. When time is true, a corn of zero or less gives the now string.
   */
  private String timeToString(int corn, boolean time) {
    String timeStr;
    if (time) {
      if (corn > 0) {
        // Whole minutes are used whenever corn is 60 or more, and the leftover seconds are
        // dropped. For example, 150 gives min 2 and the label 2分钟后.
        int min = corn / 60;
        if (min > 0) {
          timeStr = min + "分钟后";
        } else {
          // Reached only for corn 1 to 59, where corn % 60 equals corn. For example, 45 gives
          // 45秒后.
          int s = corn % 60;
          timeStr = s + "秒后";
        }
      } else {
        timeStr = getString(R.string.member_detail_alert_now);
      }
    } else {
      timeStr = getString(R.string.member_detail_alert_never);
    }
    return timeStr;
  }

  @Override
  public void onFailure(String msg) {

  }

  @Override
  public void onSuccess(Object obj) {

  }

  @Override
  public void onFinish() {
    hideWaitDialog();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    alertViewModel.cancel();
    alertViewModel = null;
  }

}
