/*
 * Shows compressed alerts as a table. Position 0 is a header row with fixed column titles, and
 * positions 1 to n show mDatas.get(position - 1). The row count comes from getState,
 * getDataSizePlus and hasFooterView together. In this class hasFooterView always returns true, so
 * in the loading states one extra slot follows the data. Tapping a row's content or host column
 * reports the row's DTO to the Callback passed in the constructor.
 */
package com.pelrovo.onealert.group.home.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.adapter.ListBaseAdapter;
import com.pelrovo.onealert.model.dto.CompressAlertDTO;

public class CompressAlertAdapter extends ListBaseAdapter<CompressAlertDTO> {

    /**
     * Receives the taps on the content and host columns. It is never checked for null, so a null
     * callback fails only when a column is tapped.
     */
    private Callback mCallBack;

    public CompressAlertAdapter(Callback callback) {
        this.mCallBack = callback;
    }

    @Override
    public int getCount() {
        // The counts work out as follows. States 0, 1, 2 and 5 return getDataSizePlus. State 3
        // returns 0, hiding the list. Any other state returns 0 for no data, otherwise data plus
        // the header. For example, 3 alerts in state 0 give 5 slots, but 4 in state 4.
        switch (getState()) {
            case 0:
            case 1:
            case 2:
                return getDataSizePlus();
            case 5:
                return getDataSizePlus();
            case 3:
                if (hasFooterView()) {
                    return 0;
                } else {
                    return 0;
                }
            default:
                break;
        }
        if (mDatas.size() == 0) {//当没有告警组时，不显示此界面
            return 0;
        }
        return mDatas.size() + 1;
    }

    @Override
    public int getDataSizePlus() {
        // Because hasFooterView is always true here, only this branch runs. An empty list gives 1
        // slot (the footer only, with no header). Otherwise it gives header + data + footer, for
        // example 3 alerts → 5.
        if (hasFooterView()) {
            if (mDatas.size() == 0) {//当没有告警组时，不显示此界面
                return mDatas.size() + 1;
            }
            return mDatas.size() + 2;
        } else {
            if (mDatas.size() == 0) {//当没有告警组时，不显示此界面
                return mDatas.size();
            }
            return mDatas.size() + 1;
        }
    }

    @Override
    protected View getRealView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // 判断是否缓存
        if (convertView == null || convertView.getTag() == null) {
            convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.compress_alert_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The header row clears the dot and arrow drawables and the click listeners. A reused data
        // row would otherwise keep its icons and would still report taps for an old DTO.
        if (position == 0) {
            holder.tv_time.setText("级别");
            holder.tv_sjsl.setText("告警编号");
            holder.tv_gjsl.setText("告警内容");
            holder.tv_zgjsl.setText("主机");
            holder.lin_container.setBackgroundResource(R.drawable.btn_top_circle);
            holder.v_top.setVisibility(View.VISIBLE);
            holder.v_bottom.setVisibility(View.GONE);
            holder.v_divider.setVisibility(View.VISIBLE);
            holder.tv_time.setCompoundDrawables(null, null, null, null);
            holder.tv_gjsl.setCompoundDrawables(null, null, null, null);
            holder.tv_zgjsl.setCompoundDrawables(null, null, null, null);
            holder.tv_gjsl.setOnClickListener(null);
            holder.tv_zgjsl.setOnClickListener(null);

        } else {
            holder.v_top.setVisibility(View.GONE);
            // With the footer slot, position size + 1 exceeds the data size. It returns here
            // before mDatas.get(position - 1) could go out of range.
            if (position > mDatas.size()) {//当请求失败时不需要添加，否则数组越界
                return convertView;
            }
            final CompressAlertDTO model = mDatas.get(position - 1);
            // Priorities 1 to 5 each pick a label and a colored dot. Any other value leaves
            // tv_time's text and dot as they were on a reused row.
            int i = model.priority;
            if (i == 1) {
                holder.tv_time.setText(R.string.notice);
                Drawable drawable = parent.getContext().getDrawable(R.drawable.tip_dot);
                // setCompoundDrawables does not size the drawable itself, so its bounds are set to
                // the intrinsic size first. Without this step the dot would not appear.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                holder.tv_time.setCompoundDrawables(drawable, null, null, null);
            } else if (i == 2) {
                holder.tv_time.setText(R.string.warn);
                Drawable drawable = parent.getContext().getDrawable(R.drawable.alarm_dot);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                holder.tv_time.setCompoundDrawables(drawable, null, null, null);
            } else if (i == 3) {
                holder.tv_time.setText(R.string.error);
                Drawable drawable = parent.getContext().getDrawable(R.drawable.serious_dot);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                holder.tv_time.setCompoundDrawables(drawable, null, null, null);

            } else if (i == 4) {
                holder.tv_time.setText(R.string.info);
                Drawable drawable = parent.getContext().getDrawable(R.drawable.notice_dot);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                holder.tv_time.setCompoundDrawables(drawable, null, null, null);

            } else if (i == 5) {
                holder.tv_time.setText(R.string.critical);
                Drawable drawable = parent.getContext().getDrawable(R.drawable.fatal_dot);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                holder.tv_time.setCompoundDrawables(drawable, null, null, null);
            }

            holder.tv_sjsl.setText(model.id);
            holder.tv_gjsl.setText("" + model.alarmContent);
            // An empty or null host shows "--". The same check further down also leaves the host
            // column without the down arrow, because there is nothing to expand.
            if (TextUtils.isEmpty(model.host)) {
                holder.tv_zgjsl.setText("--");
            } else {
                holder.tv_zgjsl.setText("" + model.host);
            }

            // One arrow drawable is placed below the content text and, when a host exists, below
            // the host text too.
            Drawable drawable = parent.getContext().getDrawable(R.drawable.down_gray);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            holder.tv_gjsl.setCompoundDrawables(null, null, null, drawable);

            if (TextUtils.isEmpty(model.host)) {
                holder.tv_zgjsl.setCompoundDrawables(null, null, null, null);
            } else {
                holder.tv_zgjsl.setCompoundDrawables(null, null, null, drawable);
            }

            // The first argument identifies the column, not the row: 0 means the content was
            // tapped, 1 means the host. The final model captured here is this row's DTO at bind
            // time.
            holder.tv_gjsl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCallBack.click(0, model);
                }
            });
            holder.tv_zgjsl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCallBack.click(1, model);
                }
            });

            // Data rows use 1-based positions, so the last data row is at position ==
            // mDatas.size(). That row gets the rounded bottom background, hides the divider and
            // shows the bottom spacer.
            if (position == (mDatas.size())) {
                holder.lin_container.setBackgroundResource(R.drawable.btn_bottom_circle);
                holder.v_divider.setVisibility(View.GONE);
                holder.v_bottom.setVisibility(View.VISIBLE);
            } else {
                holder.v_bottom.setVisibility(View.GONE);
                holder.lin_container.setBackgroundResource(android.R.color.white);
                holder.v_divider.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Implemented by the owner of the adapter to react to column taps. It receives the column code
     * (0 or 1) and the tapped alert.
     */
    public interface Callback {
        public void click(int position, CompressAlertDTO model);
    }

    /**
     * Always true, so getDataSizePlus always counts a footer slot and the count-based branches
     * above rely on it.
     */
    @Override
    public boolean hasFooterView() {
        return true;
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

}
