/*
 * Binds the view fields of TodayAlertAdapter.ViewHolder and releases them again. The constructor
 * looks up each required view in the inflated row and stores it on the holder, and unbind() sets
 * all eight fields back to null. A binding can be released only once, because unbind() also clears
 * target.
 */
package com.pelrovo.onealert.group.home.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrovo.onealert.R;

public class TodayAlertAdapter$ViewHolder_ViewBinding<T extends TodayAlertAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public TodayAlertAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view has the
    // wrong type, so the row layout must contain all eight ids.
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_sjsl = Utils.findRequiredViewAsType(source, R.id.tv_sjsl, "field 'tv_sjsl'", TextView.class);
    target.tv_gjsl = Utils.findRequiredViewAsType(source, R.id.tv_gjsl, "field 'tv_gjsl'", TextView.class);
    target.tv_zgjsl = Utils.findRequiredViewAsType(source, R.id.tv_zgjsl, "field 'tv_zgjsl'", TextView.class);
    target.lin_container = Utils.findRequiredViewAsType(source, R.id.lin_container, "field 'lin_container'", LinearLayout.class);
    target.v_divider = Utils.findRequiredView(source, R.id.v_divider, "field 'v_divider'");
    target.v_top = Utils.findRequiredView(source, R.id.v_top, "field 'v_top'");
    target.v_bottom = Utils.findRequiredView(source, R.id.v_bottom, "field 'v_bottom'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_time = null;
    target.tv_sjsl = null;
    target.tv_gjsl = null;
    target.tv_zgjsl = null;
    target.lin_container = null;
    target.v_divider = null;
    target.v_top = null;
    target.v_bottom = null;

    this.target = null;
  }
}
