/*
 * Runs the sign-in screen in two modes, user name plus password or phone number plus SMS code, and
 * switches between them by swapping two layouts. Button clicks read the fields, save them to
 * preferences, show a wait dialog and pass them to a LoginViewModel, which reports back through
 * this class's onSuccess, onFailure and onFinish. One callback serves the captcha image, the SMS
 * code request and the login itself, so onSuccess tells them apart by which AccountDTO fields are
 * set. The captcha uuid and the chosen area code are kept in fields so later requests can send
 * them, and a 60-second timer locks the SMS button after a code is sent.
 */
package com.pelrovo.onealert.group.login;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.RequestCallBack;
import com.pelrovo.onealert.group.base.impl.BaseActivity;
import com.pelrovo.onealert.group.login.viewmodel.LoginViewModel;
import com.pelrovo.onealert.group.login.viewmodel.UpdateApkModel;
import com.pelrovo.onealert.group.setting.viewmodel.AccountViewModel;
import com.pelrovo.onealert.model.core.AppContext;
import com.pelrovo.onealert.model.core.BaseApplication;
import com.pelrovo.onealert.model.dto.AccountDTO;
import com.pelrovo.onealert.model.dto.AppVersionInfo;
import com.pelrovo.onealert.model.helper.UpdateHelper;
import com.pelrovo.onealert.model.util.CiperUtils;
import com.pelrovo.onealert.model.util.DoubleClickExitHelper;
import com.pelrovo.onealert.model.util.PreferenceHelper;
import com.pelrovo.onealert.model.util.TDevice;

public class LoginActivity extends BaseActivity implements RequestCallBack<AccountDTO> {

    @BindView(R.id.et_login_user)
    EditText et_login_user;
    @BindView(R.id.et_login_phone)
    EditText et_login_phone;
    @BindView(R.id.et_login_password)
    EditText et_login_password;
    @BindView(R.id.et_login_msg_code)
    EditText et_login_msg_code;
    @BindView(R.id.et_login_code)
    EditText et_login_code;
    @BindView(R.id.tv_login_error)
    TextView tv_login_error;
    @BindView(R.id.tv_setting_version)
    TextView tv_setting_version;
    @BindView(R.id.tv_login_tip)
    TextView tv_login_tip;
    @BindView(R.id.rl_update)
    RelativeLayout rl_update;
    @BindView(R.id.btn_update)
    Button btn_update;
    @BindView(R.id.ll_user_login_content_view)
    LinearLayout mainLayout;
    @BindView(R.id.ll_phone_login_content_view)
    LinearLayout phoneLayout;
    @BindView(R.id.et_login_code_pic)
    ImageButton btn_pic;
    @BindView(R.id.et_area_btn)
    Button area_btn;
    @BindView(R.id.et_login_code_btn)
    Button et_login_code_btn;

    private CountDownTimer mCountDownTimer;
    private DoubleClickExitHelper mDoubleClickExit;
    /**
     * Toggled by switchLogin: while true, the next switch shows the user layout; while false, it
     * shows the phone layout and loads a captcha.
     */
    private boolean phoneLogin = true;
    /**
     * Dialing prefix sent with phone requests; it starts at 86 and is replaced by the region
     * returned from RegionListActivity.
     */
    private int areaCode = 86;
    /**
     * Identifier that came with the last captcha image; it stays empty until one arrives and is
     * sent next to the typed captcha in getMsgCode.
     */
    private String uuid = "";

    private LoginViewModel<AccountDTO> mLoginViewModel;
    private UpdateApkModel<AppVersionInfo> mUpdateModel;

    /**
     * Both view models get this activity as their callback, so their results arrive in onSuccess,
     * onFailure and onFinish below.
     */
    public LoginActivity() {
        mLoginViewModel = new LoginViewModel<AccountDTO>(this, AccountDTO.class);
        mUpdateModel = new UpdateApkModel<AppVersionInfo>(this, AppVersionInfo.class);
    }

    @OnClick(R.id.btn_login)
    @Override
    public void onClick(View v) {
        handleLogin();
    }

    @OnClick(R.id.et_login_code_btn)
    public void onClickGetCode(View v) {
        getMsgCode();
    }

    @OnClick(R.id.btn_phone_login)
    public void onClickByPhone(View v) {
        handlePhoneLogin();
    }

    @OnClick(R.id.btn_switch_user_login)
    public void onUserClick(View v) {
        switchLogin();
    }

    @OnClick(R.id.btn_switch_phone_login)
    public void onPhoneClick(View v) {
        switchLogin();
    }

    @OnClick(R.id.et_login_code_pic)
    public void onCodePicClick(View v) {
        getCodePicture();
    }

    @OnClick(R.id.et_area_btn)
    public void onAreaClick(View v) {
        Intent intent = new Intent(this, RegionListActivity.class);
        // Request code 1 is the value onActivityResult matches to read the chosen region.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // A missing extra falls back to 86, the field's own default; a returned
                        // 44, for example, makes the button read "+44".
                        areaCode = data.getIntExtra("region", 86);
                        area_btn.setText("+" + areaCode);
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The timer is built here so that onSuccess can start it and onDestroy can cancel it; both
        // rely on onCreate having run first.
        cowndownButton();
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    protected boolean hasBackButton() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        mDoubleClickExit = new DoubleClickExitHelper(this);
        // Prefills the user form from the "OneAlert_config" preferences that handleLogin writes;
        // if decrypt throws, the error is only logged and the password field stays empty.
        String user = PreferenceHelper.readString(this, "OneAlert_config", "user");
        String password = PreferenceHelper.readString(this, "OneAlert_config", "password");
        if (user != null) {
            et_login_user.setText(user);
        }
        if (password != null) {
            try {
                et_login_password.setText(CiperUtils.decrypt(password));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        tv_setting_version.setText(TDevice.getVersionName());
        Spanned tip = Html.fromHtml(
                "<font color=#9da0a6>" + getResources().getString(R.string.login_register_notice1)
                        + "</font>" + "<font color=#357eff>"
                        + " <a href=https://newuser.service.example/#/register>"
                        + "https://newuser.service.example/#/register" + "</a> " + "</font>" + "<font color=#9da0a6>"
                        + getResources().getString(R.string.login_register_notice2)
                        + "</font>");
        tv_login_tip.setText(tip);
        tv_login_tip.setMovementMethod(LinkMovementMethod.getInstance());
        UpdateApkModel.getApkVersion(this, rl_update, btn_update);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        UpdateHelper helper = new UpdateHelper(this);
        helper.checkUpdate();
    }

    private void handleLogin() {
        String user = et_login_user.getText().toString().trim();
        String password = et_login_password.getText().toString();
        // Both fields must be non-empty; the user name is trimmed but the password is not, so
        // spaces count toward its length.
        if (user.length() != 0 && password.length() != 0) {
            try {
                // The MD5 digest replaces the typed password before it is stored and sent; if
                // hashing throws, the typed text goes through instead.
                password = CiperUtils.getMD5String(password);
            } catch (Exception e) {
                e.printStackTrace();
            }
            PreferenceHelper.write(this, "OneAlert_config", "user", user);
            PreferenceHelper.write(this, "OneAlert_config", "password", password);
            showWaitDialog(R.string.logining);
            mLoginViewModel.login(user, password);
        } else {
            BaseApplication.showToast(R.string.login_error_empty);
        }
    }

    private void handlePhoneLogin() {
        String phone = et_login_phone.getText().toString().trim();
        String code = et_login_msg_code.getText().toString();
        // Needs at least 6 characters of phone after trimming, plus any code; "12345" with a code
        // gets the toast instead of a request.
        if (phone.length() >= 6 && code.length() != 0) {
            PreferenceHelper.write(this, "OneAlert_config", "phone", phone);
            PreferenceHelper.write(this, "OneAlert_config", "area", areaCode);
            showWaitDialog(R.string.logining);
            mLoginViewModel.login(phone, code, areaCode);
        } else {
            BaseApplication.showToast(R.string.login_phone_error_empty);
        }
    }

    private void switchLogin() {
        if (!phoneLogin) {
            mainLayout.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.VISIBLE);
            // Every switch into phone mode requests a new captcha image.
            getCodePicture();
        } else {
            phoneLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
        }
        phoneLogin = !phoneLogin;
    }

    private void getCodePicture() {
        mLoginViewModel.getCodePicture();
    }

    private void getMsgCode() {

        String phone = et_login_phone.getText().toString().trim();
        String code = et_login_code.getText().toString();
        // Sends the area code, the phone, the uuid of the current captcha and the typed captcha
        // text, with no checks on any of them here.
        mLoginViewModel.getMsgCode(areaCode, phone, uuid, code);
    }

    @Override
    public void onSuccess(AccountDTO data) {
        String picture = data.image;
        // Captcha response, recognised by image and uuid both being present: the Base64 text is
        // decoded to bytes and shown in the image button, and its uuid is kept for getMsgCode.
        if (picture != null && data.uuid != null) {
            byte[] img;
            img = Base64.decode(picture, android.util.Base64.DEFAULT);
            Glide.with(this).load(img).into(btn_pic);
            uuid = data.uuid;
        } else if (data.success) {
            et_login_code_btn.setEnabled(false);
            mCountDownTimer.start();
        } else if (data.user != null || data.success) {
            AppContext.setAccountDTO(data);

            AccountViewModel<Object> viewModel = new AccountViewModel<Object>(new RequestCallBack<Object>() {
                @Override
                public void onSuccess(Object data) {
                }

                @Override
                public void onFailure(String message) {
                }

                @Override
                public void onFinish() {
                }
            });
            viewModel.registerChannelId(data.user, JPushInterface.getRegistrationID(this), 0);
            finish();
        } else {
            // Any other response is shown as an error through onFailure, using the server's
            // message.
            onFailure(data.message);
        }

    }

    @Override
    public void onFinish() {
        // Closes the wait dialog that handleLogin or handlePhoneLogin opened.
        hideWaitDialog();
    }

    @Override
    protected void onStop() {
        super.setLoginFlag(true);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mCountDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onFailure(String message) {
        hideWaitDialog();
        showDialog(message);
    }

    private void showDialog(String msg) {
        // Shows the message in an undimmed popup 480 pixels wide that closes itself after 3000 ms.
        View view = LayoutInflater.from(this).inflate(R.layout.view_notify, null, false);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.white_circle_bg));
        dialog.setView(view);
        dialog.show();
        int dialogWidth = 480;
        int dialogHeight = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setLayout(dialogWidth, dialogHeight);
        TextView tv_msg = (TextView) dialog.getWindow().findViewById(R.id.tv_notify_content);
        tv_msg.setText(msg);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 3000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to the double-press exit helper unless the KEY_DOUBLE_CLICK_EXIT
        // setting, which defaults to true, is turned off.
        if (keyCode == KeyEvent.KEYCODE_BACK && BaseApplication.get("KEY_DOUBLE_CLICK_EXIT", true)) {
            return mDoubleClickExit.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void cowndownButton() {
        // Runs for 60000 ms with a tick every 1000 ms; onTick shows whole seconds left, cut down
        // by integer division, so 59400 ms reads "59s".
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long secInMilli = millisUntilFinished / 1000;
                et_login_code_btn.setTextColor(Color.GRAY);
                et_login_code_btn.setText(secInMilli + "s");
            }

            @SuppressLint("ResourceAsColor")
            @Override
            public void onFinish() {
                // Restores the button's enabled state, colour and hint text when the countdown
                // ends.
                et_login_code_btn.setEnabled(true);
                et_login_code_btn.setTextColor(Color.parseColor("#ff61a9fd"));
                et_login_code_btn.setText(R.string.login_get_msg_code_hint);
            }
        };
    }
}
