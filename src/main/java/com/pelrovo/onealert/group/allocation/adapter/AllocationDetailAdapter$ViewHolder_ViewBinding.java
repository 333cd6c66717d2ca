/*
 * Connects an AllocationDetailAdapter.ViewHolder to its row layout. The constructor finds four
 * required views in the source view by id and stores them, cast to their expected types, in the
 * holder's fields. unbind clears those fields and then drops the stored target.
 */
package com.pelrovo.onealert.group.allocation.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.widget.OATextView;

public class AllocationDetailAdapter$ViewHolder_ViewBinding<T extends AllocationDetailAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public AllocationDetailAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_allocation_assign = Utils.findRequiredViewAsType(source, R.id.tv_allocation_assign, "field 'tv_allocation_assign'", OATextView.class);
    target.tv_allocation_next_assign = Utils.findRequiredViewAsType(source, R.id.tv_allocation_next_assign, "field 'tv_allocation_next_assign'", TextView.class);
    target.tv_jibie = Utils.findRequiredViewAsType(source, R.id.tv_jibie, "field 'tv_jibie'", TextView.class);
    target.image_btn_show_more = Utils.findRequiredViewAsType(source, R.id.image_btn_show_more, "field 'image_btn_show_more'", ImageButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Because target is nulled at the end, a second unbind reaches this check and throws instead
    // of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_allocation_assign = null;
    target.tv_allocation_next_assign = null;
    target.tv_jibie = null;
    target.image_btn_show_more = null;

    this.target = null;
  }
}
