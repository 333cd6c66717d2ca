/*
 * Connects each view field of a CloseAnalysisAdapter.ViewHolder to the view with the matching id
 * inside one row, and later clears those fields again. The constructor looks up all thirteen views
 * in the row's root view when the holder is created. unbind releases them so the row's views are
 * no longer held through the holder. A binding can be unbound only once.
 */
package com.pelrovo.onealert.group.home.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.widget.CustomHScrollView;

public class CloseAnalysisAdapter$ViewHolder_ViewBinding<T extends CloseAnalysisAdapter.ViewHolder> implements Unbinder {
  protected T target;

  /**
   * Each lookup searches source by resource id and casts the result to the field's type. If the id
   * is missing, or the view has a different type, it fails with an error that names the field in
   * the quoted text.
   */
  public CloseAnalysisAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.app_name = Utils.findRequiredViewAsType(source, R.id.app_name, "field 'app_name'", TextView.class);
    target.mtta = Utils.findRequiredViewAsType(source, R.id.mtta, "field 'mtta'", TextView.class);
    target.mttr = Utils.findRequiredViewAsType(source, R.id.mttr, "field 'mttr'", TextView.class);
    target.outer = Utils.findRequiredViewAsType(source, R.id.outer, "field 'outer'", TextView.class);
    target.timeout = Utils.findRequiredViewAsType(source, R.id.timeout, "field 'timeout'", TextView.class);
    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", TextView.class);
    target.closed = Utils.findRequiredViewAsType(source, R.id.closed, "field 'closed'", TextView.class);
    target.unclosed = Utils.findRequiredViewAsType(source, R.id.unclosed, "field 'unclosed'", TextView.class);
    // These three spacer views stay as plain View, so no type cast is checked for them.
    target.v_divider = Utils.findRequiredView(source, R.id.v_divider, "field 'v_divider'");
    target.v_top = Utils.findRequiredView(source, R.id.v_top, "field 'v_top'");
    target.v_bottom = Utils.findRequiredView(source, R.id.v_bottom, "field 'v_bottom'");
    target.lin_container = Utils.findRequiredViewAsType(source, R.id.lin_container, "field 'lin_container'", LinearLayout.class);
    target.customHScrollView = Utils.findRequiredViewAsType(source, R.id.customHScrollView, "field 'customHScrollView'", CustomHScrollView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, so a second call fails here instead of nulling
    // fields on a holder that is already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.app_name = null;
    target.mtta = null;
    target.mttr = null;
    target.outer = null;
    target.timeout = null;
    target.close = null;
    target.closed = null;
    target.unclosed = null;
    target.v_divider = null;
    target.v_top = null;
    target.v_bottom = null;
    target.lin_container = null;
    target.customHScrollView = null;

    this.target = null;
  }
}
