/*
 * Connects NotifyPolicyFragment to its layout. It binds the policy ListView field, sends item
 * clicks to onListViewItemClick with the row position, and sends clicks on the fab view to
 * addNewNotifyPolicy. The two views are kept privately so unbind can detach both listeners, clear
 * the field and drop the target. A second unbind throws IllegalStateException.
 */
package com.pelrovo.onealert.group.notifyPolicy;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelrovo.onealert.R;

public class NotifyPolicyFragment_ViewBinding<T extends NotifyPolicyFragment> implements Unbinder {
    protected T target;

    private View view2131296638;

    private View view2131296459;

    /**
     * Both views are required ids, so a layout missing either one fails here with an exception.
     */
    public NotifyPolicyFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.notifyPolicyListView, "field 'notifyPolicyListView' and method 'onListViewItemClick'");
        target.notifyPolicyListView = Utils.castView(view, R.id.notifyPolicyListView, "field 'notifyPolicyListView'", ListView.class);
        view2131296638 = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                // Only the position is forwarded. The fragment reads the entry from its adapter by
                // that index.
                target.onListViewItemClick(p2);
            }
        });
        // The fab has no field on the target. It is bound only so its clicks reach
        // addNewNotifyPolicy.
        view = Utils.findRequiredView(source, R.id.fab, "method 'addNewNotifyPolicy'");
        view2131296459 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addNewNotifyPolicy();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.notifyPolicyListView = null;

        ((AdapterView<?>) view2131296638).setOnItemClickListener(null);
        view2131296638 = null;
        view2131296459.setOnClickListener(null);
        view2131296459 = null;

        this.target = null;
    }
}
