/*
 * Finds the five views of one alert strategy row by id and stores them on that row's ViewHolder;
 * unbind clears them again. Each lookup throws if the row layout lacks the id or holds a view of
 * another type. unbind throws when called a second time, because target is already null.
 */
package com.pelrovo.onealert.group.member.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrovo.onealert.R;

public class AlertStrategyListAdapter$ViewHolder_ViewBinding<T extends com.pelrovo.onealert.group.member.adapter.AlertStrategyListAdapter.ViewHolder> implements Unbinder {
    protected T target;

    public AlertStrategyListAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // The ViewHolder fields have package access, so this class, in the same package, assigns
        // them directly.
        target.notifyTypeIcon = Utils.findRequiredViewAsType(source, R.id.notifyTypeIcon, "field 'notifyTypeIcon'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.notifyPriority = Utils.findRequiredViewAsType(source, R.id.notifyPriority, "field 'notifyPriority'", TextView.class);
        target.notifyTimePeriod = Utils.findRequiredViewAsType(source, R.id.notifyTimePeriod, "field 'notifyTimePeriod'", TextView.class);
        target.notifyCron = Utils.findRequiredViewAsType(source, R.id.notifyCron, "field 'notifyCron'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target shows that the fields were already cleared, so a repeat call fails instead
        // of quietly doing nothing.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        target.notifyTypeIcon = null;
        target.title = null;
        target.notifyPriority = null;
        target.notifyTimePeriod = null;
        target.notifyCron = null;

        this.target = null;
    }
}
