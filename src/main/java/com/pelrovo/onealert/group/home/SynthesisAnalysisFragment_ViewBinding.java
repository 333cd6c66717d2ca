/*
 * Binds the analysis fragment's view fields to the views in an inflated layout using ButterKnife's
 * helper, and clears them again when the view is released. The constructor looks up each id in the
 * source view, checks that it has the expected class, and stores it in the matching field of the
 * target. unbind sets every one of those fields and the held target to null. It must be called at
 * most once per binding: a second call finds no target and throws.
 */
package com.pelrovo.onealert.group.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.widget.AAChartCoreLib.AAChartCreator.AAChartView;

public class SynthesisAnalysisFragment_ViewBinding<T extends SynthesisAnalysisFragment>
    implements Unbinder {
  /**
   * The fragment whose fields are filled. It stays set until unbind runs, and null afterwards
   * marks the binding as cleared.
   */
  protected T target;

  /**
   * Each lookup is required: if an id is absent from the source view or the view is not of the
   * given class, the helper fails at once. The quoted string names the field so the error can
   * point to it.
   */
  public SynthesisAnalysisFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_sj = Utils.findRequiredViewAsType(source, R.id.tv_sj, "field 'tv_sj'", TextView.class);
    target.tv_gj = Utils.findRequiredViewAsType(source, R.id.tv_gj, "field 'tv_gj'", TextView.class);
    target.tv_zgj = Utils.findRequiredViewAsType(source, R.id.tv_zgj, "field 'tv_zgj'", TextView.class);
    target.tv_percent = Utils.findRequiredViewAsType(source, R.id.tv_percent, "field 'tv_percent'", TextView.class);
    target.pro_percent = Utils.findRequiredViewAsType(source, R.id.pro_percent, "field 'pro_percent'", ProgressBar.class);
    target.tv_zq1 = Utils.findRequiredViewAsType(source, R.id.tv_zq1, "field 'tv_zq1'", TextView.class);
    target.tv_zq2 = Utils.findRequiredViewAsType(source, R.id.tv_zq2, "field 'tv_zq2'", TextView.class);
    target.tv_zq3 = Utils.findRequiredViewAsType(source, R.id.tv_zq3, "field 'tv_zq3'", TextView.class);
    target.tv_zq4 = Utils.findRequiredViewAsType(source, R.id.tv_zq4, "field 'tv_zq4'", TextView.class);
    target.tv_zq5 = Utils.findRequiredViewAsType(source, R.id.tv_zq5, "field 'tv_zq5'", TextView.class);
    target.tv_time1 = Utils.findRequiredViewAsType(source, R.id.tv_time1, "field 'tv_time1'", TextView.class);
    target.tv_time2 = Utils.findRequiredViewAsType(source, R.id.tv_time2, "field 'tv_time2'", TextView.class);
    target.tv_time3 = Utils.findRequiredViewAsType(source, R.id.tv_time3, "field 'tv_time3'", TextView.class);
    target.tv_time4 = Utils.findRequiredViewAsType(source, R.id.tv_time4, "field 'tv_time4'", TextView.class);
    // The four chart fields use the project's AAChartView class, so the layout must declare that
    // exact view type at these ids.
    target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", AAChartView.class);
    target.chart1 = Utils.findRequiredViewAsType(source, R.id.chart1, "field 'chart1'", AAChartView.class);
    target.chart2 = Utils.findRequiredViewAsType(source, R.id.chart2, "field 'chart2'", AAChartView.class);
    target.chart3 = Utils.findRequiredViewAsType(source, R.id.chart3, "field 'chart3'", AAChartView.class);
    target.question1 = Utils.findRequiredViewAsType(source, R.id.question1, "field 'question1'", ImageView.class);
    target.question2 = Utils.findRequiredViewAsType(source, R.id.question2, "field 'question2'", ImageView.class);
    target.question3 = Utils.findRequiredViewAsType(source, R.id.question3, "field 'question3'", ImageView.class);
    target.question4 = Utils.findRequiredViewAsType(source, R.id.question4, "field 'question4'", ImageView.class);
    target.question5 = Utils.findRequiredViewAsType(source, R.id.question5, "field 'question5'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Copies the field into a local so the null check and the clearing below all work on the same
    // reference.
    T target = this.target;
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field stops the fragment from keeping references to views after its view
    // hierarchy has been discarded.
    target.tv_sj = null;
    target.tv_gj = null;
    target.tv_zgj = null;
    target.tv_percent = null;
    target.pro_percent = null;
    target.tv_zq1 = null;
    target.tv_zq2 = null;
    target.tv_zq3 = null;
    target.tv_zq4 = null;
    target.tv_zq5 = null;
    target.tv_time1 = null;
    target.tv_time2 = null;
    target.tv_time3 = null;
    target.tv_time4 = null;
    target.chart = null;
    target.chart1 = null;
    target.chart2 = null;
    target.chart3 = null;
    target.question1 = null;
    target.question2 = null;
    target.question3 = null;
    target.question4 = null;
    target.question5 = null;

    // Dropping the target is what makes a repeated unbind hit the exception above.
    this.target = null;
  }
}
