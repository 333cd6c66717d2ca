/*
 * Shows today's alert trend as a header holding a date label and a spline chart, above a list of
 * per-day entries. A request is sent only when the user is logged in. requestData resets paging,
 * clears the adapter and asks the view model. onSuccess either loads the list and draws the chart
 * from the adapter's data, or switches to a no-data layout. The header and no-data views are
 * inflated once in initView. The list's header count records which of them are attached: 0 means
 * none, 1 means the header alone, 2 means the header plus the no-data view.
 */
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
import com.pelrovo.onealert.group.home.adapter.TodayAlertAdapter;
import com.pelrovo.onealert.group.home.viewmodel.AlertViewModel;
import com.pelrovo.onealert.group.widget.AAChartCoreLib.AAChartCreator.AAChartModel;
import com.pelrovo.onealert.group.widget.AAChartCoreLib.AAChartCreator.AAChartView;
import com.pelrovo.onealert.group.widget.AAChartCoreLib.AAChartCreator.AASeriesElement;
import com.pelrovo.onealert.model.core.AppContext;
import com.pelrovo.onealert.model.core.BaseApplication;
import com.pelrovo.onealert.model.dto.TodayAlertDTO;
import com.pelrovo.onealert.model.dto.list.TodayAlertList;
import com.pelrovo.onealert.model.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TodayAlertTrendFragment extends BaseListFragment<TodayAlertDTO>
    implements RequestCallBack<TodayAlertList> {

  private AlertViewModel<TodayAlertList> mAlertViewModel =
      new AlertViewModel<>(this, TodayAlertList.class);

  AAChartView mLineChart;

  LinearLayout header;
  LinearLayout noData;
  LinearLayout lin_nodata;
  private View v_top;
  private LinearLayout lin_header;

  @Override protected ListBaseAdapter<TodayAlertDTO> getListAdapter() {
    return new TodayAlertAdapter(getResources());
  }

  /**
   * When logged out nothing is requested, and the list keeps what it already shows.
   */
  @Override protected void sendRequestData() {
    if (!AppContext.getLogin()) return;
    requestData();
  }

  @Override public void onResume() {
    super.onResume();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setLayoutId(R.layout.alert_analysis_layout);
  }

  List<TodayAlertDTO> lists;

  @Override public void initView(View view) {
    super.initView(view);
    SwipeRefreshLayout mSwipeRefreshLayout = this.mSwipeRefreshLayout;
    if (mSwipeRefreshLayout != null) {
      mSwipeRefreshLayout.setEnabled(false);
    }
    View listContainer = view.findViewById(R.id.rl_container);
    listContainer.setPadding(0, 0, 0, 0);

    // Inflated without a parent so it can be added as a list header later, by initChart or by the
    // empty and failure paths.
    header = (LinearLayout) mInflater.inflate(R.layout.today_alert_header, null, false);
    lin_header = (LinearLayout) header.findViewById(R.id.lin_header);
    v_top = (View) header.findViewById(R.id.v_top);
    TextView today = (TextView) header.findViewById(R.id.today);
    lin_nodata = (LinearLayout) header.findViewById(R.id.lin_nodata);
    noData = (LinearLayout) mInflater.inflate(R.layout.no_data, null, false);
    mLineChart = (AAChartView) header.findViewById(R.id.chart);
    today.setText(getDate() + getString(R.string.alarm_data));
  }

  String date;


  /**
   * Builds parallel arrays from the adapter's current rows, with index i in each array describing
   * row i. For example, two rows give two categories and three series of two points each: event,
   * total and main counts. With no rows, every array is empty.
   */
  AAChartModel configureLineChart() {
    lists = mAdapter.getData();
    String[] categories = new String[lists.size()];
    List<Integer> eventCount = new ArrayList<>();
    List<Integer> alertCount = new ArrayList<>();
    List<Integer> leadCount = new ArrayList<>();
    for (int i = 0; i < lists.size(); i++) {
      TodayAlertDTO dto = lists.get(i);
      categories[i] = dto.formatDay();
      eventCount.add(dto.eventCount);
      alertCount.add(dto.totalCount);
      leadCount.add(dto.mainCount);
    }
    AAChartModel aaChartModel = new AAChartModel().yAxisVisible(true) // y轴变成可见
        .yAxisLineWidth(1f) // y轴线的宽度
        .yAxisTitle("") // y轴标题
        .chartType("spline") // 图表类型
        .title("") // 图表主标题
        .dataLabelsEnabled(false) // 是否显示数字
        .yAxisGridLineWidth(0f) // y轴横向分割线宽度为0(即是隐藏分割线)
        .categories(categories)
        .markerRadius(0f)
        .series(new AASeriesElement[] {
            new AASeriesElement().name(getString(R.string.events)).data(eventCount.toArray()),
            new AASeriesElement().name(getString(R.string.alerts)).data(alertCount.toArray()),
            new AASeriesElement().name(getString(R.string.incidents)).data(leadCount.toArray()),
        });
    return aaChartModel;
  }

  /**
   * The header is added only when the list has none, so repeated successful loads do not attach it
   * twice.
   */
  public void initChart() {
    mLineChart.aa_drawChartWithChartModel(configureLineChart());
    if (mListView.getHeaderViewsCount() == 0) {
      mListView.addHeaderView(header);
    }
  }

  private void requestData() {
    // Resetting to page 1 and clearing the adapter makes the response replace the list, not extend
    // it. It also satisfies the page-1 check in onSuccess.
    mCurrentPage = 1;
    mAdapter.clear();
    mAlertViewModel.getTodayAlertTrend();
  }

  /**
   * Formats the current date as yyyy-MM-dd and also keeps it in the date field.
   */
  public String getDate() {

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    date = dateFormat.format(new Date());
    if (date == null) {
      date = "今日";
    }
    return date;
  }

  @Override public void onSuccess(final TodayAlertList bean) {
    // The refresh time is recorded only for a first-page load when auto refresh is on.
    if (mCurrentPage == 1 && needAutoRefresh()) {
      // 记录刷新时间
      BaseApplication.putToLastRefreshTime(getCacheKey(),
          StringUtils.getCurTimeStr());
    }
    if (bean != null && bean.getList().size() > 0) {
      lin_header.setVisibility(View.VISIBLE);
      lin_nodata.setVisibility(View.GONE);
      mLineChart.setVisibility(View.VISIBLE);
      v_top.setVisibility(View.GONE);

      // More than one header means the no-data view is attached next to the header, so it is
      // removed before the data is shown.
      if (mListView.getHeaderViewsCount() > 1) {
        mListView.removeHeaderView(noData);
      }
      // The rows go into the adapter before initChart, because configureLineChart reads the chart
      // data back from mAdapter.
      executeOnLoadDataSuccess(bean.getList());
      setStatusDone();
      initChart();
    } else {

      // With one header (the chart header) only the no-data view is added. With none, both are
      // added in header-then-no-data order. With two, nothing changes.
      if (mListView.getHeaderViewsCount() == 1) {
        mListView.addHeaderView(noData);
      }else if (mListView.getHeaderViewsCount() <= 1){
        mListView.addHeaderView(header);
        mListView.addHeaderView(noData);
      }

      lin_nodata.setVisibility(View.VISIBLE);
      lin_header.setVisibility(View.GONE);
      mLineChart.setVisibility(View.GONE);
      v_top.setVisibility(View.VISIBLE);
    }
  }

  @Override public void onFailure(String msg) {
    // Headers are added only if none are attached yet. A failure after an earlier load leaves the
    // current views as they are.
    if (mListView.getHeaderViewsCount() == 0) {
      lin_nodata.setVisibility(View.VISIBLE);
      lin_header.setVisibility(View.GONE);
      mListView.addHeaderView(header);
      mListView.addHeaderView(noData);
      mLineChart.setVisibility(View.GONE);
      v_top.setVisibility(View.VISIBLE);
    }
  }

  @Override public void onFinish() {
  }
}
