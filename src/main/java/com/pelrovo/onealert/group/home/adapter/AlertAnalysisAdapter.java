/*
 * Fills a ranked list of alert contents and their counts from the items held in mDatas.
 * getRealView reuses the ViewHolder stored as the row's tag. It writes a one-based rank, the
 * content and the count, and hides the divider on the last row. Taps on the content text go to the
 * Callback given at construction, with that row's item.
 */
package com.pelrovo.onealert.group.home.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.adapter.ListBaseAdapter;
import com.pelrovo.onealert.model.dto.AlertAnalysisDto;

public class AlertAnalysisAdapter extends ListBaseAdapter<AlertAnalysisDto> {


    private final Callback mCallBack;

    public AlertAnalysisAdapter(Callback callback) {
        this.mCallBack = callback;
    }

    @Override
    protected View getRealView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A recycled view without a tag is handled like no view at all: a fresh row is inflated
        // and its holder is stored as the tag.
        if ((convertView == null) || (convertView.getTag() == null)) {
            convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.analysis_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AlertAnalysisDto alertAnalysisDto = mDatas.get(position);
        // The rank is position plus one, so position 0 shows "1".
        holder.tv_rank.setText("" + (position + 1));
        holder.tv_alert_content.setText(alertAnalysisDto.alarmContent);
        holder.tv_num.setText(alertAnalysisDto.count + "");

        // Both visibilities are set because a recycled row may carry the other state. With 3
        // items, only position 2 hides its divider.
        if (position == mDatas.size() - 1) {
            holder.v_divider.setVisibility(View.INVISIBLE);
        } else {
            holder.v_divider.setVisibility(View.VISIBLE);
        }
        // A new listener is attached on every bind, so a tap reports the item this row shows now,
        // not the one a recycled row first showed.
        holder.tv_alert_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.click(alertAnalysisDto);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.tv_rank)
        TextView tv_rank;
        @BindView(R.id.tv_alert_content)
        TextView tv_alert_content;
        @BindView(R.id.tv_num)
        TextView tv_num;
        @BindView(R.id.v_divider)
        View v_divider;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public interface Callback {
        void click(AlertAnalysisDto alertAnalysisDto);
    }
}
