/*
 * Keeps a row of equal-width text tabs in step with a ViewPager. Tabs live in an inner
 * LinearLayout, and a tab's click sets the pager to the page at the tab's index. The pager's
 * page-selected events mark the matching tab selected. setViewPager must be called before addTab,
 * because addTab reads mPager.
 */
package com.pelrovo.onealert.group.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrovo.onealert.R;

/**
 * The tab strip above a ViewPager: a tap on a tab shows its page, and the shown page's tab is
 * selected.
 */
public class PagerSlidingTabScrollView extends HorizontalScrollView {
    private final LinearLayout mTabs;
    private ViewPager mPager;

    public PagerSlidingTabScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes the tab row stretch to the view's width when the tabs are narrower, so the weights
        // fill it.
        setFillViewport(true);
        mTabs = new LinearLayout(context);
        addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    public void addTab(String title) {
        // The index is taken before adding, so the first tab is 0 and maps to page 0; tabs and
        // pages must be added in the same order.
        final int index = mTabs.getChildCount();
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setTextColor(getResources().getColorStateList(R.color.tab_text));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPager.setCurrentItem(index);
            }
        });
        // Width 0 with weight 1 gives each tab an equal share of the row.
        mTabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        // Reselects after each add so that a new tab at the current page shows as selected right
        // away.
        select(mPager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            mTabs.getChildAt(i).setSelected(i == position);
        }
    }
}
