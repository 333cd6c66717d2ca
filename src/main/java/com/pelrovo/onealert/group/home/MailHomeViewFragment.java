/*
 * Builds a three-tab pager in which every tab is a MailListFragment. Each tab gets a different
 * mail type index (0, 1 or 2) plus the "type" string this fragment received. Tab labels come from
 * the home_mail string array, which needs at least three entries.
 */
package com.pelrovo.onealert.group.home;

import android.os.Bundle;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.adapter.ViewPageFragmentAdapter;
import com.pelrovo.onealert.group.base.impl.BaseViewPagerFragment;

public class MailHomeViewFragment extends BaseViewPagerFragment {

	@Override
	protected void onSetupTabAdapter(ViewPageFragmentAdapter mTabsAdapter) {
		String[] types = getResources().getStringArray(R.array.home_mail);
		mTabsAdapter.addTab(types[0], "all", MailListFragment.class, getBundle(0));
		mTabsAdapter.addTab(types[1], "unread", MailListFragment.class, getBundle(1));
		mTabsAdapter.addTab(types[2], "read", MailListFragment.class, getBundle(2));
	}

	private Bundle getBundle(int type) {
		// Arguments must be set, or this throws. The same "type" string goes into every tab's
		// bundle, so only BUNDLE_KEY_MAILS_TYPE differs between tabs.
		String status=getArguments().getString("type");
		Bundle mBundle = new Bundle();
		mBundle.putInt("BUNDLE_KEY_MAILS_TYPE", type);
		mBundle.putString("type",status);
		return mBundle;
	}


	@Override
	protected void setScreenPageLimit() {
		// With three tabs, a limit of 2 keeps both neighbours of any page alive, so all three list
		// fragments stay created.
		mViewPager.setOffscreenPageLimit(2);
	}
}
