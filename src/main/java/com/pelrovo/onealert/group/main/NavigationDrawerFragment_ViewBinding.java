/*
 * Connects NavigationDrawerFragment's view fields to the views under a given root view, and later
 * disconnects them. The constructor looks up each id in source and writes the result straight onto
 * the target's fields. unbind sets every one of those fields back to null. The instance keeps the
 * target between the two calls, so unbind must follow construction and can succeed only once. The
 * header views, menu rows and count labels all come from the same source view, so they must all
 * live in one inflated layout.
 */
package com.pelrovo.onealert.group.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrovo.onealert.R;

/**
 * The bound T can be NavigationDrawerFragment or a subclass. The fields written here must be
 * visible from this class, so they cannot be private.
 */
public class NavigationDrawerFragment_ViewBinding<T extends NavigationDrawerFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind, which treats null here as the sign that the bindings
   * were already cleared.
   */
  protected T target;

  /**
   * Utils.findRequiredView throws IllegalStateException naming the quoted field when an id is
   * absent under source. One missing view therefore stops the whole binding and leaves the later
   * fields unset.
   */
  public NavigationDrawerFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Header and menu rows are kept as plain View, so no type is checked for them. The AsType
    // calls also cast, and throw if the found view has another class.
    target.mHeader = Utils.findRequiredView(source, R.id.menu_head, "field 'mHeader'");
    target.scan = Utils.findRequiredViewAsType(source, R.id.scan, "field 'scan'", ImageView.class);
    target.tv_head_user = Utils.findRequiredViewAsType(source, R.id.tv_menu_head_user, "field 'tv_head_user'", TextView.class);
    target.tv_head_email = Utils.findRequiredViewAsType(source, R.id.tv_menu_head_email, "field 'tv_head_email'", TextView.class);
    target.mMenu_item_todo = Utils.findRequiredView(source, R.id.menu_item_todo, "field 'mMenu_item_todo'");
    target.mMenu_item_doing = Utils.findRequiredView(source, R.id.menu_item_doing, "field 'mMenu_item_doing'");
    target.mMenu_item_done = Utils.findRequiredView(source, R.id.menu_item_done, "field 'mMenu_item_done'");
    target.menu_item_jmgj = Utils.findRequiredView(source, R.id.menu_item_jmgj, "field 'menu_item_jmgj'");
    target.menu_item_lsclz = Utils.findRequiredView(source, R.id.menu_item_lsclz, "field 'menu_item_lsclz'");
    target.menu_item_lsdcl = Utils.findRequiredView(source, R.id.menu_item_lsdcl, "field 'menu_item_lsdcl'");
    target.mMenu_jrgjqs = Utils.findRequiredView(source, R.id.menu_jrgjqs, "field 'mMenu_jrgjqs'");
    target.mMenu_item_gjfx = Utils.findRequiredView(source, R.id.menu_item_gjfx, "field 'mMenu_item_gjfx'");
    target.mMenu_item_cyxl = Utils.findRequiredView(source, R.id.menu_item_cyxl, "field 'mMenu_item_cyxl'");
    target.mMenu_item_yygjfx = Utils.findRequiredView(source, R.id.menu_item_yygjfx, "field 'mMenu_item_yygjfx'");
    target.mMenu_item_gbfx = Utils.findRequiredView(source, R.id.menu_item_gbfx, "field 'mMenu_item_gbfx'");
    target.mMenu_item_zhfx = Utils.findRequiredView(source, R.id.menu_item_zhfx, "field 'mMenu_item_zhfx'");
    target.mMenu_item_jbfx = Utils.findRequiredView(source, R.id.menu_item_jbfx, "field 'mMenu_item_jbfx'");
    target.mMenu_item_ztfx = Utils.findRequiredView(source, R.id.menu_item_ztfx, "field 'mMenu_item_ztfx'");
    target.mMenu_item_znx = Utils.findRequiredView(source, R.id.menu_item_znx, "field 'mMenu_item_znx'");
    target.mMenu_item_member = Utils.findRequiredView(source, R.id.menu_item_member, "field 'mMenu_item_member'");
    target.mMenu_item_tzz = Utils.findRequiredView(source, R.id.menu_item_tzz, "field 'mMenu_item_tzz'");
    target.mMenu_item_zbxx = Utils.findRequiredView(source, R.id.menu_item_zbxx, "field 'mMenu_item_zbxx'");
    target.mMenu_item_pexx = Utils.findRequiredView(source, R.id.menu_item_pexx, "field 'mMenu_item_pexx'");
    target.mMenu_item_allocation = Utils.findRequiredView(source, R.id.menu_item_allocation, "field 'mMenu_item_allocation'");
    target.mMenu_item_notify_policy = Utils.findRequiredView(source, R.id.menu_item_notify_policy, "field 'mMenu_item_notify_policy'");
    target.mMenu_item_notify_filter = Utils.findRequiredView(source, R.id.menu_item_notify_filter, "field 'mMenu_item_notify_filter'");
    target.mMenu_item_forum = Utils.findRequiredView(source, R.id.menu_item_forum, "field 'mMenu_item_forum'");
    target.mMenu_item_setting = Utils.findRequiredView(source, R.id.menu_item_setting, "field 'mMenu_item_setting'");
    // Each count label must resolve to a TextView, or the cast check in findRequiredViewAsType
    // fails.
    target.activeAlertCount = Utils.findRequiredViewAsType(source, R.id.activeAlertCount, "field 'activeAlertCount'", TextView.class);
    target.historyActiveCount = Utils.findRequiredViewAsType(source, R.id.tv_history_active_count, "field 'historyActiveCount'", TextView.class);
    target.historyACKCount = Utils.findRequiredViewAsType(source, R.id.tv_history_ack_count, "field 'historyACKCount'", TextView.class);
    target.ackAlertCount = Utils.findRequiredViewAsType(source, R.id.ackAlertCount, "field 'ackAlertCount'", TextView.class);
    // silentAlertCount is tied to id tv_jmgj, whose name differs from the field's. Renaming either
    // side must keep this pair together.
    target.silentAlertCount = Utils.findRequiredViewAsType(source, R.id.tv_jmgj, "field 'silentAlertCount'", TextView.class);
    target.closedAlertCount = Utils.findRequiredViewAsType(source, R.id.closedAlertCount, "field 'closedAlertCount'", TextView.class);
    target.tv_worktime = Utils.findRequiredViewAsType(source, R.id.tv_worktime, "field 'tv_worktime'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copied to a local so that the check and all the clearing below use one reference.
    T target = this.target;
    // A second unbind finds target null and throws rather than passing quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field drops the fragment's hold on the views. After this the fragment must not
    // read them until it is bound again.
    target.mHeader = null;
    target.scan = null;
    target.tv_head_user = null;
    target.tv_head_email = null;
    target.mMenu_item_todo = null;
    target.mMenu_item_doing = null;
    target.mMenu_item_done = null;
    target.menu_item_jmgj = null;
    target.menu_item_lsclz = null;
    target.menu_item_lsdcl = null;
    target.mMenu_jrgjqs = null;
    target.mMenu_item_gjfx = null;
    target.mMenu_item_cyxl = null;
    target.mMenu_item_yygjfx = null;
    target.mMenu_item_gbfx = null;
    target.mMenu_item_zhfx = null;
    target.mMenu_item_jbfx = null;
    target.mMenu_item_ztfx = null;
    target.mMenu_item_znx = null;
    target.mMenu_item_member = null;
    target.mMenu_item_tzz = null;
    target.mMenu_item_zbxx = null;
    target.mMenu_item_pexx = null;
    target.mMenu_item_allocation = null;
    target.mMenu_item_notify_policy = null;
    target.mMenu_item_notify_filter = null;
    target.mMenu_item_forum = null;
    target.mMenu_item_setting = null;
    target.activeAlertCount = null;
    target.historyActiveCount = null;
    target.historyACKCount = null;
    target.ackAlertCount = null;
    target.silentAlertCount = null;
    target.closedAlertCount = null;
    target.tv_worktime = null;

    // Cleared last, so the guard above sees null only once every field has been reset.
    this.target = null;
  }
}
