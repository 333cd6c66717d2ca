/*
 * Fills MailFragment's five rows, five content texts, five time texts and five images from a
 * source view by id. Each lookup fails if the id is missing or the view has another type, so the
 * layout must hold all twenty views. unbind sets the same twenty fields to null and drops the
 * target. After that, the fragment's onSuccess and removeChild would meet null views.
 */
package com.pelrovo.onealert.group.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrovo.onealert.R;

public class MailFragment_ViewBinding<T extends MailFragment> implements Unbinder {
  /**
   * Null after unbind, so a second unbind call throws instead of clearing again.
   */
  protected T target;

  public MailFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Binds rows first, then content texts, time texts and images; each call passes the field name
    // used in its failure message.
    target.rl_cp = Utils.findRequiredViewAsType(source, R.id.rl_cp, "field 'rl_cp'", RelativeLayout.class);
    target.rl_yw = Utils.findRequiredViewAsType(source, R.id.rl_yw, "field 'rl_yw'", RelativeLayout.class);
    target.rl_hd = Utils.findRequiredViewAsType(source, R.id.rl_hd, "field 'rl_hd'", RelativeLayout.class);
    target.rl_cw = Utils.findRequiredViewAsType(source, R.id.rl_cw, "field 'rl_cw'", RelativeLayout.class);
    target.rl_qt = Utils.findRequiredViewAsType(source, R.id.rl_qt, "field 'rl_qt'", RelativeLayout.class);
    target.tv_content_cp = Utils.findRequiredViewAsType(source, R.id.tv_content_cp, "field 'tv_content_cp'", TextView.class);
    target.tv_content_yw = Utils.findRequiredViewAsType(source, R.id.tv_content_yw, "field 'tv_content_yw'", TextView.class);
    target.tv_content_hd = Utils.findRequiredViewAsType(source, R.id.tv_content_hd, "field 'tv_content_hd'", TextView.class);
    target.tv_content_cw = Utils.findRequiredViewAsType(source, R.id.tv_content_cw, "field 'tv_content_cw'", TextView.class);
    target.tv_content_qt = Utils.findRequiredViewAsType(source, R.id.tv_content_qt, "field 'tv_content_qt'", TextView.class);
    target.tv_time_cp = Utils.findRequiredViewAsType(source, R.id.tv_time_cp, "field 'tv_time_cp'", TextView.class);
    target.tv_time_yw = Utils.findRequiredViewAsType(source, R.id.tv_time_yw, "field 'tv_time_yw'", TextView.class);
    target.tv_time_hd = Utils.findRequiredViewAsType(source, R.id.tv_time_hd, "field 'tv_time_hd'", TextView.class);
    target.tv_time_cw = Utils.findRequiredViewAsType(source, R.id.tv_time_cw, "field 'tv_time_cw'", TextView.class);
    target.tv_time_qt = Utils.findRequiredViewAsType(source, R.id.tv_time_qt, "field 'tv_time_qt'", TextView.class);
    target.iv_cp = Utils.findRequiredViewAsType(source, R.id.iv_cp, "field 'iv_cp'", ImageView.class);
    target.iv_yw = Utils.findRequiredViewAsType(source, R.id.iv_yw, "field 'iv_yw'", ImageView.class);
    target.iv_hd = Utils.findRequiredViewAsType(source, R.id.iv_hd, "field 'iv_hd'", ImageView.class);
    target.iv_cw = Utils.findRequiredViewAsType(source, R.id.iv_cw, "field 'iv_cw'", ImageView.class);
    target.iv_qt = Utils.findRequiredViewAsType(source, R.id.iv_qt, "field 'iv_qt'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Copied to a local so the null check and the clearing below read one reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears the fields in the same order they were bound, so the fragment holds no views after
    // unbind.
    target.rl_cp = null;
    target.rl_yw = null;
    target.rl_hd = null;
    target.rl_cw = null;
    target.rl_qt = null;
    target.tv_content_cp = null;
    target.tv_content_yw = null;
    target.tv_content_hd = null;
    target.tv_content_cw = null;
    target.tv_content_qt = null;
    target.tv_time_cp = null;
    target.tv_time_yw = null;
    target.tv_time_hd = null;
    target.tv_time_cw = null;
    target.tv_time_qt = null;
    target.iv_cp = null;
    target.iv_yw = null;
    target.iv_hd = null;
    target.iv_cw = null;
    target.iv_qt = null;

    this.target = null;
  }
}
