/*
 * Base for a fragment that shows tabs over a ViewPager of child fragments. onViewCreated finds the
 * tab strip, pager and loading layout, then builds a ViewPageFragmentAdapter that ties the child
 * FragmentManager, the tabs and the pager together. It then calls setScreenPageLimit before
 * onSetupTabAdapter, so both hooks run once the adapter exists, and the limit hook runs before any
 * tabs are added.
 */
package com.pelrovo.onealert.group.base.impl;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.adapter.ViewPageFragmentAdapter;
import com.pelrovo.onealert.group.base.empty.EmptyLayout;
import com.pelrovo.onealert.group.widget.PagerSlidingTabScrollView;

public abstract class BaseViewPagerFragment extends BaseFragment {
    protected ViewPageFragmentAdapter mFragmentAdapter;

    protected EmptyLayout mLoadingLayout;
    protected PagerSlidingTabScrollView mTabScrollView;
    protected ViewPager mViewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's XML layout params are not applied against the
        // container.
        return inflater.inflate(R.layout.base_viewpage_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mTabScrollView = (PagerSlidingTabScrollView) view.findViewById(R.id.pager_tab);
        mViewPager = (ViewPager) view.findViewById(R.id.pager);

        /**
         * 消费掉所有触摸事件，禁用ViewPager的手势滑动
         */
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so swipes never reach the pager and pages
                // change only when code selects them.
                return true;
            }
        });

        mLoadingLayout = (EmptyLayout) view.findViewById(R.id.el_loading);

        // Uses the child fragment manager because the pages are fragments nested inside this one.
        mFragmentAdapter = new ViewPageFragmentAdapter(getChildFragmentManager(), mTabScrollView, mViewPager);

        setScreenPageLimit();

        onSetupTabAdapter(mFragmentAdapter);

    }

    /**
     * Empty hook that runs after the adapter is created and before onSetupTabAdapter.
     */
    protected void setScreenPageLimit() {}

    protected abstract void onSetupTabAdapter(ViewPageFragmentAdapter adapter);

}
