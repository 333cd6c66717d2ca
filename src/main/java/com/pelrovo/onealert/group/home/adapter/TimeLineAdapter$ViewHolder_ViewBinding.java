/*
 * Connects the timeline row holder to the views of its layout. The constructor looks up each view
 * by id in the row's root view and stores it in the matching holder field. unbind clears those
 * fields again. ButterKnife.bind finds this class by adding _ViewBinding to the holder's binary
 * class name, so the name with its $ and the (target, View) constructor must stay as they are.
 * Every field assigned here needs a matching id in the row layout, or the lookup throws when the
 * row is created.
 */
package com.pelrovo.onealert.group.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.widget.WarpLinearLayout;

/**
 * T is bounded by the holder type so the field writes below compile against its package-private
 * fields, which keeps this class tied to the holder's package.
 */
public class TimeLineAdapter$ViewHolder_ViewBinding<T extends TimeLineAdapter.ViewHolder> implements Unbinder {
  /**
   * The holder being bound. unbind sets it back to null, and that null is how a second unbind call
   * is detected.
   */
  protected T target;

  public TimeLineAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the field when the id is absent,
    // and it casts the found view to the given class. A layout change that removes or retypes one
    // of these views therefore fails when the row is bound, not at first use.
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.time1 = Utils.findRequiredViewAsType(source, R.id.time1, "field 'time1'", TextView.class);
    target.app = Utils.findRequiredViewAsType(source, R.id.app, "field 'app'", TextView.class);
    target.cfgj = Utils.findRequiredViewAsType(source, R.id.cfgj, "field 'cfgj'", TextView.class);
    target.ysl = Utils.findRequiredViewAsType(source, R.id.ysl, "field 'ysl'", TextView.class);
    target.fpcl = Utils.findRequiredViewAsType(source, R.id.fpcl, "field 'fpcl'", TextView.class);
    target.people = Utils.findRequiredViewAsType(source, R.id.people, "field 'people'", TextView.class);
    target.group = Utils.findRequiredViewAsType(source, R.id.group, "field 'group'", TextView.class);
    target.cooperation = Utils.findRequiredViewAsType(source, R.id.cooperation, "field 'cooperation'", TextView.class);
    target.schedulers = Utils.findRequiredViewAsType(source, R.id.schedulers, "field 'schedulers'", TextView.class);
    target.to = Utils.findRequiredViewAsType(source, R.id.to, "field 'to'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    // v1, v2, v_divider, distance and top are looked up as plain View, so any view type in the
    // layout is accepted for them.
    target.v1 = Utils.findRequiredView(source, R.id.v1, "field 'v1'");
    target.v2 = Utils.findRequiredView(source, R.id.v2, "field 'v2'");
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    target.app_layout = Utils.findRequiredViewAsType(source, R.id.app_layout, "field 'app_layout'", WarpLinearLayout.class);
    target.lin_content = Utils.findRequiredViewAsType(source, R.id.lin_content, "field 'lin_content'", WarpLinearLayout.class);
    target.allocate = Utils.findRequiredViewAsType(source, R.id.allocate, "field 'allocate'", LinearLayout.class);
    target.lin1 = Utils.findRequiredViewAsType(source, R.id.lin1, "field 'lin1'", LinearLayout.class);
    target.l1 = Utils.findRequiredViewAsType(source, R.id.l1, "field 'l1'", LinearLayout.class);
    target.show = Utils.findRequiredViewAsType(source, R.id.show, "field 'show'", TextView.class);
    target.hide = Utils.findRequiredViewAsType(source, R.id.hide, "field 'hide'", ImageView.class);
    target.lin_container = Utils.findRequiredViewAsType(source, R.id.lin_container, "field 'lin_container'", LinearLayout.class);
    target.v_divider = Utils.findRequiredView(source, R.id.v_divider, "field 'v_divider'");
    target.jjfa1 = Utils.findRequiredViewAsType(source, R.id.jjfa1, "field 'jjfa1'", TextView.class);
    target.jjfa2 = Utils.findRequiredViewAsType(source, R.id.jjfa2, "field 'jjfa2'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.distance = Utils.findRequiredView(source, R.id.distance, "field 'distance'");
    target.tv_end = Utils.findRequiredViewAsType(source, R.id.tv_end, "field 'tv_end'", TextView.class);
    target.top = Utils.findRequiredView(source, R.id.top, "field 'top'");
  }

  @Override
  public void unbind() {
    // The field is read into a local first so the null check and the clearing below use the same
    // reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each bound field is set to null so the holder no longer keeps the row's views reachable
    // after unbinding. A field added to the holder needs a line here as well as in the
    // constructor.
    target.time = null;
    target.time1 = null;
    target.app = null;
    target.cfgj = null;
    target.ysl = null;
    target.fpcl = null;
    target.people = null;
    target.group = null;
    target.cooperation = null;
    target.schedulers = null;
    target.to = null;
    target.name = null;
    target.v1 = null;
    target.v2 = null;
    target.iv = null;
    target.app_layout = null;
    target.lin_content = null;
    target.allocate = null;
    target.lin1 = null;
    target.l1 = null;
    target.show = null;
    target.hide = null;
    target.lin_container = null;
    target.v_divider = null;
    target.jjfa1 = null;
    target.jjfa2 = null;
    target.tv_time = null;
    target.distance = null;
    target.tv_end = null;
    target.top = null;

    // Clearing target makes any later unbind call reach the exception above.
    this.target = null;
  }
}
