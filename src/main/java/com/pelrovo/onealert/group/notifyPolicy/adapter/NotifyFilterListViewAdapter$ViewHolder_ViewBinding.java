/*
 * Binds the adapter's row holder to its views. The constructor looks up each of the twenty-two
 * child views of a row by resource id and stores it in the matching holder field, and unbind
 * clears them again. ButterKnife.bind in the holder's constructor reaches this class, so the
 * holder's fields are filled before any getView code touches them. The binding keeps the holder in
 * target until unbind, and unbind may be called only once.
 */
package com.pelrovo.onealert.group.notifyPolicy.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrovo.onealert.R;

public class NotifyFilterListViewAdapter$ViewHolder_ViewBinding<T extends NotifyFilterListViewAdapter.ViewHolder> implements Unbinder {
  /**
   * The holder being bound. unbind sets it to null, which is how a second unbind is detected.
   */
  protected T target;

  public NotifyFilterListViewAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the quoted field when the id is absent
    // from source or the view is not of the given class, so a layout missing any of these ids
    // cannot be bound at all.
    target.idIconText = Utils.findRequiredViewAsType(source, R.id.id_icon_text, "field 'idIconText'", TextView.class);
    target.statusIconText = Utils.findRequiredViewAsType(source, R.id.status_icon_text, "field 'statusIconText'", TextView.class);
    target.ruleText = Utils.findRequiredViewAsType(source, R.id.rule_text, "field 'ruleText'", TextView.class);
    target.eventIdTitle = Utils.findRequiredViewAsType(source, R.id.num_title_text, "field 'eventIdTitle'", TextView.class);
    target.eventIdTitleLabel = Utils.findRequiredViewAsType(source, R.id.num_title_label, "field 'eventIdTitleLabel'", TextView.class);
    target.notifyStatus = Utils.findRequiredViewAsType(source, R.id.notify_status, "field 'notifyStatus'", TextView.class);
    target.timeSetting = Utils.findRequiredViewAsType(source, R.id.time_setting, "field 'timeSetting'", TextView.class);
    // The ImageView fields from here down to yunzhijia are the notify-channel icons that the
    // adapter hides and reveals per row.
    target.phone = Utils.findRequiredViewAsType(source, R.id.c_phone, "field 'phone'", ImageView.class);
    target.sms = Utils.findRequiredViewAsType(source, R.id.c_sms, "field 'sms'", ImageView.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.c_email, "field 'email'", ImageView.class);
    target.app = Utils.findRequiredViewAsType(source, R.id.c_app, "field 'app'", ImageView.class);
    target.wechat = Utils.findRequiredViewAsType(source, R.id.c_wechat, "field 'wechat'", ImageView.class);
    target.workwechat = Utils.findRequiredViewAsType(source, R.id.c_workwechat, "field 'workwechat'", ImageView.class);
    target.webhook = Utils.findRequiredViewAsType(source, R.id.c_webhook, "field 'webhook'", ImageView.class);
    target.ding = Utils.findRequiredViewAsType(source, R.id.c_ding, "field 'ding'", ImageView.class);
    target.flybook = Utils.findRequiredViewAsType(source, R.id.c_flybook, "field 'flybook'", ImageView.class);
    target.slack = Utils.findRequiredViewAsType(source, R.id.c_slack, "field 'slack'", ImageView.class);
    target.chime = Utils.findRequiredViewAsType(source, R.id.c_chime, "field 'chime'", ImageView.class);
    target.teams = Utils.findRequiredViewAsType(source, R.id.c_teams, "field 'teams'", ImageView.class);
    target.yunzhijia = Utils.findRequiredViewAsType(source, R.id.c_yunzhijia, "field 'yunzhijia'", ImageView.class);
    target.timeRange = Utils.findRequiredViewAsType(source, R.id.time_range, "field 'timeRange'", TextView.class);
    target.operateUser = Utils.findRequiredViewAsType(source, R.id.operate_user, "field 'operateUser'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeated call throws instead of quietly doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.idIconText = null;
    target.statusIconText = null;
    target.ruleText = null;
    target.eventIdTitle = null;
    target.eventIdTitleLabel = null;
    target.notifyStatus = null;
    target.timeSetting = null;
    target.phone = null;
    target.sms = null;
    target.email = null;
    target.app = null;
    target.wechat = null;
    target.workwechat = null;
    target.webhook = null;
    target.ding = null;
    target.flybook = null;
    target.slack = null;
    target.chime = null;
    target.teams = null;
    target.yunzhijia = null;
    target.timeRange = null;
    target.operateUser = null;

    // Dropping target last makes the check above fire on any later unbind, and the holder is no
    // longer referenced from this object.
    this.target = null;
  }
}
