/*
 * Shows a paged list of alerts and lets the user act on them. The filter fields are static, so
 * they are shared with every instance and with the screens that set them. requestData joins the
 * search screen's selected applications into one key string and picks the assigned, all or silent
 * request by mType; the results come back through onSuccess, onFailure and onFinish into the base
 * list fragment. A receiver registered in initData and unregistered in onDestroy refetches the
 * list after login or a filter change. A long press starts multi-select, and SelectedAction either
 * commits through a second view model, whose success refetches the list, or opens another screen,
 * then clears the selection.
 */
package com.pelrovo.onealert.group.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelrovo.onealert.group.base.empty.EmptyLayout;
import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.RequestCallBack;
import com.pelrovo.onealert.group.base.adapter.ListBaseAdapter;
import com.pelrovo.onealert.group.base.impl.BaseFragment;
import com.pelrovo.onealert.group.base.impl.BaseListFragment;
import com.pelrovo.onealert.group.home.adapter.AlertsAdapter;
import com.pelrovo.onealert.group.home.viewmodel.AlertViewModel;
import com.pelrovo.onealert.group.login.viewmodel.UpdateApkModel;
import com.pelrovo.onealert.model.core.AppContext;
import com.pelrovo.onealert.model.core.BaseApplication;
import com.pelrovo.onealert.model.dto.AlertDTO;
import com.pelrovo.onealert.model.dto.AppVersionInfo;
import com.pelrovo.onealert.model.dto.ApplicationDTO;
import com.pelrovo.onealert.model.dto.DTOBase;
import com.pelrovo.onealert.model.dto.list.AlertList;
import com.pelrovo.onealert.model.util.PreferenceHelper;
import com.pelrovo.onealert.model.util.StringUtils;
import com.pelrovo.onealert.model.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 故障列表
 */
public class AlertsFragment extends BaseListFragment<AlertDTO> implements
        RequestCallBack<AlertList>, AlertsAdapter.Callback {

    /**
     * Filter values sent unchanged with every list request; isSelect reports whether any of them
     * is set.
     */
    public static String prioritys;
    public static String appKeys;
    public static String hostIp;
    public static String entityName;
    public static String alarmName;
    public static String alarmContent;
    /** The silent list is shown; set by the drawer. */
    public static boolean isSlient;
    /** The list is in multi-select mode. */
    public static boolean isSelected;

    /**
     * l_alert_action is the action bar that a long press shows and SelectedAction hides again; the
     * buttons below get their listeners in initView.
     */
    LinearLayout l_alert_action;
    View line_vertical;
    LinearLayout lin_confirm;
    LinearLayout lin_zf;
    Button btn_zf;
    LinearLayout btn_alert_jira;
    Button btn_confirm;
    Button btn_close;

    /**
     * TextUtils.isEmpty counts both null and "" as empty, so this is true as soon as any one of
     * the six filters has text; the receiver uses it to switch the toolbar's right icon.
     */
    public static boolean isSelect() {
        boolean select = false;
        if (!TextUtils.isEmpty(prioritys) || !TextUtils.isEmpty(appKeys) || !TextUtils.isEmpty(hostIp) || !TextUtils.isEmpty(entityName) ||
                !TextUtils.isEmpty(alarmName) || !TextUtils.isEmpty(alarmContent)) {
            select = true;
        }
        return select;
    }

    /**
     * 1 asks for assigned alerts and 2 for all alerts; any other value asks for silent alerts only
     * while isSlient is set. It is also part of the cache key.
     */
    protected int mType = 0;
    private String mStatus;
    private AlertViewModel<AlertList> mAlertViewModel = new AlertViewModel<>(this, AlertList.class);
    /**
     * Commit results go here rather than to the fragment's own callbacks. A success reloads the
     * list so acknowledged alerts show their new state, a non-null error is toasted, and onFinish
     * always closes the wait dialog opened before each commit.
     */
    private AlertViewModel<DTOBase> mCommitViewModel = new AlertViewModel<>(
            new RequestCallBack() {
                @Override
                public void onSuccess(Object o) {
                    requestData();
                }

                @Override
                public void onFailure(String s) {
                    if (s != null) {
                        BaseApplication.showToast(s);
                    }
                }

                @Override
                public void onFinish() {
                    hideWaitDialog();
                }
            }, Object.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // If there are no arguments, mType stays 0 and mStatus stays null. With mType 0,
            // requestData asks only for the silent list, when the drawer set isSlient.
            mType = bundle.getInt("BUNDLE_KEY_ALERTS_TYPE", 0);
            // The status defaults to ACTIVE when the bundle has no value under this key.
            mStatus = bundle.getString("BUNDLUE_KEY_ALERTS_STATUS", "ACTIVE");
        }
        setLayoutId(R.layout.alert_layout);
    }


    @Override
    public void initData() {
        super.initData();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pelrovo.onealert.action.LOGIN");
        filter.addAction("com.pelrovo.onealert.action.ALERT_SELECT");
        // The receiver is registered on the activity, so it must be unregistered in onDestroy or
        // the activity keeps a reference to it.
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // After login the list is fetched only if it is still empty, so a list that is already
            // loaded is not fetched twice.
            if (intent.getAction().equals("com.pelrovo.onealert.action.LOGIN")) {
                if (mAdapter.getData().size() == 0) {
                    requestData();
                }
            } else if (intent.getAction().equals("com.pelrovo.onealert.action.ALERT_SELECT")) {
                // A filter change updates the icon in every instance, but only the fragment the
                // user can see refetches.
                UIHelper.changeRightIcon((AppCompatActivity) getActivity(), isSelect());
                if (getUserVisibleHint()) {
                    requestData();
                }
            }
        }
    };

    @Override
    protected ListBaseAdapter<AlertDTO> getListAdapter() {
        return new AlertsAdapter(getActivity(), this);
    }

    @Override
    public String getCacheKeyPrefix() {
        // For example, mType 2 gives the prefix "alerts_list2", so each list type keeps its own
        // cache and refresh time.
        return "alerts_list" + mType;
    }

    @Override
    protected void sendRequestData() {
        // Nothing is requested before login; the LOGIN broadcast triggers the first load instead.
        if (!AppContext.getLogin()) {
            return;
        }
        requestData();
    }


    @Override
    public void onResume() {
        super.onResume();

        // The version check runs only when a password has been stored in the config preferences.
        if (!TextUtils.isEmpty(PreferenceHelper.readString(getActivity(), "OneAlert_config", "password"))) {
            new UpdateApkModel<>(this, AppVersionInfo.class);
            UpdateApkModel.getApkVersion(getActivity(), null, null);
        }


        if (!AppContext.getLogin()) {
            return;
        }

        // On resume, the list refreshes only if it already has data; an empty list waits for the
        // initial load or a broadcast.
        if (mAdapter.getData().size() > 0)
            requestData();
    }

    /**
     * Get data from server
     */
    private void requestData() {
        // Builds a comma-separated key from the selected applications: entity ids a, b and c
        // become "a,b,c", with no comma after the last one. With no selection it stays "".
        String appKey = "";
        if (SearchActivity.selects != null) {
            for (ApplicationDTO group : SearchActivity.selects) {
                List<ApplicationDTO> selects = SearchActivity.selects;
                if (!group.entityId.equals(selects.get(selects.size() - 1).entityId)) {
                    appKey += group.entityId + ",";
                } else {
                    appKey += group.entityId;
                }
            }
        }

        // The empty layout shows its loading state unless BaseFragment.mState is 2.
        if (BaseFragment.mState != 2) {
            mEmptyLayout.setState(EmptyLayout.NETWORK_LOADING);
        }

        // 1: assigned alerts, 2: all alerts
        if (mType == 1) {
            mAlertViewModel.getAssignedAlerts(mStatus, "", "weak", "", "", alarmContent, hostIp, entityName, alarmName, appKey, prioritys, mCurrentPage);
        } else if (mType == 2) {
            mAlertViewModel.getAllAlerts(mStatus, "", "weak", "", "", alarmContent, hostIp, entityName, alarmName, appKey, prioritys, mCurrentPage);
        } else if (isSlient) {
            mAlertViewModel.getSlientAlerts(mStatus, "", "weak", "", "", alarmContent, hostIp, entityName, alarmName, appKey, prioritys, null, mCurrentPage);
        }
    }

    @Override
    public void onSuccess(AlertList alertList) {

        // Only the first page stamps the last refresh time, which is stored under the cache key.
        if (mCurrentPage == 1 && needAutoRefresh()) {
            BaseApplication.putToLastRefreshTime(getCacheKey(),
                    StringUtils.getCurTimeStr());
        }


        // The refresh success is signalled only while the fragment is attached and mState is 1.
        if (isAdded() && BaseFragment.mState == 1) {
            onRefreshNetworkSuccess();
        }

        if (alertList != null) {
            // A null result is skipped; the base class merges the page into the adapter.
            executeOnLoadDataSuccess(alertList.getList());
        }
    }

    @Override
    public void onFinish() {
        executeOnLoadFinish();
    }

    @Override
    public void onFailure(String s) {

        // The base class is told about the error even when the message is null; only a non-null
        // message is toasted.
        executeOnLoadDataError(s);
        if (s != null) {
            BaseApplication.showToast(s);

        }
    }

    /**
     * A long press on an alert selects it and shows the action bar; taps then select more, and the
     * bar's buttons acknowledge, forward, close (several at once in one commit screen) or file the
     * selected alerts in Jira.
     */
    @Override
    public void initView(View view) {
        super.initView(view);
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                // A null item returns false, so the long press is not consumed and select mode
                // does not start.
                AlertDTO alert = (AlertDTO) mAdapter.getItem(position);
                if (alert == null) {
                    return false;
                }
                isSelected = true;
                alert.isChecked = true;
                mAdapter.notifyDataSetChanged();
                l_alert_action.setVisibility(View.VISIBLE);
                UIHelper.changeLeftIcon(AlertsFragment.this, (AlertsAdapter) mAdapter, l_alert_action);
                return true;
            }
        });
        btn_confirm.setOnClickListener(new SelectedAction("ACK"));
        btn_zf.setOnClickListener(new SelectedAction("RELAY"));
        btn_close.setOnClickListener(new SelectedAction("CLOSE"));
        btn_alert_jira.setOnClickListener(new SelectedAction("JIRA"));
    }

    private class SelectedAction implements View.OnClickListener {
        private final String type;

        SelectedAction(String type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            // Collects the checked alerts in adapter order; each one's index in this list is
            // passed to click when alerts are handled one by one.
            List<AlertDTO> alerts = mAdapter.getData();
            ArrayList<AlertDTO> selected = new ArrayList<>();
            for (int i = 0; i < alerts.size(); i++) {
                if (alerts.get(i).isChecked) {
                    selected.add(alerts.get(i));
                }
            }
            // Two or more selected alerts to close open one bulk commit screen. ACK and RELAY send
            // all ids at once. Any other case, such as JIRA or a single close, calls click for
            // each selected alert; with nothing selected, that loop does nothing.
            if (type.equals("CLOSE") && selected.size() > 1) {
                UIHelper.showAlertCommitMoreSelected(getActivity(), selected, 1, 0);
            } else if (type.equals("ACK") && selected.size() > 0) {
                // one request with the joined ids, as the bar's menu does
                showWaitDialog(R.string.error_view_posting);
                mCommitViewModel.commitAlert(UIHelper.getAlertIds(selected), "ack", "", "");
            } else if (type.equals("RELAY") && selected.size() > 0) {
                startActivity(new Intent(getActivity(), RelayActivity.class).putExtra("alertId", UIHelper.getAlertIds(selected)));
            } else {
                for (AlertDTO alert : selected) {
                    click(alert, type, alerts.indexOf(alert));
                }
            }
            // Select mode is always left, and every check mark cleared, whether or not any action
            // was taken.
            isSelected = false;
            ((AlertsAdapter) mAdapter).resetCheckStatus();
            mAdapter.notifyDataSetChanged();
            l_alert_action.setVisibility(View.GONE);
            UIHelper.changeLeftIcon(AlertsFragment.this, (AlertsAdapter) mAdapter, l_alert_action);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // In select mode a tap toggles the alert's check mark and does not open its detail.
        if (isSelected) {
            AlertDTO picked = (AlertDTO) mAdapter.getItem(position);
            if (picked != null) {
                picked.isChecked = !picked.isChecked;
                mAdapter.notifyDataSetChanged();
            }
            return;
        }
        AlertDTO alert = (AlertDTO) mAdapter.getItem(position);
        if (alert != null)
            UIHelper.showAlertDetail(getActivity(), alert, isSlient);
    }


    /**
     * CLOSE opens the commit screen for one alert with its position and the list type, and JIRA
     * opens the Jira screen. Any other type, including ACK, sends an ack for this alert's alarmId.
     */
    @Override
    public void click(AlertDTO alertDTO, String type, int position) {
        if (type.equals("CLOSE")) {
            UIHelper.showAlertCommit(this, alertDTO, 1, position, mType);
        } else if (type.equals("JIRA")) {
            UIHelper.showJira(getActivity(), alertDTO);
        } else {
            showWaitDialog(R.string.error_view_posting);
            mCommitViewModel.commitAlert(alertDTO.alarmId, "ack", "", "");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the list request; the commit view model is left as it is.
        mAlertViewModel.cancel();
    }

    /**
     * Removes the row at this adapter position without asking the server again.
     */
    public void removeItem(int pos) {
        mAdapter.removeItem(pos);
    }
}
