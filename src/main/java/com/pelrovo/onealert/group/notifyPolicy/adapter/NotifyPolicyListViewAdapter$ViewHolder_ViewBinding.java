/*
 * Binds the policy-row holder to its seven child views by resource id and clears them again on
 * unbind. The holder's constructor reads the backgrounds of rl_container and iv_go right after
 * binding, so those two lookups must succeed first. unbind may be called only once per binding.
 */
package com.pelrovo.onealert.group.notifyPolicy.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrovo.onealert.R;

public class NotifyPolicyListViewAdapter$ViewHolder_ViewBinding<T extends NotifyPolicyListViewAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public NotifyPolicyListViewAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, when the id is missing from source or the view
    // has another class.
    target.notifyTypeIcon = Utils.findRequiredViewAsType(source, R.id.notifyTypeIcon, "field 'notifyTypeIcon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.notifyPriority = Utils.findRequiredViewAsType(source, R.id.notifyPriority, "field 'notifyPriority'", TextView.class);
    target.notifyTimePeriod = Utils.findRequiredViewAsType(source, R.id.notifyTimePeriod, "field 'notifyTimePeriod'", TextView.class);
    target.notifyCron = Utils.findRequiredViewAsType(source, R.id.notifyCron, "field 'notifyCron'", TextView.class);
    target.rl_container = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rl_container'", RelativeLayout.class);
    target.iv_go = Utils.findRequiredViewAsType(source, R.id.iv_go, "field 'iv_go'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A cleared target means unbind already ran, so a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.notifyTypeIcon = null;
    target.title = null;
    target.notifyPriority = null;
    target.notifyTimePeriod = null;
    target.notifyCron = null;
    target.rl_container = null;
    target.iv_go = null;

    this.target = null;
  }
}
