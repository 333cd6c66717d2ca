/*
 * Binds the seven views of one member list row onto the row's ViewHolder, and unbind clears them.
 * The row has a left half and a right half, each with a container, a name text and a next image,
 * plus the v_top view. Each lookup throws if the row layout lacks the id or holds a view of
 * another type. A second unbind throws because target is already null.
 */
package com.pelrovo.onealert.group.member.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrovo.onealert.R;

public class MemberListAdapter$ViewHolder_ViewBinding<T extends com.pelrovo.onealert.group.member.adapter.MemberListAdapter.ViewHolder> implements Unbinder {
    protected T target;

    public MemberListAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.f_container_left = Utils.findRequiredViewAsType(source, R.id.f_container_left, "field 'f_container_left'", FrameLayout.class);
        target.tv_member_name_left = Utils.findRequiredViewAsType(source, R.id.tv_member_name_left, "field 'tv_member_name_left'", TextView.class);
        target.iv_member_next_left = Utils.findRequiredViewAsType(source, R.id.iv_member_next_left, "field 'iv_member_next_left'", ImageView.class);
        target.tv_member_name_right = Utils.findRequiredViewAsType(source, R.id.tv_member_name_right, "field 'tv_member_name_right'", TextView.class);
        target.iv_member_next_right = Utils.findRequiredViewAsType(source, R.id.iv_member_next_right, "field 'iv_member_next_right'", ImageView.class);
        target.f_container_right = Utils.findRequiredViewAsType(source, R.id.f_container_right, "field 'f_container_right'", FrameLayout.class);
        // v_top is taken as a plain View with no cast, because its field is typed View.
        target.v_top = Utils.findRequiredView(source, R.id.v_top, "field 'v_top'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means the bindings were already released, so the repeat call fails instead
        // of clearing nothing.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        target.f_container_left = null;
        target.tv_member_name_left = null;
        target.iv_member_next_left = null;
        target.tv_member_name_right = null;
        target.iv_member_next_right = null;
        target.f_container_right = null;
        target.v_top = null;

        this.target = null;
    }
}
