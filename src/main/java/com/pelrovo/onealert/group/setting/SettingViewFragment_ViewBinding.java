/*
 * Binds SettingViewFragment to its view. It assigns the version TextView and toolbar fields and
 * attaches click listeners: the contact and logout rows both call onClick, and the ICP row calls
 * onClickIcp. The clicked views are kept in fields so unbind can detach their listeners.
 */
package com.pelrovo.onealert.group.setting;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelrovo.onealert.R;

public class SettingViewFragment_ViewBinding<T extends SettingViewFragment> implements Unbinder {
  protected T target;

  /**
   * These fields exist only so unbind can remove each listener it set.
   */
  private View view2131296590;
  private View view2131296719;

  private View view2131296589;

  public SettingViewFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tv_setting_version = Utils.findRequiredViewAsType(source, R.id.tv_setting_version, "field 'tv_setting_version'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.rl_setting_contact, "method 'onClick'");
    view2131296719 = view;
    // DebouncingOnClickListener drops clicks that arrive before a previous click has been handled,
    // so a quick double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
    @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
     view = Utils.findRequiredView(source, R.id.ll_setting_logout, "method 'onClick'");
     view2131296590 = view;
     view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
       }
     });

    view = Utils.findRequiredView(source, R.id.ll_setting_icp, "method 'onClickIcp'");
    view2131296589 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickIcp(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // This throws on a second call because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_setting_version = null;
    target.mToolbar = null;

    // The listeners are removed before the references are dropped, so the views no longer call
    // into the fragment after unbinding.
    view2131296719.setOnClickListener(null);
    view2131296719 = null;
    view2131296590.setOnClickListener(null);
    view2131296590 = null;

    view2131296589.setOnClickListener(null);
    view2131296589 = null;

    this.target = null;
  }
}
