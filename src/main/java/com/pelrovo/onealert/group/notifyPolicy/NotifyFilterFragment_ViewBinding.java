/*
 * Binds the fragment's notifyPolicyListView from the source view on construction and clears it on
 * unbind, which may run only once.
 */
package com.pelrovo.onealert.group.notifyPolicy;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrovo.onealert.R;

public class NotifyFilterFragment_ViewBinding<T extends NotifyFilterFragment> implements Unbinder {
  protected T target;

  public NotifyFilterFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the view with that id is absent or is not a ListView.
    target.notifyPolicyListView = Utils.findRequiredViewAsType(source, R.id.notifyPolicyListView, "field 'notifyPolicyListView'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is cleared below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.notifyPolicyListView = null;

    this.target = null;
  }
}
