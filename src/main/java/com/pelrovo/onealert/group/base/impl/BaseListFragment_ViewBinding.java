/*
 * Connects a BaseListFragment to its views. The constructor looks up the container, swipe layout,
 * list and empty layout by id in the given root view, assigns them to the target's fields and
 * requires the list to be a TouchSlideLeftListView. unbind() clears all four fields and the
 * target.
 */
package com.pelrovo.onealert.group.base.impl;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.empty.EmptyLayout;
import com.pelrovo.onealert.group.listview.TouchSlideLeftListView;

public class BaseListFragment_ViewBinding<T extends BaseListFragment> implements Unbinder {
  protected T target;

  public BaseListFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of the wrong type fails here rather than
    // leaving a null field.
    target.rl_container = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rl_container'", RelativeLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", TouchSlideLeftListView.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.el_loading, "field 'mEmptyLayout'", EmptyLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind() call throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_container = null;
    target.mSwipeRefreshLayout = null;
    target.mListView = null;
    target.mEmptyLayout = null;

    this.target = null;
  }
}
