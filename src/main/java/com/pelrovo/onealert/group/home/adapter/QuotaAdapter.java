/*
 * Lists a quota summary row followed by per-item quota rows, built from QuotaDTO items. addDatas
 * makes row 0 by folding the first item's commonQuotas into a fresh QuotaDTO of used/limit
 * strings, then appends every input item. getRealView draws row 0 as the summary, whose tappable
 * title calls Callback.click, and draws later rows in one of two layouts chosen by comparing the
 * position with commonSize. commonSize is public and set by the caller; it decides both layout and
 * rounded backgrounds, so it must be assigned before the rows are drawn. getCount and
 * getDataSizePlus count this class's own mDatas.
 */
package com.pelrovo.onealert.group.home.adapter;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.adapter.ListBaseAdapter;
import com.pelrovo.onealert.model.dto.Quota;
import com.pelrovo.onealert.model.dto.QuotaDTO;

import java.util.ArrayList;
import java.util.List;

public class QuotaAdapter extends ListBaseAdapter<QuotaDTO> {
    /**
     * Receives title taps on row 0 only; later rows replace the listener with one that does
     * nothing.
     */
    private final Callback mCallBack;
    /**
     * Used only to read the ggpe and zyb title strings.
     */
    private final Resources res;
    /**
     * Number of rows after the summary that use the common-quota layout. Positions 1 to commonSize
     * take it, and higher positions take the dedicated layout with title and user. A value of zero
     * gives row 0 a plain rounded background.
     */
    public int commonSize;

    public QuotaAdapter(Callback resultCallback, Resources res) {
        this.mCallBack = resultCallback;
        this.res = res;
    }

    /**
     * getState comes from ListBaseAdapter. States 0, 1, 2 and 5 count the data plus a possible
     * footer, state 3 reports a single row, and any other state counts the data alone. Example:
     * four rows with a footer in state 1 give 5.
     */
    @Override
    public int getCount() {
        final int state = getState();
        if (state == 0 || state == 1 || state == 2 || state == 5) {
            return getDataSizePlus();
        } else if (state == 3) {
            return 1;
        } else {
            return mDatas.size();
        }
    }

    /**
     * This public list hides the field inherited from ListBaseAdapter. Code in this class reads
     * and writes this list, while the base class's own code sees its own field.
     */
    public List<QuotaDTO> mDatas = new ArrayList<>();

    /**
     * Replaces all rows, and null input leaves the list empty. If the first item has no
     * commonQuotas, this calls notifyDataSetChanged and returns before refilling, so the list
     * stays cleared.
     */
    public void addDatas(List<QuotaDTO> quotaDTOList) {
        mDatas.clear();
        if (quotaDTOList != null && quotaDTOList.size() > 0) {
            List<Quota> commonQuotas = quotaDTOList.get(0).commonQuotas;
            QuotaDTO quotaDTO = new QuotaDTO();
            if (commonQuotas == null || commonQuotas.size() == 0) {
                notifyDataSetChanged();
                return;
            }
            // Each of the six known resource names fills one pair of strings: limit becomes the
            // Total and used becomes the Num. Other names are ignored, and a repeated name
            // overwrites the earlier pair. Example: sms with used 3 and limit 100 sets msgNum "3"
            // and msgTotal "100", shown on row 0 as 3/100.
            for (Quota quota : commonQuotas) {
                if ("phone".equals(quota.resource)) {
                    quotaDTO.telTotal = quota.limit + "";
                    quotaDTO.telNum = quota.used + "";
                } else if ("int.tel".equals(quota.resource)) {
                    quotaDTO.intTelTotal = quota.limit + "";
                    quotaDTO.intTelNum = quota.used + "";
                } else if ("sms".equals(quota.resource)) {
                    quotaDTO.msgTotal = quota.limit + "";
                    quotaDTO.msgNum = quota.used + "";
                } else if ("int.msg".equals(quota.resource)) {
                    quotaDTO.intMsgTotal = quota.limit + "";
                    quotaDTO.intMsgNum = quota.used + "";
                } else if ("wechat".equals(quota.resource)) {
                    quotaDTO.weChatTotal = quota.limit + "";
                    quotaDTO.weChatNum = quota.used + "";
                } else if ("email".equals(quota.resource)) {
                    quotaDTO.emailTotal = quota.limit + "";
                    quotaDTO.emailNum = quota.used + "";
                }
            }
            // The summary goes in first, so each input item lands one position later: three items
            // give four rows, with item 0 at position 1.
            mDatas.add(quotaDTO);
        }
        if (quotaDTOList != null) {
            mDatas.addAll(quotaDTOList);
        }
        notifyDataSetChanged();
    }

    /**
     * hasFooterView comes from ListBaseAdapter; a footer adds one position past the last row of
     * this list.
     */
    @Override
    public int getDataSizePlus() {
        if (hasFooterView()) {
            return mDatas.size() + 1;
        }
        return mDatas.size();
    }

    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows without a holder tag are inflated fresh, and the new holder is stored in the tag
        // for later reuse.
        if (convertView == null || convertView.getTag() == null) {
            LayoutInflater inflater = getLayoutInflater(parent.getContext());
            convertView = inflater.inflate(R.layout.quota_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final QuotaDTO quotaDTO = mDatas.get(position);
        // Row 0 is the summary built by addDatas. Each visibility set in the else branch is set
        // here as well, since rows are recycled between both layouts.
        if (position == 0) {
            holder.lin_container.setVisibility(View.VISIBLE);
            holder.gg_lin_sms.setVisibility(View.GONE);
            holder.gg_lin_phone.setVisibility(View.GONE);
            holder.lin_weixin.setVisibility(View.GONE);
            holder.lin_email.setVisibility(View.GONE);
            holder.pt_lin_sms.setVisibility(View.VISIBLE);
            holder.pt_lin_phone.setVisibility(View.VISIBLE);
            holder.user.setText(quotaDTO.contact_name);
            holder.gg_sms_num.setText(quotaDTO.msgNum + "/" + quotaDTO.msgTotal);
            holder.gg_email_num.setText(quotaDTO.emailNum + "/" + quotaDTO.emailTotal);
            holder.gg_phone_num.setText(quotaDTO.telNum + "/" + quotaDTO.telTotal);
            holder.gg_weixin_num.setText(quotaDTO.weChatNum + "/" + quotaDTO.weChatTotal);
            holder.title.setText(res.getString(R.string.ggpe));
            holder.lin_buy_time.setVisibility(View.GONE);
            holder.lin_user.setVisibility(View.GONE);
            holder.title.setVisibility(View.VISIBLE);
            // The question icon needs explicit bounds because setCompoundDrawables uses the
            // drawable's bounds as they are.
            Drawable drawable = parent.getContext().getResources().getDrawable(R.drawable.question);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            holder.title.setCompoundDrawables(null, null, drawable, null);
            holder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallBack.click();
                }
            });
            // With no common rows after the summary, row 0 stands alone on button_white_bg.
            // Otherwise it takes the top-rounded shape, and the last common row below takes
            // btn_bottom_circle.
            if (commonSize == 0) {
                holder.lin_container.setBackgroundResource(R.drawable.button_white_bg);
            } else {
                holder.lin_container.setBackgroundResource(R.drawable.btn_top_circle);
            }
        } else {
            holder.pt_lin_sms.setVisibility(View.GONE);
            holder.pt_lin_phone.setVisibility(View.GONE);
            holder.gg_lin_phone.setVisibility(View.VISIBLE);
            holder.gg_lin_sms.setVisibility(View.VISIBLE);
            holder.lin_weixin.setVisibility(View.VISIBLE);
            holder.lin_email.setVisibility(View.VISIBLE);
            holder.buy_time.setText(quotaDTO.create_time);
            holder.user.setText(quotaDTO.contact_name);
            holder.sms_num.setText(quotaDTO.msgNum);
            holder.email_num.setText(quotaDTO.emailNum);
            holder.phone_num.setText(quotaDTO.telNum);
            holder.weixin_num.setText(quotaDTO.weChatNum);
            holder.gj_sms_num.setText(quotaDTO.intMsgNum + "/" + quotaDTO.intMsgTotal);
            holder.gj_phone_num.setText(quotaDTO.intTelNum + "/" + quotaDTO.intTelTotal);
            // An empty listener and cleared drawables replace whatever a recycled row-0 view
            // carries, so tapping a later title does not reach mCallBack.
            holder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            holder.title.setCompoundDrawables(null, null, null, null);
            holder.title.setText(res.getString(R.string.zyb) + " " + quotaDTO.sys_id);
            // sys_id is put into the title before this check; a row whose sys_id is null or empty
            // hides its whole container.
            if (TextUtils.isEmpty(quotaDTO.sys_id)) {
                holder.lin_container.setVisibility(View.GONE);
            } else {
                holder.lin_container.setVisibility(View.VISIBLE);
            }
            // Example with commonSize 2: positions 1 and 2 show expired and the buy time without a
            // title, position 1 on white and position 2 on btn_bottom_circle. Positions 3 onward
            // show expired_time, the user and the title on button_white_bg.
            if (position > commonSize) {
                holder.end_time.setText(quotaDTO.expired_time);
                holder.lin_buy_time.setVisibility(View.GONE);
                holder.lin_user.setVisibility(View.VISIBLE);
                holder.title.setVisibility(View.VISIBLE);
                holder.lin_container.setBackgroundResource(R.drawable.button_white_bg);
            } else {
                holder.end_time.setText(quotaDTO.expired);
                holder.lin_buy_time.setVisibility(View.VISIBLE);
                holder.lin_user.setVisibility(View.GONE);
                holder.title.setVisibility(View.GONE);
                // commonSize 1 gives its single common row the bottom shape. With commonSize 0
                // this branch is never reached, because every position past 0 is above commonSize.
                if (commonSize == 1) {
                    holder.lin_container.setBackgroundResource(R.drawable.btn_bottom_circle);
                } else if (commonSize > 1) {
                    if (position == commonSize) {
                        holder.lin_container.setBackgroundResource(R.drawable.btn_bottom_circle);
                    } else {
                        holder.lin_container.setBackgroundResource(android.R.color.white);
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * The fields are filled by QuotaAdapter$ViewHolder_ViewBinding through ButterKnife.bind, which
     * fails if the inflated quota_item row lacks any bound id.
     */
    static class ViewHolder {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.buy_time)
        TextView buy_time;
        @BindView(R.id.end_time)
        TextView end_time;
        @BindView(R.id.user)
        TextView user;
        @BindView(R.id.sms_num)
        TextView sms_num;
        @BindView(R.id.gj_sms_num)
        TextView gj_sms_num;
        @BindView(R.id.email_num)
        TextView email_num;
        @BindView(R.id.phone_num)
        TextView phone_num;
        @BindView(R.id.gg_sms_num)
        TextView gg_sms_num;
        @BindView(R.id.gg_email_num)
        TextView gg_email_num;
        @BindView(R.id.gg_phone_num)
        TextView gg_phone_num;
        @BindView(R.id.gg_weixin_num)
        TextView gg_weixin_num;
        @BindView(R.id.gj_phone_num)
        TextView gj_phone_num;
        @BindView(R.id.weixin_num)
        TextView weixin_num;
        @BindView(R.id.gg_lin_sms)
        LinearLayout gg_lin_sms;
        @BindView(R.id.gg_lin_phone)
        LinearLayout gg_lin_phone;
        @BindView(R.id.pt_lin_sms)
        LinearLayout pt_lin_sms;
        @BindView(R.id.pt_lin_phone)
        LinearLayout pt_lin_phone;
        @BindView(R.id.lin_weixin)
        LinearLayout lin_weixin;
        @BindView(R.id.lin_email)
        LinearLayout lin_email;
        @BindView(R.id.lin_end_time)
        LinearLayout lin_end_time;
        @BindView(R.id.lin_buy_time)
        LinearLayout lin_buy_time;
        @BindView(R.id.lin_user)
        LinearLayout lin_user;
        @BindView(R.id.lin_container)
        LinearLayout lin_container;
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Implemented by the caller and passed to the constructor; click runs on the UI thread when
     * row 0's title is tapped.
     */
    public interface Callback {
        void click();
    }
}
