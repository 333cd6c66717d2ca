/*
 * Runs a paged list screen. Pull-to-refresh, a retry tap on the empty layout and scrolling down to
 * the footer all lead into requestData(boolean), which hands off to the subclass's requestData().
 * Results come back through executeOnLoadDataSuccess or executeOnLoadDataError, and then
 * executeOnLoadFinish hides the spinner and resets mState. mState stops loads from overlapping: it
 * is 1 while refreshing, 2 while loading the next page and 0 when idle. mCurrentPage is shared by
 * every path: it goes up before a next-page request and back down on failure, and the adapter's
 * footer state decides whether another page may be asked for.
 */
package com.pelrovo.onealert.group.base.impl;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.adapter.ListBaseAdapter;
import com.pelrovo.onealert.group.base.empty.EmptyLayout;
import com.pelrovo.onealert.model.core.BaseApplication;
import com.pelrovo.onealert.model.dto.DTOBase;
import com.pelrovo.onealert.model.util.StringUtils;
import com.pelrovo.onealert.model.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 带有下拉刷新和分页加载的列表界面
 */
public abstract class BaseListActivity<T extends DTOBase> extends BaseActivity implements AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {

    // ButterKnife
    @BindView(R.id.listview)
    protected ListView mListView;
    @BindView(R.id.swiperefreshlayout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.el_loading)
    protected EmptyLayout mEmptyLayout;
    @BindView(R.id.rl_container)
    RelativeLayout rl_container; // 容器布局

    /**
     * Created once in initView and then kept, so a later initView binds the same adapter and its
     * items again instead of reloading them.
     */
    protected ListBaseAdapter<T> mAdapter;

    /**
     * -1 means nothing was saved. onDestroy stores the EmptyLayout error state here, and initView
     * applies it last, overriding any state set earlier in that method.
     */
    protected int mStoreEmptyState = -1; // 保存EmptyLayout的状态
    protected int mCurrentPage = 1; // 当前页数
    protected int mLayoutId; // 布局layoutId

    protected abstract ListBaseAdapter<T> getListAdapter();

    protected String getCacheKeyPrefix() {
        return "";
    }

    protected boolean needRefresh() {
        return true;
    }

    protected boolean needAutoRefresh() {
        return true;
    }

    protected long getAutoRefreshTime() {
        return 3600;
    }

    protected int getPageSize() {
        return 20;
    }

    protected boolean needShowEmptyNoData() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        // Zero means setLayoutId was never called, so the default pull-refresh list layout is
        // used.
        return mLayoutId != 0 ? mLayoutId : R.layout.fragment_pull_refresh_listview;
    }

    public void setLayoutId(int layoutId) {
        mLayoutId = layoutId;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        UIHelper.setCustomActionBar(this); // 设置自定义ActionBar
        if (null != mActionBar) {
            mActionBar.setDisplayHomeAsUpEnabled(true); // 显示返回按钮
            mActionBar.setHomeButtonEnabled(true);
        }

        mSwipeRefreshLayout.setOnRefreshListener(this); // 设置下拉刷新监听器
        mSwipeRefreshLayout.setEnabled(needRefresh()); // 设置是否支持下拉刷新
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A retry starts again from page 1 and is marked as a refresh, so onRefresh and
                // the scroll loader ignore gestures until executeOnLoadFinish resets mState.
                mCurrentPage = 1;
                mState = 1;
                mEmptyLayout.setState(EmptyLayout.NETWORK_LOADING);
                requestData(true); // 重新加载第一页数据
            }
        });

        mListView.setOnItemClickListener(this); // 设置item单击事件
        mListView.setOnScrollListener(this); // ListView滚动监听器

        // 若mAdapter已存在，则直接重新设置给mListView
        if (mAdapter != null) {
            mListView.setAdapter(mAdapter);
            mEmptyLayout.setState(EmptyLayout.HIDE_LAYOUT);
        } else {
            mAdapter = getListAdapter(); // 获取ListBaseAdapter子类实例
            mListView.setAdapter(mAdapter); // 设置mListView适配器

            // Setting mState to 0 before requestData(false) lets requestData(boolean) show the
            // loading view for this first load.
            if (requestDataIfViewCreated()) {
                mEmptyLayout.setState(EmptyLayout.NETWORK_LOADING);
                mState = 0;
                requestData(false);
            } else {
                mEmptyLayout.setState(EmptyLayout.HIDE_LAYOUT);
            }
        }

        if (mStoreEmptyState != -1) {
            mEmptyLayout.setState(mStoreEmptyState);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) { // 在activity中按了返回的图标
            BaseListActivity.this.onBackPressed(); // 代表返回上一页面或上一个fragment
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void handleData() {
        // Unlike the other paths, this calls the subclass requestData() directly and leaves mState
        // and mCurrentPage as they are.
        if (requestDataIfViewCreated()) {
            mEmptyLayout.setState(EmptyLayout.NETWORK_LOADING);
            requestData();
        } else {
            mEmptyLayout.setState(EmptyLayout.HIDE_LAYOUT);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // With no items there is no footer to reach, so no paging happens.
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }

        // Nothing happens while a refresh (1) or a next-page load (2) is running, so one burst of
        // scrolling cannot request the same page twice.
        if (mState == 2 || mState == 1) {
            return;
        }

        // 判断是否滚动到底部
        boolean scrollEnd = false;
        try {
            // The list counts as scrolled to the end only when the footer is the last visible row;
            // if the footer cannot be located, the exception path keeps paging off.
            if (view.getPositionForView(this.mAdapter.getFooterView()) == view.getLastVisiblePosition()) {
                scrollEnd = true;
            }
        } catch (Exception e) {
            scrollEnd = false;
        }

        // 若滚动到底部，且当前没有加载任务(mState为0)，加载下一页数据。
        if (mState == 0 && scrollEnd) {
            // Only a footer showing load-more or a network error can trigger a request. For
            // example, after page 2 fails mCurrentPage drops back to 1, so this retries page 2.
            if (mAdapter.getState() == ListBaseAdapter.STATE_LOAD_MORE
                    || mAdapter.getState() == ListBaseAdapter.STATE_NETWORK_ERROR) {
                mCurrentPage++;
                mState = 2;
                requestData(false);
                mAdapter.setFooterViewLoading();
            }
        }
    }

    @Override
    public void onRefresh() {
        // 如果上一次加载任务是刷新操作，则不进行本次刷新。
        if (mState == 1) {
            return;
        }

        mListView.setSelection(0); // 把listview滚动到初始位置，以展示刷新View
        // Also disables the swipe layout until setSwipeRefreshLoadedState enables it again.
        setSwipeRefreshLoadingState();

        mCurrentPage = 1; // 当前页数置为1
        mState = 1; // 置状态为刷新
        requestData(true); // 加载网络数据
    }

    /**
     * 数据加载结束后调用该方法
     */
    protected void executeOnLoadFinish() {
        setSwipeRefreshLoadedState(); // 隐藏刷新View
        mState = 0; // 把状态置为初始状态。
    }

    protected void setSwipeRefreshLoadingState() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(true); // 此方法可以显示刷新View
            mSwipeRefreshLayout.setEnabled(false); // 刷新时禁止刷新操作
        }
    }

    protected void setSwipeRefreshLoadedState() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false); // 此方法可以隐藏刷新View
            mSwipeRefreshLayout.setEnabled(true); // 设置onRefresh()可用
        }

    }

    /**
     * requestData()加载数据失败后调用该方法
     */
    protected void executeOnLoadDataError(String error) {
        // Undoes the increment from onScrollStateChanged, so the next attempt asks for the same
        // page. On a failed page-1 refresh the page drops to 0.
        mCurrentPage--; // 加载数据失败，则把页数减回去

        // The full-screen error appears only when no items are shown; with items already listed,
        // the error appears in the footer instead.
        mEmptyLayout.setState(mAdapter.getDataSize() == 0 ? EmptyLayout.NETWORK_ERROR : EmptyLayout.HIDE_LAYOUT);
        // 切换FootView状态为网络错误
        mAdapter.setState(ListBaseAdapter.STATE_NETWORK_ERROR); // 设置FootView的状态
        mAdapter.notifyDataSetChanged(); // 切换FootView显示
    }

    protected String getCacheKey() {
        // Gives one key per page, for example prefix "alerts" on page 3 gives "alerts_3".
        return new StringBuilder(getCacheKeyPrefix()).append("_").append(mCurrentPage).toString();
    }

    /**
     * 判断距上次刷新的时间是否超过自动刷新时间
     */
    private boolean onTimeRefresh() {
        long lastTime = BaseApplication.getLastRefreshTime(getCacheKey());
        long currentTime = StringUtils.calDateDifferent(lastTime, StringUtils.getCurTimeStr());

        // Compares the time since the last refresh stored under this page's cache key with
        // getAutoRefreshTime(); the result is false whenever needAutoRefresh() is false.
        return needAutoRefresh() && currentTime > getAutoRefreshTime();
    }

    /**
     * 由子类复写该方法来加载数据
     */
    public void requestData() {
    }

    protected boolean requestDataIfViewCreated() {
        return true;
    }

    protected void onRefreshNetworkSuccess() {
    }

    protected void requestData(boolean refresh) {
        // Only a load started while idle shows the full loading view; refreshes use the swipe
        // spinner and next-page loads use the footer.
        if (mState == 0) {
            mEmptyLayout.setState(EmptyLayout.NETWORK_LOADING);
        }
        requestData();
    }

    @Override
    protected void onDestroy() {
        // 保存EmptyLayout的状态
        mStoreEmptyState = mEmptyLayout.getErrorState();
        super.onDestroy();
    }

    protected void executeOnLoadDataSuccess(List<T> data) {
        // A null result is handled as an empty page.
        if (data == null) {
            data = new ArrayList<T>();
        }

        if (this.mEmptyLayout == null) { // 如果请求返回时界面已经销毁，则直接返回。
            return;
        }

        this.mEmptyLayout.setState(EmptyLayout.HIDE_LAYOUT); // 设置EmptyLayout隐藏

        // 判断等于1说明，是第一页
        if (this.mCurrentPage == 1) {
            // Page 1 replaces the list, so a refresh drops the old items before the new ones are
            // added.
            this.mAdapter.clear(); // 清空列表
        }

        // 更新底部信息
        int adapterState = 1; // FootView的状态
        // After the page-1 clear the total is just data.size(); a total of zero puts the footer in
        // its empty state.
        if ((this.mAdapter.getCount() + data.size()) == 0) { // 如果总的条目数量为0
            adapterState = 0; // 置adapterState为Empty状态
        } else if (data.size() == 0 || (data.size() < getPageSize() && mCurrentPage == 1)) { // 判断数据全部加载完毕
            adapterState = 2;
            mAdapter.notifyDataSetChanged();
        } else {
            adapterState = 1; // 状态为加载更多， 说明还有数据可以加载。
        }

        mAdapter.setState(adapterState); // 更改FootView状态。
        mAdapter.addData(data); // 添加数据到adapter中

        // 判断等于0（没有任何数据），更新EmptyLayout的状态和图标。
        boolean isFooterView = mAdapter.hasFooterView();
        // The footer takes one adapter position but is not an item, so it is left out of the
        // count.
        int count = isFooterView ? mAdapter.getCount() - 1 : mAdapter.getCount();
        if (count == 0) {
            // With no items, this shows either the full-screen no-data view with its icon or, when
            // needShowEmptyNoData() is false, an empty-item footer state inside the list.
            if (needShowEmptyNoData()) {
                this.mEmptyLayout.setState(EmptyLayout.NODATA);
                this.mEmptyLayout.setErrorImage(R.drawable.icon_nodate);
            } else {
                mAdapter.setState(ListBaseAdapter.STATE_EMPTY_ITEM);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /** 将FootView状态置为完成 */
    public void setStatusDone() {
        this.mAdapter.setState(7); // 更改FootView状态
    }

}
