/*
 * Fills the three fields of an AllocationListAdapter.ViewHolder from a row view by id.
 * tv_member_name and iv_member_next are checked against TextView and ImageView, while v_top is
 * taken as a plain View. unbind nulls the fields and the target, and throws IllegalStateException
 * if called a second time.
 */
package com.pelrovo.onealert.group.allocation.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrovo.onealert.R;

public class AllocationListAdapter$ViewHolder_ViewBinding<T extends AllocationListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public AllocationListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_member_name = Utils.findRequiredViewAsType(source, R.id.tv_member_name, "field 'tv_member_name'", TextView.class);
    target.v_top = Utils.findRequiredView(source, R.id.v_top, "field 'v_top'");
    target.iv_member_next = Utils.findRequiredViewAsType(source, R.id.iv_member_next, "field 'iv_member_next'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_member_name = null;
    target.v_top = null;
    target.iv_member_next = null;

    this.target = null;
  }
}
