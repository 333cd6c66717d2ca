/*
 * Binds the spinner view of a DutyMessageAdapter row holder and clears it again, following
 * ButterKnife's generated binding pattern.
 */
package com.pelrovo.onealert.group.duty.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.widget.BetterSpinner;

public class DutyMessageAdapter$ViewHolder_ViewBinding<T extends DutyMessageAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public DutyMessageAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Fails with an exception naming the field if the row layout has no spinner_name view.
    target.spinner_name = Utils.findRequiredViewAsType(source, R.id.spinner_name, "field 'spinner_name'", BetterSpinner.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.spinner_name = null;

    this.target = null;
  }
}
