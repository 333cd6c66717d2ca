/*
 * Builds a bottom-anchored dialog used in two modes: editing or creating a notify policy, and
 * filling in an alert search filter. In edit mode the spinners are loaded from a policy DTO passed
 * through the argument bundle, and save() posts a form map to OneAlertService and then reloads the
 * target NotifyPolicyFragment. In select mode the filter fields are read from and written back to
 * static fields on AlertsFragment, and a broadcast is sent. Public flags such as isSelect,
 * isShowTitle and the showAlert() state must be set before onCreateView runs, because they are
 * only read while the view is built.
 */
package com.pelrovo.onealert.group.notifyPolicy;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.DialogControl;
import com.pelrovo.onealert.group.home.AlertsFragment;
import com.pelrovo.onealert.group.home.SearchActivity;
import com.pelrovo.onealert.group.widget.BetterSpinner;
import com.pelrovo.onealert.group.widget.CustomHScrollView;
import com.pelrovo.onealert.model.core.AppContext;
import com.pelrovo.onealert.model.dto.NotifyPolicyDTO;
import com.pelrovo.onealert.model.dto.WorkTimeDTO;
import com.pelrovo.onealert.model.helper.BroadcastHelper;
import com.pelrovo.onealert.model.network.OneAlertService;
import com.pelrovo.onealert.model.util.DialogHelper;
import com.pelrovo.onealert.model.util.RxUtil;
import com.pelrovo.onealert.model.util.UIHelper;
import com.trello.rxlifecycle.components.support.RxDialogFragment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Also implements DialogControl, so its own progress dialog can be driven by RxUtil.progress(this)
 * while requests run.
 */
public class NotifyPolicyEditDialogFragment extends RxDialogFragment implements DialogControl {
    /**
     * Policy being edited; filled from arguments in onCreate, or given defaults in onCreateView
     * when absent.
     */
    private NotifyPolicyDTO.DataEntity dto;
    /**
     * True when the dialog creates a policy: it hides the delete controls, sends an empty id on
     * save and turns on the duplicate check.
     */
    private boolean createNewStrategy;
    /**
     * Multi-priority picker used only in select mode; its text joins labels with '、'.
     */
    @BindView(R.id.AlertStrategyPriority1) BetterSpinner AlertStrategyPriority1;
    @BindView(R.id.AlertStrategyTimePeriod) BetterSpinner AlertStrategyTimePeriod;
    @BindView(R.id.AlertStrategyPriority) BetterSpinner AlertStrategyPriority;
    @BindView(R.id.AlertStrategyPolicyType) BetterSpinner AlertStrategyPolicyType;
    @BindView(R.id.AlertStrategyCron) BetterSpinner AlertStrategyCron;
    @BindView(R.id.AlertStrategyNotifyType) BetterSpinner AlertStrategyNotifyType;
    @BindView(R.id.AlertStrategyTarget) TextInputEditText AlertStrategyTarget;
    @BindView(R.id.customHScrollView) CustomHScrollView customHScrollView;
    @BindView(R.id.delete) AppCompatButton delete;
    @BindView(R.id.lin_container) LinearLayout lin_container;
    @BindView(R.id.lin_select) LinearLayout lin_select;
    @BindView(R.id.select_cancel) AppCompatButton select_cancel;
    @BindView(R.id.select_save) AppCompatButton select_save;
    @BindView(R.id.tv_application) TextView tv_application;
    @BindView(R.id.host) EditText host;
    @BindView(R.id.object) EditText object;
    @BindView(R.id.title) EditText alert_title;
    @BindView(R.id.content) EditText content;
    @BindView(R.id.rl_search) RelativeLayout rl_search;
    @BindView(R.id.lin_delete) LinearLayout lin_delete;
    @BindView(R.id.lin_gjnr) LinearLayout lin_gjnr;
    @BindView(R.id.tv_title) TextView tv_title;
    @BindView(R.id.tv_gjnr) TextView tv_gjnr;
    /**
     * Text for tv_title, applied by setAlertContent only while a showAlert request is pending.
     */
    public String title;
    /**
     * Set by the caller before the view is created to switch the layout into search-filter mode.
     */
    public boolean isSelect;
    public String alertContent;

    /**
     * Returns true for empty input, so blank filter fields pass. Otherwise the whole string must
     * match reg and be at most maxLength characters; each failure shows a toast naming the field
     * and returns false. The toast wording depends on whether reg is the same string as reg1.
     */
    public boolean isMatch(String inputStr, String reg, String name, int maxLength) {
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(inputStr);
        // The pattern is compiled before this check, so a null inputStr still reaches matcher();
        // TextUtils.isEmpty alone would accept null.
        if (TextUtils.isEmpty(inputStr)) {
            return true;
        }
        if (!m.matches()) {
            if (reg.equals(reg1)) {
                Toast.makeText(getActivity(),name+"只允许输入汉字 英文字母 数字_ -  进行搜索，请重新输入！", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(),name+"只允许输入 汉字 英文字母 数字 . - : _ 进行搜索，请重新输入！", Toast.LENGTH_SHORT).show();
            }
            return false;
        } else {
            // Length is checked only after the pattern matches; for example a 31-character host
            // that matches reg2 fails here when maxLength is 30.
            if (inputStr.length() > maxLength) {
                Toast.makeText(getActivity(), name+"输入内容长度限制为"+maxLength, Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        }
    }

    /**
     * One-shot flag set by showAlert and cleared by setAlertContent once the view shows the
     * content.
     */
    public boolean isShowAlert    = false;
    public boolean isShowTitle    = true;
    /**
     * Pattern strings passed to isMatch; select mode checks its text fields against reg2.
     */
    public String reg1           = "^[a-zA-Z0-9_-\\u4e00-\\u9fa5]+$";
    public String reg2           = "^[a-zA-Z0-9_.\\-:\\u4e00-\\u9fa5]+$";
    /**
     * Places the DTO and the create flag in the argument bundle so onCreate can restore them after
     * the fragment is recreated.
     */
    public static NotifyPolicyEditDialogFragment newInstance(NotifyPolicyDTO.DataEntity dto, boolean createNewStrategy) {
        NotifyPolicyEditDialogFragment fragmentFirst = new NotifyPolicyEditDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("alertStrategyDTO", dto);
        args.putBoolean("createNewStrategy", createNewStrategy);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    /**
     * When a showAlert request is pending, hides the edit container, shows the alert-content panel
     * with alertContent and sets tv_title from title, then clears the flag. Because it runs from
     * onCreateView, the panel is shown once per view creation.
     */
    private void setAlertContent() {
        if (isShowAlert) {
            if (lin_container!=null)
                lin_container.setVisibility(View.GONE);
            if (lin_gjnr!=null)
                lin_gjnr.setVisibility(View.VISIBLE);
            if (tv_gjnr!=null && alertContent!=null)
                tv_gjnr.setText(alertContent);
            if (title!=null)
                tv_title.setText(title);
            isShowAlert = false;
        }
    }

    /**
     * Only records state; it takes effect when the view is next built, so it must be called before
     * the dialog is shown.
     */
    public void showAlert(String alertId) {
        this.isShowAlert = true;
        this.alertContent = alertId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment is built through newInstance; otherwise dto stays
        // null and gets defaults in onCreateView.
        if (getArguments() != null) {
            dto = (NotifyPolicyDTO.DataEntity) getArguments().getSerializable("alertStrategyDTO");
            createNewStrategy = getArguments().getBoolean("createNewStrategy");
        }
    }

    /**
     * A result with request code 1 puts the "data" extra into the application field. Results
     * without an Intent are ignored.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 1:
                tv_application.setText(data.getStringExtra("data"));
                break;
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Dialog title depends on the create flag, which must already be read from the arguments
        // in onCreate.
        String title = createNewStrategy ? "新增提醒策略" : "修改提醒策略";
        getDialog().setTitle(title);
        View rootView = inflater.inflate(R.layout.fragment_alert_strategy_edit_dialog, container, false);
        // The binder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, rootView);
        if (isSelect) {
            lin_container.setVisibility(View.GONE);
            lin_select.setVisibility(View.VISIBLE);
            // Select mode: the scroll view and priority picker are told so, and save/cancel/search
            // handlers are attached.
            customHScrollView.isSelect = true;
            select_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Turns priority labels back into numeric codes for AlertsFragment. For
                    // example "critical、error" becomes "5,3": each label is replaced by its code
                    // (critical 5, info 4, error 3, warn 2, notice 1) and '、' becomes ','.
                    AlertsFragment.prioritys = AlertStrategyPriority1.getText().toString().replace(
                            NotifyPolicyEditDialogFragment.this.getString(R.string.critical), "5").
                            replace(getString(R.string.info), "4")
                            .replace(getString(R.string.error), "3")
                            .replace(getString(R.string.warn), "2")
                            .replace(getString(R.string.notice), "1").replace("、", ",");
                    // The filter values are written to AlertsFragment's static fields before
                    // validation, so a rejected input is already stored there when the handler
                    // returns.
                    AlertsFragment.appKeys = tv_application.getText().toString();
                    AlertsFragment.hostIp = host.getText().toString();
                    AlertsFragment.entityName = object.getText().toString();
                    AlertsFragment.alarmContent = content.getText().toString();
                    AlertsFragment.alarmName = alert_title.getText().toString();
                    // The placeholder label means no priority was chosen, so the filter is reset
                    // to empty.
                    if (AlertStrategyPriority1.getText().toString().equals(getString(R.string.choose_priority))) {
                        AlertsFragment.prioritys = "";
                    }
                    // Host, object, title and content are each checked against reg2 with a
                    // 30-character limit; the first failure stops the broadcast and keeps the
                    // dialog open.
                    if (!isMatch(AlertsFragment.hostIp, reg2, getString(R.string.zj), 30))
                        return;
                    if (!isMatch(AlertsFragment.entityName, reg2, getString(R.string.gjdx), 30))
                        return;
                    if (!isMatch(AlertsFragment.alarmName, reg2, getString(R.string.gjbt), 30))
                        return;
                    if (!isMatch(AlertsFragment.alarmContent, reg2, getString(R.string.gjnr), 30))
                        return;
                    // The broadcast reports that a new filter is ready in AlertsFragment's static
                    // fields; then the dialog closes.
                    BroadcastHelper.sendBroadcast("com.pelrovo.onealert.action.ALERT_SELECT", getActivity());
                    dismiss();
                }
            });
            // Cancel only clears the fields and SearchActivity.selects; it does not dismiss the
            // dialog or reset AlertsFragment's fields.
            select_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertStrategyPriority1.setSelectionValue(getString(R.string.choose_priority));
                    tv_application.setText("");
                    host.setText("");
                    object.setText("");
                    alert_title.setText("");
                    content.setText("");
                    SearchActivity.selects.clear();
                }
            });
            // Opens the search screen with the current application text; its result comes back
            // through onActivityResult.
            rl_search.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    UIHelper.showSearch(NotifyPolicyEditDialogFragment.this, tv_application.getText().toString());
                }
            });

            if (isSelect) {
                AlertStrategyPriority1.isSelect = true;
                AlertStrategyPriority1.setSelectionValue(getString(R.string.choose_priority));
            }
            // Restores the stored filter into the fields, copying only non-empty values. The
            // priority codes go back to labels, for example "5,3" becomes "critical、error", and
            // the placeholder is shown again if the result is empty.
            if (AlertsFragment.isSelect()) {
                if (!TextUtils.isEmpty(AlertsFragment.prioritys)) {
                    AlertStrategyPriority1.setText(AlertsFragment.prioritys.replace("5", getString(R.string.critical)).replace("4", getString(R.string.info))
                            .replace("3", getString(R.string.error))
                            .replace("2", getString(R.string.warn))
                            .replace("1",  getString(R.string.notice))
                            .replace(",", "、"));
                    if (TextUtils.isEmpty(AlertStrategyPriority1.getText())) {
                        AlertStrategyPriority1.setSelectionValue(getString(R.string.choose_priority));
                    }
                }
                if (!TextUtils.isEmpty(AlertsFragment.appKeys)) {
                    tv_application.setText(AlertsFragment.appKeys);
                }
                if (!TextUtils.isEmpty(AlertsFragment.hostIp)) {
                    host.setText(AlertsFragment.hostIp);
                }
                if (!TextUtils.isEmpty(AlertsFragment.entityName)) {
                    object.setText(AlertsFragment.entityName);
                }
                if (!TextUtils.isEmpty(AlertsFragment.alarmName)) {
                    alert_title.setText(AlertsFragment.alarmName);
                }
                if (!TextUtils.isEmpty(AlertsFragment.alarmContent)) {
                    content.setText(AlertsFragment.alarmContent);
                }
            }

        } else {
            // Edit mode shows the policy form and hides the filter panel.
            lin_container.setVisibility(View.VISIBLE);
            lin_select.setVisibility(View.GONE);
        }
        // Delete controls appear only when editing an existing policy, since delete() uses
        // dto.getId().
        delete.setVisibility(createNewStrategy ? View.GONE : View.VISIBLE);
        lin_delete.setVisibility(createNewStrategy ? View.GONE : View.VISIBLE);
        // Default policy for a new entry: any time (""), all priorities ("0"), trigger type,
        // immediate notification (cron 0) and email.
        if (dto == null) {
            dto = new NotifyPolicyDTO.DataEntity();
            dto.setTimeperiod("");
            dto.setPriority("0");
            dto.setPolicyType("trigger");
            dto.setCron(0);
            dto.setNotifyType("EMAIL");
        }
        // An empty priority from the server is treated as "0", which the priority spinner shows as
        // the all option.
        if (TextUtils.isEmpty(dto.getPriority())) {
            dto.setPriority("0");
        }
        // Runs after the layout visibility above so a pending showAlert can override the container
        // visibility.
        setAlertContent();
        if (isShowTitle) {
            tv_title.setVisibility(View.VISIBLE);
        } else {
            tv_title.setVisibility(View.GONE);
        }
        // Each spinner gets stored values and display labels in matching order; setSelectionValue
        // then selects by stored value. The empty string means any time, and the negated cron-like
        // string means outside working hours.
        AlertStrategyTimePeriod.setData(Arrays.asList("", "0 30 8-18 * MON-FRI *", "-(0 30 8-18 * MON-FRI *)"),
            Arrays.asList(getString(R.string.any_time), getString(R.string.work_time), getString(R.string.non_work_time)));
        AlertStrategyTimePeriod.setSelectionValue(dto.getTimeperiod());
        // Code "0" stands for all priorities here; the select-mode list has no such entry.
        AlertStrategyPriority.setData(Arrays.asList("0", "5", "3", "2", "1", "4"),
                Arrays.asList(getString(R.string.all), getString(R.string.critical), getString(R.string.error), getString(R.string.warn), getString(R.string.notice), getString(R.string.info)));
        AlertStrategyPriority.setSelectionValue(dto.getPriority());
        AlertStrategyPriority1.setData(Arrays.asList("5", "3", "2", "1","4"),
                Arrays.asList(getString(R.string.critical), getString(R.string.error), getString(R.string.warn),  getString(R.string.notice), getString(R.string.info)));
        // Clicking the multi-priority picker toggles its drop-down instead of only opening it.
        AlertStrategyPriority1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AlertStrategyPriority1.isPopupShowing()) {
                    AlertStrategyPriority1.dismissDropDown();
                } else {
                    AlertStrategyPriority1.showDropDown();
                }
            }
        });
        // Changing the policy type shows the delay spinner only for the first status label; the
        // line after sets the same visibility from the stored value "trigger" when the view is
        // first built.
        AlertStrategyPolicyType.setData(Arrays.asList("trigger", "ack", "resolve"),
            Arrays.asList(getString(R.string.status1), getString(R.string.status2), getString(R.string.status3)));
        AlertStrategyPolicyType.setSelectionValue(dto.getPolicyType());
        AlertStrategyPolicyType.callback = new BetterSpinner.Callback() {
            @Override public void onCall(String text) {
                if (text.equalsIgnoreCase(getString(R.string.status1))) {
                    AlertStrategyCron.setVisibility(View.VISIBLE);
                } else {
                    AlertStrategyCron.setVisibility(View.GONE);
                }
            }
        };
        AlertStrategyCron.setVisibility(AlertStrategyPolicyType.getSelectionValue().equalsIgnoreCase("trigger") ? View.VISIBLE : View.GONE);
        // Delay values are seconds, labelled as counts of minutes or hours: 300 shows as 5
        // minutes, 3600 as 1 hour, and 0 means notify immediately.
        AlertStrategyCron.setData(Arrays.asList("0", "60", "120", "300", "600", "900", "1800", "3600", "14400", "28800", "86400"),
                Arrays.asList(getString(R.string.member_detail_alert_now), "1"+getString(R.string.minutes), "2"+getString(R.string.minutes), "5"+getString(R.string.minutes),
                        "10"+getString(R.string.minutes), "15"+getString(R.string.minutes), "30"+getString(R.string.minutes),
                        "1"+getString(R.string.hours), "4"+getString(R.string.hours), "8"+getString(R.string.hours), "24"+getString(R.string.hours)));
        // The DTO's integer cron is turned into a string because the spinner selects by string
        // value.
        AlertStrategyCron.setSelectionValue(dto.getCron() + "");
        AlertStrategyNotifyType.setData(Arrays.asList("EMAIL", "WECHAT", "PHONE", "SMS"),
            Arrays.asList(getString(R.string.email), getString(R.string.wechat), getString(R.string.phone), getString(R.string.sms)));
        // Stored notify types are matched in upper case against the spinner values; save() sends
        // them in lower case.
        AlertStrategyNotifyType.setSelectionValue(dto.getNotifyType().toUpperCase());
        // Each pick clears the target text and shows the field only when the picked value is "QQ".
        AlertStrategyNotifyType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (AlertStrategyNotifyType.getSelectionValue().equalsIgnoreCase("QQ")) {
                    AlertStrategyTarget.setVisibility(View.VISIBLE);
                    AlertStrategyTarget.setText("");
                } else {
                    AlertStrategyTarget.setVisibility(View.GONE);
                    AlertStrategyTarget.setText("");
                }
            }
        });
        AlertStrategyTarget.setVisibility(AlertStrategyNotifyType.getSelectionValue().equalsIgnoreCase("QQ") ? View.VISIBLE : View.GONE);
        // The existing target is loaded even when the field is hidden; save() sends it only for
        // "QQ".
        AlertStrategyTarget.setText(dto.getTarget());
        return rootView;
    }

    @OnClick(R.id.btn_cancel)
    public void cancel() {
        dismiss();
    }

    /**
     * Shows its own wait dialog, then calls the delete API. On success it dismisses and reloads
     * the target NotifyPolicyFragment; on failure it only shows a toast and the dialog stays open.
     */
    @OnClick(R.id.delete)
    public void delete() {
        showWaitDialog("正在删除...");
        OneAlertService.deleteNotifyPolicy(dto.getId())
                .compose(RxUtil.asyncAndLogError())
                .compose(RxUtil.progress(this))
                .compose(bindToLifecycle())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                        // The target fragment must be a NotifyPolicyFragment, or this cast fails.
                        dismiss();
                        ((NotifyPolicyFragment) getTargetFragment()).initData();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    Unbinder unbinder;

    /**
     * Checks for duplicates when creating, builds the form map from the spinner values and sends a
     * create or modify request (an empty id means create).
     */
    @OnClick(R.id.save)
    public void save() {
        if (createNewStrategy) {
            // 创建时去重：已有完全相同的策略则不再添加
            for (NotifyPolicyDTO.DataEntity dataEntity : ((NotifyPolicyFragment) getTargetFragment()).adapter.data.getFormattedData()) {
                // A new policy counts as a duplicate when type, notify type (lower case), delay,
                // priority and time period all equal an existing row in the target fragment's
                // adapter data.
                if (dataEntity.getPolicyType().equals(AlertStrategyPolicyType.getSelectionValue())
                        && dataEntity.getNotifyType().equals(AlertStrategyNotifyType.getSelectionValue().toLowerCase())
                        && (dataEntity.getCron() + "").equals(AlertStrategyCron.getSelectionValue())
                        && dataEntity.getPriority().equals(AlertStrategyPriority.getSelectionValue())
                        && dataEntity.getTimeperiod().equals(AlertStrategyTimePeriod.getSelectionValue())) {
                    Toast.makeText(getActivity(), "该策略已添加", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }

        showWaitDialog("正在保存...");

        // Working hours come from AppContext and turn the time-period choice into a workTime
        // string. For example work time gives "startWeek,endWeek,startTime,endTime", non-work time
        // gives the same string with a leading "-", and any time leaves it empty.
        WorkTimeDTO workTimeDTO = AppContext.getWorkTimeDTO();

        String timePeriod = AlertStrategyTimePeriod.getSelectionValue();
        String workTime = "";
        if (!"".equals(timePeriod)) {
            if ("0 30 8-18 * MON-FRI *".equals(timePeriod)) {
                workTime = workTimeDTO.data.startWeek + "," + workTimeDTO.data.endWeek + "," + workTimeDTO.data.startTime + "," + workTimeDTO.data.endTime;
            } else if ("-(0 30 8-18 * MON-FRI *)".equals(timePeriod)) {
                workTime = "-" + workTimeDTO.data.startWeek + "," + workTimeDTO.data.endWeek + "," + workTimeDTO.data.startTime + "," + workTimeDTO.data.endTime;
            }
        }

        // The form always carries timeperiod, workTime, priority, policyType, notifyType and user;
        // cron is added only for trigger policies and target only for "QQ".
        HashMap<String, String> formData = new HashMap<>();
        formData.put("timeperiod", timePeriod);
        formData.put("workTime", workTime);
        formData.put("priority", AlertStrategyPriority.getSelectionValue());
        formData.put("policyType", AlertStrategyPolicyType.getSelectionValue());
        if (AlertStrategyPolicyType.getSelectionValue().equalsIgnoreCase("trigger")) {
            formData.put("cron", AlertStrategyCron.getSelectionValue());
        }
        formData.put("notifyType", AlertStrategyNotifyType.getSelectionValue().toLowerCase());
        if (AlertStrategyNotifyType.getSelectionValue().equalsIgnoreCase("QQ")) {
            formData.put("target", AlertStrategyTarget.getEditableText().toString());
        }
        // The request user is taken from AppContext.getUser_2().
        formData.put("user", AppContext.getUser_2().user);

        OneAlertService.modifyOrCreateAlertStrategy(createNewStrategy ? "" : dto.getId(), formData)
                .compose(RxUtil.asyncAndLogError())
                .compose(bindToLifecycle())
                .compose(RxUtil.progress(this))
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        JSONObject jsonObject;
                        try {
                            // Reads the response as JSON. A "success" result shows a success
                            // toast; otherwise the "data" text is shown when present, else a
                            // generic failure toast.
                            jsonObject = new JSONObject(o.toString());
                            if ("success".equals(jsonObject.optString("result"))) {
                                Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_SHORT).show();
                            } else {
                                String errorMsg = jsonObject.optString("data");
                                if (!TextUtils.isEmpty(errorMsg)) {
                                    Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached whenever the call succeeds, even if the result was not success
                        // or JSON parsing failed, so the dialog always closes and the list
                        // reloads.
                        dismiss();
                        ((NotifyPolicyFragment) getTargetFragment()).initData();
                    }
                }, new Action1<Throwable>() {
                    // Only request errors land here; they show a toast and leave the dialog open.
                    @Override
                    public void call(Throwable throwable) {
                        Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, the bound view fields must not be used.
        unbinder.unbind();
    }

    // 当前Dialog的可见性
    private boolean isVisible = true;

    /**
     * Dismisses and drops the current wait dialog so the next showWaitDialog builds a new one;
     * errors during dismiss are only printed.
     */
    @Override public void hideWaitDialog() {
        if (isVisible && waitDialog != null) {
            try {
                waitDialog.dismiss();
                waitDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Dialog显示的时候不允许显示其他的wait dialog
    @Override public ProgressDialog showWaitDialog() {
        return null;
    }

    @Override public ProgressDialog showWaitDialog(int resid) {
        return null;
    }

    /**
     * Reuses one ProgressDialog, builds it on first use and updates its message on each call; for
     * example "正在删除..." from delete() replaces any earlier text.
     */
    @Override public ProgressDialog showWaitDialog(String message) {
        if (isVisible) {
            if (waitDialog == null) {
                waitDialog = DialogHelper.getWaitDialog(getActivity(), message);
            }
            if (waitDialog != null) {
                waitDialog.setMessage(message);
                waitDialog.show();
            }
            return waitDialog;
        }
        return null;
    }

    /**
     * Shared by showWaitDialog and hideWaitDialog; null means no wait dialog is open.
     */
    private ProgressDialog waitDialog;

    /**
     * Must be called before the view is created, since tv_title visibility is set only in
     * onCreateView.
     */
    public void hideTitle() {
        this.isShowTitle = false;
    }

    /**
     * Each time the dialog starts, the window background is made transparent and the window is
     * placed at the bottom, full width and as tall as its content.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // 获取屏幕宽、高用
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }
}
