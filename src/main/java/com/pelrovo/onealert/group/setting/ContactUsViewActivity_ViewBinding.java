/*
 * Connects ContactUsViewActivity to its inflated layout. The constructor finds six TextViews by id
 * and stores them in the activity's fields, and unbind clears them again. The binding holds a
 * reference to the activity until unbind runs.
 */
package com.pelrovo.onealert.group.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrovo.onealert.R;

public class ContactUsViewActivity_ViewBinding<T extends ContactUsViewActivity> implements Unbinder {
  protected T target;

  public ContactUsViewActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is missing from source
    // or the view is not a TextView.
    target.tv_contact_us_web_content = Utils.findRequiredViewAsType(source, R.id.tv_contact_us_web_content, "field 'tv_contact_us_web_content'", TextView.class);
    target.tv_contact_us_phone1_content = Utils.findRequiredViewAsType(source, R.id.tv_contact_us_phone1_content, "field 'tv_contact_us_phone1_content'", TextView.class);
    target.tv_contact_us_phone2_content = Utils.findRequiredViewAsType(source, R.id.tv_contact_us_phone2_content, "field 'tv_contact_us_phone2_content'", TextView.class);
    target.tv_contact_us_qq_content = Utils.findRequiredViewAsType(source, R.id.tv_contact_us_qq_content, "field 'tv_contact_us_qq_content'", TextView.class);
    target.tv_contact_us_email_content = Utils.findRequiredViewAsType(source, R.id.tv_contact_us_email_content, "field 'tv_contact_us_email_content'", TextView.class);
    target.tv_contact_us_address_content = Utils.findRequiredViewAsType(source, R.id.tv_contact_us_address_content, "field 'tv_contact_us_address_content'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_contact_us_web_content = null;
    target.tv_contact_us_phone1_content = null;
    target.tv_contact_us_phone2_content = null;
    target.tv_contact_us_qq_content = null;
    target.tv_contact_us_email_content = null;
    target.tv_contact_us_address_content = null;

    // Dropping the reference lets the activity be garbage collected and marks the binding as
    // cleared.
    this.target = null;
  }
}
