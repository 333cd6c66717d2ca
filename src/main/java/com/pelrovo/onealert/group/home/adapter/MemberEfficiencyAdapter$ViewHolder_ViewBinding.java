/*
 * Wires the ten views of a MemberEfficiencyAdapter row holder from an inflated row and clears them
 * again. ButterKnife.bind in the holder's constructor finds this class by the holder's binary name
 * plus the _ViewBinding suffix. The constructor then looks up each id in the source view and
 * assigns the result to the matching holder field. The lookups are required, so a missing id or a
 * wrong view type fails at bind time instead of leaving a null field. unbind nulls every field and
 * the stored holder, so it can run only once.
 */
package com.pelrovo.onealert.group.home.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrovo.onealert.R;

public class MemberEfficiencyAdapter$ViewHolder_ViewBinding<T extends MemberEfficiencyAdapter.ViewHolder> implements Unbinder {
  /**
   * Non-null from construction until unbind; a null value marks the binding as already cleared.
   */
  protected T target;

  public MemberEfficiencyAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_member = Utils.findRequiredViewAsType(source, R.id.tv_member, "field 'tv_member'", TextView.class);
    target.tv_bfpgj = Utils.findRequiredViewAsType(source, R.id.tv_bfpgj, "field 'tv_bfpgj'", TextView.class);
    target.tv_rlgj = Utils.findRequiredViewAsType(source, R.id.tv_rlgj, "field 'tv_rlgj'", TextView.class);
    target.tv_gbgj = Utils.findRequiredViewAsType(source, R.id.tv_gbgj, "field 'tv_gbgj'", TextView.class);
    target.tv_mtta = Utils.findRequiredViewAsType(source, R.id.tv_mtta, "field 'tv_mtta'", TextView.class);
    target.tv_mttr = Utils.findRequiredViewAsType(source, R.id.tv_mttr, "field 'tv_mttr'", TextView.class);
    // Plain View fields use findRequiredView, which does no type check.
    target.v_divider = Utils.findRequiredView(source, R.id.v_divider, "field 'v_divider'");
    target.view_top = Utils.findRequiredView(source, R.id.view_top, "field 'view_top'");
    target.view_bottom = Utils.findRequiredView(source, R.id.view_bottom, "field 'view_bottom'");
    target.lin_container = Utils.findRequiredViewAsType(source, R.id.lin_container, "field 'lin_container'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_member = null;
    target.tv_bfpgj = null;
    target.tv_rlgj = null;
    target.tv_gbgj = null;
    target.tv_mtta = null;
    target.tv_mttr = null;
    target.v_divider = null;
    target.view_top = null;
    target.view_bottom = null;
    target.lin_container = null;

    this.target = null;
  }
}
