/*
 * Binds the fields of a StatusAnalysisFragment to the views inside an inflated layout, and later
 * releases them. The constructor looks up each field's view in the given root by its resource id
 * and assigns it. unbind() sets every one of those fields back to null and drops the fragment
 * reference. Views can be bound once per instance: a second unbind() throws instead of silently
 * doing nothing.
 */
package com.pelrovo.onealert.group.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.widget.AAChartCoreLib.AAChartCreator.AAChartView;

/**
 * The type parameter accepts StatusAnalysisFragment or any subclass, so the same lookups serve
 * subclasses that inherit these fields.
 */
public class StatusAnalysisFragment_ViewBinding<T extends StatusAnalysisFragment> implements Unbinder {
    /**
     * Stays set from construction until unbind(); null here means the bindings were already
     * cleared.
     */
    protected T target;

    /**
     * source must be the root view that contains every id below. Each lookup is "required": Butter
     * Knife's Utils throws if an id is absent or the view is not of the requested class, and it
     * uses the quoted field description in that error.
     */
    public StatusAnalysisFragment_ViewBinding(T target, View source) {
        this.target = target;
        target.tv_all = Utils.findRequiredViewAsType(source, R.id.tv_all, "field 'tv_all'", TextView.class);
        target.tv_mine = Utils.findRequiredViewAsType(source, R.id.tv_mine, "field 'tv_mine'", TextView.class);
        target.tv_drl_num = Utils.findRequiredViewAsType(source, R.id.tv_drl_num, "field 'tv_drl_num'", TextView.class);
        target.tv_drl_per = Utils.findRequiredViewAsType(source, R.id.tv_drl_per, "field 'tv_drl_per'", TextView.class);
        target.tv_clz_num = Utils.findRequiredViewAsType(source, R.id.tv_clz_num, "field 'tv_clz_num'", TextView.class);
        target.tv_clz_per = Utils.findRequiredViewAsType(source, R.id.tv_clz_per, "field 'tv_clz_per'", TextView.class);
        target.tv_ygb_num = Utils.findRequiredViewAsType(source, R.id.tv_ygb_num, "field 'tv_ygb_num'", TextView.class);
        target.tv_ygb_per = Utils.findRequiredViewAsType(source, R.id.tv_ygb_per, "field 'tv_ygb_per'", TextView.class);
        // The chart field is typed as AAChartView, so the view with id chart must be that widget
        // or the cast in the lookup fails.
        target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", AAChartView.class);
        target.tv_today = Utils.findRequiredViewAsType(source, R.id.tv_today, "field 'tv_today'", TextView.class);
        target.tv_7_day = Utils.findRequiredViewAsType(source, R.id.tv_7_day, "field 'tv_7_day'", TextView.class);
        target.tv_15_day = Utils.findRequiredViewAsType(source, R.id.tv_15_day, "field 'tv_15_day'", TextView.class);
        target.tv_30_day = Utils.findRequiredViewAsType(source, R.id.tv_30_day, "field 'tv_30_day'", TextView.class);
        target.rl_info = Utils.findRequiredViewAsType(source, R.id.rl_info, "field 'rl_info'", RelativeLayout.class);
        target.rl_zm = Utils.findRequiredViewAsType(source, R.id.rl_zm, "field 'rl_zm'", RelativeLayout.class);
        // v_info and v_zm are looked up without a type, so any View class under these ids is
        // accepted.
        target.v_info = Utils.findRequiredView(source, R.id.v_info, "field 'v_info'");
        target.v_zm = Utils.findRequiredView(source, R.id.v_zm, "field 'v_zm'");
        target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tv_status'", TextView.class);
        target.tv_drl_name = Utils.findRequiredViewAsType(source, R.id.tv_drl_name, "field 'tv_drl_name'", TextView.class);
        target.tv_clz_name = Utils.findRequiredViewAsType(source, R.id.tv_clz_name, "field 'tv_clz_name'", TextView.class);
        target.tv_tz_name = Utils.findRequiredViewAsType(source, R.id.tv_tz_name, "field 'tv_tz_name'", TextView.class);
        target.tv_ygb_zm = Utils.findRequiredViewAsType(source, R.id.tv_ygb_zm, "field 'tv_ygb_zm'", TextView.class);
        target.tv_tz_num = Utils.findRequiredViewAsType(source, R.id.tv_tz_num, "field 'tv_tz_num'", TextView.class);
        target.tv_zm_num = Utils.findRequiredViewAsType(source, R.id.tv_zm_num, "field 'tv_zm_num'", TextView.class);
        target.tv_tz_per = Utils.findRequiredViewAsType(source, R.id.tv_tz_per, "field 'tv_tz_per'", TextView.class);
        target.tv_zm_per = Utils.findRequiredViewAsType(source, R.id.tv_zm_per, "field 'tv_zm_per'", TextView.class);
        target.tv_ygb_name = Utils.findRequiredViewAsType(source, R.id.tv_ygb_name, "field 'tv_ygb_name'", TextView.class);
        target.tv_alert_title = Utils.findRequiredViewAsType(source, R.id.tv_alert_title, "field 'tv_alert_title'", TextView.class);
        // lin_nodata, lin_nodata1, lin_header and lin_data must all be LinearLayouts in the
        // layout.
        target.lin_nodata = Utils.findRequiredViewAsType(source, R.id.lin_nodata, "field 'lin_nodata'", LinearLayout.class);
        target.lin_nodata1 = Utils.findRequiredViewAsType(source, R.id.lin_nodata1, "field 'lin_nodata1'", LinearLayout.class);
        target.lin_header = Utils.findRequiredViewAsType(source, R.id.lin_header, "field 'lin_header'", LinearLayout.class);
        target.lin_data = Utils.findRequiredViewAsType(source, R.id.lin_data, "field 'lin_data'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // Reads the field into a local so the null check and the clearing below act on the same
        // reference.
        T target = this.target;
        // Guards against a second unbind(), which would otherwise find this.target already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling each field stops the fragment from holding views after they are released, and
        // gives a NullPointerException if code uses a field after unbinding.
        target.tv_all = null;
        target.tv_mine = null;
        target.tv_drl_num = null;
        target.tv_drl_per = null;
        target.tv_clz_num = null;
        target.tv_clz_per = null;
        target.tv_ygb_num = null;
        target.tv_ygb_per = null;
        target.chart = null;
        target.tv_today = null;
        target.tv_7_day = null;
        target.tv_15_day = null;
        target.tv_30_day = null;
        target.rl_info = null;
        target.rl_zm = null;
        target.v_info = null;
        target.v_zm = null;
        target.tv_status = null;
        target.tv_drl_name = null;
        target.tv_clz_name = null;
        target.tv_tz_name = null;
        target.tv_ygb_zm = null;
        target.tv_tz_num = null;
        target.tv_zm_num = null;
        target.tv_tz_per = null;
        target.tv_zm_per = null;
        target.tv_ygb_name = null;
        target.tv_alert_title = null;
        target.lin_nodata = null;
        target.lin_nodata1 = null;
        target.lin_header = null;
        target.lin_data = null;

        // Cleared last, after all fields, so that the guard above trips on any later call.
        this.target = null;
    }
}
