/*
 * Draws grouped-list headers in a RecyclerView from a callback that gives each position's group id
 * and name. getItemOffsets reserves a 28dp gap above each row that starts a group, and onDraw
 * paints a band with the group name into that gap. Both use isFirstOfGroup, so they agree on which
 * rows get a header.
 */
package com.pelrovo.onealert.group.login;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.pelrovo.onealert.R;

/**
 * Groups a list under title bands: a row whose group differs from the row above gets its group's
 * name above it.
 */
public class CustomItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Positions are adapter positions. getGroupId must return non-null for every position, because
     * isFirstOfGroup calls equals on it.
     */
    public interface TitleDecorationCallback {
        String getGroupId(int position);

        String getGroupName(int position);
    }

    private final TitleDecorationCallback mCallback;
    private final int mTitleHeight;
    private final Paint mBandPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomItemDecoration(Context context, TitleDecorationCallback callback) {
        mCallback = callback;
        // 28dp in pixels, so on a 3x screen this is 84px; it serves as both the gap and the band
        // height.
        mTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, context.getResources().getDisplayMetrics());
        mBandPaint.setColor(context.getResources().getColor(R.color.region_title_bg));
        mTextPaint.setColor(context.getResources().getColor(R.color.text_gray));
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
    }

    private boolean isFirstOfGroup(int position) {
        // Position 0 always starts a group. Otherwise, if rows 4 and 5 have ids "a" and "b", the
        // ids differ and row 5 gets a header.
        return position == 0 || !mCallback.getGroupId(position).equals(mCallback.getGroupId(position - 1));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION occurs for a view being removed, and such a view gets no gap.
        outRect.set(0, position != RecyclerView.NO_POSITION && isFirstOfGroup(position) ? mTitleHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are checked, so headers of off-screen rows are never drawn.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && isFirstOfGroup(position)) {
                // The band fills the gap from the child's top minus the title height up to the
                // child's top. The text starts half a title height in from the left padding, and
                // its baseline sits a third of the height above the child's top. For example, an
                // 84px height gives x at padding plus 42 and a baseline 28px above the child.
                int bottom = child.getTop();
                c.drawRect(parent.getPaddingLeft(), bottom - mTitleHeight, parent.getWidth() - parent.getPaddingRight(), bottom, mBandPaint);
                c.drawText(mCallback.getGroupName(position), parent.getPaddingLeft() + mTitleHeight / 2f,
                        bottom - mTitleHeight / 3f, mTextPaint);
            }
        }
    }
}
