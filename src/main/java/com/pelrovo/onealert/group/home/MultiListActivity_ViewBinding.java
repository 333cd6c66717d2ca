package com.pelrovo.onealert.group.home;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrovo.onealert.R;

/**
 * Binds the ListView with id lv_multi_list into the target's listView field, throwing if it is
 * missing or of another type. unbind clears the field and throws on a second call.
 */
public class MultiListActivity_ViewBinding<T extends MultiListActivity> implements Unbinder {
  protected T target;

  public MultiListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.lv_multi_list, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;

    this.target = null;
  }
}
