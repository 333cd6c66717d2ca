/*
 * Fills a list view with a table of daily alert counts. getCount() picks the row count from the
 * base adapter's state, and getRealView() inflates or reuses a row. Row 0 becomes a header built
 * from string resources, and each later row is filled from one TodayAlertDTO. The first row gets a
 * rounded top background and the last data row a rounded bottom one, so the rows read as one card.
 * The Resources given to the constructor are used only for the header texts.
 */
package com.pelrovo.onealert.group.home.adapter;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.adapter.ListBaseAdapter;
import com.pelrovo.onealert.model.dto.TodayAlertDTO;

/**
 * todayalert
 */
public class TodayAlertAdapter extends ListBaseAdapter<TodayAlertDTO> {
    private Resources res;

    public TodayAlertAdapter(Resources res) {
        this.res = res;
    }

    @Override
    public int getCount() {
        // States 0, 1, 2, 5 and 7 size the list with getDataSizePlus(), state 3 always shows
        // exactly one row, and any other state shows the header row plus the data rows.
        switch (getState()) {

            case 0:
            case 1:
            case 2:
            case 5:
            case 7:
                return getDataSizePlus();
            case 3: {
                return 1;
            }
            default:
                return mDatas.size() + 1;
        }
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

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A recycled view that already has a tag carries its holder, so the view lookups are
        // skipped. Otherwise the row is inflated and the new holder is attached as its tag.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.today_alert_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        // Row 0 is the header: it shows column titles from resources rather than data, and sets
        // every visibility itself because the view may have been a data row before.
        if (position == 0) {
            holder.tv_time.setText( res.getString(R.string.time));
            holder.tv_sjsl.setText(res.getString(R.string.events));
            holder.tv_gjsl.setText(res.getString(R.string.alerts));
            holder.tv_zgjsl.setText(res.getString(R.string.incidents));
            holder.lin_container.setBackgroundResource(R.drawable.btn_top_circle);//添加上部圆角矩形
            holder.v_top.setVisibility(View.VISIBLE);
            holder.v_bottom.setVisibility(View.GONE);
            holder.v_divider.setVisibility(View.VISIBLE);
        } else {
            holder.v_top.setVisibility(View.GONE);
            // Position p shows mDatas.get(p - 1) because the header takes row 0; with 3 items,
            // positions 1 to 3 map to indices 0 to 2.
            if (position <= mDatas.size()) {
                TodayAlertDTO alertDTO = mDatas.get(position - 1);
                holder.tv_time.setText(alertDTO.formatDay());
                holder.tv_sjsl.setText(alertDTO.eventCount + "");
                holder.tv_gjsl.setText(alertDTO.totalCount + "");
                holder.tv_zgjsl.setText(alertDTO.mainCount + "");
                // Only position mDatas.size() is the last data row, so it gets the bottom rounded
                // background and v_bottom and hides its divider. Middle rows reset all three,
                // because a recycled view may have been the last row or the header.
                if (position == mDatas.size()) {//添加底部圆角矩形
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
}
