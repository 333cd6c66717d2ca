/*
 * Connects the five widget fields of an AlertStrategyItem to views found by id under a source
 * view, and later releases them. The constructor fills every field at once. unbind nulls the
 * fields and drops the target, so a second unbind throws.
 */
package com.pelrovo.onealert.group.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrovo.onealert.R;

public class AlertStrategyItem_ViewBinding<T extends AlertStrategyItem> implements Unbinder {
  protected T target;

  public AlertStrategyItem_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not the requested class;
    // the quoted field name is used in that error message.
    target.notifyTypeIcon = Utils.findRequiredViewAsType(source, R.id.notifyTypeIcon, "field 'notifyTypeIcon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.notifyPriority = Utils.findRequiredViewAsType(source, R.id.notifyPriority, "field 'notifyPriority'", TextView.class);
    target.notifyTimePeriod = Utils.findRequiredViewAsType(source, R.id.notifyTimePeriod, "field 'notifyTimePeriod'", TextView.class);
    target.notifyCron = Utils.findRequiredViewAsType(source, R.id.notifyCron, "field 'notifyCron'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is set to null at the end of unbind, so this check rejects a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.notifyTypeIcon = null;
    target.title = null;
    target.notifyPriority = null;
    target.notifyTimePeriod = null;
    target.notifyCron = null;

    this.target = null;
  }
}
