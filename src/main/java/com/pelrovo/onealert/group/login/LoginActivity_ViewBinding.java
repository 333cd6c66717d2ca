/*
 * Wires LoginActivity's @BindView fields and @OnClick methods to the inflated layout for
 * ButterKnife. The constructor looks up each id in the source view, casts it to the field's type
 * and assigns it on the target. For clickable ids it also installs a DebouncingOnClickListener
 * that forwards to the matching activity method. Those clickable views are kept in private fields
 * so that unbind can detach their listeners and null every bound field, and unbind may run only
 * once per binding.
 */
package com.pelrovo.onealert.group.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelrovo.onealert.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  /**
   * Set to null at the end of unbind; that null is how a second unbind call is detected.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the listener set on this view; the same holds for the six view
   * fields below.
   */
  private View viewCodePic;

  private View viewArea;

  private View viewGetCode;

  private View viewLogin;

  private View viewPhoneLogin;

  private View viewSwitchUserLogin;

  private View viewSwitchPhoneLogin;

  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or has the wrong type, and the quoted
    // description names the field in that error.
    target.et_login_user = Utils.findRequiredViewAsType(source, R.id.et_login_user, "field 'et_login_user'", EditText.class);
    target.et_login_phone = Utils.findRequiredViewAsType(source, R.id.et_login_phone, "field 'et_login_phone'", EditText.class);
    target.et_login_password = Utils.findRequiredViewAsType(source, R.id.et_login_password, "field 'et_login_password'", EditText.class);
    target.et_login_msg_code = Utils.findRequiredViewAsType(source, R.id.et_login_msg_code, "field 'et_login_msg_code'", EditText.class);
    target.et_login_code = Utils.findRequiredViewAsType(source, R.id.et_login_code, "field 'et_login_code'", EditText.class);
    target.tv_login_error = Utils.findRequiredViewAsType(source, R.id.tv_login_error, "field 'tv_login_error'", TextView.class);
    target.tv_setting_version = Utils.findRequiredViewAsType(source, R.id.tv_setting_version, "field 'tv_setting_version'", TextView.class);
    target.tv_login_tip = Utils.findRequiredViewAsType(source, R.id.tv_login_tip, "field 'tv_login_tip'", TextView.class);
    target.rl_update = Utils.findRequiredViewAsType(source, R.id.rl_update, "field 'rl_update'", RelativeLayout.class);
    target.btn_update = Utils.findRequiredViewAsType(source, R.id.btn_update, "field 'btn_update'", Button.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.ll_user_login_content_view, "field 'mainLayout'", LinearLayout.class);
    target.phoneLayout = Utils.findRequiredViewAsType(source, R.id.ll_phone_login_content_view, "field 'phoneLayout'", LinearLayout.class);
    // For a view that is both a field and a click target, it is looked up once, then cast for the
    // field and given the listener.
    view = Utils.findRequiredView(source, R.id.et_login_code_pic, "field 'btn_pic' and method 'onCodePicClick'");
    target.btn_pic = Utils.castView(view, R.id.et_login_code_pic, "field 'btn_pic'", ImageButton.class);
    viewCodePic = view;
    // The debouncing listener drops a click that arrives while an earlier one is still pending, so
    // a quick double tap reaches onCodePicClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCodePicClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_area_btn, "field 'area_btn' and method 'onAreaClick'");
    target.area_btn = Utils.castView(view, R.id.et_area_btn, "field 'area_btn'", Button.class);
    viewArea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAreaClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_login_code_btn, "field 'et_login_code_btn' and method 'onClickGetCode'");
    target.et_login_code_btn = Utils.castView(view, R.id.et_login_code_btn, "field 'et_login_code_btn'", Button.class);
    viewGetCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickGetCode(v);
      }
    });
    // The login and switch buttons have no field on the activity, so only the view reference is
    // kept, for unbinding.
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onClick'");
    viewLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_phone_login, "method 'onClickByPhone'");
    viewPhoneLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickByPhone(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_switch_user_login, "method 'onUserClick'");
    viewSwitchUserLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_switch_phone_login, "method 'onPhoneClick'");
    viewSwitchPhoneLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPhoneClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Fails on a second call, because the first call sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the activity's references to the layout's views.
    target.et_login_user = null;
    target.et_login_phone = null;
    target.et_login_password = null;
    target.et_login_msg_code = null;
    target.et_login_code = null;
    target.tv_login_error = null;
    target.tv_setting_version = null;
    target.tv_login_tip = null;
    target.rl_update = null;
    target.btn_update = null;
    target.mainLayout = null;
    target.phoneLayout = null;
    target.btn_pic = null;
    target.area_btn = null;
    target.et_login_code_btn = null;

    // Removing the listeners stops the anonymous listeners, which hold target, from calling into
    // the activity after unbinding.
    viewCodePic.setOnClickListener(null);
    viewCodePic = null;
    viewArea.setOnClickListener(null);
    viewArea = null;
    viewGetCode.setOnClickListener(null);
    viewGetCode = null;
    viewLogin.setOnClickListener(null);
    viewLogin = null;
    viewPhoneLogin.setOnClickListener(null);
    viewPhoneLogin = null;
    viewSwitchUserLogin.setOnClickListener(null);
    viewSwitchUserLogin = null;
    viewSwitchPhoneLogin.setOnClickListener(null);
    viewSwitchPhoneLogin = null;

    this.target = null;
  }
}
