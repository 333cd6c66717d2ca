/*
 * Lets the user switch four alert channels (email, SMS, WeChat and phone) on or off for one policy
 * type. initData reads the saved strategies and the policy type from the intent, and marks a
 * channel on when a strategy with its notify type exists. It then sets the switches and only
 * afterwards registers this activity as their listener. A switch change sends the opposite of the
 * switch's current state through AlertViewModel behind a wait dialog. onSuccess flips the switch
 * recorded in currentView, and onFinish hides the dialog.
 */
package com.pelrovo.onealert.group.member;

import android.view.View;

import butterknife.BindView;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.RequestCallBack;
import com.pelrovo.onealert.group.base.impl.BaseActivity;
import com.pelrovo.onealert.group.home.viewmodel.AlertViewModel;
import com.pelrovo.onealert.group.widget.SwitchView;
import com.pelrovo.onealert.model.dto.AlertStrategyDTO;
import com.pelrovo.onealert.model.dto.StrategyShowDTO;

import java.util.ArrayList;

/**
 * 处理提醒器.
 */
public class AlertHandleStrategyEditActivity extends BaseActivity implements RequestCallBack, SwitchView
    .OnStateChangedListener {


  @BindView(R.id.switch_alert_email)
  SwitchView switch_alert_email;
  @BindView(R.id.switch_alert_message)
  SwitchView switch_alert_message;
  @BindView(R.id.switch_alert_phone)
  SwitchView switch_alert_phone;
  @BindView(R.id.switch_alert_wechat)
  SwitchView switch_alert_wechat;
  private ArrayList<StrategyShowDTO> mDataList;
  private String mPolicyType;
  private AlertViewModel alertViewModel = new AlertViewModel(this);
  /**
   * Holds only the most recently changed switch, so onSuccess flips whichever switch was changed
   * last.
   */
  private SwitchView currentView;


  @Override
  protected int getLayoutId() {
    return R.layout.activity_alert_handle_edit;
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

  }


  @Override
  public void initData() {
    super.initData();

    // ARGS_ALERT_STRATEGY must be present, because the matching loop iterates it directly.
    ArrayList<AlertStrategyDTO> strategyList = (ArrayList<AlertStrategyDTO>) getIntent
        ()
        .getSerializableExtra("ARGS_ALERT_STRATEGY");
    mPolicyType = getIntent().getStringExtra("ARGS_ALERT_POLICY_TYPE");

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

    // Each channel takes the first strategy with an equal notifyType, and break skips later
    // duplicates. For example, SMS strategies with cron 60 then 120 leave mcorn at 60.
    for (StrategyShowDTO showDTO : mDataList) {
      for (AlertStrategyDTO strategyDTO : strategyList) {
        if (strategyDTO.notifyType.equals(showDTO.notifyType)) {
          showDTO.mcorn = strategyDTO.cron;
          showDTO.on = true;
          break;
        }
      }
    }

    // Switches are chosen by notifyType, so the list order does not decide which switch is set.
    for (StrategyShowDTO showDTO : mDataList) {
      if (showDTO.notifyType.equals("EMAIL")) {
        switch_alert_email.setOpened(showDTO.on);
      }
      if (showDTO.notifyType.equals("SMS")) {
        switch_alert_message.setOpened(showDTO.on);
      }
      if (showDTO.notifyType.equals("PHONE")) {
        switch_alert_phone.setOpened(showDTO.on);
      }
      if (showDTO.notifyType.equals("WECHAT")) {
        switch_alert_wechat.setOpened(showDTO.on);
      }
    }

    // Listeners are attached after the setOpened calls above, so those calls run with no listener
    // from this activity attached.
    switch_alert_email.setOnStateChangedListener(this);
    switch_alert_phone.setOnStateChangedListener(this);
    switch_alert_message.setOnStateChangedListener(this);
    switch_alert_wechat.setOnStateChangedListener(this);



  }

  @Override
  public void onSuccess(Object obj) {
    currentView.toggleSwitch(!currentView.isOpened());
  }

  @Override
  public void onFailure(String msg) {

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

  @Override
  public void toggleToOn(View view) {
    switchView((SwitchView) view);
  }

  @Override
  public void toggleToOff(View view) {
    switchView((SwitchView) view);
  }

  private void switchView(SwitchView view) {
    String notifyType = "";
    // Requests the reverse of the current state: an opened switch sends "false" and a closed one
    // sends "true".
    String status = view.isOpened() ? "false" : "true";

    switch (view.getId()) {
      case R.id.switch_alert_email:
        notifyType = "EMAIL";
        break;
      case R.id.switch_alert_phone:
        notifyType = "PHONE";
        break;
      case R.id.switch_alert_message:
        notifyType = "SMS";
        break;
      case R.id.switch_alert_wechat:
        notifyType = "WECHAT";
        break;
    }

    // Recorded before the request so that onSuccess knows which switch to flip.
    currentView = view;
    showWaitDialog(R.string.error_view_modifying);
    alertViewModel.modifyAlertStrategy(notifyType, mPolicyType, status, 0.0);

  }
}
