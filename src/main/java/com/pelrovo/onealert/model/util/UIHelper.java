/*
 * Static helpers that open app screens through explicit Intents, and that install and update a
 * custom action bar on AppCompat activities. Each navigation helper puts model objects or strings
 * into extras under fixed keys that the target activity must read back under the same keys. The
 * title, right-view and icon helpers look up children by id inside the custom view, so one of the
 * two setCustomActionBar methods must run first; without a custom view they do nothing or return
 * null. changeLeftIcon and changeRightIconVisibility attach click listeners that share the static
 * AlertsFragment.isSelected flag, reset an AlertsAdapter, or turn selected alert maps into
 * AlertDTOs for commit, ack or relay.
 */
package com.pelrovo.onealert.model.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;
import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.allocation.AllocationDetailViewActivity;
import com.pelrovo.onealert.group.base.RequestCallBack;
import com.pelrovo.onealert.group.base.impl.BaseFragment;
import com.pelrovo.onealert.group.home.AlertDetailActivity;
import com.pelrovo.onealert.group.home.AlertRecordActivity;
import com.pelrovo.onealert.group.home.AlertsFragment;
import com.pelrovo.onealert.group.home.CommitAlertActivity;
import com.pelrovo.onealert.group.home.CompressAlertActivity;
import com.pelrovo.onealert.group.home.JiraActivity;
import com.pelrovo.onealert.group.home.MailDetailActivity;
import com.pelrovo.onealert.group.home.MailListActivity;
import com.pelrovo.onealert.group.home.RelayActivity;
import com.pelrovo.onealert.group.home.ScanLoginActivity;
import com.pelrovo.onealert.group.home.SearchActivity;
import com.pelrovo.onealert.group.home.SearchedActivity;
import com.pelrovo.onealert.group.home.TimeLineActivity;
import com.pelrovo.onealert.group.home.adapter.AlertsAdapter;
import com.pelrovo.onealert.group.home.viewmodel.AlertViewModel;
import com.pelrovo.onealert.group.login.LoginActivity;
import com.pelrovo.onealert.group.member.MemberDetailViewActivity;
import com.pelrovo.onealert.group.notifyPolicy.NotifyPolicyEditDialogFragment;
import com.pelrovo.onealert.group.setting.ContactUsViewActivity;
import com.pelrovo.onealert.model.core.BaseApplication;
import com.pelrovo.onealert.model.dto.AlertDTO;
import com.pelrovo.onealert.model.dto.AllocationDTO;
import com.pelrovo.onealert.model.dto.ApplicationDTO;
import com.pelrovo.onealert.model.dto.DTOBase;
import com.pelrovo.onealert.model.dto.MailListDTO;
import com.pelrovo.onealert.model.dto.UserDTO;
import com.trello.rxlifecycle.components.support.RxFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Every method shown is static, so callers use the class without creating an instance.
 */
public class UIHelper extends RxFragment {
    /**
     * 跳转到登录界面
     */
    public static void showLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // No Intent flags are set, so the login screen is pushed onto the current task and the
        // earlier screens stay beneath it.
        context.startActivity(intent);
    }

    public static void showMemberDetail(Activity activity, UserDTO UserDTO) {
        Intent intent = new Intent(activity, MemberDetailViewActivity.class);
        // MemberDetailViewActivity must read the user back under the same "ARGS_USER" key.
        intent.putExtra("ARGS_USER", UserDTO);
        activity.startActivity(intent);
    }

    /**
     * 设置BaseFragment
     *
     * @param activity
     * @param baseFragment
     * @param tag
     */
    public static void setupContentView(FragmentActivity activity, BaseFragment baseFragment, String tag) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // add stacks the fragment on top of whatever R.id.container already holds, without a
        // back-stack entry, so calling this twice leaves two fragments; the tag lets callers find
        // it again with findFragmentByTag. commit runs asynchronously.
        ft.add(R.id.container, baseFragment, tag).commit();
    }

    /**
     * 切换Fragment。
     *
     * @param activity
     * @param from
     * @param to
     * @param tag
     */
    public static void changeContentView(FragmentActivity activity, BaseFragment from, BaseFragment to, String tag) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // replace removes every fragment in R.id.container before adding to; addToBackStack(null)
        // lets the Back key undo the swap.
        ft.replace(R.id.container, to, tag).addToBackStack(null).commit();
    }

    /**
     * 设置自定义ActionBar
     *
     */
    public static void setCustomActionBar(AppCompatActivity baseActivity) {
        // These params make the custom view fill the action bar's width and height, centered.
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar
                .LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // Inflated with a null parent, so the layout root's own params are dropped and lp supplies
        // them when the view is set.
        View actionBarView = LayoutInflater.from(baseActivity).inflate(R.layout.actionbar_layout, null);
        ActionBar actionBar = baseActivity.getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar; then the call does
        // nothing.
        if (null != actionBar) {
            actionBar.setCustomView(actionBarView, lp);
            // setDisplayOptions(int) replaces every display flag with the given mask, turning off
            // home and title as well; the setters below restate those choices explicitly.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Switches the left side of the custom action bar between the up arrow and the R.id.cancel
     * view, driven by the static AlertsFragment.isSelected flag, so callers set that flag before
     * calling.
     */
    public static void changeLeftIcon(final BaseFragment fragment, final AlertsAdapter adapter, final LinearLayout
            lin) {
        // A detached fragment has no activity, and the call becomes a no-op; the cast requires the
        // host to be an AppCompatActivity.
        if (fragment.getActivity() != null) {

            ActionBar actionBar = ((AppCompatActivity) fragment.getActivity()).getSupportActionBar();
            if (actionBar != null) {
                if (actionBar.getCustomView() != null) {
                    TextView tvLeftIcon = (TextView) actionBar.getCustomView().findViewById(R.id.cancel);
                    // Each call installs a fresh listener that replaces the previous one and
                    // captures the latest fragment, adapter and lin.
                    tvLeftIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel leaves selection mode: the flag is cleared first so the
                            // recursive call below shows the up arrow and hides cancel, then the
                            // adapter's checks are reset and redrawn and lin is hidden.
                            AlertsFragment.isSelected = false;
                            UIHelper.changeLeftIcon(fragment, adapter, lin);
                            adapter.resetCheckStatus();
                            adapter.notifyDataSetChanged();
                            lin.setVisibility(View.GONE);
                        }
                    });
                    // Outside selection mode the up arrow shows and cancel is hidden; inside it,
                    // the reverse.
                    if (!AlertsFragment.isSelected) {
                        actionBar.setDisplayHomeAsUpEnabled(true);
                        tvLeftIcon.setVisibility(View.GONE);
                    } else {
                        actionBar.setDisplayHomeAsUpEnabled(false);
                        tvLeftIcon.setVisibility(View.VISIBLE);
                    }

                }

            }
        }

    }

    /**
     * 设置自定义ActionBar
     *
     */
    public static void setCustomActionBarNoPadding(AppCompatActivity baseActivity) {
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar
                .LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // Same steps as setCustomActionBar but with R.layout.action_bar, and the up arrow and home
        // button stay enabled, so a tap on it reaches the activity as android.R.id.home.
        View actionBarView = LayoutInflater.from(baseActivity).inflate(R.layout.action_bar, null);
        ActionBar actionBar = baseActivity.getSupportActionBar();
        if (null != actionBar) {
            actionBar.setCustomView(actionBarView, lp);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);

        }
    }


    /**
     * 设置页面标题,具体类中调用
     */
    public static void setCustomTitle(AppCompatActivity activity, String title) {
        ActionBar actionBar = activity.getSupportActionBar();
        // Precondition: the installed custom layout must contain R.id.tv_common_title.
        if (null != actionBar && null != actionBar.getCustomView()) {
            TextView tvTitle = (TextView) actionBar.getCustomView().findViewById(R.id.tv_common_title);
            tvTitle.setText(title);
        }
    }

    /**
     * 设置页面标题
     */
    public static void setCustomTitle(AppCompatActivity activity, int resId) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (null != actionBar && null != actionBar.getCustomView()) {
            TextView tvTitle = (TextView) actionBar.getCustomView().findViewById(R.id.tv_common_title);
            // resId must name a string resource; this overload resolves it through the TextView.
            tvTitle.setText(resId);
        }
    }

    /**
     * 获取标题栏右侧按钮
     */
    public static TextView getRightView(AppCompatActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (null != actionBar && null != actionBar.getCustomView()) {
            // Returns null without an action bar or custom view, so callers must check before
            // using the result.
            TextView tvRightView = (TextView) actionBar.getCustomView().findViewById(R.id.tv_common_right1);
            return tvRightView;
        }
        return null;
    }

    /**
     * Joins alarmId values with commas and no trailing comma, e.g. ids 3, 7, 9 give "3,7,9"; an
     * empty list gives "".
     */
    public static String getAlertIds(List<AlertDTO> list) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                sb.append(list.get(i).alarmId);
            } else {
                sb.append(list.get(i).alarmId);
                sb.append(",");
            }
        }

        return sb.toString();
    }

    /**
     * 设置页面右侧图标
     */
    public static void changeRightIconVisibility(final AppCompatActivity activity, boolean isShowSelect, boolean
            isShowAction, final ArrayList<LinkedTreeMap<String, Object>> activeRes,
                                                 final ArrayList<LinkedTreeMap<String, Object>> ackRes) {
        // iv_alert_more is hidden on every call, yet its menu listener is still installed and
        // takes effect once the view is made visible.
        ActionBar actionBar = activity.getSupportActionBar();
        if (null != actionBar && null != actionBar.getCustomView()) {
            final ImageView select = (ImageView) actionBar.getCustomView().findViewById(R.id.iv_select);
            final ImageView iv_alert_more = (ImageView) actionBar.getCustomView().findViewById(R.id.iv_alert_more);
            iv_alert_more.setVisibility(View.GONE);
            iv_alert_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The switch below maps item 0 to commit, 1 to ack and 2 to relay, so
                    // R.array.choice_items_all must keep that order.
                    String[] choice_items = v.getResources().getStringArray(R.array.choice_items_all);

                    DialogHelper.getSelectDialog(iv_alert_more.getContext(), choice_items, new DialogInterface
                            .OnClickListener() {
                        // One view model is built per menu listener, that is per tap on
                        // iv_alert_more; a successful request shows the R.string.rlcg toast at the
                        // bottom, and failure and finish are ignored.
                        public AlertViewModel<DTOBase> alertViewModel = new AlertViewModel<DTOBase>(new RequestCallBack() {
                            @Override
                            public void onSuccess(Object obj) {
                                BaseApplication.showToast(R.string.rlcg, 0, R.drawable.toast_icon, Gravity.BOTTOM);
                            }

                            @Override
                            public void onFailure(String error) {
                            }

                            @Override
                            public void onFinish() {
                            }
                        }, Object.class);

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The selection is rebuilt on every menu choice, active alerts first,
                            // then acknowledged ones. Gson stores JSON numbers in LinkedTreeMap as
                            // Double, so 12345.0 becomes "12345"; each map needs a numeric
                            // "alarmId" or the unboxing fails.
                            final ArrayList<AlertDTO> selectedArrayList = new ArrayList<>();
                            if (null != activeRes) {
                                for (LinkedTreeMap map : activeRes) {
                                    AlertDTO alertDTO = new AlertDTO();
                                    alertDTO.setAlarmId(((Double) map.get("alarmId")).intValue() + "");
                                    alertDTO.setStatus((String) map.get("status"));
                                    selectedArrayList.add(alertDTO);
                                }
                            }
                            if (null != ackRes) {
                                for (LinkedTreeMap map : ackRes) {
                                    AlertDTO alertDTO = new AlertDTO();
                                    alertDTO.setAlarmId(((Double) map.get("alarmId")).intValue() + "");
                                    alertDTO.setStatus((String) map.get("status"));
                                    selectedArrayList.add(alertDTO);
                                }
                            }

                            // Each action runs only when at least one alert was collected; any
                            // other index does nothing.
                            switch (which) {
                                case 0:
                                    if (selectedArrayList.size() > 0) {
                                        // CommitAlertActivity gets commit type 1 and position 0,
                                        // and its result returns to activity with request code
                                        // 200.
                                        UIHelper.showAlertCommitMoreSelected(activity, selectedArrayList, 1, 0);
                                    }
                                    break;

                                case 1:// ack
                                    if (selectedArrayList.size() > 0) {
                                        String ids = getAlertIds(selectedArrayList);
                                        // Acknowledges directly through the view model with the
                                        // comma-joined ids and the action "ack".
                                        alertViewModel.commitAlert(ids, "ack", "", "");
                                    }
                                    break;
                                case 2:// relay
                                    if (selectedArrayList.size() > 0) {
                                        Intent intent = new Intent();
                                        // RelayActivity receives every selected id as one
                                        // comma-joined string under "alertId".
                                        intent.putExtra("alertId", getAlertIds(selectedArrayList));
                                        intent.setClass(activity, RelayActivity.class);
                                        activity.startActivity(intent);
                                    }
                                    break;
                            }
                        }
                    }).show();
                }
            });

            // iv_select opens NotifyPolicyEditDialogFragment in selection mode; when hidden it
            // becomes INVISIBLE rather than GONE, so it keeps its space and the other icons don't
            // shift.
            if (isShowSelect) {
                select.setVisibility(View.VISIBLE);
                select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NotifyPolicyEditDialogFragment dialog = NotifyPolicyEditDialogFragment.newInstance(null, true);
                        dialog.isSelect = true;
                        dialog.show(activity.getSupportFragmentManager(), "dialog");
                    }
                });
            } else {
                select.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * 设置页面右侧图标
     */
    public static void changeRightIcon(AppCompatActivity activity, boolean value) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (null != actionBar && null != actionBar.getCustomView()) {
            ImageView select = (ImageView) actionBar.getCustomView().findViewById(R.id.iv_select);
            // Only the drawable changes; the click listener set in changeRightIconVisibility stays
            // in place.
            if (value) {
                select.setImageResource(R.drawable.selected);
            } else {
                select.setImageResource(R.drawable.select);
            }

        }
    }

    public static void showAllocationDetail(Activity activity, AllocationDTO allocationDTO) {
        Intent intent = new Intent(activity, AllocationDetailViewActivity.class);
        // AllocationDetailViewActivity must read the key "ARGS_ALLOCATION_DETAIL".
        intent.putExtra("ARGS_ALLOCATION_DETAIL", allocationDTO);
        activity.startActivity(intent);
    }

    public static void showMailDetail(Activity activity, MailListDTO.MailItem mailItem) {
        Intent intent = new Intent(activity, MailDetailActivity.class);
        intent.putExtra("mail", mailItem);
        activity.startActivity(intent);
    }

    public static void showSearch(Fragment fragment, String data) {
        Intent intent = new Intent(fragment.getActivity(), SearchActivity.class);
        intent.putExtra("data", data);
        // Started from the fragment with request code 1, so the result comes back to that
        // fragment's onActivityResult.
        fragment.startActivityForResult(intent,1);
    }

    public static void showSearched(Activity activity, List<ApplicationDTO> data) {
        Intent intent = new Intent(activity, SearchedActivity.class);
        Bundle bundle = new Bundle();
        // Precondition: the concrete list, such as an ArrayList, must implement Serializable, or
        // the cast throws; results return with request code 2.
        bundle.putSerializable("datas", (Serializable) data);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent,2);
    }

    public static void showContactUs(Context context) {
        Intent intent = new Intent(context, ContactUsViewActivity.class);
        context.startActivity(intent);
    }

    public static void  sendAppCrashReport(final Context context) {
        // Confirming the dialog ends the whole process with exit status -1.
        DialogHelper.getConfirmDialog(context, "程序发生异常", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(-1);
            }
        }).show();
    }

    /**
     * 浏览器下载
     */
    public static void openBrowserUpdate(Activity mContext, String url) {
        Intent intent = new Intent();
        // This string equals Intent.ACTION_VIEW, so the system picks an app, usually a browser for
        // an http URL; if no app matches, startActivity throws ActivityNotFoundException.
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        mContext.startActivity(intent);
    }

    /**
     * 显示通知详情界面
     *
     */
    public static void showAlertDetail(Activity activity, AlertDTO alertDTO, boolean ss) {
        Intent intent;
        intent = new Intent(activity, AlertDetailActivity.class);
        intent.putExtra("ARGS_ALERT_DETAIL", alertDTO);
        // The boolean is sent as the string "true" or "false", so the receiver must read it with
        // getStringExtra under "ARGS_ALERT_SLIENT" exactly as spelled.
        intent.putExtra("ARGS_ALERT_SLIENT",ss+"");
        activity.startActivity(intent);
    }

    /**
     * 显示收件箱
     *
     */
    public static void showMailList(Activity activity,String status) {
        Intent intent;
        intent = new Intent(activity, MailListActivity.class);
        // The status value travels under the key "type".
        intent.putExtra("type",status);
        activity.startActivity(intent);
    }


    /**
     * 提交报警信息
     *
     */
    public static void showAlertCommit(Fragment fragment, AlertDTO alertDTO, int commitType, int position, int alertType) {
        Intent intent;
        intent = new Intent(fragment.getActivity(), CommitAlertActivity.class);
        intent.putExtra("ARGS_ALERT", alertDTO);
        intent.putExtra("ARGS_ALERT_COMMIT", commitType);
        intent.putExtra("ARGS_ALERT_POSITION", position);
        intent.putExtra("ARGS_ALERT_TYPE", alertType);
        // Request code 200 is shared with showAlertCommitMoreSelected; here the result returns to
        // the fragment, with the alert, commit type, list position and alert type as extras.
        fragment.startActivityForResult(intent, 200);
    }

    /**
     * 提交报警信息
     *
     */
    public static void showAlertCommitMoreSelected(Activity activity, List<AlertDTO> alerts, int commitType, int
            position) {
        Intent intent;
        intent = new Intent(activity, CommitAlertActivity.class);
        // The multi-alert form puts the list under "ARGS_ALERT_MORE_SELECTED" instead of
        // "ARGS_ALERT" and sends no "ARGS_ALERT_TYPE", so CommitAlertActivity must tell the two
        // cases apart by which key is present.
        intent.putExtra("ARGS_ALERT_MORE_SELECTED", (Serializable) alerts);

        intent.putExtra("ARGS_ALERT_COMMIT", commitType);
        intent.putExtra("ARGS_ALERT_POSITION", position);
        activity.startActivityForResult(intent, 200);
    }

    public static void showScanLogin(Fragment activity, String code) {
        // The parameter is a Fragment; getContext returns null once it is detached.
        Intent i = new Intent(activity.getContext(),ScanLoginActivity.class);
        i.putExtra("code",code);
        activity.startActivity(i);
    }

    public static void showJira(Activity activity, AlertDTO alertDTO) {
        Intent intent;
        intent = new Intent(activity, JiraActivity.class);
        // JiraActivity, AlertRecordActivity and CompressAlertActivity all read the alert under
        // "ARGS_ALERT".
        intent.putExtra("ARGS_ALERT", alertDTO);
        activity.startActivity(intent);
    }

    public static void showAlertRecord(Activity activity, AlertDTO alertDTO) {
        Intent intent;
        intent = new Intent(activity, AlertRecordActivity.class);
        intent.putExtra("ARGS_ALERT", alertDTO);
        activity.startActivity(intent);
    }
    public static void showAlertCompress(Activity activity, AlertDTO alertDTO) {
        Intent intent;
        intent = new Intent(activity, CompressAlertActivity.class);
        intent.putExtra("ARGS_ALERT", alertDTO);
        activity.startActivity(intent);
    }
    public static void jumpToTimeLine(Activity activity, AlertDTO alertDTO) {
        Intent intent;
        intent = new Intent(activity, TimeLineActivity.class);
        // TimeLineActivity uses "ARGS_ALERT_DETAIL", the same key as showAlertDetail, not
        // "ARGS_ALERT".
        intent.putExtra("ARGS_ALERT_DETAIL", alertDTO);
        activity.startActivity(intent);
    }

}
