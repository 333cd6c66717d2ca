/*
 * Connects AlertAnalysisAdapter.ViewHolder to one inflated row. The constructor looks up four
 * views by id in the row and assigns each to the holder: the three TextViews by type and the
 * divider as a plain View. unbind() clears those fields and drops its own target.
 */
package com.pelrovo.onealert.group.home.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrovo.onealert.R;

public class AlertAnalysisAdapter$ViewHolder_ViewBinding<T extends AlertAnalysisAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public AlertAnalysisAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // ButterKnife's findRequired methods throw if the row lacks the id, so a layout missing any of
    // these ids fails here rather than later at setText.
    target.tv_rank = Utils.findRequiredViewAsType(source, R.id.tv_rank, "field 'tv_rank'", TextView.class);
    target.tv_alert_content = Utils.findRequiredViewAsType(source, R.id.tv_alert_content, "field 'tv_alert_content'", TextView.class);
    target.tv_num = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tv_num'", TextView.class);
    target.v_divider = Utils.findRequiredView(source, R.id.v_divider, "field 'v_divider'");
  }

  @Override public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind(), so a second call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_rank = null;
    target.tv_alert_content = null;
    target.tv_num = null;
    target.v_divider = null;

    this.target = null;
  }
}
