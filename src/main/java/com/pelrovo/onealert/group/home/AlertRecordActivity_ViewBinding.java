/*
 * Binds the note input and the send button of AlertRecordActivity on top of the base list
 * bindings, and routes send-button clicks to the activity's onClick through a debouncing listener.
 * unbind runs the base unbind first, then nulls both fields and detaches the click listener.
 */
package com.pelrovo.onealert.group.home;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.impl.BaseListActivity_ViewBinding;

public class AlertRecordActivity_ViewBinding<T extends AlertRecordActivity> extends BaseListActivity_ViewBinding<T> {
  private View btnRecordSendView;

  public AlertRecordActivity_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    target.et_record_input = Utils.findRequiredViewAsType(source, R.id.et_record_input, "field 'et_record_input'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_record_send, "field 'btn_record_send' and method 'onClick'");
    target.btn_record_send = Utils.castView(view, R.id.btn_record_send, "field 'btn_record_send'", Button.class);
    // Kept so unbind can remove the click listener from the same view.
    btnRecordSendView = view;
    // The debouncing listener suppresses rapid repeated clicks, so a double tap does not post
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    AlertRecordActivity target = (AlertRecordActivity) this.target;

    super.unbind();

    target.et_record_input = null;
    target.btn_record_send = null;

    btnRecordSendView.setOnClickListener(null);
    btnRecordSendView = null;
  }
}
