/*
 * Binds the four SwitchView fields of AlertHandleStrategyEditActivity to their views by id, and
 * clears them again in unbind. Each lookup throws if the id is missing or the view is not a
 * SwitchView. unbind nulls the fields and then target, so a second call finds target null and
 * throws IllegalStateException.
 */
package com.pelrovo.onealert.group.member;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.widget.SwitchView;

public class AlertHandleStrategyEditActivity_ViewBinding<T extends AlertHandleStrategyEditActivity> implements Unbinder {
  protected T target;

  public AlertHandleStrategyEditActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Lookup order differs from the field order, which does not matter because each lookup is
    // independent.
    target.switch_alert_email = Utils.findRequiredViewAsType(source, R.id.switch_alert_email, "field 'switch_alert_email'", SwitchView.class);
    target.switch_alert_phone = Utils.findRequiredViewAsType(source, R.id.switch_alert_phone, "field 'switch_alert_phone'", SwitchView.class);
    target.switch_alert_message = Utils.findRequiredViewAsType(source, R.id.switch_alert_message, "field 'switch_alert_message'", SwitchView.class);
    target.switch_alert_wechat = Utils.findRequiredViewAsType(source, R.id.switch_alert_wechat, "field 'switch_alert_wechat'", SwitchView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.switch_alert_email = null;
    target.switch_alert_phone = null;
    target.switch_alert_message = null;
    target.switch_alert_wechat = null;

    this.target = null;
  }
}
