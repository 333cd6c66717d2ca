package com.pelrovo.onealert.group.home;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.RequestCallBack;
import com.pelrovo.onealert.group.base.adapter.ListBaseAdapter;
import com.pelrovo.onealert.group.base.impl.BaseListFragment;
import com.pelrovo.onealert.group.home.adapter.CloseAnalysisAdapter;
import com.pelrovo.onealert.group.home.viewmodel.AlertViewModel;
import com.pelrovo.onealert.group.widget.AAChartCoreLib.AAChartCreator.AAChartModel;
import com.pelrovo.onealert.group.widget.AAChartCoreLib.AAChartCreator.AAChartView;
import com.pelrovo.onealert.group.widget.AAChartCoreLib.AAChartCreator.AASeriesElement;
import com.pelrovo.onealert.model.core.AppContext;
import com.pelrovo.onealert.model.core.BaseApplication;
import com.pelrovo.onealert.model.dto.CloseAlertDTO;
import com.pelrovo.onealert.model.dto.list.CloseAlertList;
import com.pelrovo.onealert.model.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Shows alert-close analysis per app: a stacked bar chart and range tabs in a list header, with a
 * row per app below. The header is added to the list only once data or a failure arrives.
 */
public class CloseAnalysisFragment extends BaseListFragment implements RequestCallBack<CloseAlertList> {

    AAChartView mLineChart;
    List<CloseAlertDTO> lists;
    LinearLayout header;
    private LinearLayout lin_header;
    View v_divider;
    LinearLayout lin_nodata;
    LinearLayout noData;
    private String startDate;
    private String endDate;
    private AlertViewModel<CloseAlertList> mAlertViewModel;

    {
        // Runs before any constructor body, so the view model exists before onCreate/initView.
        // Results come back through this fragment's onSuccess/onFailure/onFinish.
        mAlertViewModel = new AlertViewModel<>(this, CloseAlertList.class);
    }

    TextView tv_today;
    TextView tv_7_day;
    TextView tv_15_day;
    TextView tv_30_day;


       @Override
        protected ListBaseAdapter<CloseAlertDTO> getListAdapter() {
            return new CloseAnalysisAdapter();
        }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setLayoutId(R.layout.app_alert);
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        // Pull-to-refresh is turned off. Reloads happen only through the range tabs, via
        // requestData.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(false);
        }

        view.findViewById(R.id.rl_container).setPadding(0, 0, 0, 0);
        // Inflated without a parent. It is attached later by initChart, onSuccess or onFailure,
        // and the header-count checks there keep it from being added twice.
        header = (LinearLayout) mInflater.inflate(R.layout.close_alert_header, null, false);
        lin_header = (LinearLayout) header.findViewById(R.id.lin_header);
        v_divider = header.findViewById(R.id.v_divider);
        lin_nodata = (LinearLayout) header.findViewById(R.id.lin_nodata);
        noData = (LinearLayout) mInflater.inflate(R.layout.no_data, null, false);
        tv_today = (TextView) header.findViewById(R.id.tv_today);
        tv_7_day= (TextView) header.findViewById(R.id.tv_7_day);
        tv_15_day= (TextView) header.findViewById(R.id.tv_15_day);
        tv_30_day= (TextView) header.findViewById(R.id.tv_30_day);

        tv_today.setOnClickListener(this);
        tv_7_day.setOnClickListener(this);
        tv_15_day.setOnClickListener(this);
        tv_30_day.setOnClickListener(this);


        mLineChart = (AAChartView) header.findViewById(R.id.chart);
        // Forwards every list touch to the horizontal scroller inside the header so it moves with
        // drags on the list. Returning false lets the list handle the event as well.
        mListView.setOnTouchListener(new MyTouchLinstener());
        tv_today.setTextColor(getResources().getColor(R.color.common_black_color));
        tv_7_day.setTextColor(getResources().getColor(R.color.title_gray));
        tv_15_day.setTextColor(getResources().getColor(R.color.title_gray));
        tv_30_day.setTextColor(getResources().getColor(R.color.title_gray));

        tv_today.setTextSize(16);
        tv_7_day.setTextSize(14);
        tv_15_day.setTextSize(14);
        tv_30_day.setTextSize(14);
        // When not logged in, no range is computed and no request is sent, so the header is never
        // attached.
        if (!AppContext.getLogin()) {
            return;
        }
        // Mode 4 means today, matching tv_today being highlighted just above.
        getDate(4) ;
        requestData();
    }


    @Override
    protected void sendRequestData() {

    }

    class MyTouchLinstener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            HorizontalScrollView mHorScrVw = (HorizontalScrollView) header.findViewById(R.id.customHScrollView);
            mHorScrVw.onTouchEvent(event);
            return false;
        }
    }

     /**
      * Builds one category per adapter row, labelled by appName. The five count lists stay
      * index-aligned with the categories and are stacked into one bar. Example: 2 rows give 2
      * bars, each split into 5 coloured segments.
      */
     AAChartModel configureLineChart() {

        lists = mAdapter.getData();
        String[] categoriesArray = new String[lists.size()];
        List<Integer> outerCLoseCountArr = new ArrayList<Integer>();
        List<Integer> timeoutCloseCountArr = new ArrayList<Integer>();
        List<Integer> manualCloseCountArr = new ArrayList<Integer>();
        List<Integer> closedCountArr = new ArrayList<Integer>();
        List<Integer> unclosedCountArr = new ArrayList<Integer>();
        for (int i = 0; i < lists.size(); i++) {
            CloseAlertDTO c = lists.get(i);
            categoriesArray[i] = c.appName;

            outerCLoseCountArr.add(c.outerCloseCount);
            timeoutCloseCountArr.add(c.timeoutCloseCount);
            manualCloseCountArr.add(c.manualCloseCount);
            closedCountArr.add(c.closedCount);
            unclosedCountArr.add(c.unclosedCount);

        }

        AAChartModel aaChartModel = new AAChartModel()
                .yAxisVisible(true)
                .yAxisLineWidth(1f)
                .yAxisTitle("")
                .chartType("bar")
                .title("")//图表主标题
                .dataLabelsEnabled(false)
                .yAxisGridLineWidth(0f)
                .categories(categoriesArray)
                .markerRadius(0f)
                .stacking("normal")//正常堆叠
                .series(new AASeriesElement[]{
                        new AASeriesElement()
                                .name(getString(R.string.ex_resovle))
                                .color("#fe9866")
                                .data(outerCLoseCountArr.toArray()),
                        new AASeriesElement()
                                .name(getString(R.string.to_resolve))
                                .color("#3fd8de")
                                .data(timeoutCloseCountArr.toArray()),
                        new AASeriesElement()
                                .name(getString(R.string.art_resolve))
                                .color("#b091f7")
                                .data(manualCloseCountArr.toArray()),
                        new AASeriesElement()
                                .name(getString(R.string.resolved))
                                .color("#4ebbff")
                                .data(closedCountArr.toArray()),
                        new AASeriesElement()
                                .name(getString(R.string.unsolved))
                                .color("#f6c968")
                                .data(unclosedCountArr.toArray())
                });
        return aaChartModel;
    }

    public void initChart() {
        mLineChart.aa_drawChartWithChartModel(configureLineChart());
        // Adds the header only if the list has none yet, so repeated loads reuse the same header
        // view.
        if (mListView.getHeaderViewsCount() == 0) {
            mListView.addHeaderView(header);
            ((CloseAnalysisAdapter) mAdapter).mHead = header;
        }
    }

    private void requestData() {
        // Resets to the first page and empties the adapter before requesting, so rows from the
        // previous range are not mixed with the new ones.
        mCurrentPage = 1;
        mAdapter.clear();
        mAlertViewModel.getCloseAlert(startDate, endDate);
    }

    @Override
    public void onClick(View view) {
        // The chosen tab turns black at 16sp and the others gray at 14sp. The modes passed to
        // getDate are: today=4, 7 days=1, 15 days=2, 30 days=3.
        switch (view.getId()) {
            case R.id.tv_today:
                tv_today.setTextColor(getResources().getColor(R.color.common_black_color));
                tv_7_day.setTextColor(getResources().getColor(R.color.title_gray));
                tv_15_day.setTextColor(getResources().getColor(R.color.title_gray));
                tv_30_day.setTextColor(getResources().getColor(R.color.title_gray));

                tv_today.setTextSize(16);
                tv_7_day.setTextSize(14);
                tv_15_day.setTextSize(14);
                tv_30_day.setTextSize(14);
                getDate(4);

                break;
            case R.id.tv_7_day:
                tv_today.setTextColor(getResources().getColor(R.color.title_gray));
                tv_7_day.setTextColor(getResources().getColor(R.color.common_black_color));
                tv_15_day.setTextColor(getResources().getColor(R.color.title_gray));
                tv_30_day.setTextColor(getResources().getColor(R.color.title_gray));

                tv_today.setTextSize(14);
                tv_7_day.setTextSize(16);
                tv_15_day.setTextSize(14);
                tv_30_day.setTextSize(14);
                getDate(1);


                break;
            case R.id.tv_15_day:

                tv_today.setTextColor(getResources().getColor(R.color.title_gray));
                tv_7_day.setTextColor(getResources().getColor(R.color.title_gray));
                tv_15_day.setTextColor(getResources().getColor(R.color.common_black_color));
                tv_30_day.setTextColor(getResources().getColor(R.color.title_gray));

                tv_today.setTextSize(14);
                tv_7_day.setTextSize(14);
                tv_15_day.setTextSize(16);
                tv_30_day.setTextSize(14);
                getDate(2);
                break;
            case R.id.tv_30_day:

                tv_today.setTextColor(getResources().getColor(R.color.title_gray));
                tv_7_day.setTextColor(getResources().getColor(R.color.title_gray));
                tv_15_day.setTextColor(getResources().getColor(R.color.title_gray));
                tv_30_day.setTextColor(getResources().getColor(R.color.common_black_color));

                tv_today.setTextSize(14);
                tv_7_day.setTextSize(14);
                tv_15_day.setTextSize(14);
                tv_30_day.setTextSize(16);
                getDate(3);
                break;


        }
        // Runs for every click routed here, including ids not matched above, and then uses the
        // current startDate/endDate.
        requestData();
    }

    //1=7天 2=15天 3=30天 4=今天
     public void getDate(int mode) {
        endDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        try {
            Calendar start = Calendar.getInstance();
            Calendar end =  Calendar.getInstance();
            if (mode == 1) {
                start.add(Calendar.DATE, -7);
                end.add(Calendar.DATE, -1);
                endDate = end.get(Calendar.YEAR) + "-" +(end.get(Calendar.MONTH) + 1) + "-" + end.get(Calendar.DATE);
            } else if (mode == 2) {
                start.add(Calendar.DATE, -15);
                end.add(Calendar.DATE, -1);
                endDate = end.get(Calendar.YEAR) + "-" +(end.get(Calendar.MONTH) + 1) + "-" + end.get(Calendar.DATE);
            } else if (mode == 3) {
                start.add(Calendar.DATE, -30);
                end.add(Calendar.DATE, -1);
                endDate = end.get(Calendar.YEAR) + "-" + (end.get(Calendar.MONTH) + 1) + "-" + end.get(Calendar.DATE);
            } else if (mode == 4) {//当天
                start.add(Calendar.DATE, 0);
                end.add(Calendar.DATE, 0);
                endDate = end.get(Calendar.YEAR) + "-" + (end.get(Calendar.MONTH) + 1) + "-" + end.get(Calendar.DATE);
            }
            startDate = start.get(Calendar.YEAR) + "-" + (start.get(Calendar.MONTH) + 1) + "-" + start.get(Calendar.DATE);
        } catch (Exception e) {
            // On any failure the range collapses to a single day.
            startDate = endDate;
        }
    }


    @Override
    public void onSuccess(CloseAlertList closeAlertList) {
        /**
         *     这句话判断是否是第一页
         */
        if (mCurrentPage == 1 && needAutoRefresh()) {
            BaseApplication.putToLastRefreshTime(getCacheKey(), StringUtils.getCurTimeStr());
        }
        // Header count 1 means the header is already attached, so only the no-data view is added.
        // Count 0 means both are added, header first. With 2 or more, the no-data view is already
        // present.
        if (closeAlertList == null || closeAlertList.getList().size() <= 0) {
            if (mListView.getHeaderViewsCount() == 1) {
                mListView.addHeaderView(noData);
            } else if (mListView.getHeaderViewsCount() <= 1) {
                mListView.addHeaderView(header);
                mListView.addHeaderView(noData);
            }
            lin_nodata.setVisibility(View.VISIBLE);
            lin_header.setVisibility(View.GONE);
            v_divider.setVisibility(View.GONE);
            mLineChart.setVisibility(View.GONE);
            ((CloseAnalysisAdapter) mAdapter).mHead = header;
            return;
        } else {
            lin_header.setVisibility(View.VISIBLE);
            v_divider.setVisibility(View.VISIBLE);
            lin_nodata.setVisibility(View.GONE);
            mLineChart.setVisibility(View.VISIBLE);
            // More than one header means the no-data view was added earlier and must go before
            // rows are shown.
            if (mListView.getHeaderViewsCount() > 1) {
                mListView.removeHeaderView(noData);
            }

            // Rows must be in the adapter before initChart, because the chart reads
            // mAdapter.getData().
            executeOnLoadDataSuccess(closeAlertList.getList());
            setStatusDone();
            initChart();
        }

    }

    @Override
    public void onFailure(String errorMsg) {
        // The placeholder is built only when no header exists yet. The previous range's chart
        // and rows go either way: requestData has already emptied the adapter.
        lin_nodata.setVisibility(View.VISIBLE);
        lin_header.setVisibility(View.GONE);
        v_divider.setVisibility(View.GONE);
        mLineChart.setVisibility(View.GONE);
        if (mListView.getHeaderViewsCount() == 0) {
            mListView.addHeaderView(header);
            mListView.addHeaderView(noData);
            ((CloseAnalysisAdapter) mAdapter).mHead = header;
        }
    }

    @Override
    public void onFinish() {

    }

    public void setPosData(int paramInt1, int paramInt2) {

    }
}
