/*
 * Renders each alert strategy as a list row that shows its notify type as text and an icon picked
 * from that type. Rows are recycled: a row view that carries a ViewHolder in its tag is reused,
 * and otherwise the row layout is inflated and bound once. Only the title and the icon are written
 * per row. The priority, time period and cron views are bound but not written here.
 */
package com.pelrovo.onealert.group.member.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.adapter.ListBaseAdapter;
import com.pelrovo.onealert.model.dto.AlertStrategyDTO;

public class AlertStrategyListAdapter extends ListBaseAdapter<AlertStrategyDTO> {
    /**
     * 返回一个Adapter里展示的view
     */
    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view is reused only if it carries a holder in its tag; otherwise a fresh row
        // is inflated and tagged.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // With a null parent the inflated root's layout params come from the list, not from
            // the root attributes in the layout file.
            convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.list_cell_trigger_strategy, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        AlertStrategyDTO alertStrategyDTO = mDatas.get(position);
        holder.title.setText(alertStrategyDTO.notifyType);
        int icon = R.drawable.ic_notify;
        // A null or empty type keeps the generic ic_notify icon, and unknown types reach the same
        // icon through default.
        if (!TextUtils.isEmpty(alertStrategyDTO.notifyType)) {
            // Upper-casing with the root locale makes matching case-insensitive, so "email" and
            // "Email" both pick ic_email, and a locale such as Turkish cannot change letters like
            // "i".
            switch (alertStrategyDTO.notifyType.toUpperCase(Locale.ROOT)) {
                case "APP":
                    icon = R.drawable.ic_app;
                    break;
                case "PHONE":
                    icon = R.drawable.ic_phone;
                    break;
                case "EMAIL":
                    icon = R.drawable.ic_email;
                    break;
                case "WECHAT":
                    icon = R.drawable.ic_wechat;
                    break;
                case "SMS":
                    icon = R.drawable.ic_sms;
                    break;
                case "QQ":
                    icon = R.drawable.ic_qqchat;
                    break;
                default:
                    icon = R.drawable.ic_notify;
            }
        }
        // The icon is set on every bind, because a recycled row would otherwise still show the
        // previous strategy's icon.
        holder.notifyTypeIcon.setImageResource(icon);
        return convertView;
    }

    @Override
    public boolean hasFooterView() {
        return false;
    }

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

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
