/*
 * Runs the app's side navigation drawer: each tap on a menu row swaps the main content to one
 * shared screen fragment, sets the action-bar title and the right-hand icons, and then closes the
 * drawer. The alert-list rows also write the filter state held in static fields of AlertsFragment,
 * AlertHomeViewFragment and SearchActivity. Each time the view is built or the drawer opens,
 * initData fetches the alert counters and the work time from OneAlertService. The header row opens
 * the user's details and the scan icon starts a zxing QR scan. The host activity must implement
 * NavigationDrawerCallbacks and call setUp before the drawer is used.
 */
package com.pelrovo.onealert.group.main;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.internal.LinkedTreeMap;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.allocation.AllocationListViewFragment;
import com.pelrovo.onealert.group.base.impl.BaseFragment;
import com.pelrovo.onealert.group.duty.DutyMessageFragment;
import com.pelrovo.onealert.group.forum.ForumViewFragment;
import com.pelrovo.onealert.group.home.AlertAnalysisHomeFragment;
import com.pelrovo.onealert.group.home.AlertHomeViewFragment;
import com.pelrovo.onealert.group.home.AlertsFragment;
import com.pelrovo.onealert.group.home.AppAlertAnalysisFragment;
import com.pelrovo.onealert.group.home.CloseAnalysisFragment;
import com.pelrovo.onealert.group.home.MailFragment;
import com.pelrovo.onealert.group.home.MemberEfficiencyHomeFragment;
import com.pelrovo.onealert.group.home.QuotaFragment;
import com.pelrovo.onealert.group.home.SearchActivity;
import com.pelrovo.onealert.group.home.StatusAnalysisFragment;
import com.pelrovo.onealert.group.home.SynthesisAnalysisFragment;
import com.pelrovo.onealert.group.home.TodayAlertTrendFragment;
import com.pelrovo.onealert.group.member.MemberListViewFragment;
import com.pelrovo.onealert.group.notifyPolicy.NoticeGroupFragment;
import com.pelrovo.onealert.group.notifyPolicy.NotifyFilterFragment;
import com.pelrovo.onealert.group.notifyPolicy.NotifyPolicyFragment;
import com.pelrovo.onealert.group.setting.SettingViewFragment;
import com.pelrovo.onealert.model.core.AppContext;
import com.pelrovo.onealert.model.dto.AlertStaticsDTO;
import com.pelrovo.onealert.model.dto.ResultDTO;
import com.pelrovo.onealert.model.dto.UserDTO;
import com.pelrovo.onealert.model.dto.WorkTimeDTO;
import com.pelrovo.onealert.model.network.OneAlertService;
import com.pelrovo.onealert.model.util.RxUtil;
import com.pelrovo.onealert.model.util.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;

import rx.functions.Action1;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * These screen fragments are static, so they are created once when the class loads. Every
	 * instance of this drawer reuses the same fragment objects and whatever fields it set on them
	 * earlier.
	 */
	private static TodayAlertTrendFragment mTodayAlertTrendFragment = new TodayAlertTrendFragment();
	private static StatusAnalysisFragment mStatusAnalysisFragment = new StatusAnalysisFragment();
	private static NotifyPolicyFragment mNotifyPolicyFragment = new NotifyPolicyFragment();
	private static NotifyFilterFragment mNotifyFilterFragment = new NotifyFilterFragment();
	private static AlertsFragment mAlertHomeViewFragment4 = new AlertsFragment();
	/**
	 * Instances 5 and 6 are configured in onClick with mStatus "ACK" and "ACTIVE" and mType 2, so
	 * each keeps its own history list.
	 */
	private static AlertHomeViewFragment mAlertHomeViewFragment5 = new AlertHomeViewFragment();
	private static AlertHomeViewFragment mAlertHomeViewFragment6 = new AlertHomeViewFragment();
	private static MemberListViewFragment mMemberListViewFragment = new MemberListViewFragment();
	private static SettingViewFragment mSettingViewFragment = new SettingViewFragment();
	private static ForumViewFragment mForumViewFragment = new ForumViewFragment();
	private static QuotaFragment mQquotaFragment = new QuotaFragment();
	private static NoticeGroupFragment mNoticeGroupFragment = new NoticeGroupFragment();
	/**
	 * Three separate AlertHomeViewFragment objects, so each list keeps its own type field.
	 * Instance 1 is "myalert", 2 is "allalert" and 3 is "unassignalert".
	 */
	private static AlertHomeViewFragment mAlertHomeViewFragment1 = new AlertHomeViewFragment();
	private static AlertHomeViewFragment mAlertHomeViewFragment2 = new AlertHomeViewFragment();
	private static AlertHomeViewFragment mAlertHomeViewFragment3 = new AlertHomeViewFragment();
	/**
	 * A second StatusAnalysisFragment. onClick sets islevel true on this one and false on
	 * mStatusAnalysisFragment.
	 */
	private static StatusAnalysisFragment mLevelAnalysisFragment = new StatusAnalysisFragment();
	private static AlertAnalysisHomeFragment mAlertAnalysisHomeFragment = new AlertAnalysisHomeFragment();
	private static MemberEfficiencyHomeFragment mMemberEfficiencyHomeFragment = new MemberEfficiencyHomeFragment();
	private static CloseAnalysisFragment mCloseAnalysisFragment = new CloseAnalysisFragment();
	private static SynthesisAnalysisFragment mSynthesisAnalysisFragment = new SynthesisAnalysisFragment();
	private static AppAlertAnalysisFragment mAppAlertAnalysisFragment = new AppAlertAnalysisFragment();
	private static DutyMessageFragment mDutyMessageFragment = new DutyMessageFragment();
	private static AllocationListViewFragment mAllocationListViewFragment = new AllocationListViewFragment();
	private static MailFragment mMailFragment = new MailFragment();
	/**
	 * Remember the position of the selected item.
	 */
	private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

	@BindView(R.id.tv_menu_head_user)
	TextView tv_head_user;

	@BindView(R.id.tv_menu_head_email)
	TextView tv_head_email;

	@BindView(R.id.scan)
	ImageView scan;

	/**
	 * Filled with the silent count from getAlertStatics.
	 */
	@BindView(R.id.tv_jmgj)
	TextView silentAlertCount;

	/**
	 * initData writes the assigned count (getAssign) here, not an active count. The view stays in
	 * its layout state until that request succeeds.
	 */
	@BindView(R.id.activeAlertCount)
	TextView activeAlertCount;

	/**
	 * initData writes the total count (getAll) here.
	 */
	@BindView(R.id.ackAlertCount)
	TextView ackAlertCount;

	/**
	 * initData writes the unassigned count (getUnassigned) here.
	 */
	@BindView(R.id.closedAlertCount)
	TextView closedAlertCount;

	/**
	 * Filled from getAlertHistoryStatics: this one with getACTIVE and the next with getACK.
	 */
	@BindView(R.id.tv_history_active_count)
	TextView historyActiveCount;

	@BindView(R.id.tv_history_ack_count)
	TextView historyACKCount;

	/**
	 * Shows the formatted work-time string built in initData.
	 */
	@BindView(R.id.tv_worktime)
	TextView tv_worktime;

	@BindView(R.id.menu_head)
	View mHeader;

	@BindView(R.id.menu_item_znx)
	View mMenu_item_znx; /* 站内信 */

	@BindView(R.id.menu_jrgjqs)
	View mMenu_jrgjqs; /* 今日告警趋势图 */

	@BindView(R.id.menu_item_pexx)
	View mMenu_item_pexx; /*配额信息*/

	@BindView(R.id.menu_item_jmgj)
	View menu_item_jmgj; /* 静默告警 */

	@BindView(R.id.menu_item_lsclz)
	View menu_item_lsclz; /* 历史处理中 */

	@BindView(R.id.menu_item_lsdcl)
	View menu_item_lsdcl; /* 历史待处理 */

	@BindView(R.id.menu_item_todo)
	View mMenu_item_todo;   /*我的告警*/

	@BindView(R.id.menu_item_doing)
	View mMenu_item_doing;    /*所有告警*/

	@BindView(R.id.menu_item_done)
	View mMenu_item_done;    /*未分配告警*/

	@BindView(R.id.menu_item_ztfx)
	View mMenu_item_ztfx;   /*状态分析*/

	@BindView(R.id.menu_item_gjfx)
	View mMenu_item_gjfx;   /*告警分析*/

	@BindView(R.id.menu_item_cyxl)
	View mMenu_item_cyxl;   /*人员效率*/

	@BindView(R.id.menu_item_yygjfx)
	View mMenu_item_yygjfx;   /*应用告警分析*/

	@BindView(R.id.menu_item_gbfx)
	View mMenu_item_gbfx;   /*关闭分析*/

	@BindView(R.id.menu_item_zhfx)
	View mMenu_item_zhfx;   /*综合分析*/

	@BindView(R.id.menu_item_jbfx)
	View mMenu_item_jbfx;   /*级别分析*/

	@BindView(R.id.menu_item_member)
	View mMenu_item_member;   /*成员列表*/

	@BindView(R.id.menu_item_tzz)
	View mMenu_item_tzz;   /*通知组*/

	@BindView(R.id.menu_item_allocation)
	View mMenu_item_allocation;

	@BindView(R.id.menu_item_notify_filter)
	View mMenu_item_notify_filter;   /*过滤抑制*/

	@BindView(R.id.menu_item_forum)
	View mMenu_item_forum;   /*事故论坛*/

	@BindView(R.id.menu_item_setting)
	View mMenu_item_setting;   /*设置*/

	@BindView(R.id.menu_item_zbxx)
	View mMenu_item_zbxx; /* 值班信息 */

	@BindView(R.id.menu_item_notify_policy)
	View mMenu_item_notify_policy;   /*通知策略*/

	/**
	 * A pointer to the current callbacks instance (the Activity).
	 */
	private NavigationDrawerCallbacks mCallbacks;

	/**
	 * Helper component that ties the action bar to the navigation drawer.
	 */
	private ActionBarDrawerToggle mDrawerToggle;

	/**
	 * Set only in setUp. onConfigurationChanged and the drawer closing at the end of onClick
	 * dereference it without a check, so setUp must run first.
	 */
	private DrawerLayout mDrawerLayout;
	/**
	 * Root of this fragment's own inflated layout, not the DrawerLayout.
	 */
	private View mDrawerListView;
	/**
	 * The view found by id in setUp. selectItem passes it to closeDrawer.
	 */
	private View mFragmentContainerView;

	/**
	 * Written to the saved-state bundle and read back in onCreate, then reported to the activity
	 * through selectItem.
	 */
	private int mCurrentSelectedPosition = 0;

	/**
	 * The fragment currently on screen, passed to UIHelper.changeContentView as the one being
	 * replaced. Every branch that switches screens must update it afterwards.
	 */
	private BaseFragment currentFragment;

	public NavigationDrawerFragment() {
		// Required empty public constructor
	}

	/**
	 * Restores the saved position and reports it to the activity at once. selectItem guards
	 * against a null DrawerLayout because setUp may not have run yet.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);

		}
		// Reports the position even on a first start, when it is 0.
		selectItem(mCurrentSelectedPosition);
	}

	/**
	 * Order matters here: bind first, because initView and initData use the bound fields.
	 * currentFragment is reset to the "myalert" list on every view creation.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mDrawerListView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
		// The layout root also gets this listener, so a tap on it runs onClick and falls into the
		// default branch.
		mDrawerListView.setOnClickListener(this);
		ButterKnife.bind(this, mDrawerListView);
		initView(mDrawerListView);
		initData();
		currentFragment = mAlertHomeViewFragment1;
		return mDrawerListView;
	}


	/**
	 * Turns on option-menu callbacks for this fragment, so onOptionsItemSelected can forward
	 * home-button taps to the drawer toggle.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}

	/**
	 * Stores the activity as the callback target. A host that does not implement the interface
	 * fails here with a clearer message.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mCallbacks = (NavigationDrawerCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement CallBacks");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
	}

	/**
	 * Requires setUp to have created mDrawerToggle before any configuration change arrives.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forward the new configuration the drawer toggle component.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Returns the toggle's result, true when the item was the drawer toggle. All other items
	 * report unhandled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return mDrawerToggle.onOptionsItemSelected(item);
	}

	/**
	 * Every tap first re-requests both alert lists, then handles the tapped row, resets the
	 * action-bar background and closes the drawer 400 ms later.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Both requests are asynchronous. When they finish, the activeRes and ackRes fields are
		// replaced, but the branches below pass the list objects the fields hold right now, so
		// those are the results of earlier fetches.
		setQueryData("ACK","hallalert");
		setQueryData("ACTIVE","hallalert");
		switch(id){
			// Header tap: shows the current user's member detail and hides both right-hand icons.
			case R.id.menu_head:
				UIHelper.showMemberDetail(getActivity(), AppContext.getUser_2());
				UIHelper.changeRightIconVisibility((AppCompatActivity) getActivity(),false,false,activeRes,ackRes);
				break;
			case R.id.scan:
				doScan();
				break;
			// Pattern shared by the alert-list rows: clear the silent flag, configure the target
			// fragment, swap it in, set the title, then clear the shared filters only when the
			// list kind changes. Example: going from "allalert" to "myalert" clears them, while
			// tapping "myalert" again keeps them.
			case R.id.menu_item_todo:
				AlertsFragment.isSlient = false;
				UIHelper.changeRightIconVisibility((AppCompatActivity) getActivity(),true,true,activeRes,ackRes);
				mAlertHomeViewFragment1.type = "myalert";
				mAlertHomeViewFragment1.mType = 0;
				UIHelper.changeContentView(getActivity(), currentFragment, mAlertHomeViewFragment1,AlertHomeViewFragment.class.getName());
				setNaviBarTitle(getResources().getString(R.string.menu_wd));
				currentFragment = mAlertHomeViewFragment1;
				// Reads the previous kind before the assignment below overwrites it. Moving that
				// assignment above this check would mean the filters are never cleared.
				if (!AlertHomeViewFragment.currentStatus.equals("myalert")){
					AlertsFragment.prioritys = null;
					AlertsFragment.appKeys = null;
					AlertsFragment.hostIp = null;
					AlertsFragment.entityName = null;
					AlertsFragment.alarmContent = null;
					AlertsFragment.alarmName = null;
					UIHelper.changeRightIcon((AppCompatActivity) getActivity(),false);
					SearchActivity.selects.clear();
				}
				// Records the list kind, which the next alert-row tap compares against.
				AlertHomeViewFragment.currentStatus = "myalert";
				break;
			// Same pattern for the "allalert" list, except the mType reset is written on instance
			// 1 rather than on instance 2.
			case R.id.menu_item_doing:
				AlertsFragment.isSlient = false;
				UIHelper.changeRightIconVisibility((AppCompatActivity) getActivity(),true,true,activeRes,ackRes);
				mAlertHomeViewFragment2.type = "allalert";
				mAlertHomeViewFragment1.mType = 0;
				UIHelper.changeContentView(getActivity(), currentFragment, mAlertHomeViewFragment2,AlertHomeViewFragment.class.getName());
				setNaviBarTitle(R.string.menu_sy);
				currentFragment = mAlertHomeViewFragment2;
				if(!AlertHomeViewFragment.currentStatus.equals("allalert")){
					AlertsFragment.prioritys = null;
					AlertsFragment.appKeys = null;
					AlertsFragment.hostIp = null;
					AlertsFragment.entityName = null;
					AlertsFragment.alarmContent = null;
					AlertsFragment.alarmName = null;
					UIHelper.changeRightIcon((AppCompatActivity) getActivity(),false);
					SearchActivity.selects.clear();
				}
				AlertHomeViewFragment.currentStatus = "allalert";
				break;
			// Same pattern for the "unassignalert" list, with the same mType write on instance 1.
			case R.id.menu_item_done:
				AlertsFragment.isSlient = false;
				UIHelper.changeRightIconVisibility((AppCompatActivity) getActivity(),true,true,activeRes,ackRes);
				mAlertHomeViewFragment3.type = "unassignalert";
				mAlertHomeViewFragment1.mType = 0;
				UIHelper.changeContentView(getActivity(), currentFragment, mAlertHomeViewFragment3,AlertHomeViewFragment.class.getName());
				setNaviBarTitle(R.string.menu_wfp);
				currentFragment = mAlertHomeViewFragment3;
				if(!AlertHomeViewFragment.currentStatus.equals("unassignalert")){
					AlertsFragment.prioritys = null;
					AlertsFragment.appKeys = null;
					AlertsFragment.hostIp = null;
					AlertsFragment.entityName = null;
					AlertsFragment.alarmContent = null;
					AlertsFragment.alarmName = null;
					UIHelper.changeRightIcon((AppCompatActivity) getActivity(),false);
					SearchActivity.selects.clear();
				}
				AlertHomeViewFragment.currentStatus = "unassignalert";
				break;
			// The silent list tracks its state with AlertsFragment.isSlient, not currentStatus.
			// Example: myalert, then silent, then myalert: the silent tap clears the filters, and
			// the last tap keeps any filters set on the silent list, because currentStatus is
			// still "myalert".
			case R.id.menu_item_jmgj:
				UIHelper.changeRightIconVisibility((AppCompatActivity) getActivity(),true,false,activeRes,ackRes);
				UIHelper.changeContentView(getActivity(), currentFragment, mAlertHomeViewFragment4,AlertsFragment.class.getName());
				setNaviBarTitle(getResources().getString(R.string.menu_jmgj));
				currentFragment = mAlertHomeViewFragment4;
				// Clears the filters only when arriving from a non-silent list. The flag is set
				// after this check for the same ordering reason as with currentStatus.
				if(!AlertsFragment.isSlient){
					AlertsFragment.prioritys = null;
					AlertsFragment.appKeys = null;
					AlertsFragment.hostIp = null;
					AlertsFragment.entityName = null;
					AlertsFragment.alarmContent = null;
					AlertsFragment.alarmName = null;
					UIHelper.changeRightIcon((AppCompatActivity) getActivity(),false);
					SearchActivity.selects.clear();
				}
				AlertsFragment.isSlient = true;
				break;
			// History list with mStatus "ACK" and mType 2. Its kind is stored in currentStatus as
			// "ACK", so arriving here from any other kind clears the filters.
			case R.id.menu_item_lsclz:
				AlertsFragment.isSlient = false;
				UIHelper.changeRightIconVisibility((AppCompatActivity) getActivity(),true,false,activeRes,ackRes);
				mAlertHomeViewFragment5.mStatus = "ACK";
				mAlertHomeViewFragment5.mType = 2;
				UIHelper.changeContentView(getActivity(), currentFragment, mAlertHomeViewFragment5,AlertHomeViewFragment.class.getName());
				setNaviBarTitle(R.string.menu_lsclz);
				currentFragment = currentFragment = mAlertHomeViewFragment5;
				if(!AlertHomeViewFragment.currentStatus.equals("ACK")){
					AlertsFragment.prioritys = null;
					AlertsFragment.appKeys = null;
					AlertsFragment.hostIp = null;
					AlertsFragment.entityName = null;
					AlertsFragment.alarmContent = null;
					AlertsFragment.alarmName = null;
					UIHelper.changeRightIcon((AppCompatActivity) getActivity(),false);
					SearchActivity.selects.clear();
				}
				AlertHomeViewFragment.currentStatus = "ACK";
				break;
			// History list with mStatus "ACTIVE" and mType 2. It uses the same filter-clearing
			// rule, keyed on "ACTIVE".
			case R.id.menu_item_lsdcl:
				AlertsFragment.isSlient = false;
				UIHelper.changeRightIconVisibility((AppCompatActivity) getActivity(),true,false,activeRes,ackRes);
				mAlertHomeViewFragment6.mStatus = "ACTIVE";
				mAlertHomeViewFragment6.mType = 2;
				UIHelper.changeContentView(getActivity(), currentFragment, mAlertHomeViewFragment6,AlertHomeViewFragment.class.getName());
				setNaviBarTitle(R.string.menu_lsdcl);
				currentFragment = currentFragment = mAlertHomeViewFragment6;
				if(!AlertHomeViewFragment.currentStatus.equals("ACTIVE")){
					AlertsFragment.prioritys = null;
					AlertsFragment.appKeys = null;
					AlertsFragment.hostIp = null;
					AlertsFragment.entityName = null;
					AlertsFragment.alarmContent = null;
					AlertsFragment.alarmName = null;
					UIHelper.changeRightIcon((AppCompatActivity) getActivity(),false);
					SearchActivity.selects.clear();
				}
				AlertHomeViewFragment.currentStatus = "ACTIVE";
				break;
			// From here on, the non-alert screens hide both right icons. They change neither the
			// shared filters nor currentStatus, so those survive a trip through these screens.
			case R.id.menu_jrgjqs:
				UIHelper.changeRightIconVisibility((AppCompatActivity) getActivity(),false,false,activeRes,ackRes);
				UIHelper.changeContentView(getActivity(), currentFragment, mTodayAlertTrendFragment,TodayAlertTrendFragment.class.getName());
				setNaviBarTitle(getResources().getString(R.string.menu_today_alert));
				currentFragment = mTodayAlertTrendFragment;
				break;
			// Status analysis and level analysis below are the same class and pass the same
			// class-name tag. They differ only by islevel and by being separate instances.
			case R.id.menu_item_ztfx:
				UIHelper.changeRightIconVisibility((AppCompatActivity) getActivity(),false,false,activeRes,ackRes);
				mStatusAnalysisFragment.islevel = false;
				UIHelper.changeContentView(getActivity(), currentFragment, mStatusAnalysisFragment,StatusAnalysisFragment.class.getName());
				setNaviBarTitle(getResources().getString(R.string.menu_ztfx));
				currentFragment = mStatusAnalysisFragment;
				break;
			case R.id.menu_item_jbfx:
				UIHelper.changeRightIconVisibility((AppCompatActivity) getActivity(),false,false,activeRes,ackRes);
				mLevelAnalysisFragment.islevel = true;
				UIHelper.changeContentView(getActivity(), currentFragment, mLevelAnalysisFragment,StatusAnalysisFragment.class.getName());
				setNaviBarTitle(getResources().getString(R.string.menu_jbfx));
				currentFragment = mLevelAnalysisFragment;
				break;
			case R.id.menu_item_gjfx:
				UIHelper.changeRightIconVisibility((AppCompatActivity) getActivity(),false,false,activeRes,ackRes);
				UIHelper.changeContentView(getActivity(), currentFragment, mAlertAnalysisHomeFragment,AlertAnalysisHomeFragment.class.getName());
				setNaviBarTitle(getResources().getString(R.string.menu_alert_analysis));
				currentFragment = mAlertAnalysisHomeFragment;
				break;
			case R.id.menu_item_cyxl:
				UIHelper.changeRightIconVisibility((AppCompatActivity) getActivity(),false,false,activeRes,ackRes);
				UIHelper.changeContentView(getActivity(), currentFragment, mMemberEfficiencyHomeFragment,MemberEfficiencyHomeFragment.class.getName());
				setNaviBarTitle(getResources().getString(R.string.menu_menber_analysis));
				currentFragment = mMemberEfficiencyHomeFragment;
				break;
			case R.id.menu_item_gbfx:
				UIHelper.changeRightIconVisibility((AppCompatActivity) getActivity(),false,false,activeRes,ackRes);
				UIHelper.changeContentView(getActivity(), currentFragment, mCloseAnalysisFragment,CloseAnalysisFragment.class.getName());
				setNaviBarTitle(getResources().getString(R.string.menu_gbfx));
				currentFragment = mCloseAnalysisFragment;
				break;
			case R.id.menu_item_zhfx:
				UIHelper.changeRightIconVisibility((AppCompatActivity) getActivity(),false,false,activeRes,ackRes);
				UIHelper.changeContentView(getActivity(), currentFragment, mSynthesisAnalysisFragment,SynthesisAnalysisFragment.class.getName());
				setNaviBarTitle(getResources().getString(R.string.menu_zhfx));
				currentFragment = mSynthesisAnalysisFragment;
				break;
			case R.id.menu_item_yygjfx:
				UIHelper.changeRightIconVisibility((AppCompatActivity) getActivity(),false,false,activeRes,ackRes);
				UIHelper.changeContentView(getActivity(), currentFragment, mAppAlertAnalysisFragment,AppAlertAnalysisFragment.class.getName());
				setNaviBarTitle(getResources().getString(R.string.gjfx));
				currentFragment = mAppAlertAnalysisFragment;
				break;
			case R.id.menu_item_znx:
				UIHelper.changeRightIconVisibility((AppCompatActivity) getActivity(),false,false,activeRes,ackRes);
				UIHelper.changeContentView(getActivity(), currentFragment, mMailFragment,MailFragment.class.getName());
				setNaviBarTitle(R.string.menu_znx);
				currentFragment = mMailFragment;
				break;
			case R.id.menu_item_member:
				UIHelper.changeRightIconVisibility((AppCompatActivity) getActivity(),false,false,activeRes,ackRes);
				UIHelper.changeContentView(getActivity(), currentFragment, mMemberListViewFragment,MemberListViewFragment.class.getName());
				setNaviBarTitle(R.string.menu_member);
				currentFragment = mMemberListViewFragment;
				break;
			case R.id.menu_item_tzz:
				UIHelper.changeRightIconVisibility((AppCompatActivity) getActivity(),false,false,activeRes,ackRes);
				UIHelper.changeContentView(getActivity(), currentFragment, mNoticeGroupFragment,NoticeGroupFragment.class.getName());
				setNaviBarTitle(R.string.menu_tzz);
				currentFragment = mNoticeGroupFragment;
				break;
			case R.id.menu_item_zbxx:
				UIHelper.changeRightIconVisibility((AppCompatActivity) getActivity(),false,false,activeRes,ackRes);
				UIHelper.changeContentView(getActivity(), currentFragment, mDutyMessageFragment,DutyMessageFragment.class.getName());
				setNaviBarTitle(R.string.menu_zbxx);
				currentFragment = mDutyMessageFragment;
				break;
			case R.id.menu_item_allocation:
				UIHelper.changeRightIconVisibility((AppCompatActivity) getActivity(),false,false,activeRes,ackRes);
				UIHelper.changeContentView(getActivity(), currentFragment, mAllocationListViewFragment,AllocationListViewFragment.class.getName());
				setNaviBarTitle(R.string.menu_allocation);
				currentFragment = mAllocationListViewFragment;
				break;
			// Unlike the other rows, this replaces R.id.container directly and adds the change to
			// the back stack. It leaves currentFragment unchanged, so the next switch passes the
			// screen shown before this one as the outgoing fragment.
			case R.id.menu_item_notify_policy:
				UIHelper.changeRightIconVisibility((AppCompatActivity) getActivity(),false,false,activeRes,ackRes);
				getActivity().getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.container, mNotifyPolicyFragment)
						.addToBackStack(null)
						.commit();
				setNaviBarTitle(R.string.menu_notify_policy);
				break;
			case R.id.menu_item_notify_filter:
				UIHelper.changeRightIconVisibility((AppCompatActivity) getActivity(),false,false,activeRes,ackRes);
				UIHelper.changeContentView(getActivity(), currentFragment, mNotifyFilterFragment,NotifyFilterFragment.class.getName());
				setNaviBarTitle(R.string.menu_notify_filter);
				currentFragment = mNotifyFilterFragment;
				break;
			case R.id.menu_item_forum:
				UIHelper.changeRightIconVisibility((AppCompatActivity) getActivity(),false,false,activeRes,ackRes);
				UIHelper.changeContentView(getActivity(), currentFragment, mForumViewFragment,ForumViewFragment.class.getName());
				setNaviBarTitle(R.string.menu_forum);
				currentFragment = mForumViewFragment;
				break;
			case R.id.menu_item_setting:
				UIHelper.changeRightIconVisibility((AppCompatActivity) getActivity(),false,false,activeRes,ackRes);
				UIHelper.changeContentView(getActivity(), currentFragment, mSettingViewFragment,SettingViewFragment.class.getName());
				setNaviBarTitle(R.string.menu_setting);
				currentFragment = mSettingViewFragment;
				break;
			case R.id.menu_item_pexx:
				UIHelper.changeRightIconVisibility((AppCompatActivity) getActivity(),false,false,activeRes,ackRes);
				UIHelper.changeContentView(getActivity(), currentFragment, mQquotaFragment,QuotaFragment.class.getName());
				setNaviBarTitle(R.string.menu_pexx);
				currentFragment = mQquotaFragment;
				break;
			default:
				break;
		}
		// Runs after every tap, including the default branch.
		setMaviBarBackground();
		// The 400 ms delay lets the content swap start before the drawer slides shut.
		// mDrawerLayout must already be set by setUp.
		mDrawerLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				mDrawerLayout.closeDrawers();
			}
		},400);
	}
	/**
	 * The String overload, for titles already resolved from resources.
	 */
	private void setNaviBarTitle(String name) {
		UIHelper.setCustomTitle((AppCompatActivity) getActivity(), name);
	}

	/**
	 * The resource-id overload, which passes the id to UIHelper unresolved.
	 */
	private void setNaviBarTitle(int nameId) {
		UIHelper.setCustomTitle((AppCompatActivity) getActivity(), nameId);
	}

	/**
	 * Resets the action-bar background to the common_title color resource after every drawer tap.
	 */
	private void setMaviBarBackground() {
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.common_title));
	}

	/**
	 * Makes this fragment the click handler for the header, every menu row and the scan icon. A
	 * view registered here without a matching case in onClick only refreshes the lists and closes
	 * the drawer.
	 */
	public void initView(View v) {
		mHeader.setOnClickListener(this);
		mMenu_item_todo.setOnClickListener(this);
		mMenu_item_doing.setOnClickListener(this);
		mMenu_item_done.setOnClickListener(this);
		menu_item_jmgj.setOnClickListener(this);
		menu_item_lsclz.setOnClickListener(this);
		menu_item_lsdcl.setOnClickListener(this);
		mMenu_jrgjqs.setOnClickListener(this);
		mMenu_item_gjfx.setOnClickListener(this);
		mMenu_item_cyxl.setOnClickListener(this);
		mMenu_item_yygjfx.setOnClickListener(this);
		mMenu_item_gbfx.setOnClickListener(this);
		mMenu_item_zhfx.setOnClickListener(this);
		mMenu_item_jbfx.setOnClickListener(this);
		mMenu_item_ztfx.setOnClickListener(this);
		mMenu_item_znx.setOnClickListener(this);
		mMenu_item_member.setOnClickListener(this);
		mMenu_item_tzz.setOnClickListener(this);
		mMenu_item_zbxx.setOnClickListener(this);
		mMenu_item_allocation.setOnClickListener(this);
		mMenu_item_notify_policy.setOnClickListener(this);
		mMenu_item_notify_filter.setOnClickListener(this);
		mMenu_item_forum.setOnClickListener(this);
		mMenu_item_setting.setOnClickListener(this);
		mMenu_item_pexx.setOnClickListener(this);

		scan.setOnClickListener(this);
	}

	/**
	 * Binds the zxing scan to this support fragment, so the result returns to this fragment's
	 * onActivityResult and not the activity's.
	 */
	public final void doScan() {
		IntentIntegrator integrator = IntentIntegrator.forSupportFragment(NavigationDrawerFragment.this);
		integrator.initiateScan();
	}

	/**
	 * parseActivityResult returns null for results that are not from a zxing scan, and those go on
	 * to super. A scan with no contents shows a toast, and any other result is handed with its
	 * text to UIHelper.showScanLogin.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		if (result != null) {
			if (result.getContents() == null) {
				toast("没有扫描到结果");
			} else {
				// content form google zxing
				UIHelper.showScanLogin(NavigationDrawerFragment.this, result.getContents());
			}
		} else {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	/**
	 * Long-duration toast against the host activity. It needs the fragment to be attached, because
	 * getActivity() must not be null.
	 */
	public void toast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Builds a weekday-code to localized-name map, then, only when logged in with a non-empty
	 * token, starts three independent requests. Each is bound to the fragment lifecycle and has an
	 * empty error handler, so a failed request leaves its views as they were. It runs on view
	 * creation and on every drawer open.
	 */
	@Override
	public void initData() {
		final HashMap<String,String> timeMap = new HashMap<>();
		timeMap.put("MON",getString(R.string.mon));
		timeMap.put("TUE",getString(R.string.tue));
		timeMap.put("WED",getString(R.string.wed));
		timeMap.put("THU",getString(R.string.thu));
		timeMap.put("FRI",getString(R.string.fri));
		timeMap.put("SAT",getString(R.string.sat));
		timeMap.put("SUN",getString(R.string.sun));

		// Logged out, or with an empty token, nothing is requested and the counters keep their
		// layout state.
		if (AppContext.getLogin() && !TextUtils.isEmpty(AppContext.getToken())) {
			// Current counters: each TextView is made visible only once a response arrives.
			OneAlertService
					.getAlertStatics()
					.compose(RxUtil.<AlertStaticsDTO>asyncAndLogError())
					.compose(this.<AlertStaticsDTO>bindToLifecycle())
					.subscribe(new Action1<AlertStaticsDTO>() {
								   @Override
								   public void call(AlertStaticsDTO dto) {
									   // The "" + value concatenation turns the numbers into text
									   // for setText.
									   activeAlertCount.setText("" + (dto.getData().getAssign()));
									   activeAlertCount.setVisibility(View.VISIBLE);
									   ackAlertCount.setText("" + (dto.getData().getAll()));
									   ackAlertCount.setVisibility(View.VISIBLE);
									   closedAlertCount.setText("" + dto.getData().getUnassigned());
									   closedAlertCount.setVisibility(View.VISIBLE);
									   silentAlertCount.setText("" + dto.getData().getSilent());
									   silentAlertCount.setVisibility(View.VISIBLE);
								   }
							   }, new Action1<Throwable>() {
								   @Override
								   public void call(Throwable throwable) {
								   }
							   }
					);

			// History counters for the two history rows, filled the same way.
			OneAlertService
					.getAlertHistoryStatics()
					.compose(RxUtil.<AlertStaticsDTO>asyncAndLogError())
					.compose(this.<AlertStaticsDTO>bindToLifecycle())
					.subscribe(new Action1<AlertStaticsDTO>() {
								   @Override
								   public void call(AlertStaticsDTO dto) {
									   historyActiveCount.setText("" + dto.getData().getACTIVE());
									   historyActiveCount.setVisibility(View.VISIBLE);
									   historyACKCount.setText("" + dto.getData().getACK());
									   historyACKCount.setVisibility(View.VISIBLE);

								   }
							   }, new Action1<Throwable>() {
								   @Override
								   public void call(Throwable throwable) {
								   }
							   }
					);

			// Uses RxUtil.mainAsync rather than asyncAndLogError like the two calls above. It
			// needs AppContext.getUser_2() to return a user here.
			OneAlertService
					.getWorkTime(AppContext.getUser_2().user)
					.compose(RxUtil.<WorkTimeDTO>mainAsync())
					.compose(this.<WorkTimeDTO>bindToLifecycle())
					.subscribe(new Action1<WorkTimeDTO>() {
								   @Override
								   public void call(WorkTimeDTO workTimeDTO) {
									   // Stores the DTO in AppContext before formatting it here.
									   AppContext.setWorkTimeDTO(workTimeDTO);
									   // Example: startWeek "MON", endWeek "FRI", times 09:00 and
									   // 18:00 give the worktime1 text, then the MON and FRI
									   // names, joined as "... to ... 09:00-18:00". A week code
									   // missing from timeMap is printed as "null" by string
									   // concatenation.
									   tv_worktime.setText(getString(R.string.worktime1) + " " + timeMap.get(workTimeDTO.data.startWeek) + " to "
											   + timeMap.get(workTimeDTO.data.endWeek) + " " + workTimeDTO.data.startTime + "-" +workTimeDTO.data.endTime);
								   }
							   }, new Action1<Throwable>() {
								   @Override
								   public void call(Throwable throwable) {

								   }
							   }
					);
		}
	}


	/**
	 * Start empty and are replaced as a whole, not filled, by setQueryData callbacks. onClick
	 * passes them to UIHelper.changeRightIconVisibility.
	 */
	ArrayList<LinkedTreeMap<String,Object>> activeRes = new ArrayList<>();
	ArrayList<LinkedTreeMap<String,Object>> ackRes = new ArrayList<>();

	/**
	 * Fetches alerts of one status and scope. A status equal to "ACK" in any letter case stores
	 * the result in ackRes, and any other status stores it in activeRes. resultDTO.data is cast
	 * unchecked to the list type, and errors are ignored, so the previous list is kept.
	 */
	public void setQueryData(final String status,String scope){
		OneAlertService
				.getActiveAlerts(status, 1L, 9999999L, scope)
				.compose(RxUtil.<ResultDTO>asyncAndLogError())
				.compose(this.<ResultDTO>bindToLifecycle())
				.subscribe(new Action1<ResultDTO>() {
							   @Override
							   public void call(ResultDTO resultDTO) {
								   if("ACK".equalsIgnoreCase(status)){
									   ackRes = (ArrayList)resultDTO.data;
								   }else{
									   activeRes = (ArrayList)resultDTO.data;
								   }
							   }
						   }, new Action1<Throwable>() {
							   @Override
							   public void call(Throwable throwable) {
							   }
						   }
				);
	}


	/**
	 * Must be called by the host activity once the fragment is attached, because it looks up
	 * fragmentId through getActivity(). It sets mDrawerLayout and mDrawerToggle, which onClick and
	 * onConfigurationChanged depend on.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;

		// set a custom shadow that overlays the main content when the drawer opens
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

		// getActionBar assumes an AppCompatActivity with a support action bar. Up/home is enabled
		// so the toggle can open and close the drawer.
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		// The null argument means no custom image replaces the Up caret. The two strings are the
		// accessibility descriptions.
		mDrawerToggle = new ActionBarDrawerToggle(
				getActivity(),                    /* host Activity */
				mDrawerLayout,                    /* DrawerLayout object */
				null,             /* nav drawer image to replace 'Up' caret */
				R.string.menu_open,  /* "open drawer" description for accessibility */
				R.string.menu_close  /* "close drawer" description for accessibility */
		) {
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
			}

			// Beyond refreshing the menu, each drawer open calls initData again, so the counters
			// and work time are re-fetched every time the drawer is shown.
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
				initData();
			}
		};

		// Defer code dependent on restoration of previous instance state.
		mDrawerLayout.post(new Runnable() {
			@Override
			public void run() {
				mDrawerToggle.syncState();
			}
		});

		// Without this listener the toggle would never get drawer open and close events, so the
		// drawer-open refresh would not happen.
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}


	/**
	 * Records the position, closes the drawer only if setUp has run, and notifies the activity
	 * only if onAttach has stored it.
	 */
	private void selectItem(int position) {
		mCurrentSelectedPosition = position;
		if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawer(mFragmentContainerView);
		}
		if (mCallbacks != null) {
			mCallbacks.onNavigationDrawerItemSelected(position);
		}
	}

	/**
	 * Callbacks interface that all activities using this fragment must implement.
	 */
	public static interface NavigationDrawerCallbacks {
		/**
		 * Called when an item in the navigation drawer is selected.
		 */
		void onNavigationDrawerItemSelected(int position);
	}

	/**
	 * Casts the host to AppCompatActivity. The result can be null when the activity has no support
	 * action bar, and callers use it without checking.
	 */
	private ActionBar getActionBar() {
		return ((AppCompatActivity) getActivity()).getSupportActionBar();
	}

	/**
	 * Fills the header with the user's contact name and email. It must be called after
	 * onCreateView has bound the header views.
	 */
	public void setHeader(UserDTO userDTO) {
		tv_head_user.setText(userDTO.contactName);
		tv_head_email.setText(userDTO.email);
	}
}
