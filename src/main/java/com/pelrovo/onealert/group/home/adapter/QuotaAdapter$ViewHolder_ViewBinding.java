/*
 * Wires the 24 views of a QuotaAdapter row holder, 14 TextViews and 10 LinearLayouts, from an
 * inflated quota row and clears them again. ButterKnife.bind in the holder's constructor locates
 * this class through the holder's binary name. The constructor then looks up each id in the source
 * view and writes the result straight into the holder's package-private field. Each lookup is
 * required, so a layout that lacks any of these ids, or holds the wrong view type, fails when the
 * holder is built. unbind nulls every field and the stored holder reference, so calling it twice
 * throws.
 */
package com.pelrovo.onealert.group.home.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrovo.onealert.R;

public class QuotaAdapter$ViewHolder_ViewBinding<T extends QuotaAdapter.ViewHolder> implements Unbinder {
  /**
   * Kept until unbind as the only link from this binding to the holder; its null value marks the
   * binding as cleared.
   */
  protected T target;

  /**
   * source must contain every id looked up below, since each search runs beneath it.
   */
  public QuotaAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each message string names the holder field, so a failed lookup reports which field could not
    // be bound.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.buy_time = Utils.findRequiredViewAsType(source, R.id.buy_time, "field 'buy_time'", TextView.class);
    target.end_time = Utils.findRequiredViewAsType(source, R.id.end_time, "field 'end_time'", TextView.class);
    target.user = Utils.findRequiredViewAsType(source, R.id.user, "field 'user'", TextView.class);
    target.sms_num = Utils.findRequiredViewAsType(source, R.id.sms_num, "field 'sms_num'", TextView.class);
    target.gj_sms_num = Utils.findRequiredViewAsType(source, R.id.gj_sms_num, "field 'gj_sms_num'", TextView.class);
    target.email_num = Utils.findRequiredViewAsType(source, R.id.email_num, "field 'email_num'", TextView.class);
    target.phone_num = Utils.findRequiredViewAsType(source, R.id.phone_num, "field 'phone_num'", TextView.class);
    target.gg_sms_num = Utils.findRequiredViewAsType(source, R.id.gg_sms_num, "field 'gg_sms_num'", TextView.class);
    target.gg_email_num = Utils.findRequiredViewAsType(source, R.id.gg_email_num, "field 'gg_email_num'", TextView.class);
    target.gg_phone_num = Utils.findRequiredViewAsType(source, R.id.gg_phone_num, "field 'gg_phone_num'", TextView.class);
    target.gg_weixin_num = Utils.findRequiredViewAsType(source, R.id.gg_weixin_num, "field 'gg_weixin_num'", TextView.class);
    target.gj_phone_num = Utils.findRequiredViewAsType(source, R.id.gj_phone_num, "field 'gj_phone_num'", TextView.class);
    target.weixin_num = Utils.findRequiredViewAsType(source, R.id.weixin_num, "field 'weixin_num'", TextView.class);
    // From here on the lookups return LinearLayout containers, whose visibility QuotaAdapter
    // switches per row.
    target.gg_lin_sms = Utils.findRequiredViewAsType(source, R.id.gg_lin_sms, "field 'gg_lin_sms'", LinearLayout.class);
    target.gg_lin_phone = Utils.findRequiredViewAsType(source, R.id.gg_lin_phone, "field 'gg_lin_phone'", LinearLayout.class);
    target.pt_lin_sms = Utils.findRequiredViewAsType(source, R.id.pt_lin_sms, "field 'pt_lin_sms'", LinearLayout.class);
    target.pt_lin_phone = Utils.findRequiredViewAsType(source, R.id.pt_lin_phone, "field 'pt_lin_phone'", LinearLayout.class);
    target.lin_weixin = Utils.findRequiredViewAsType(source, R.id.lin_weixin, "field 'lin_weixin'", LinearLayout.class);
    target.lin_email = Utils.findRequiredViewAsType(source, R.id.lin_email, "field 'lin_email'", LinearLayout.class);
    target.lin_end_time = Utils.findRequiredViewAsType(source, R.id.lin_end_time, "field 'lin_end_time'", LinearLayout.class);
    target.lin_buy_time = Utils.findRequiredViewAsType(source, R.id.lin_buy_time, "field 'lin_buy_time'", LinearLayout.class);
    target.lin_user = Utils.findRequiredViewAsType(source, R.id.lin_user, "field 'lin_user'", LinearLayout.class);
    target.lin_container = Utils.findRequiredViewAsType(source, R.id.lin_container, "field 'lin_container'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields drops the holder's references to the row's views.
    target.title = null;
    target.buy_time = null;
    target.end_time = null;
    target.user = null;
    target.sms_num = null;
    target.gj_sms_num = null;
    target.email_num = null;
    target.phone_num = null;
    target.gg_sms_num = null;
    target.gg_email_num = null;
    target.gg_phone_num = null;
    target.gg_weixin_num = null;
    target.gj_phone_num = null;
    target.weixin_num = null;
    target.gg_lin_sms = null;
    target.gg_lin_phone = null;
    target.pt_lin_sms = null;
    target.pt_lin_phone = null;
    target.lin_weixin = null;
    target.lin_email = null;
    target.lin_end_time = null;
    target.lin_buy_time = null;
    target.lin_user = null;
    target.lin_container = null;

    // Nulling target last makes a repeat call hit the check above instead of clearing a holder
    // twice.
    this.target = null;
  }
}
