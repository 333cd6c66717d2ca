/*
 * Connects RegionListActivity to its layout: the constructor looks up the region list view and the
 * close button, and routes button clicks through a debouncing listener to onCloseClick. unbind
 * clears both references and the listener, and a second call throws IllegalStateException because
 * target is already null.
 */
package com.pelrovo.onealert.group.login;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelrovo.onealert.R;

public class RegionListActivity_ViewBinding<T extends RegionListActivity> implements Unbinder {
  protected T target;

  private View closeRegionBtnView;

  public RegionListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the given description if region_list is absent from the
    // layout or is not a RecyclerView.
    target.mRegionList = Utils.findRequiredViewAsType(source, R.id.region_list, "field 'mRegionList'", RecyclerView.class);
    closeRegionBtnView = Utils.findRequiredView(source, R.id.close_region_btn, "method 'onCloseClick'");
    closeRegionBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCloseClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRegionList = null;

    closeRegionBtnView.setOnClickListener(null);
    closeRegionBtnView = null;

    this.target = null;
  }
}
