package com.pelrovo.onealert.group.home;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.RequestCallBack;
import com.pelrovo.onealert.group.base.adapter.ListBaseAdapter;
import com.pelrovo.onealert.group.base.impl.BaseListFragment;
import com.pelrovo.onealert.group.home.adapter.AppAlertAdapter;
import com.pelrovo.onealert.group.home.viewmodel.AlertViewModel;
import com.pelrovo.onealert.group.widget.AAChartCoreLib.AAChartCreator.AAChartModel;
import com.pelrovo.onealert.group.widget.AAChartCoreLib.AAChartCreator.AAChartView;
import com.pelrovo.onealert.group.widget.AAChartCoreLib.AAChartCreator.AASeriesElement;
import com.pelrovo.onealert.model.core.AppContext;
import com.pelrovo.onealert.model.core.BaseApplication;
import com.pelrovo.onealert.model.dto.AppAlertDTO;
import com.pelrovo.onealert.model.dto.list.AppAlertList;
import com.pelrovo.onealert.model.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Shows app alert counts for a chosen date range as a column chart in a list header. The rows come
 * from AppAlertAdapter.
 */
public class AppAlertAnalysisFragment extends BaseListFragment<AppAlertDTO> implements RequestCallBack<AppAlertList>, View.OnClickListener {
    private AlertViewModel<AppAlertList> mAlertViewModel = new AlertViewModel<>(this, AppAlertList.class);
    AAChartView mLineChart;
    LinearLayout noData;
    LinearLayout header;
    LinearLayout lin_header, lin_nodata;
    List<AppAlertDTO> lists;
    TextView tv_today, tv_7_day, tv_15_day, tv_30_day;

    private String startDate, endDate;

    private View v_top;

    @Override
    protected ListBaseAdapter<AppAlertDTO> getListAdapter() {
        return new AppAlertAdapter(getResources());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Left empty. Loading goes through the private requestData, which uses the selected date
     * range.
     */
    @Override
    protected void sendRequestData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutId(R.layout.app_alert);
    }

    @Override
    public void onClick(View view) {
        // The selected tab is black at 16sp and the others are gray at 14sp. The getDate codes are
        // today 4, 7 days 1, 15 days 2, 30 days 3.
        int i = view.getId();
        if (i == R.id.tv_today) {
            tv_today.setTextColor(getResources().getColor(R.color.common_black_color));
            tv_7_day.setTextColor(getResources().getColor(R.color.title_gray));
            tv_15_day.setTextColor(getResources().getColor(R.color.title_gray));
            tv_30_day.setTextColor(getResources().getColor(R.color.title_gray));
            tv_today.setTextSize(16);
            tv_7_day.setTextSize(14);
            tv_15_day.setTextSize(14);
            tv_30_day.setTextSize(14);
            getDate(4);

        } else if (i == R.id.tv_7_day) {
            tv_today.setTextColor(getResources().getColor(R.color.title_gray));
            tv_7_day.setTextColor(getResources().getColor(R.color.common_black_color));
            tv_15_day.setTextColor(getResources().getColor(R.color.title_gray));
            tv_30_day.setTextColor(getResources().getColor(R.color.title_gray));
            tv_today.setTextSize(14);
            tv_7_day.setTextSize(16);
            tv_15_day.setTextSize(14);
            tv_30_day.setTextSize(14);
            getDate(1);

        } else if (i == R.id.tv_15_day) {
            tv_today.setTextColor(getResources().getColor(R.color.title_gray));
            tv_7_day.setTextColor(getResources().getColor(R.color.title_gray));
            tv_15_day.setTextColor(getResources().getColor(R.color.common_black_color));
            tv_30_day.setTextColor(getResources().getColor(R.color.title_gray));
            tv_today.setTextSize(14);
            tv_7_day.setTextSize(14);
            tv_15_day.setTextSize(16);
            tv_30_day.setTextSize(14);
            getDate(2);

        } else if (i == R.id.tv_30_day) {
            tv_today.setTextColor(getResources().getColor(R.color.title_gray));
            tv_7_day.setTextColor(getResources().getColor(R.color.title_gray));
            tv_15_day.setTextColor(getResources().getColor(R.color.title_gray));
            tv_30_day.setTextColor(getResources().getColor(R.color.common_black_color));
            tv_today.setTextSize(14);
            tv_7_day.setTextSize(14);
            tv_15_day.setTextSize(14);
            tv_30_day.setTextSize(16);
            getDate(3);
        }

        // Runs for any click. An unmatched id reloads with the previously chosen range.
        requestData();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        if (null != mSwipeRefreshLayout) {
            mSwipeRefreshLayout.setEnabled(false);
        }
        View v = view.findViewById(R.id.rl_container);
        v.setPadding(0, 0, 0, 0);
        // header and noData are inflated once and reused. onSuccess and onFailure add them as list
        // header views.
        header = (LinearLayout) mInflater.inflate(R.layout.app_alert_header, null, false);
        lin_header = (LinearLayout) header.findViewById(R.id.lin_header);
        lin_nodata = (LinearLayout) header.findViewById(R.id.lin_nodata);
        noData = (LinearLayout) mInflater.inflate(R.layout.no_data, null, false);
        v_top = header.findViewById(R.id.v_top);
        tv_today = (TextView) header.findViewById(R.id.tv_today);
        tv_7_day = (TextView) header.findViewById(R.id.tv_7_day);
        tv_15_day = (TextView) header.findViewById(R.id.tv_15_day);
        tv_30_day = (TextView) header.findViewById(R.id.tv_30_day);
        tv_today.setOnClickListener(this);
        tv_7_day.setOnClickListener(this);
        tv_15_day.setOnClickListener(this);
        tv_30_day.setOnClickListener(this);
        mLineChart = (AAChartView) header.findViewById(R.id.chart);

        // The initial styling matches the "today" tab, which is the range getDate(4) loads below.
        tv_today.setTextColor(getResources().getColor(R.color.common_black_color));
        tv_7_day.setTextColor(getResources().getColor(R.color.title_gray));
        tv_15_day.setTextColor(getResources().getColor(R.color.title_gray));
        tv_30_day.setTextColor(getResources().getColor(R.color.title_gray));
        tv_today.setTextSize(16);
        tv_7_day.setTextSize(14);
        tv_15_day.setTextSize(14);
        tv_30_day.setTextSize(14);

        // When not logged in, no dates are set and nothing is requested, so startDate and endDate
        // stay null.
        if (!AppContext.getLogin()) {
            return;
        }
        getDate(4);
        requestData();
    }

    AAChartModel configureLineChart() {
        // Reads the adapter, so it must run after executeOnLoadDataSuccess has filled it.
        // Categories and the three series share one index per row: eventCount, totalCount,
        // mainCount.
        lists = mAdapter.getData();
        String[] des = new String[lists.size()];
        List<Integer> myPlatformCount = new ArrayList<>();
        List<Integer> browserCount = new ArrayList<>();
        List<Integer> mobileCount = new ArrayList<>();
        for (int i = 0; i < lists.size(); i++) {
            AppAlertDTO myalert = lists.get(i);
            des[i] = myalert.DESCRIPTION;
            myPlatformCount.add(myalert.eventCount);
            browserCount.add(myalert.totalCount);
            mobileCount.add(myalert.mainCount);

        }
        AAChartModel chartModel = new AAChartModel().yAxisVisible(true).yAxisLineWidth(1.f).yAxisTitle("").chartType("column")
                .title("").dataLabelsEnabled(false).yAxisGridLineWidth(0.f)
                .categories(des).markerRadius(0.f)
                .series(new AASeriesElement[]{
                        ((new AASeriesElement()).name(getString(R.string.events)).data(myPlatformCount.toArray())),
                        ((new AASeriesElement()).name(getString(R.string.alerts)).data(browserCount.toArray())),
                        ((new AASeriesElement()).name(getString(R.string.incidents)).data(mobileCount.toArray()))
                });

        return chartModel;
    }

    public void initChart() {
        mLineChart.aa_drawChartWithChartModel(configureLineChart());
        // The header is added only once. Later calls just redraw the chart.
        if (mListView.getHeaderViewsCount() == 0) {
            mListView.addHeaderView(header);
        }
    }

    private void requestData() {
        // Goes back to page 1 and empties the adapter, so a new range replaces the old rows.
        mCurrentPage = 1;
        mAdapter.clear();
        mAlertViewModel.getAppAlert(startDate, endDate);
    }

    // 1: 近7天, 2: 近15天, 3: 近30天, 4: 今天
    public void getDate(int num) {
        // For 7, 15 and 30 days the range ends yesterday and starts N days before today. For today
        // both ends are today.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String nowDate = df.format(date);
        endDate = nowDate;
        try {
            Calendar calNow = Calendar.getInstance();
            Calendar calReference = Calendar.getInstance();
            if (num == 1) {
                calNow.add(Calendar.DAY_OF_MONTH, -7);
                calReference.add(Calendar.DAY_OF_MONTH, -1);
                // Calendar months are 0-based, hence the +1, for example index 2 becomes 3. Month
                // and day are not zero-padded, unlike the yyyy-MM-dd default above.
                endDate = calReference.get(Calendar.YEAR) + "-" + (calReference.get(Calendar.MONTH) + 1) + "-" + calReference.get(Calendar.DAY_OF_MONTH);
            } else if (num == 2) {
                calNow.add(Calendar.DAY_OF_MONTH, -15);
                calReference.add(Calendar.DAY_OF_MONTH, -1);
                endDate = calReference.get(Calendar.YEAR) + "-" + (calReference.get(Calendar.MONTH) + 1) + "-" + calReference.get(Calendar.DAY_OF_MONTH);
            } else if (num == 3) {
                calNow.add(Calendar.DAY_OF_MONTH, -30);
                calReference.add(Calendar.DAY_OF_MONTH, -1);
                endDate = calReference.get(Calendar.YEAR) + "-" + (calReference.get(Calendar.MONTH) + 1) + "-" + calReference.get(Calendar.DAY_OF_MONTH);
            } else if (num == 4) {
                calNow.add(Calendar.DAY_OF_MONTH, -0);
                calReference.add(Calendar.DAY_OF_MONTH, -0);
                endDate = calReference.get(Calendar.YEAR) + "-" + (calReference.get(Calendar.MONTH) + 1) + "-" + calReference.get(Calendar.DAY_OF_MONTH);
            }
            startDate = calNow.get(Calendar.YEAR) + "-" + (calNow.get(Calendar.MONTH) + 1) + "-" + calNow.get(Calendar.DAY_OF_MONTH);

        } catch (Exception e) {
            // If building the dates throws, the range collapses to a single day at endDate.
            startDate = endDate;
        }

    }

    @Override
    public void onSuccess(AppAlertList response) {
        // The refresh time is recorded only for the first page and only when auto-refresh applies.
        if (mCurrentPage == 1 && needAutoRefresh()) {
            BaseApplication.putToLastRefreshTime(getCacheKey(), StringUtils.getCurTimeStr());
        }
        if (response != null && response.getList().size() > 0) {
            lin_header.setVisibility(View.VISIBLE);
            ((AppAlertAdapter) mAdapter).isVisible = true;
            lin_nodata.setVisibility(View.GONE);
            mLineChart.setVisibility(View.VISIBLE);
            v_top.setVisibility(View.GONE);
            // A count above 1 means noData was added after the header. It is removed once data
            // arrives.
            if (mListView.getHeaderViewsCount() > 1) {
                mListView.removeHeaderView(noData);
            }
            executeOnLoadDataSuccess(response.getList());
            setStatusDone();
            initChart();
        } else {
            // A count of 1 means only the header is present, so noData goes after it. A count of 0
            // adds both, header first. With both already present nothing is added.
            if (mListView.getHeaderViewsCount() == 1) {
                mListView.addHeaderView(noData);
            } else if (mListView.getHeaderViewsCount() <= 1) {
                mListView.addHeaderView(header);
                mListView.addHeaderView(noData);
            }
            lin_nodata.setVisibility(View.VISIBLE);
            lin_header.setVisibility(View.GONE);
            mLineChart.setVisibility(View.GONE);
            ((AppAlertAdapter) mAdapter).isVisible = false;
            v_top.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailure(String error) {
        // The headers are added only when none exist yet. The previous range's chart goes either
        // way: requestData has already emptied the adapter.
        lin_nodata.setVisibility(View.VISIBLE);
        lin_header.setVisibility(View.GONE);
        mLineChart.setVisibility(View.GONE);
        v_top.setVisibility(View.VISIBLE);
        ((AppAlertAdapter) mAdapter).isVisible = false;
        if (mListView.getHeaderViewsCount() == 0) {
            mListView.addHeaderView(header);
            mListView.addHeaderView(noData);
        }
    }

    @Override
    public void onFinish() {
    }
}
