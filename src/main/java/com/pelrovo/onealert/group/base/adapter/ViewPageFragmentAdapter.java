/*
 * Keeps three parallel lists with one entry per tab and serves them to a ViewPager as fragments.
 * The constructor registers this adapter with the pager, then hands the pager to the tab strip.
 * addTab appends to all three lists, tells the pager, then adds the title to the strip. A page's
 * fragment is built from its class name only when the pager asks for that position.
 */
package com.pelrovo.onealert.group.base.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.pelrovo.onealert.group.widget.PagerSlidingTabScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a tabbed screen: each tab is a fragment class with its arguments, and its title in
 * the tab strip.
 */
public class ViewPageFragmentAdapter extends FragmentPagerAdapter {
    private final PagerSlidingTabScrollView mTabView;
    private final ViewPager mViewPager;
    private final List<Class<?>> mClasses = new ArrayList<>();
    private final List<Bundle> mArgs = new ArrayList<>();
    private final List<String> mTitles = new ArrayList<>();

    public ViewPageFragmentAdapter(FragmentManager fm, PagerSlidingTabScrollView tabView, ViewPager pager) {
        super(fm);
        mTabView = tabView;
        mViewPager = pager;
        // The adapter is registered while its lists are still empty, so getCount() is 0 until the
        // first addTab.
        mViewPager.setAdapter(this);
        mTabView.setViewPager(mViewPager);
    }

    public void addTab(String title, String tag, Class<?> clss, Bundle args) {
        mTitles.add(title);
        mClasses.add(clss);
        mArgs.add(args);
        // Position i indexes all three lists, so they must grow together and in the same order.
        // Notifying the pager after they grow lets it read the new count.
        notifyDataSetChanged();
        mTabView.addTab(title);
    }

    @Override
    public int getCount() {
        return mClasses.size();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only for a position whose fragment its FragmentManager
        // does not already hold. The stored Bundle becomes the new fragment's arguments.
        Fragment fragment = Fragment.instantiate(mViewPager.getContext(), mClasses.get(position).getName(), mArgs.get(position));
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
