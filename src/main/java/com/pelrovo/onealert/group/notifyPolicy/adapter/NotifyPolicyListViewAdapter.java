/*
 * Presents notify policies from a NotifyPolicyDTO as a ListView with two kinds of rows, section
 * headers and policy rows, told apart by each entry's isSection flag. Headers are plain one-line
 * text items that cannot be clicked. Policy rows show a title, a description, and an icon plus
 * background colors chosen from the notify type. Policy rows are recycled through a ViewHolder
 * that remembers the layout's original backgrounds, so every bind starts from the same state
 * before type-specific styling is applied.
 */
package com.pelrovo.onealert.group.notifyPolicy.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.model.dto.NotifyPolicyDTO;

public class NotifyPolicyListViewAdapter extends BaseAdapter {
    /**
     * Public. A null value makes getCount return 0, and every other method assumes it is set.
     */
    public NotifyPolicyDTO data;

    static class ViewHolder {

        @BindView(R.id.notifyTypeIcon)
        ImageView notifyTypeIcon;

        @BindView(R.id.title)
        TextView title;

        @BindView(R.id.notifyPriority)
        TextView notifyPriority;

        @BindView(R.id.notifyTimePeriod)
        TextView notifyTimePeriod;

        @BindView(R.id.notifyCron)
        TextView notifyCron;

        @BindView(R.id.rl_container)
        RelativeLayout rl_container;

        @BindView(R.id.iv_go)
        ImageView iv_go;

        /**
         * Backgrounds captured from the freshly inflated layout. They are used to undo a previous
         * row's type-specific styling on a recycled row.
         */
        Drawable rlContainerDefaultBg;

        Drawable ivGoDefaultBg;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            rlContainerDefaultBg = rl_container.getBackground();
            ivGoDefaultBg = iv_go.getBackground();
        }
    }

    public NotifyPolicyListViewAdapter(NotifyPolicyDTO data) {
        this.data = data;
    }

    @Override
    public int getViewTypeCount() {
        // Two types let ListView keep separate recycle pools. A convertView passed for a policy
        // row therefore came from a policy row and carries a ViewHolder tag.
        return 2;
    }

    // section headers use type 0, policy rows type 1
    @Override
    public int getItemViewType(int position) {
        return ((NotifyPolicyDTO.DataEntity) data.getFormattedData().get(position)).isSection()? 0: 1;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // Headers are inflated anew on every call and show the entry's id as their text.
        if(type == 0) {

            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);

            TextView titleTxtView = (TextView)convertView.findViewById(android.R.id.text1);
            titleTxtView.setText(((NotifyPolicyDTO.DataEntity) data.getFormattedData().get(position)).getId());
        } else {
            final ViewHolder holder;

            if (convertView == null) {

                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_cell_trigger_strategy, parent, false);

                holder = new ViewHolder(convertView);

                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();

            }

            NotifyPolicyDTO.DataEntity de = (NotifyPolicyDTO.DataEntity) data.getFormattedData().get(position);

            holder.title.setText(de.getTitle());

            int iconRes = R.drawable.ic_notify;
            // Resets the row to the saved defaults first. An empty or unknown notify type then
            // keeps them, along with the generic notify icon.
            holder.rl_container.setBackgroundDrawable(holder.rlContainerDefaultBg);
            holder.iv_go.setBackgroundDrawable(holder.ivGoDefaultBg);
            if (!TextUtils.isEmpty(de.getNotifyType())) {
                // Upper-casing makes the match case-insensitive, so "app" and "App" both select
                // the APP styling. EMAIL reuses the phone backgrounds, and QQ pairs its own
                // container background with the SMS arrow background.
                switch (de.getNotifyType().toUpperCase()) {
                    case "APP":
                        iconRes = R.drawable.app;
                        holder.rl_container.setBackgroundResource(R.drawable.app_bg);
                        holder.iv_go.setBackgroundResource(R.drawable.app_back_bg);
                        break;
                    case "PHONE":
                        iconRes = R.drawable.notice_phone;
                        holder.rl_container.setBackgroundResource(R.drawable.phone_bg);
                        holder.iv_go.setBackgroundResource(R.drawable.phone_back_bg);
                        break;
                    case "EMAIL":
                        iconRes = R.drawable.notice_email;
                        holder.rl_container.setBackgroundResource(R.drawable.phone_bg);
                        holder.iv_go.setBackgroundResource(R.drawable.phone_back_bg);
                        break;
                    case "WECHAT":
                        iconRes = R.drawable.notice_wechat;
                        holder.rl_container.setBackgroundResource(R.drawable.weixin_bg);
                        holder.iv_go.setBackgroundResource(R.drawable.weixin_back_bg);
                        break;
                    case "QQ":
                        iconRes = R.drawable.notice_qq;
                        holder.rl_container.setBackgroundResource(R.drawable.qq_bg);
                        holder.iv_go.setBackgroundResource(R.drawable.sms_back_bg);
                        break;
                    case "SMS":
                        iconRes = R.drawable.notice_sms;
                        holder.rl_container.setBackgroundResource(R.drawable.sms_bg);
                        holder.iv_go.setBackgroundResource(R.drawable.sms_back_bg);
                        break;
                }

            }
            holder.notifyTypeIcon.setImageResource(iconRes);

            // The entry's description is what fills notifyPriority.
            holder.notifyPriority.setText(de.getDescription());


        }

        return convertView;


    }

    @Override
    public int getCount() {
        // A null DTO gives an empty list.
        if (data == null) {
            return 0;
        }

        return data.getFormattedData().size();
    }

    @Override
    public NotifyPolicyDTO.DataEntity getItem(int position) {
        return (NotifyPolicyDTO.DataEntity) data.getFormattedData().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id follows the position, not the entry, when the list
        // changes.
        return position;
    }
}
