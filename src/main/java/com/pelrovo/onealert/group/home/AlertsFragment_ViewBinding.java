/*
 * Looks up the eight action views of AlertsFragment in the inflated layout and stores them on the
 * fragment after the base list bindings are made. unbind clears the base bindings first and then
 * nulls the same eight fields. No click listeners are attached here.
 */
package com.pelrovo.onealert.group.home;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.impl.BaseListFragment_ViewBinding;

public class AlertsFragment_ViewBinding<T extends AlertsFragment> extends BaseListFragment_ViewBinding<T> {
  public AlertsFragment_ViewBinding(T target, View source) {
    super(target, source);

    target.l_alert_action = Utils.findRequiredViewAsType(source, R.id.l_alert_action, "field 'l_alert_action'", LinearLayout.class);
    // Bound as a plain View with no type cast, unlike the other fields.
    target.line_vertical = Utils.findRequiredView(source, R.id.line_vertical, "field 'line_vertical'");
    target.lin_confirm = Utils.findRequiredViewAsType(source, R.id.lin_confirm, "field 'lin_confirm'", LinearLayout.class);
    target.lin_zf = Utils.findRequiredViewAsType(source, R.id.lin_zf, "field 'lin_zf'", LinearLayout.class);
    target.btn_zf = Utils.findRequiredViewAsType(source, R.id.btn_zf, "field 'btn_zf'", Button.class);
    // The btn_alert_jira field holds the layout with id lin_jira, typed as a LinearLayout rather
    // than a Button.
    target.btn_alert_jira = Utils.findRequiredViewAsType(source, R.id.lin_jira, "field 'btn_alert_jira'", LinearLayout.class);
    target.btn_confirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btn_confirm'", Button.class);
    target.btn_close = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'btn_close'", Button.class);
  }

  @Override
  public void unbind() {
    AlertsFragment target = (AlertsFragment) this.target;

    super.unbind();

    target.l_alert_action = null;
    target.line_vertical = null;
    target.lin_confirm = null;
    target.lin_zf = null;
    target.btn_zf = null;
    target.btn_alert_jira = null;
    target.btn_confirm = null;
    target.btn_close = null;
  }
}
