/*
 * Binds MailDetailActivity's title, content and time text views from a source view by id, failing
 * if any of them is missing or has another type. unbind clears those fields and the target, and a
 * second call throws IllegalStateException.
 */
package com.pelrovo.onealert.group.home;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrovo.onealert.R;

public class MailDetailActivity_ViewBinding<T extends MailDetailActivity> implements Unbinder {
  protected T target;

  public MailDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.content = null;
    target.time = null;

    this.target = null;
  }
}
