/*
 * Hosts the home screen: a navigation drawer plus AlertHomeViewFragment as content. It checks for
 * updates and login at start, and again on return after the whole app had gone to the background.
 * A broadcast receiver refreshes the drawer header when a login action arrives. onStop and
 * onRestart share the isActive flag to tell a return from the background apart from a switch
 * between this app's own screens. onDestroy releases the bindings, the receiver and the screen
 * observer that onCreate and initView set up.
 */
package com.pelrovo.onealert.group.main;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jpush.android.api.JPushInterface;

import com.pelrovo.agent.android.PelroVoConfig;
import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.BaseActivityInterface;
import com.pelrovo.onealert.group.base.RequestCallBack;
import com.pelrovo.onealert.group.home.AlertHomeViewFragment;
import com.pelrovo.onealert.group.setting.viewmodel.AccountViewModel;
import com.pelrovo.onealert.model.core.AppContext;
import com.pelrovo.onealert.model.core.AppManager;
import com.pelrovo.onealert.model.core.BaseApplication;
import com.pelrovo.onealert.model.dto.DTOBase;
import com.pelrovo.onealert.model.helper.AccountHelper;
import com.pelrovo.onealert.model.helper.UpdateHelper;
import com.pelrovo.onealert.model.observer.ScreenObserver;
import com.pelrovo.onealert.model.util.DoubleClickExitHelper;
import com.pelrovo.onealert.model.util.PreferenceHelper;
import com.pelrovo.onealert.model.util.UIHelper;

/**
 * MainActivity
 */
public class MainActivity extends AppCompatActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks, BaseActivityInterface, View.OnClickListener, ScreenObserver.ScreenStateListener {
    Unbinder unbinder;
    private AlertHomeViewFragment mAlertHomeViewFragment;
    private AccountHelper accountHelper;
    /**
     * Fragment managing the behaviors, interactions and presentation of the
     * navigation drawer.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;

    // 广播
    private BroadcastReceiver mReceiver;

    private DoubleClickExitHelper mDoubleClickExit;

    private boolean isActive = true;

    private ScreenObserver screenObserver;


    public MainActivity() {
        mAlertHomeViewFragment = new AlertHomeViewFragment();
        accountHelper = new AccountHelper(this);

        // Only the LOGIN action has an effect: it refreshes the drawer header with the current
        // user. The other two registered actions are accepted and do nothing.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.pelrovo.onealert.action.APPWIDGET_UPDATE")) {

                } else if (intent.getAction().equals("com.pelrovo.onealert.action.LOGOUT")) {

                } else if (intent.getAction().equals("com.pelrovo.onealert.action.LOGIN")) {
                    // mNavigationDrawerFragment is set in initView before the receiver is
                    // registered there, so it is non-null whenever this runs.
                    mNavigationDrawerFragment.setHeader(AppContext.getUser_2());
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        UIHelper.setCustomActionBar(MainActivity.this);
        UIHelper.changeRightIconVisibility(MainActivity.this, true, true, null, null);
        // Must follow setContentView so bound views exist.
        unbinder = ButterKnife.bind(this);
        PelroVoConfig.setLoginUserName("test");
        // Started here and stopped in onDestroy.
        screenObserver = new ScreenObserver(this);
        screenObserver.requestScreenStateUpdate(this);
        // initView must run before initData and before any broadcast arrives, since it finds the
        // drawer fragment and registers the receiver.
        initView();
        initData();
        AppManager.getAppManager().addActivity(this);
    }


    /**
     * Called only from onRestart, so it never runs on first launch.
     */
    private void showHaveAppDialog() {
        boolean have_app = PreferenceHelper.readBoolean(this, "OneAlert_config", "have_app");
        String no_notice = PreferenceHelper.readString(this, "OneAlert_config", "no_notice");
        String flag = PreferenceHelper.readString(this, "OneAlert_config", "login_flag");
        boolean flag1 = false;
        // login_flag is written the first time this runs, whether or not the dialog appears. On
        // every later call flag1 stays false, so the dialog can appear at most once per stored
        // preferences. The first call after a fresh install, with no_notice unset and have_app
        // read as false, shows it.
        if (flag == null) {
            flag1 = true;
            PreferenceHelper.write(this, "OneAlert_config", "login_flag", "flag");
        }

        if (!"no_notice".equals(no_notice) && !have_app && flag1) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_create_notify_policy, null, false);
            // Not cancelable, so the user must press yes or no to close it.
            final AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(false).create();
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.white_circle_bg);
            dialog.setView(view);
            dialog.show();
            // Looked up after show() because the dialog's content view is only in place once it
            // has been shown.
            Button yes = (Button) dialog.getWindow().findViewById(R.id.btn_policy_yes);
            Button no = (Button) dialog.getWindow().findViewById(R.id.btn_policy_no);
            final CheckBox isNotice = (CheckBox) dialog.getWindow().findViewById(R.id.no_notice_policy);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both buttons save the "don't remind" checkbox first, so it counts whichever
                    // answer is chosen.
                    noNotice(isNotice);
                    //有手机端
                    onYes();
                    dialog.dismiss();
                }
            });
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noNotice(isNotice);
                    dialog.dismiss();
                }
            });
        }
    }

    //注册推送通道并记录已有手机端
    private void onYes() {
        // Registers this device's push registration id for the stored userId with type 1, then
        // marks have_app true. The flag is written right after the call is made, without waiting
        // for the empty callbacks, so it is set even if the request fails.
        String user_id = PreferenceHelper.readString(this, "OneAlert_config", "userId");
        AccountViewModel<DTOBase> accountViewModel = new AccountViewModel<>(new RequestCallBack() {
            @Override
            public void onSuccess(Object object) {

            }

            @Override
            public void onFailure(String err) {

            }

            @Override
            public void onFinish() {

            }
        });
        String registrationId = JPushInterface.getRegistrationID(this);
        accountViewModel.registerChannelId(user_id, registrationId, 1);
        PreferenceHelper.write(this, "OneAlert_config", "have_app", true);
    }

    //不再提示时
    private void noNotice(CheckBox isNotice) {
        // An unchecked box writes nothing, so it never clears an earlier no_notice value.
        if (isNotice.isChecked()) {
            PreferenceHelper.write(this, "OneAlert_config", "no_notice", "no_notice");
        }
    }

    @Override
    public void initView() {
        mDoubleClickExit = new DoubleClickExitHelper(this);

        // The fragment comes from the activity_main layout, and setUp attaches it to the
        // drawer_layout view.
        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mNavigationDrawerFragment.setUp(mNavigationDrawerFragment.getId(), (DrawerLayout) findViewById(R.id.drawer_layout));

        UIHelper.setCustomTitle(MainActivity.this, R.string.menu_wd);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.common_title));

        UIHelper.setupContentView(MainActivity.this, mAlertHomeViewFragment, AlertHomeViewFragment.class.getName());

        IntentFilter filter = new IntentFilter("com.pelrovo.onealert.action.APPWIDGET_UPDATE");
        filter.addAction("com.pelrovo.onealert.action.LOGOUT");
        filter.addAction("com.pelrovo.onealert.action.LOGIN");
        // Unregistered in onDestroy; initView runs once per instance from onCreate, so
        // registration and unregistration pair up.
        this.registerReceiver(mReceiver, filter);
    }

    @Override
    public void handleData() {
    }

    @Override
    public void initData() {
        new UpdateHelper(this).checkUpdate();
        //检查登录
        accountHelper.login();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("OneAlert.log", "onResume");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // isActive is false only if onStop found the app out of the foreground. Pressing Home then
        // returning re-runs the login and update checks; coming back from another screen of this
        // app does not.
        if (!isActive) {
            isActive = true;
            //检查登录
            accountHelper.login();

            new UpdateHelper(this).checkUpdate();
        }

        showHaveAppDialog();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // isAppOnForeground tells a move to another screen of this app, which keeps isActive true,
        // apart from the whole app going to the background.
        if (!AppManager.getAppManager().isAppOnForeground(this)) {
            isActive = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases what onCreate and initView set up: bindings, receiver and screen observer.
        unbinder.unbind();
        this.unregisterReceiver(mReceiver);
        mReceiver = null;
        screenObserver.stopScreenStateUpdate();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * 处理来自外部的跳转
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (action == null || !action.equals(Intent.ACTION_VIEW)) {
            intent.getBooleanExtra("NOTICE", false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With KEY_DOUBLE_CLICK_EXIT on, which is the default when unset, Back goes to
        // DoubleClickExitHelper and the platform's own Back handling is skipped; otherwise the
        // default applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && BaseApplication.get("KEY_DOUBLE_CLICK_EXIT", true)) {
            return mDoubleClickExit.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onScreenOn() {

    }

    @Override
    public void onScreenOff() {

    }

    @Override
    public void onUserPresent() {

    }
}
