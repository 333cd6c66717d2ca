/*
 * Connects AppAlertAdapter.ViewHolder to one row. The constructor looks up nine views by id and
 * assigns each to the holder: four TextViews, the LinearLayout container, three plain Views
 * (divider, top and bottom) and a CustomHScrollView. unbind() nulls each of those fields and then
 * target.
 */
package com.pelrovo.onealert.group.home.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.widget.CustomHScrollView;

public class AppAlertAdapter$ViewHolder_ViewBinding<T extends AppAlertAdapter.ViewHolder> implements Unbinder {
    protected T target;

    public AppAlertAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
        target.tv_sjsl = Utils.findRequiredViewAsType(source, R.id.tv_sjsl, "field 'tv_sjsl'", TextView.class);
        target.tv_gjsl = Utils.findRequiredViewAsType(source, R.id.tv_gjsl, "field 'tv_gjsl'", TextView.class);
        target.tv_zgjsl = Utils.findRequiredViewAsType(source, R.id.tv_zgjsl, "field 'tv_zgjsl'", TextView.class);
        // lin_container is fetched as a LinearLayout, so a layout whose lin_container is another
        // view type throws here.
        target.lin_container = Utils.findRequiredViewAsType(source, R.id.lin_container, "field 'lin_container'", LinearLayout.class);
        // The divider, top and bottom views are taken without a type check.
        target.v_divider = Utils.findRequiredView(source, R.id.v_divider, "field 'v_divider'");
        target.v_top = Utils.findRequiredView(source, R.id.v_top, "field 'v_top'");
        target.v_bottom = Utils.findRequiredView(source, R.id.v_bottom, "field 'v_bottom'");
        target.customHScrollView = Utils.findRequiredViewAsType(source, R.id.customHScrollView, "field 'customHScrollView'", CustomHScrollView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // unbind() clears target as its last step, so a repeated call throws at this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_time = null;
        target.tv_sjsl = null;
        target.tv_gjsl = null;
        target.tv_zgjsl = null;
        target.lin_container = null;
        target.v_divider = null;
        target.v_top = null;
        target.v_bottom = null;
        target.customHScrollView = null;

        this.target = null;
    }
}
