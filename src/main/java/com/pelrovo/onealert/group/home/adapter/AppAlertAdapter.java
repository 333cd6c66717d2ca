/*
 * Shows a table of counts per application. Position 0 is a header row, and each AppAlertDTO
 * follows as one row with its description, eventCount, totalCount and mainCount. Rows use the
 * today_alert_item layout with TodayAlertAdapter.ViewHolder. The header gets a rounded top
 * background and the last data row a rounded bottom, while the public isVisible flag can hide the
 * header. The row count comes from getState() and getDataSizePlus() of ListBaseAdapter.
 */
package com.pelrovo.onealert.group.home.adapter;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.adapter.ListBaseAdapter;
import com.pelrovo.onealert.group.widget.CustomHScrollView;
import com.pelrovo.onealert.model.dto.AppAlertDTO;

public class AppAlertAdapter extends ListBaseAdapter<AppAlertDTO> {


    private Resources res;

    public boolean isVisible = true;

    public AppAlertAdapter(Resources resources) {
        this.res = resources;
    }

    /**
     * States 0, 1, 2, 5 and 7 count through getDataSizePlus(), and state 3 shows a single row. Any
     * other state counts the data plus the header row.
     */
    @Override
    public int getCount() {
        int state = getState();
        if (state == 0 || state == 1 || state == 2) {
            return getDataSizePlus();
        } else if (state == 3) {
            return 1;
        } else if (state == 5 || state == 7) {
            return getDataSizePlus();
        }
        // For example, 4 items in a state not listed above give 5 rows: the header plus one per
        // item.
        return mDatas.size() + 1;
    }

    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        TodayAlertAdapter.ViewHolder holder = null;
        if ((convertView == null) || (convertView.getTag() == null)) {
            convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.today_alert_item, null);
            holder = new TodayAlertAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TodayAlertAdapter.ViewHolder) convertView.getTag();
        }

        // The header row takes its column titles from resources, shows the top cap, hides the
        // bottom cap and shows the divider.
        if (position == 0) {
            holder.tv_time.setText(R.string.yymc);
            holder.tv_sjsl.setText(res.getString(R.string.events));
            holder.tv_gjsl.setText(res.getString(R.string.alerts));
            holder.tv_zgjsl.setText(res.getString(R.string.incidents));
            holder.lin_container.setBackgroundResource(R.drawable.btn_top_circle);
            holder.v_top.setVisibility(View.VISIBLE);
            holder.v_bottom.setVisibility(View.GONE);
            holder.v_divider.setVisibility(View.VISIBLE);
            // isVisible is read only when position 0 is bound, so a change affects the header the
            // next time it is drawn.
            if(isVisible){
                convertView.setVisibility(View.VISIBLE);
            }else{
                convertView.setVisibility(View.GONE);
            }
        } else {
            // Data rows always reset to VISIBLE because a recycled view may be a header that was
            // set to GONE.
            convertView.setVisibility(View.VISIBLE);
            holder.v_top.setVisibility(View.GONE);
            // Position p shows mDatas.get(p - 1). With 3 items, positions 1 to 3 are data rows and
            // position 3 gets the bottom style. Any larger position skips this block, and only the
            // visibility and top cap set above change.
            if (position <= mDatas.size()) {
                AppAlertDTO appAlertDTO = mDatas.get(position - 1);
                holder.tv_time.setText(appAlertDTO.DESCRIPTION);
                holder.tv_sjsl.setText(appAlertDTO.eventCount + "");
                holder.tv_gjsl.setText(appAlertDTO.totalCount + "");
                holder.tv_zgjsl.setText(appAlertDTO.mainCount + "");
                if (position == mDatas.size()) {
                    holder.lin_container.setBackgroundResource(R.drawable.btn_bottom_circle);
                    holder.v_divider.setVisibility(View.GONE);
                    holder.v_bottom.setVisibility(View.VISIBLE);
                } else {
                    holder.v_bottom.setVisibility(View.GONE);
                    holder.lin_container.setBackgroundResource(android.R.color.white);
                    holder.v_divider.setVisibility(View.VISIBLE);
                }
            }
        }

        return convertView;
    }


    static class ViewHolder {
        @BindView(R.id.tv_time)
        TextView tv_time;
        @BindView(R.id.tv_sjsl)
        TextView tv_sjsl;
        @BindView(R.id.tv_gjsl)
        TextView tv_gjsl;
        @BindView(R.id.tv_zgjsl)
        TextView tv_zgjsl;
        @BindView(R.id.lin_container)
        LinearLayout lin_container;
        @BindView(R.id.v_divider)
        View v_divider;
        @BindView(R.id.v_top)
        View v_top;
        @BindView(R.id.v_bottom)
        View v_bottom;
        @BindView(R.id.customHScrollView)
        CustomHScrollView customHScrollView;

    }
}
