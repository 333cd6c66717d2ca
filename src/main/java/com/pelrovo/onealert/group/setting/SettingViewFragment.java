/*
 * A settings fragment that shows the app version, opens the contact page, opens an external ICP
 * registration page, and logs the user out. Clicks arrive through the bindings for the annotated
 * handlers. Logout clears session data in memory and in the OneAlert_config preferences, then
 * opens the login screen. The fragment acts as the RequestCallBack for its AccountViewModel, but
 * all three callbacks are empty, so the channel-clearing request's result is ignored.
 */
package com.pelrovo.onealert.group.setting;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.RequestCallBack;
import com.pelrovo.onealert.group.base.impl.BaseFragment;
import com.pelrovo.onealert.group.setting.viewmodel.AccountViewModel;
import com.pelrovo.onealert.model.core.AppContext;
import com.pelrovo.onealert.model.util.PreferenceHelper;
import com.pelrovo.onealert.model.util.TDevice;
import com.pelrovo.onealert.model.util.UIHelper;

public class SettingViewFragment extends BaseFragment implements RequestCallBack {
    @BindView(R.id.tv_setting_version) TextView tv_setting_version;
    @BindView(R.id.toolbar) Toolbar mToolbar;
    /**
     * It is built with a null class argument when the fragment is instantiated, so it exists
     * before any click handler runs.
     */
    private AccountViewModel accountViewModel = new AccountViewModel(this);

    @Override protected int getLayoutId() {
        return R.layout.fragment_setting_view;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
    }

    @Override
    public void initData() {
        super.initData();
        // The version text is the app_version string, then a space, then the version name from
        // TDevice.
        tv_setting_version.setText(getString(R.string.app_version) + " " + TDevice.getVersionName());
    }

    @OnClick({ R.id.rl_setting_contact, R.id.ll_setting_logout })
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.rl_setting_contact:
                UIHelper.showContactUs(getContext());
                break;
            case R.id.ll_setting_logout:
                AppContext.cleanLoginInfo();
                //clear channelId
                if (AppContext.getUser() != null) {
                    // This runs only when a user is present, and before setUserInfo(null) below,
                    // so the user field is read from the current user info.
                    accountViewModel.registerChannelId(AppContext.getUser().user, "", 0);
                }

                AppContext.setUserInfo(null);
                // The stored password and token are overwritten with empty strings, while have_app
                // and login_flag are removed outright.
                PreferenceHelper.write(getContext(), "OneAlert_config",
                        "password", "");
                PreferenceHelper.write(getContext(), "OneAlert_config",
                        "token", "");
                PreferenceHelper.remove(getContext(), "OneAlert_config",
                        "have_app");
                PreferenceHelper.remove(getContext(), "OneAlert_config",
                        "login_flag");
                UIHelper.showLoginActivity(getContext());
                break;
        }
    }
    @OnClick({ R.id.ll_setting_icp})
    public void onClickIcp(View v) {
        Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://beian.miit.gov.cn/#/home"));
         startActivity(intent2);
    }

    @Override public void onSuccess(Object t) {

    }

    @Override public void onFailure(String error) {

    }

    @Override public void onFinish() {

    }
}
