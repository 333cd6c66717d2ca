/*
 * Connects the name, iv and v views of a MemberAdapter.ViewHolder to the matching ids in a row
 * view, and clears them in unbind. The constructor fails with an error naming the field when a
 * view is missing. unbind throws if it is called a second time, since target is then null.
 */
package com.pelrovo.onealert.group.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrovo.onealert.R;

public class MemberAdapter$ViewHolder_ViewBinding<T extends MemberAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public MemberAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    target.v = Utils.findRequiredView(source, R.id.v, "field 'v'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target becomes null at the end of unbind, which makes this check reject a repeated call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.name = null;
    target.iv = null;
    target.v = null;

    this.target = null;
  }
}
