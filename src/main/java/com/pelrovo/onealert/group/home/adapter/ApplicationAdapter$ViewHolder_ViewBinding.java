/*
 * Connects ApplicationAdapter.ViewHolder to one row. The constructor looks up the name TextView,
 * the iv ImageView and a plain View v by id and assigns them to the holder. unbind() nulls all
 * three fields and then target, so a second unbind() throws.
 */
package com.pelrovo.onealert.group.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrovo.onealert.R;

public class ApplicationAdapter$ViewHolder_ViewBinding<T extends ApplicationAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public ApplicationAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    // v is fetched without a type check.
    target.v = Utils.findRequiredView(source, R.id.v, "field 'v'");
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.name = null;
    target.iv = null;
    target.v = null;

    this.target = null;
  }
}
