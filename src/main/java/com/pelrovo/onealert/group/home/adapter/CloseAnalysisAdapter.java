/*
 * Fills a list with one row per CloseAlertDTO: the app name, two figures scaled by 60000, and the
 * close and unclosed counters. Rows are inflated once and reused through a ViewHolder kept in the
 * view's tag. mHead is the separate header view, and it must hold a CustomHScrollView. Each row
 * registers a listener on that header scroller, so scrolling the header moves the row's own scroll
 * view with it.
 */
package com.pelrovo.onealert.group.home.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.adapter.ListBaseAdapter;
import com.pelrovo.onealert.group.home.CloseAnalysisFragment;
import com.pelrovo.onealert.group.widget.CustomHScrollView;
import com.pelrovo.onealert.model.dto.CloseAlertDTO;

public class CloseAnalysisAdapter extends ListBaseAdapter<CloseAlertDTO> {

    /**
     * Header layout that the caller must set before any row is drawn. getRealView reads its
     * R.id.customHScrollView on every call, so a null mHead fails at that point.
     */
    public LinearLayout mHead;


    @Override
    public int getCount() {
        // Whether a footer exists never changes the result. State 3 always gives 1 row; every
        // other state gives mDatas.size().
        switch (getState()) {
            case 0:
            case 1:
            case 2:
                if (hasFooterView()) {
                    return mDatas.size() ;
                } else {
                    return mDatas.size() ;
                }
            case 5:
            case 7:
                if (hasFooterView()) {
                    return mDatas.size() ;
                } else {
                    return mDatas.size();
                }
            case 3:
                if (hasFooterView()) {
                    return 1;
                } else {
                    return 1;
                }
            default:
                break;
        }
        if (hasFooterView()) {
            return mDatas.size() ;
        } else {
            return mDatas.size() ;
        }
    }

    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // 判断是否缓存
        if (convertView == null || convertView.getTag() == null) {
            // The row is inflated with no parent, and the new holder is stored in the tag so later
            // calls can reuse it.
            convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.close_analysis_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CustomHScrollView customHScrollView = (CustomHScrollView) mHead.findViewById(R.id.customHScrollView);//头部滑动体

        // Every bind adds a new listener to the header scroller. The listener forwards the
        // header's scroll offset to this row's scroll view, so all visible rows line up with the
        // header.
        customHScrollView.AddOnScrollChangedListener(new OnScrollChangedListenerImp(holder.customHScrollView));

        // This adapter never shows the top spacer. It is hidden on every bind because a reused row
        // may come from any position.
        holder.v_top.setVisibility(View.GONE);
        // Only positions past the data size return the row without filling it.
        if (position > mDatas.size()) {
            return convertView;
        }

        CloseAlertDTO model = mDatas.get(position);
        holder.app_name.setText(model.appName);

        // Shows each value divided by 60000. If the fields are integers the result is truncated,
        // so 150000 shows as 2.
        holder.mtta.setText("" + model.mtta/60000);
        holder.mttr.setText("" + model.mttr/60000);
        holder.outer.setText("" + model.outerCloseCount);
        holder.timeout.setText("" + model.timeoutCloseCount);
        holder.close.setText("" + model.manualCloseCount);
        holder.closed.setText("" + model.closedCount);
        holder.unclosed.setText("" + model.unclosedCount);

        // Both branches set the background, the divider and the bottom spacer. A reused row
        // therefore loses the rounded last-row look when it moves to a middle position. For
        // example, with 4 items only position 3 gets btn_bottom_circle.
        if (position == (mDatas.size() - 1)) {
            holder.lin_container.setBackgroundResource(R.drawable.btn_bottom_circle);
            holder.v_divider.setVisibility(View.GONE);
            holder.v_bottom.setVisibility(View.VISIBLE);
        } else {
            holder.v_bottom.setVisibility(View.GONE);
            holder.lin_container.setBackgroundResource(android.R.color.white);
            holder.v_divider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }


    /**
     * ButterKnife.bind fills the annotated fields from the row view, using the matching binding
     * class.
     */
    static class ViewHolder {
        @BindView(R.id.app_name)
        TextView app_name;

        @BindView(R.id.outer)
        TextView outer;
        @BindView(R.id.timeout)
        TextView timeout;
        @BindView(R.id.close)
        TextView close;
        @BindView(R.id.closed)
        TextView closed;
        @BindView(R.id.unclosed)
        TextView unclosed;

        @BindView(R.id.v_divider)
        View v_divider;
        @BindView(R.id.v_top)
        View v_top;
        @BindView(R.id.v_bottom)
        View v_bottom;

        @BindView(R.id.lin_container)
        LinearLayout lin_container;
        @BindView(R.id.mtta)
        TextView mtta;
        @BindView(R.id.mttr)
        TextView mttr;
        @BindView(R.id.customHScrollView)
        CustomHScrollView customHScrollView;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * One counter shared by all listeners this adapter creates, starting at 1. Only the first
     * scroll callback from any row's listener records a position.
     */
    private int scrollCount = 1;

    class OnScrollChangedListenerImp implements CustomHScrollView.OnScrollChangedListener {
        CustomHScrollView mScrollViewArg;

        public OnScrollChangedListenerImp(CustomHScrollView scrollViewar) {
            mScrollViewArg = scrollViewar;
        }

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            // Moves this row's scroll view to the header's new offset (l, t).
            mScrollViewArg.smoothScrollTo(l, t);
            // On the first callback only, the previous offset is passed to setPosData on a newly
            // constructed CloseAnalysisFragment, not on a fragment held by this adapter. After
            // that the counter only grows.
            if (scrollCount == 1) {
                new CloseAnalysisFragment().setPosData(oldl,oldt);
            }
            scrollCount++;
        }
    }

}
