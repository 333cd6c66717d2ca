/*
 * Connects AlertsAdapter.ViewHolder to one inflated alert row. The constructor looks up six views
 * by id: the check image, the time, title, assignee and tv_ssyy TextViews, and v_gjjb as a plain
 * View. unbind() sets all six holder fields to null and then drops target.
 */
package com.pelrovo.onealert.group.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrovo.onealert.R;

public class AlertsAdapter$ViewHolder_ViewBinding<T extends AlertsAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public AlertsAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_ggbt = Utils.findRequiredViewAsType(source, R.id.tv_ggbt, "field 'tv_ggbt'", TextView.class);
    target.tv_assigned = Utils.findRequiredViewAsType(source, R.id.tv_assigned, "field 'tv_assigned'", TextView.class);
    // v_gjjb is fetched without a type check because the adapter only sets its background
    // resource.
    target.v_gjjb = Utils.findRequiredView(source, R.id.v_gjjb, "field 'v_gjjb'");
    target.tv_ssyy = Utils.findRequiredViewAsType(source, R.id.tv_ssyy, "field 'tv_ssyy'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // target becomes null after the first unbind(), so calling it twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv = null;
    target.tv_time = null;
    target.tv_ggbt = null;
    target.tv_assigned = null;
    target.v_gjjb = null;
    target.tv_ssyy = null;

    this.target = null;
  }
}
