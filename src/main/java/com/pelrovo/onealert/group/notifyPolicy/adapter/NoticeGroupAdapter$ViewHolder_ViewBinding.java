/*
 * Fills a NoticeGroupAdapter.ViewHolder's two text views, its v1 and v2 views and its container
 * layout from a row view. unbind later nulls them all and drops the holder, throwing
 * IllegalStateException if it has already run.
 */
package com.pelrovo.onealert.group.notifyPolicy.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrovo.onealert.R;

public class NoticeGroupAdapter$ViewHolder_ViewBinding<T extends NoticeGroupAdapter.ViewHolder> implements Unbinder {
    protected T target;

    /**
     * Each id must be present in the row layout, or the lookup fails with an exception.
     */
    public NoticeGroupAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
        // v1 and v2 are fetched as plain Views with no cast, since the adapter only changes their
        // visibility and layout params.
        target.v1 = Utils.findRequiredView(source, R.id.v1, "field 'v1'");
        target.v2 = Utils.findRequiredView(source, R.id.v2, "field 'v2'");
        target.lin_container = Utils.findRequiredViewAsType(source, R.id.lin_container, "field 'lin_container'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // This guards against a second unbind, because the first one nulls the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.tv_title = null;
        target.tv_content = null;
        target.v1 = null;
        target.v2 = null;
        target.lin_container = null;

        this.target = null;
    }
}
