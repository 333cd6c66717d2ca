/*
 * Binds the activity's search icon, two ListViews and text field by view ID after the base class
 * binds its own views, and clears them on unbind; Butterknife's findRequiredViewAsType throws if a
 * view is missing or has the wrong type.
 */
package com.pelrovo.onealert.group.home;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.impl.BaseListActivity_ViewBinding;

public class RelayActivity_ViewBinding<T extends RelayActivity> extends BaseListActivity_ViewBinding<T> {


    public RelayActivity_ViewBinding(T t, View source) {
        super(t, source);
        t.iv_search = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'iv_search'", ImageView.class);
        t.listViewGroup = Utils.findRequiredViewAsType(source, R.id.listview_group, "field 'listViewGroup'", ListView.class);
        t.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", ListView.class);
        t.et = Utils.findRequiredViewAsType(source, R.id.et, "field 'et'", EditText.class);
    }

    @Override
    public void unbind() {
        // The target is captured before super.unbind(), so these fields can still be cleared if
        // the base unbind drops its reference.
        T target = this.target;
        super.unbind();
        target.iv_search = null;
        target.listViewGroup = null;
        target.listView = null;
        target.et = null;
    }

}
