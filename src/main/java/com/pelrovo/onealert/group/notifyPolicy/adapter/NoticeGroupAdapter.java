/*
 * Renders each NoticeGroupDTO as a card that shows its name and member names. A ButterKnife-bound
 * ViewHolder is cached in the row's tag. Rows are styled by position: only the first row shows v1,
 * the last row gets a taller v2, and backgrounds cycle through four drawables.
 */
package com.pelrovo.onealert.group.notifyPolicy.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.adapter.ListBaseAdapter;
import com.pelrovo.onealert.model.dto.NoticeGroupDTO;

public class NoticeGroupAdapter extends ListBaseAdapter<NoticeGroupDTO> {
    @Override
    public boolean hasFooterView() {
        return false;
    }

    @Override
    protected View getRealView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled row whose tag holds no holder is inflated afresh, just like a missing row.
        if (view == null || view.getTag() == null) {
            view = getLayoutInflater(viewGroup.getContext()).inflate(
                    R.layout.notice_group_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Every row sets all its styling for its own position. A recycled view may carry the first
        // row's v1 or the last row's height, and each branch below overwrites those values.
        NoticeGroupDTO item = mDatas.get(i);
        holder.tv_title.setText(item.name);
        holder.tv_content.setText(item.memberNames);
        if (i == 0) {
            holder.v1.setVisibility(View.VISIBLE);
        } else {
            holder.v1.setVisibility(View.GONE);
        }
        // Only the last row gets the space_20 height for v2, and all others get space_10. With a
        // single item, row 0 is both first and last.
        if (i == mDatas.size() - 1) {
            holder.v2
                    .setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            (int) viewGroup.getContext().getResources()
                                    .getDimension(R.dimen.space_20)));
        } else {
            holder.v2
                    .setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            (int) viewGroup.getContext().getResources()
                                    .getDimension(R.dimen.space_10)));
        }

        // Backgrounds repeat every four rows. For example, row 5 gives 5 % 4 = 1 and so uses
        // sms_bg, while row 8 gives 0 and uses phone_bg.
        int index = i % 4;
        if (index == 0) {
            holder.lin_container.setBackgroundResource(R.drawable.phone_bg);
        } else if (index == 1) {
            holder.lin_container.setBackgroundResource(R.drawable.sms_bg);
        } else if (index == 2) {
            holder.lin_container.setBackgroundResource(R.drawable.weixin_bg);
        } else if (index == 3) {
            holder.lin_container.setBackgroundResource(R.drawable.app_bg);
        }
        return view;
    }

    /**
     * Holds a row's bound views so that recycled rows skip the lookups by id.
     */
    static class ViewHolder {
        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.tv_content)
        TextView tv_content;
        @BindView(R.id.v1)
        View v1;
        @BindView(R.id.v2)
        View v2;
        @BindView(R.id.lin_container)
        LinearLayout lin_container;

        public ViewHolder(View view) {
            // Binding fills the five annotated fields through the matching ViewBinding class.
            ButterKnife.bind(this, view);
        }
    }
}
