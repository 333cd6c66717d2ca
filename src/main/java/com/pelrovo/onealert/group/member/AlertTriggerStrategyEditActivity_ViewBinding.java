/*
 * Binds AlertTriggerStrategyEditActivity's fab and listView by id. Fab clicks reach addNewStrategy
 * through a DebouncingOnClickListener, which ignores clicks that arrive in quick succession.
 * fabView keeps the clicked view so that unbind can remove that listener. unbind then nulls both
 * fields and target, and throws IllegalStateException if called again.
 */
package com.pelrovo.onealert.group.member;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelrovo.onealert.R;

public class AlertTriggerStrategyEditActivity_ViewBinding<T extends AlertTriggerStrategyEditActivity> implements Unbinder {
  protected T target;

  private View fabView;

  /**
   * target is final because the anonymous listener captures it and calls the activity directly.
   */
  public AlertTriggerStrategyEditActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'addNewStrategy'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    fabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addNewStrategy();
      }
    });
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fab = null;
    target.listView = null;

    fabView.setOnClickListener(null);
    fabView = null;

    this.target = null;
  }
}
