/*
 * Builds a three-tab pager of MemberEfficiencyFragment pages whose bundles carry 1, 2 and 3 under
 * BUNDLE_KEY_ALERTS_TYPE. That fragment maps these to the past 7, 15 and 30 days. Tab labels come
 * from the alertAnalysis_item array.
 */
package com.pelrovo.onealert.group.home;

import android.os.Bundle;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.adapter.ViewPageFragmentAdapter;
import com.pelrovo.onealert.group.base.impl.BaseViewPagerFragment;

public class MemberEfficiencyHomeFragment extends BaseViewPagerFragment {

    @Override
    protected void onSetupTabAdapter(ViewPageFragmentAdapter mTabsAdapter) {
        String[] types = getResources().getStringArray(R.array.alertAnalysis_item);
        mTabsAdapter.addTab(types[0], "过去7天", MemberEfficiencyFragment.class, getBundle(1));
        mTabsAdapter.addTab(types[1], "过去15天", MemberEfficiencyFragment.class, getBundle(2));
        mTabsAdapter.addTab(types[2], "过去30天", MemberEfficiencyFragment.class, getBundle(3));

    }

    /**
     * Only the index is passed; each tab works out its own dates from it.
     */
    private Bundle getBundle(int type) {
        Bundle mBundle = new Bundle();
        mBundle.putInt("BUNDLE_KEY_ALERTS_TYPE", type);
        return mBundle;
    }
}
