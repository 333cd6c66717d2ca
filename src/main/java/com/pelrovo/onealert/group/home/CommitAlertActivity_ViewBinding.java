/*
 * Butter Knife binding for CommitAlertActivity. The constructor looks up each required view by id,
 * casts it into the target's fields, and uses debouncing listeners to route clicks on the
 * dimension view to onClickDimension and on the commit button to onClick. unbind reverses this by
 * clearing the fields and listeners, and it throws if called a second time.
 */
package com.pelrovo.onealert.group.home;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelrovo.onealert.R;

public class CommitAlertActivity_ViewBinding<T extends CommitAlertActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can detach the click listeners.
   */
  private View viewDimension;

  private View viewBtnAlertCommit;

  public CommitAlertActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.et_alert_commit = Utils.findRequiredViewAsType(source, R.id.et_alert_commit, "field 'et_alert_commit'", EditText.class);
    target.radio1 = Utils.findRequiredViewAsType(source, R.id.radio1, "field 'radio1'", RadioButton.class);
    target.radio2 = Utils.findRequiredViewAsType(source, R.id.radio2, "field 'radio2'", RadioButton.class);
    target.radio3 = Utils.findRequiredViewAsType(source, R.id.radio3, "field 'radio3'", RadioButton.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
    // Looked up once and used both as a field and as a click source.
    view = Utils.findRequiredView(source, R.id.v_dimension, "field 'dimension' and method 'onClickDimension'");
    target.dimension = Utils.castView(view, R.id.v_dimension, "field 'dimension'", TextView.class);
    viewDimension = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDimension();
      }
    });
    target.dimensionText = Utils.findRequiredViewAsType(source, R.id.v_dimension_text, "field 'dimensionText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_alert_commit, "method 'onClick'");
    viewBtnAlertCommit = view;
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
    // target is nulled at the end of unbind, so a repeated call lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.et_alert_commit = null;
    target.radio1 = null;
    target.radio2 = null;
    target.radio3 = null;
    target.radioGroup = null;
    target.dimension = null;
    target.dimensionText = null;

    viewDimension.setOnClickListener(null);
    viewDimension = null;
    viewBtnAlertCommit.setOnClickListener(null);
    viewBtnAlertCommit = null;

    this.target = null;
  }
}
