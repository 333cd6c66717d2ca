/*
 * Connects the title, content, time and red-dot views of a MailAdapter.ViewHolder to the views
 * with matching ids in a row, and clears them in unbind. A missing id, or a view of the wrong
 * type, fails with an error naming the field. A second unbind call throws because target is
 * already null.
 */
package com.pelrovo.onealert.group.home.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrovo.onealert.R;

public class MailAdapter$ViewHolder_ViewBinding<T extends MailAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public MailAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.red_dot = Utils.findRequiredView(source, R.id.red_dot, "field 'red_dot'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.content = null;
    target.time = null;
    target.red_dot = null;

    this.target = null;
  }
}
