/*
 * Binds ScanLoginActivity's two panels, its text field and its buttons by view ID, and clears them
 * on unbind, holding the activity as target in between; findRequiredViewAsType throws if a view is
 * missing or of the wrong type.
 */
package com.pelrovo.onealert.group.home;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrovo.onealert.R;

public class ScanLoginActivity_ViewBinding<T extends ScanLoginActivity> implements Unbinder {
    protected T target;

    public ScanLoginActivity_ViewBinding(T t, View source) {
        this.target = t;

        t.error = Utils.findRequiredViewAsType(source, R.id.error, "field 'error'", LinearLayout.class);
        t.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
        t.et = Utils.findRequiredViewAsType(source, R.id.et, "field 'et'", EditText.class);
        t.btn_login = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btn_login'", Button.class);
        t.btn_cancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btn_cancel'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails here because the first one sets target to null at its end.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.error = null;
        target.content = null;
        target.et = null;
        target.btn_login = null;
        target.btn_cancel = null;

        // Dropping the reference marks the bindings as cleared and releases the activity.
        this.target = null;
    }
}
