/*
 * Drives a paged list. initView wires the refresh layout, the empty layer and the list, makes the
 * adapter once, and asks for page 1. Pull-to-refresh, a tap on the error layer and a scroll to the
 * footer each set mCurrentPage and the shared static mState before calling requestData, which only
 * calls sendRequestData. The subclass's answer then decides the empty-layer and adapter states.
 * executeOnLoadFinish puts mState back to 0 and restores pull.
 */
package com.pelrovo.onealert.group.base.impl;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.adapter.ListBaseAdapter;
import com.pelrovo.onealert.group.base.empty.EmptyLayout;
import com.pelrovo.onealert.group.listview.TouchSlideLeftListView;
import com.pelrovo.onealert.model.dto.DTOBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 带有下拉刷新和分页加载的列表Fragment, the fragment form of BaseListActivity: subclasses load a
 * page in sendRequestData() and hand the answer to executeOnLoadDataSuccess / executeOnLoadDataError
 * and executeOnLoadFinish.
 */
public abstract class BaseListFragment<T extends DTOBase> extends BaseFragment implements AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.rl_container)
    RelativeLayout rl_container;
    @BindView(R.id.swiperefreshlayout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.listview)
    protected TouchSlideLeftListView mListView;
    @BindView(R.id.el_loading)
    protected EmptyLayout mEmptyLayout;

    protected ListBaseAdapter<T> mAdapter;

    /**
     * Starts at 1. Refresh and retry set it back to 1, load-more adds one, and an error subtracts
     * one. getCacheKey is built from it.
     */
    protected int mCurrentPage = 1;
    /**
     * 0 selects the default layout. It must be set before the view is made, because onCreateView
     * reads getLayoutId.
     */
    protected int mLayoutId;

    protected abstract ListBaseAdapter<T> getListAdapter();

    protected void sendRequestData() {
    }

    public String getCacheKeyPrefix() {
        return "";
    }

    protected boolean needRefresh() {
        return true;
    }

    protected boolean needAutoRefresh() {
        return true;
    }

    protected void onRefreshNetworkSuccess() {
    }

    @Override
    protected int getLayoutId() {
        return mLayoutId != 0 ? mLayoutId : R.layout.fragment_pull_refresh_listview;
    }

    public void setLayoutId(int layoutId) {
        mLayoutId = layoutId;
    }

    @Override
    public void initView(View view) {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setEnabled(needRefresh());
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentPage = 1;
                mState = 1;
                mEmptyLayout.setState(EmptyLayout.NETWORK_LOADING);
                requestData(true);
            }
        });
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);

        // The adapter is made once and survives view recreation. Its rows are cleared when page 1
        // answers, in executeOnLoadDataSuccess.
        if (mAdapter == null) {
            mAdapter = getListAdapter();
        }
        // A view made again (the drawer keeps its fragments) loads the first page again.
        mListView.setAdapter(mAdapter);
        mEmptyLayout.setState(EmptyLayout.NETWORK_LOADING);
        mState = 0;
        mCurrentPage = 1;
        requestData(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // No paging while the list is empty or while a refresh (1) or a page load (2) is running.
        if (mAdapter == null || mAdapter.getCount() == 0 || mState == 2 || mState == 1) {
            return;
        }
        boolean scrollEnd = false;
        // Any exception while locating the footer counts as not being at the end. Example: with
        // the footer at position 20 and the last visible position also 20, scrollEnd is true.
        try {
            scrollEnd = view.getPositionForView(mAdapter.getFooterView()) == view.getLastVisiblePosition();
        } catch (Exception e) {
            scrollEnd = false;
        }
        // Paging runs only in the LOAD_MORE or NETWORK_ERROR adapter states. In the error state it
        // retries the failed page, because executeOnLoadDataError stepped the page back: page 3
        // fails, mCurrentPage becomes 2, and the next scroll asks for 3 again.
        if (mState == 0 && scrollEnd && (mAdapter.getState() == ListBaseAdapter.STATE_LOAD_MORE
                || mAdapter.getState() == ListBaseAdapter.STATE_NETWORK_ERROR)) {
            mCurrentPage++;
            mState = 2;
            requestData(false);
            // The footer switches to loading after the request has been sent.
            mAdapter.setFooterViewLoading();
        }
    }

    @Override
    public void onRefresh() {
        // Only a running refresh blocks a pull; a page load in progress (2) does not.
        if (mState == 1) {
            return;
        }
        mListView.setSelection(0);
        setSwipeRefreshLoadingState();
        mCurrentPage = 1;
        mState = 1;
        requestData(true);
    }

    protected void requestData(boolean refresh) {
        sendRequestData();
    }

    protected void executeOnLoadFinish() {
        // Subclasses must call this after every answer. Until then mState stays at 1 or 2, which
        // keeps onScrollStateChanged from paging.
        setSwipeRefreshLoadedState();
        mState = 0;
    }

    protected void setSwipeRefreshLoadingState() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(true);
            // Pull is disabled while loading so no second pull can start.
            mSwipeRefreshLayout.setEnabled(false);
        }
    }

    protected void setSwipeRefreshLoadedState() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(needRefresh());
        }
    }

    protected void executeOnLoadDataError(String error) {
        // Stepping back makes the next attempt ask for the same page. This happens before the null
        // check below.
        mCurrentPage--;
        if (mEmptyLayout == null) {
            return;
        }
        // With no rows yet, the error layer covers the list. With rows kept, the layer hides and
        // the adapter's error state takes over.
        mEmptyLayout.setState(mAdapter.getDataSize() == 0 ? EmptyLayout.NETWORK_ERROR : EmptyLayout.HIDE_LAYOUT);
        mAdapter.setState(ListBaseAdapter.STATE_NETWORK_ERROR);
        mAdapter.notifyDataSetChanged();
    }

    protected String getCacheKey() {
        return getCacheKeyPrefix() + "_" + mCurrentPage;
    }

    protected void executeOnLoadDataSuccess(List<T> data) {
        if (data == null) {
            // A null answer is handled as an empty page.
            data = new ArrayList<T>();
        }
        if (mEmptyLayout == null) {
            return;
        }
        mEmptyLayout.setState(EmptyLayout.HIDE_LAYOUT);
        // Page 1 replaces the rows; later pages append.
        if (mCurrentPage == 1) {
            mAdapter.clear();
        }
        int adapterState;
        // Examples: no rows and an empty answer gives 0; page 1 with 12 items gives 2; page 1 with
        // 20 gives 1; page 2 with 0 gives 2; page 2 with 5 gives 1.
        if (mAdapter.getCount() + data.size() == 0) {
            adapterState = 0;
        } else if (data.size() == 0 || (data.size() < 20 && mCurrentPage == 1)) { // pages of 20
            adapterState = 2;
        } else {
            adapterState = 1;
        }
        mAdapter.setState(adapterState);
        mAdapter.addData(data);

        // getCount includes the footer when there is one, so one is subtracted to count data rows.
        int count = mAdapter.hasFooterView() ? mAdapter.getCount() - 1 : mAdapter.getCount();
        if (count == 0) {
            mEmptyLayout.setState(EmptyLayout.NODATA);
            mEmptyLayout.setErrorImage(R.drawable.icon_nodate);
        }
    }

    /** 将FootView状态置为完成 */
    public void setStatusDone() {
        // Callers run this after executeOnLoadDataSuccess, replacing the state that method chose.
        mAdapter.setState(7);
    }
}
