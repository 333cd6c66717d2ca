/*
 * Binds SearchActivity's cancel and confirm labels, search field and icon, selection label, its
 * container and the horizontal scroll view by ID after the base class binds its own views;
 * findRequiredViewAsType throws if any of them is missing or of the wrong type.
 */
package com.pelrovo.onealert.group.home;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.impl.BaseListActivity_ViewBinding;
import com.pelrovo.onealert.group.widget.CustomHScrollView;

public class SearchActivity_ViewBinding<T extends SearchActivity> extends BaseListActivity_ViewBinding<T> {
    public SearchActivity_ViewBinding(T t, View source) {
        super(t, source);
        t.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", TextView.class);
        t.confirm = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'confirm'", TextView.class);
        t.et = Utils.findRequiredViewAsType(source, R.id.et, "field 'et'", EditText.class);
        t.tv_application = Utils.findRequiredViewAsType(source, R.id.tv_application, "field 'tv_application'", TextView.class);
        t.iv_search = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'iv_search'", ImageView.class);
        t.rl_application = Utils.findRequiredViewAsType(source, R.id.rl_application, "field 'rl_application'", RelativeLayout.class);
        t.customHScrollView = Utils.findRequiredViewAsType(source, R.id.customHScrollView, "field 'customHScrollView'", CustomHScrollView.class);
    }

    @Override
    public void unbind() {
        // The target is kept in a local before super.unbind(), so all seven fields can be nulled
        // even if the base unbind resets its own reference.
        T target = this.target;
        super.unbind();
        target.cancel = null;
        target.confirm = null;
        target.et = null;
        target.tv_application = null;
        target.iv_search = null;
        target.rl_application = null;
        target.customHScrollView = null;
    }


}
