/*
 * Fills the view fields of an AlertDetailAdapter.ViewHolder from an inflated row, and later clears
 * them. The constructor looks up each id under source, casts the view to the field's type and
 * stores it straight into the holder. unbind sets those same fields, and then the stored target,
 * back to null. The holder's own constructor reads the include layouts bound here, so this binding
 * has to run before that code.
 */
package com.pelrovo.onealert.group.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.widget.AutoTextView;

/**
 * ViewHolder的View绑定
 */
public class AlertDetailAdapter$ViewHolder_ViewBinding<T extends AlertDetailAdapter.ViewHolder> implements Unbinder {
    /**
     * Holder being bound. The constructor sets it, and unbind clears it to null, which is how a
     * second unbind is detected.
     */
    protected T target;

    /**
     * Each lookup uses Utils.findRequiredViewAsType, which throws if the id is absent under source
     * or the view has another type. The quoted text names the field in that error. tv_title is the
     * one field whose id (gjbt) differs from its name.
     */
    public AlertDetailAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.alert_record = Utils.findRequiredViewAsType(source, R.id.alert_record, "field 'alert_record'", TextView.class);
        target.tv_solution = Utils.findRequiredViewAsType(source, R.id.tv_solution, "field 'tv_solution'", TextView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.gjbt, "field 'tv_title'", TextView.class);
        target.alert_name = Utils.findRequiredViewAsType(source, R.id.alert_name, "field 'alert_name'", TextView.class);
        target.level = Utils.findRequiredViewAsType(source, R.id.level, "field 'level'", ImageView.class);

        target.btn_tv_solution = Utils.findRequiredViewAsType(source, R.id.tv_solution_btn, "field 'btn_tv_solution'", TextView.class);
        target.title_tv_solution = Utils.findRequiredViewAsType(source, R.id.tv_solution_title, "field 'title_tv_solution'", TextView.class);

        target.include1 = Utils.findRequiredViewAsType(source, R.id.include1, "field 'include1'", LinearLayout.class);
        target.include2 = Utils.findRequiredViewAsType(source, R.id.include2, "field 'include2'", LinearLayout.class);
        target.include3 = Utils.findRequiredViewAsType(source, R.id.include3, "field 'include3'", LinearLayout.class);
        target.include4 = Utils.findRequiredViewAsType(source, R.id.include4, "field 'include4'", LinearLayout.class);
        target.include5 = Utils.findRequiredViewAsType(source, R.id.include5, "field 'include5'", LinearLayout.class);
        target.include6 = Utils.findRequiredViewAsType(source, R.id.include6, "field 'include6'", LinearLayout.class);
        // These AutoTextView rows are the optional alert attributes that the adapter shows or
        // hides for each alert.
        target.av1 = Utils.findRequiredViewAsType(source, R.id.av1, "field 'av1'", AutoTextView.class);
        target.av2 = Utils.findRequiredViewAsType(source, R.id.av2, "field 'av2'", AutoTextView.class);
        target.av3 = Utils.findRequiredViewAsType(source, R.id.av3, "field 'av3'", AutoTextView.class);
        target.av4 = Utils.findRequiredViewAsType(source, R.id.av4, "field 'av4'", AutoTextView.class);
        target.av5 = Utils.findRequiredViewAsType(source, R.id.av5, "field 'av5'", AutoTextView.class);
        target.av6 = Utils.findRequiredViewAsType(source, R.id.av6, "field 'av6'", AutoTextView.class);
        target.av_zj = Utils.findRequiredViewAsType(source, R.id.av_zj, "field 'av_zj'", AutoTextView.class);
        target.av_xm = Utils.findRequiredViewAsType(source, R.id.av_xm, "field 'av_xm'", AutoTextView.class);
        target.av_jira_id = Utils.findRequiredViewAsType(source, R.id.av_jira_id, "field 'av_jira_id'", AutoTextView.class);
        target.av_jira_self = Utils.findRequiredViewAsType(source, R.id.av_jira_self, "field 'av_jira_self'", AutoTextView.class);
        target.av_ip = Utils.findRequiredViewAsType(source, R.id.av_ip, "field 'av_ip'", AutoTextView.class);
        target.av_desc = Utils.findRequiredViewAsType(source, R.id.av_desc, "field 'av_desc'", AutoTextView.class);
        target.av_context = Utils.findRequiredViewAsType(source, R.id.av_context, "field 'av_context'", AutoTextView.class);
        target.av_tag = Utils.findRequiredViewAsType(source, R.id.av_tag, "field 'av_tag'", AutoTextView.class);

    }

    /**
     * Releases the view references so the holder no longer keeps the row's views. Only fields set
     * in the constructor are cleared. Views the holder finds for itself inside the include layouts
     * stay set.
     */
    @Override
    public void unbind() {
        T target = this.target;
        // A second call finds target already null and fails instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.alert_record = null;
        target.tv_solution = null;
        target.tv_title = null;
        target.alert_name = null;
        target.level = null;
        target.btn_tv_solution = null;
        target.title_tv_solution = null;
        target.include1 = null;
        target.include2 = null;
        target.include3 = null;
        target.include4 = null;
        target.include5 = null;
        target.include6 = null;
        target.av1 = null;
        target.av2 = null;
        target.av3 = null;
        target.av4 = null;
        target.av5 = null;
        target.av6 = null;
        target.av_zj = null;
        target.av_xm = null;
        target.av_jira_id = null;
        target.av_jira_self = null;
        target.av_ip = null;
        target.av_desc = null;
        target.av_context = null;
        target.av_tag = null;

        // Cleared last so that the check above catches any later unbind.
        this.target = null;
    }
}
