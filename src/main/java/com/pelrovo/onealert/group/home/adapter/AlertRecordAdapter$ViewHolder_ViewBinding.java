/*
 * Connects AlertRecordAdapter.ViewHolder to one inflated row. The constructor looks up the name,
 * time, content and tv_alert_jjfa TextViews by id and assigns each to the holder. unbind() sets
 * those four fields back to null and then clears target.
 */
package com.pelrovo.onealert.group.home.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrovo.onealert.R;

public class AlertRecordAdapter$ViewHolder_ViewBinding<T extends AlertRecordAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public AlertRecordAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup also checks the view's type, so an id bound to a non-TextView in the layout
    // throws at construction.
    target.tv_alert_record_name = Utils.findRequiredViewAsType(source, R.id.tv_alert_record_name, "field 'tv_alert_record_name'", TextView.class);
    target.tv_alert_record_time = Utils.findRequiredViewAsType(source, R.id.tv_alert_record_time, "field 'tv_alert_record_time'", TextView.class);
    target.tv_alert_record_content = Utils.findRequiredViewAsType(source, R.id.tv_alert_record_content, "field 'tv_alert_record_content'", TextView.class);
    target.tv_alert_jjfa = Utils.findRequiredViewAsType(source, R.id.tv_alert_jjfa, "field 'tv_alert_jjfa'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind() call reaches this line and throws, because target was nulled at the end of
    // the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_alert_record_name = null;
    target.tv_alert_record_time = null;
    target.tv_alert_record_content = null;
    target.tv_alert_jjfa = null;

    this.target = null;
  }
}
