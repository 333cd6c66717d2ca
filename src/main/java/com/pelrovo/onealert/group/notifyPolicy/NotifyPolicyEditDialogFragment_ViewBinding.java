/*
 * Wires the views of a NotifyPolicyEditDialogFragment's layout into that fragment's fields and
 * sends clicks on the delete, cancel and save views to its delete(), cancel() and save() methods.
 * The constructor looks up each view by id inside the given source hierarchy and casts it to the
 * field's declared type. It keeps the three clickable views in private fields so that unbind can
 * detach their listeners later. unbind may run only once: it nulls every field it set on the
 * target, removes the click listeners and drops the target, and a second call throws
 * IllegalStateException.
 */
package com.pelrovo.onealert.group.notifyPolicy;

import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.widget.BetterSpinner;
import com.pelrovo.onealert.group.widget.CustomHScrollView;

public class NotifyPolicyEditDialogFragment_ViewBinding<T extends NotifyPolicyEditDialogFragment> implements Unbinder {
    /**
     * The fragment whose fields are filled in. It stays non-null until unbind clears it, and
     * unbind uses that null as its "already cleared" marker.
     */
    protected T target;

    /**
     * Holds the delete view so unbind can remove its click listener. The other two view fields
     * hold the cancel and save views for the same reason.
     */
    private View view2131296420;

    private View view2131296387;

    private View view2131296726;

    /**
     * Every lookup is required, so a layout that lacks any of these ids fails here with an
     * exception instead of leaving a null field. The quoted string names the field or method in
     * that error message.
     */
    public NotifyPolicyEditDialogFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.AlertStrategyTimePeriod = Utils.findRequiredViewAsType(source, R.id.AlertStrategyTimePeriod, "field 'AlertStrategyTimePeriod'", BetterSpinner.class);
        target.AlertStrategyPriority = Utils.findRequiredViewAsType(source, R.id.AlertStrategyPriority, "field 'AlertStrategyPriority'", BetterSpinner.class);
        target.AlertStrategyPolicyType = Utils.findRequiredViewAsType(source, R.id.AlertStrategyPolicyType, "field 'AlertStrategyPolicyType'", BetterSpinner.class);
        target.AlertStrategyCron = Utils.findRequiredViewAsType(source, R.id.AlertStrategyCron, "field 'AlertStrategyCron'", BetterSpinner.class);
        target.AlertStrategyNotifyType = Utils.findRequiredViewAsType(source, R.id.AlertStrategyNotifyType, "field 'AlertStrategyNotifyType'", BetterSpinner.class);
        target.AlertStrategyTarget = Utils.findRequiredViewAsType(source, R.id.AlertStrategyTarget, "field 'AlertStrategyTarget'", TextInputEditText.class);
        // The delete view is bound twice over, as the target's delete field and as the trigger for
        // its delete() method. That is why it is fetched once and then cast separately.
        view = Utils.findRequiredView(source, R.id.delete, "field 'delete' and method 'delete'");
        target.delete = Utils.castView(view, R.id.delete, "field 'delete'", AppCompatButton.class);
        view2131296420 = view;
        // The debouncing listener drops a repeat click that arrives before the previous one has
        // been handled, so a fast double tap does not call delete() twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.delete();
            }
        });
        target.lin_container = Utils.findRequiredViewAsType(source, R.id.lin_container, "field 'lin_container'", LinearLayout.class);
        target.lin_gjnr = Utils.findRequiredViewAsType(source, R.id.lin_gjnr, "field 'lin_gjnr'", LinearLayout.class);
        target.tv_gjnr = Utils.findRequiredViewAsType(source, R.id.tv_gjnr, "field 'tv_gjnr'", TextView.class);
        target.rl_search = Utils.findRequiredViewAsType(source, R.id.rl_search, "field 'rl_search'", RelativeLayout.class);
        target.lin_delete = Utils.findRequiredViewAsType(source, R.id.lin_delete, "field 'lin_delete'", LinearLayout.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tv_application = Utils.findRequiredViewAsType(source, R.id.tv_application, "field 'tv_application'", TextView.class);
        target.host = Utils.findRequiredViewAsType(source, R.id.host, "field 'host'", EditText.class);
        target.object = Utils.findRequiredViewAsType(source, R.id.object, "field 'object'", EditText.class);
        // The field alert_title is bound to the id title, not to an id of its own name. A rename
        // on either side has to keep this pairing.
        target.alert_title = Utils.findRequiredViewAsType(source, R.id.title, "field 'alert_title'", EditText.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", EditText.class);
        target.lin_select = Utils.findRequiredViewAsType(source, R.id.lin_select, "field 'lin_select'", LinearLayout.class);
        target.AlertStrategyPriority1 = Utils.findRequiredViewAsType(source, R.id.AlertStrategyPriority1, "field 'AlertStrategyPriority1'", BetterSpinner.class);
        target.select_cancel = Utils.findRequiredViewAsType(source, R.id.select_cancel, "field 'select_cancel'", AppCompatButton.class);
        target.select_save = Utils.findRequiredViewAsType(source, R.id.select_save, "field 'select_save'", AppCompatButton.class);
        target.customHScrollView = Utils.findRequiredViewAsType(source, R.id.customHScrollView, "field 'customHScrollView'", CustomHScrollView.class);
        // Cancel and save have no field on the target. Their views are reachable only through the
        // private fields here, and only so that unbind can detach them.
        view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
        view2131296387 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.save, "method 'save'");
        view2131296726 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.save();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind, or a call after the target is gone, stops here before touching any
        // view.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.AlertStrategyTimePeriod = null;
        target.AlertStrategyPriority = null;
        target.AlertStrategyPolicyType = null;
        target.AlertStrategyCron = null;
        target.AlertStrategyNotifyType = null;
        target.AlertStrategyTarget = null;
        target.delete = null;
        target.lin_container = null;
        target.lin_gjnr = null;
        target.tv_gjnr = null;
        target.rl_search = null;
        target.lin_delete = null;
        target.tv_title = null;
        target.tv_application = null;
        target.host = null;
        target.object = null;
        target.alert_title = null;
        target.content = null;
        target.lin_select = null;
        target.AlertStrategyPriority1 = null;
        target.select_cancel = null;
        target.select_save = null;
        target.customHScrollView = null;

        // The listeners are cleared so the views no longer hold anonymous listeners that point
        // back at the target fragment.
        view2131296420.setOnClickListener(null);
        view2131296420 = null;
        view2131296387.setOnClickListener(null);
        view2131296387 = null;
        view2131296726.setOnClickListener(null);
        view2131296726 = null;

        this.target = null;
    }
}
