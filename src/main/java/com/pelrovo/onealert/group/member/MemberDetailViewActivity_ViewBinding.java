/*
 * Binds the member detail screen's views into fields of the target activity and routes clicks on
 * the phone, message and email buttons to its onClick. The constructor finds each view in source
 * by id, casts it and stores it on the target. It also keeps the three clickable buttons in its
 * own fields so that unbind can later detach their listeners. unbind clears every field on the
 * target and on this binding, and it may run only once, because a second call finds target null
 * and throws.
 */
package com.pelrovo.onealert.group.member;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelrovo.onealert.R;

public class MemberDetailViewActivity_ViewBinding<T extends com.pelrovo.onealert.group.member.MemberDetailViewActivity> implements Unbinder {
    protected T target;

    /**
     * Each clickable button is also kept here, so unbind can still remove its listener after the
     * target's fields have been set to null.
     */
    private View view2131296341;
    private View view2131296340;
    private View view2131296337;

    public MemberDetailViewActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if source lacks the id or if the view is of another type;
        // the quoted text names the field in that error.
        target.tv_detail_common_phone = Utils.findRequiredViewAsType(source, R.id.tv_detail_common_phone, "field 'tv_detail_common_phone'", TextView.class);
        target.tv_detail_common_email = Utils.findRequiredViewAsType(source, R.id.tv_detail_common_email, "field 'tv_detail_common_email'", TextView.class);
        target.tv_detail_common_wechat = Utils.findRequiredViewAsType(source, R.id.tv_detail_common_wechat, "field 'tv_detail_common_wechat'", TextView.class);
        // The button is first fetched as a plain View so that one reference can be cast into the
        // field and also given a listener.
        view = Utils.findRequiredView(source, R.id.btn_phone, "field 'btn_phone' and method 'onClick'");
        target.btn_phone = Utils.castView(view, R.id.btn_phone, "field 'btn_phone'", ImageButton.class);
        view2131296341 = view;
        // DebouncingOnClickListener drops repeat clicks on bound views until the main thread has
        // handled the first one, so a quick double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All three buttons share one handler on the target, which must tell them apart by
                // the view it is passed.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_message, "field 'btn_message' and method 'onClick'");
        target.btn_message = Utils.castView(view, R.id.btn_message, "field 'btn_message'", ImageButton.class);
        view2131296340 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_email, "field 'btn_email' and method 'onClick'");
        target.btn_email = Utils.castView(view, R.id.btn_email, "field 'btn_email'", ImageButton.class);
        view2131296337 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind has already run, so a second release fails loudly.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        target.tv_detail_common_phone = null;
        target.tv_detail_common_email = null;
        target.tv_detail_common_wechat = null;
        target.btn_phone = null;
        target.btn_message = null;
        target.btn_email = null;

        // Listeners are removed before the references are dropped, so the buttons no longer hold
        // the anonymous listeners that capture the target.
        view2131296341.setOnClickListener(null);
        view2131296341 = null;
        view2131296340.setOnClickListener(null);
        view2131296340 = null;
        view2131296337.setOnClickListener(null);
        view2131296337 = null;

        this.target = null;
    }
}
