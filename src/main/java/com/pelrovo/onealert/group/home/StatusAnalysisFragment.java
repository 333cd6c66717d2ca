/*
 * Shows a donut chart plus per-slice counts and percentages of alerts over a chosen date range,
 * for all alerts or only the user's own. When islevel is true the breakdown is by alert level;
 * otherwise it is by alert state. Tab clicks update the state field and the startDate/endDate
 * pair, then requestData asks the AlertViewModel for statistics. Results return through the
 * RequestCallBack methods, where onSuccess relabels the legend rows, fills numbers, draws the
 * chart from configurePieChart and switches between data and no-data layouts. getDate must run
 * before requestData, because the request reads the dates getDate stores.
 */
package com.pelrovo.onealert.group.home;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.RequestCallBack;
import com.pelrovo.onealert.group.base.impl.BaseFragment;
import com.pelrovo.onealert.group.home.viewmodel.AlertViewModel;
import com.pelrovo.onealert.group.widget.AAChartCoreLib.AAChartCreator.AAChartModel;
import com.pelrovo.onealert.group.widget.AAChartCoreLib.AAChartCreator.AAChartView;
import com.pelrovo.onealert.group.widget.AAChartCoreLib.AAOptionsModel.AADataLabels;
import com.pelrovo.onealert.group.widget.AAChartCoreLib.AAOptionsModel.AAPie;
import com.pelrovo.onealert.model.core.AppContext;
import com.pelrovo.onealert.model.dto.StaticsDTO;
import com.pelrovo.onealert.model.dto.StatusEntity;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 告警状态分析
 */
public class StatusAnalysisFragment extends BaseFragment implements View.OnClickListener, RequestCallBack<StatusEntity.DataEntity> {
    @BindView(R.id.tv_mine)
    TextView tv_mine;
    @BindView(R.id.tv_all)
    TextView tv_all;
    /**
     * Scope of the shown statistics: 0 reads entity.all and marks the 'all' tab, 1 reads
     * entity.user and marks the 'mine' tab. onClick sets it, onResume resets it to 0, and both
     * configurePieChart and onSuccess branch on it.
     */
    private int state = 0;
    @BindView(R.id.tv_today)
    TextView tv_today;
    @BindView(R.id.tv_7_day)
    TextView tv_7_day;
    @BindView(R.id.tv_15_day)
    TextView tv_15_day;
    @BindView(R.id.tv_30_day)
    TextView tv_30_day;
    @BindView(R.id.tv_drl_num)
    TextView tv_drl_num;
    @BindView(R.id.tv_clz_num)
    TextView tv_clz_num;
    @BindView(R.id.tv_ygb_num)
    TextView tv_ygb_num;
    @BindView(R.id.tv_drl_per)
    TextView tv_drl_per;
    @BindView(R.id.tv_clz_per)
    TextView tv_clz_per;
    @BindView(R.id.tv_ygb_per)
    TextView tv_ygb_per;
    @BindView(R.id.tv_status)
    TextView tv_status;
    @BindView(R.id.tv_drl_name)
    TextView tv_drl_name;
    @BindView(R.id.tv_clz_name)
    TextView tv_clz_name;
    @BindView(R.id.tv_ygb_name)
    TextView tv_ygb_name;
    @BindView(R.id.lin_nodata)
    LinearLayout lin_nodata;
    @BindView(R.id.lin_header)
    LinearLayout lin_header;
    @BindView(R.id.rl_zm)
    RelativeLayout rl_zm;
    @BindView(R.id.rl_info)
    RelativeLayout rl_info;
    @BindView(R.id.tv_tz_num)
    TextView tv_tz_num;
    @BindView(R.id.tv_zm_num)
    TextView tv_zm_num;
    @BindView(R.id.tv_tz_per)
    TextView tv_tz_per;
    @BindView(R.id.tv_zm_per)
    TextView tv_zm_per;
    @BindView(R.id.tv_tz_name)
    TextView tv_tz_name;
    @BindView(R.id.tv_ygb_zm)
    TextView tv_ygb_zm;
    @BindView(R.id.v_zm)
    View v_zm;
    @BindView(R.id.v_info)
    View v_info;
    @BindView(R.id.lin_data)
    LinearLayout lin_data;
    @BindView(R.id.lin_nodata1)
    LinearLayout lin_nodata1;
    @BindView(R.id.chart)
    AAChartView chart;
    /**
     * Built with this fragment as its callback, so replies to getLevel and getStatus arrive in
     * onSuccess or onFailure below, typed as StatusEntity.DataEntity.
     */
    private AlertViewModel<StatusEntity.DataEntity> mAlertViewModel = new AlertViewModel<>(this, StatusEntity.DataEntity.class);
    @BindView(R.id.tv_alert_title)
    TextView tv_alert_title;

    /**
     * Read when requesting, building the chart and filling the rows; nothing in this class assigns
     * it, so it stays false (state mode) unless set on the public field from outside.
     */
    public boolean islevel;// true 时按告警级别统计，否则按告警状态统计

    @Override
    public void initView(View view) {
        // Only the two scope tabs and the four range tabs get click handling; onClick tells them
        // apart by view id.
        tv_all.setOnClickListener(this);
        tv_mine.setOnClickListener(this);

        tv_today.setOnClickListener(this);
        tv_7_day.setOnClickListener(this);
        tv_15_day.setOnClickListener(this);
        tv_30_day.setOnClickListener(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_status;
    }

    @Override
    public void onClick(View v) {
        // Scope tabs change state and recolor themselves but keep startDate/endDate, so the
        // current range is requested again. Range tabs restyle all four range labels (selected one
        // black at size 16, the rest gray at 14), store a new range through getDate and then
        // request. Type codes passed to getDate: today 4, 7 days 1, 15 days 2, 30 days 3.
        switch (v.getId()) {
            case R.id.tv_all:
                state = 0;
                tv_all.setTextColor(getResources().getColor(R.color.blue));
                tv_mine.setTextColor(getResources().getColor(R.color.common_gray));
                // Dates are still null here if getDate has never run, which onResume skips when
                // there is no login.
                requestData();
                break;
            case R.id.tv_mine:
                state = 1;
                tv_all.setTextColor(getResources().getColor(R.color.common_gray));
                tv_mine.setTextColor(getResources().getColor(R.color.blue));
                requestData();
                break;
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
                requestData();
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
                requestData();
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
                requestData();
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
                requestData();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the fragment resets the scope to all and, when logged in, the range to
        // today, discarding earlier tab choices.
        state = 0;
        tv_all.setTextColor(getResources().getColor(R.color.blue));
        tv_mine.setTextColor(getResources().getColor(R.color.common_gray));
        // Without a login only the scope tabs are reset; no range is stored and nothing is
        // requested.
        if (!AppContext.getLogin()) {
            return;
        }
        tv_today.setTextColor(getResources().getColor(R.color.common_black_color));
        tv_7_day.setTextColor(getResources().getColor(R.color.title_gray));
        tv_15_day.setTextColor(getResources().getColor(R.color.title_gray));
        tv_30_day.setTextColor(getResources().getColor(R.color.title_gray));

        tv_today.setTextSize(16);
        tv_7_day.setTextSize(14);
        tv_15_day.setTextSize(14);
        tv_30_day.setTextSize(14);
        // The today range (type 4) has to be stored before requestData reads startDate and
        // endDate.
        getDate(4);
        requestData();
    }

    /**
     * Request range, written only by getDate and passed unchanged to the view model.
     */
    private String startDate, endDate;

    /**
     * The endpoint follows islevel, and onSuccess formats the reply using islevel as it is at
     * reply time, so both must agree for the labels to match the data.
     */
    private void requestData() {
        if (islevel) {
            mAlertViewModel.getLevel(startDate, endDate);
        } else {
            mAlertViewModel.getStatus(startDate, endDate);
        }

    }


    /**
     * Sets startDate to the first and endDate to the last day of the range. Type 1 runs from 7
     * days ago to yesterday, type 2 from 15 days ago to yesterday, type 3 from 30 days ago to
     * yesterday, and type 4 is today to today. For example, type 1 run on the 10th of a month
     * gives a start on the 3rd and an end on the 9th, so these ranges exclude today. Calendar.add
     * rolls correctly across month and year boundaries.
     */
    public void getDate(int type) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Zero-padded yyyy-MM-dd default; it survives only for a type outside 1 to 4, in which
        // case the start is still today.
        endDate = simpleDateFormat.format(new Date());
        try {
            Calendar c = Calendar.getInstance();
            // c moves to the range start and c1 to its end; both begin at the current time.
            Calendar c1 = Calendar.getInstance();
            if (type == 1) {
                c.add(Calendar.DATE, -7);
                c1.add(Calendar.DATE, -1);
                // Hand-built rather than formatted, so month and day carry no leading zeros. For
                // example, zero-based month index 2 plus 1 gives 3 and day 5 stays 5, giving
                // year-3-5 where the padded default above would give year-03-05.
                endDate = c1.get(Calendar.YEAR) + "-" + (c1.get(Calendar.MONDAY) + 1) + "-" + c1.get(Calendar.DAY_OF_MONTH);

            } else if (type == 2) {
                c.add(Calendar.DATE, -15);
                c1.add(Calendar.DATE, -1);
                endDate = c1.get(Calendar.YEAR) + "-" + (c1.get(Calendar.MONDAY) + 1) + "-" + c1.get(Calendar.DAY_OF_MONTH);
            } else if (type == 3) {
                c.add(Calendar.DATE, -30);
                c1.add(Calendar.DATE, -1);
                endDate = c1.get(Calendar.YEAR) + "-" + (c1.get(Calendar.MONDAY) + 1) + "-" + c1.get(Calendar.DAY_OF_MONTH);

            } else if (type == 4) {
                // Adding zero days leaves both calendars at today, so start and end are the same
                // day.
                c.add(Calendar.DATE, 0);
                c1.add(Calendar.DATE, 0);
                endDate = c1.get(Calendar.YEAR) + "-" + (c1.get(Calendar.MONDAY) + 1) + "-" + c1.get(Calendar.DAY_OF_MONTH);

            }
            // The start uses the same unpadded year-month-day layout as the hand-built ends.
            startDate = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONDAY) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);

        } catch (Exception e) {
            // If building the strings throws, the range collapses to the single end day.
            startDate = endDate;
        }
    }

    /**
     * Builds a donut pie (inner size 80%, size 150, labels 5 units out showing name and percentage
     * to two decimals). It reads the same scope as onSuccess: entity.all when state is 0,
     * otherwise entity.user. In level mode it shows the two extra legend rows and their dividers
     * and charts five slices. In state mode it removes them and charts three. The caller must pass
     * a non-null entity, because its fields are read directly.
     */
    AAChartModel configurePieChart(StatusEntity.DataEntity entity) {
        AAChartModel aaChartModel;
        // The info and critical rows exist only in level mode, so their visibility is reset each
        // time a chart is built, which happens only when a reply carries data.
        if (islevel) {
            rl_info.setVisibility(View.VISIBLE);
            rl_zm.setVisibility(View.VISIBLE);
            v_info.setVisibility(View.VISIBLE);
            v_zm.setVisibility(View.VISIBLE);
            if (state == 0) {
                // Level slices in order: info, notice (remind), warn, error (serious), critical.
                // Colours pair with slices by position, so reordering one array means reordering
                // the other.
                aaChartModel = new AAChartModel()
                        .chartType("pie") //图表类型
                        .backgroundColor("#ffffff") //图表背景色
                        .title("") //图表主标题
                        .colorsTheme(new Object[]{"#13D571", "#61a9fd", "#FF9C6B", "#FF7A00", "#ff0000"}) //设置主体颜色数组
                        .dataLabelsEnabled(true)
                        .yAxisTitle("")
                        .series(new AAPie[]{
                                new AAPie()
                                        .name(getString(R.string.numbers))
                                        .innerSize("80%")
                                        .size(150f)
                                        .dataLabels(new AADataLabels()
                                                .enabled(true)
                                                .useHTML(true)
                                                .distance(5f)
                                                .format("<b>{point.name}</b>: <br> {point.percentage:.2f} %")
                                        )
                                        .data(new Object[][]{
                                                {getString(R.string.info), entity.all.info},
                                                {getString(R.string.notice), entity.all.remind},
                                                {getString(R.string.warn), entity.all.warn},
                                                {getString(R.string.error), entity.all.serious},
                                                {getString(R.string.critical), entity.all.critical},
                                        }),
                        });
            } else {
                // Same five-slice chart as above, with counts from entity.user for the 'mine'
                // scope.
                aaChartModel = new AAChartModel()
                        .chartType("pie") //图表类型
                        .backgroundColor("#ffffff") //图表背景色
                        .title("") //图表主标题
                        .colorsTheme(new Object[]{"#13D571", "#61a9fd", "#FF9C6B", "#FF7A00", "#ff0000"}) //设置主体颜色数组
                        .dataLabelsEnabled(true)
                        .yAxisTitle("")
                        .series(new AAPie[]{
                                new AAPie()
                                        .name(getString(R.string.numbers))
                                        .innerSize("80%")
                                        .size(150f)
                                        .dataLabels(new AADataLabels()
                                                .enabled(true)
                                                .useHTML(true)
                                                .distance(5f)
                                                .format("<b>{point.name}</b>: <br> {point.percentage:.2f} %")
                                        )
                                        .data(new Object[][]{
                                                {getString(R.string.info), entity.user.info},
                                                {getString(R.string.notice), entity.user.remind},
                                                {getString(R.string.warn), entity.user.warn},
                                                {getString(R.string.error), entity.user.serious},
                                                {getString(R.string.critical), entity.user.critical},

                                        }),
                        });
            }
            return aaChartModel;
        }
        // State mode uses only the three shared legend rows, so the level-only rows and dividers
        // are removed from the layout.
        rl_info.setVisibility(View.GONE);
        rl_zm.setVisibility(View.GONE);
        v_info.setVisibility(View.GONE);
        v_zm.setVisibility(View.GONE);
        if (state == 0) {
            aaChartModel = new AAChartModel()
                    .chartType("pie") //图表类型
                    .backgroundColor("#ffffff") //图表背景色
                    .title("") //图表主标题
                    .colorsTheme(new Object[]{"#FB6878", "#FCBB30", "#1DD4AC"}) //设置主体颜色数组
                    .dataLabelsEnabled(true)
                    .yAxisTitle("")
                    .series(new AAPie[]{
                            new AAPie()
                                    .name(getString(R.string.numbers))
                                    .innerSize("80%")
                                    .size(150f)
                                    .dataLabels(new AADataLabels()
                                            .enabled(true)
                                            .useHTML(true)
                                            .distance(5f)
                                            .format("<b>{point.name}</b>: <br> {point.percentage:.2f} %")
                                    )
                                    .data(new Object[][]{
                                            {getString(R.string.menu_todo), entity.all.active},
                                            {getString(R.string.menu_doing), entity.all.ack},
                                            {getString(R.string.menu_done), entity.all.closed},

                                    }),
                    });
        } else {
            // User-scope variant of the three-slice state chart.
            aaChartModel = new AAChartModel()
                    .chartType("pie") //图表类型
                    .backgroundColor("#ffffff") //图表背景色
                    .title("") //图表主标题
                    .colorsTheme(new Object[]{"#FB6878", "#FCBB30", "#1DD4AC"}) //设置主体颜色数组
                    .dataLabelsEnabled(true)
                    .yAxisTitle("")
                    .series(new AAPie[]{
                            new AAPie()
                                    .name(getString(R.string.numbers))
                                    .innerSize("80%")
                                    .size(150f)
                                    .dataLabels(new AADataLabels()
                                            .enabled(true)
                                            .useHTML(true)
                                            .distance(5f)
                                            .format("<b>{point.name}</b>: <br> {point.percentage:.2f} %")
                                    )
                                    .data(new Object[][]{
                                            {getString(R.string.menu_todo), entity.user.active},
                                            {getString(R.string.menu_doing), entity.user.ack},
                                            {getString(R.string.menu_done), entity.user.closed},

                                    }),
                    });
        }
        return aaChartModel;
    }

    /**
     * The three shared rows serve both modes, so their labels and dot icons are reset on every
     * reply. In level mode drl shows remind, clz warn, ygb serious, tz info and zm critical; in
     * state mode drl, clz and ygb show active, ack and closed. A null entity only relabels the
     * rows and leaves the counts, chart and visibility as they were.
     */
    @Override
    public void onSuccess(StatusEntity.DataEntity entity) {
        if (islevel) {
            tv_status.setText(getString(R.string.priority));
            tv_drl_name.setText(R.string.notice);
            tv_clz_name.setText(R.string.warn);
            tv_ygb_name.setText(R.string.error);
            tv_tz_name.setText(R.string.info);
            tv_ygb_zm.setText(R.string.critical);
            tv_alert_title.setText(getString(R.string.priority));

            // setCompoundDrawables uses the drawable's current bounds, so each dot is first sized
            // to its intrinsic width and height; unbounded, it would not be drawn beside the
            // label.
            Drawable nav_up = getResources().getDrawable(R.drawable.tip_dot);
            nav_up.setBounds(0, 0, nav_up.getIntrinsicWidth(), nav_up.getIntrinsicHeight());
            tv_drl_name.setCompoundDrawables(nav_up, null, null, null);

            Drawable nav_up_clz = getResources().getDrawable(R.drawable.alarm_dot);
            nav_up_clz.setBounds(0, 0, nav_up_clz.getIntrinsicWidth(), nav_up_clz.getIntrinsicHeight());
            tv_clz_name.setCompoundDrawables(nav_up_clz, null, null, null);

            Drawable nav_up_ygb = getResources().getDrawable(R.drawable.serious_dot);
            nav_up_ygb.setBounds(0, 0, nav_up_ygb.getIntrinsicWidth(), nav_up_ygb.getIntrinsicHeight());
            tv_ygb_name.setCompoundDrawables(nav_up_ygb, null, null, null);

            Drawable nav_up_tz = getResources().getDrawable(R.drawable.notice_dot);
            nav_up_tz.setBounds(0, 0, nav_up_tz.getIntrinsicWidth(), nav_up_tz.getIntrinsicHeight());
            tv_tz_name.setCompoundDrawables(nav_up_tz, null, null, null);

            Drawable nav_up_zm = getResources().getDrawable(R.drawable.fatal_dot);
            nav_up_zm.setBounds(0, 0, nav_up_zm.getIntrinsicWidth(), nav_up_zm.getIntrinsicHeight());
            tv_ygb_zm.setCompoundDrawables(nav_up_zm, null, null, null);
            if (entity != null) {
                StaticsDTO all = entity.all;
                StaticsDTO user = entity.user;
                if (state == 0) {
                    tv_drl_num.setText("" + all.remind);
                    tv_clz_num.setText("" + all.warn);
                    tv_ygb_num.setText("" + all.serious);
                    tv_tz_num.setText("" + all.info);
                    tv_zm_num.setText("" + all.critical);
                    // Every percentage divides by the sum of all five levels. For example, remind
                    // 1 with a total of 3 gives 33.33%, and a total of 0 gives 0% through
                    // getPercent.
                    tv_drl_per.setText(getPercent(all.remind, all.remind + all.warn + all.serious + all.info + all.critical));
                    tv_clz_per.setText(getPercent(all.warn, all.remind + all.warn + all.serious + all.info + all.critical));
                    tv_ygb_per.setText(getPercent(all.serious, all.remind + all.warn + all.serious + all.info + all.critical));
                    tv_tz_per.setText(getPercent(all.info, all.remind + all.warn + all.serious + all.info + all.critical));
                    tv_zm_per.setText(getPercent(all.critical, all.remind + all.warn + all.serious + all.info + all.critical));
                    // The chart is drawn even when every count is zero; the check right after then
                    // swaps in the no-data layouts.
                    chart.aa_drawChartWithChartModel(configurePieChart(entity));
                    // Data counts as empty only when all five counts are zero; any non-zero count
                    // shows the data layouts.
                    if (all.remind == 0 && all.warn == 0 && all.serious == 0&&all.info==0&&all.critical==0) {
                        hide();
                    } else {
                        show();
                    }
                } else {
                    // Same filling as above, but from entity.user for the 'mine' scope.
                    tv_drl_num.setText("" + user.remind);
                    tv_clz_num.setText("" + user.warn);
                    tv_ygb_num.setText("" + user.serious);
                    tv_tz_num.setText("" + user.info);
                    tv_zm_num.setText("" + user.critical);
                    tv_drl_per.setText(getPercent(user.remind, user.remind + user.warn + user.serious + user.info + user.critical));
                    tv_clz_per.setText(getPercent(user.warn, user.remind + user.warn + user.serious + user.info + user.critical));
                    tv_ygb_per.setText(getPercent(user.serious, user.remind + user.warn + user.serious + user.info + user.critical));
                    tv_tz_per.setText(getPercent(user.info, user.remind + user.warn + user.serious + user.info + user.critical));
                    tv_zm_per.setText(getPercent(user.critical, user.remind + user.warn + user.serious + user.info + user.critical));
                    chart.aa_drawChartWithChartModel(configurePieChart(entity));
                    if (user.remind == 0 && user.warn == 0 && user.serious == 0 && user.info == 0 && user.critical == 0) {
                        hide();
                    } else {
                        show();
                    }
                }
            }
            // Returns here so the state-mode labelling below does not overwrite the level labels.
            return;
        }
        // State mode relabels only three rows; the tz and zm rows keep their old text, but
        // configurePieChart hides them once data arrives.
        tv_status.setText(getString(R.string.gjzt));
        tv_drl_name.setText(R.string.menu_todo);
        tv_clz_name.setText(R.string.menu_doing);
        tv_ygb_name.setText(R.string.menu_done);
        tv_alert_title.setText(getString(R.string.gjzt));

        Drawable nav_up = getResources().getDrawable(R.drawable.drl_dot);
        nav_up.setBounds(0, 0, nav_up.getIntrinsicWidth(), nav_up.getIntrinsicHeight());
        tv_drl_name.setCompoundDrawables(nav_up, null, null, null);

        Drawable nav_up_clz = getResources().getDrawable(R.drawable.clz_dot);
        nav_up_clz.setBounds(0, 0, nav_up_clz.getIntrinsicWidth(), nav_up_clz.getIntrinsicHeight());
        tv_clz_name.setCompoundDrawables(nav_up_clz, null, null, null);

        Drawable nav_up_ygb = getResources().getDrawable(R.drawable.ygb);
        nav_up_ygb.setBounds(0, 0, nav_up_ygb.getIntrinsicWidth(), nav_up_ygb.getIntrinsicHeight());
        tv_ygb_name.setCompoundDrawables(nav_up_ygb, null, null, null);
        if (entity != null) {
            StaticsDTO all = entity.all;
            StaticsDTO user = entity.user;
            if (state == 0) {
                tv_drl_num.setText("" + all.active);
                tv_clz_num.setText("" + all.ack);
                tv_ygb_num.setText("" + all.closed);
                // Percentages are taken over active + ack + closed; for example, 2, 1 and 1 give
                // 50%, 25% and 25%.
                tv_drl_per.setText(getPercent(all.active, all.active + all.ack + all.closed));
                tv_clz_per.setText(getPercent(all.ack, all.active + all.ack + all.closed));
                tv_ygb_per.setText(getPercent(all.closed, all.active + all.ack + all.closed));
                chart.aa_drawChartWithChartModel(configurePieChart(entity));
                // An all-zero reply is treated like having no data, so the no-data layouts replace
                // the chart and rows.
                if (all.active == 0 && all.ack == 0 && all.closed == 0) {
                    hide();
                } else {
                    show();
                }
            } else {
                tv_drl_num.setText("" + user.active);
                tv_clz_num.setText("" + user.ack);
                tv_ygb_num.setText("" + user.closed);
                tv_drl_per.setText(getPercent(user.active, user.active + user.ack + user.closed));
                tv_clz_per.setText(getPercent(user.ack, user.active + user.ack + user.closed));
                tv_ygb_per.setText(getPercent(user.closed, user.active + user.ack + user.closed));
                chart.aa_drawChartWithChartModel(configurePieChart(entity));
                if (user.active == 0 && user.ack == 0 && user.closed == 0) {
                    hide();
                } else {
                    show();
                }
            }
        }
    }

    /**
     * Data layout: header and data containers visible, both no-data containers gone. hide sets
     * each of these four views to the opposite value.
     */
    private void show() {
        lin_nodata.setVisibility(View.GONE);
        lin_header.setVisibility(View.VISIBLE);
        lin_nodata1.setVisibility(View.GONE);
        lin_data.setVisibility(View.VISIBLE);

    }

    /**
     * Used both for an all-zero reply and for any failed request.
     */
    private void hide() {
        lin_nodata.setVisibility(View.VISIBLE);
        lin_header.setVisibility(View.GONE);
        lin_nodata1.setVisibility(View.VISIBLE);
        lin_data.setVisibility(View.GONE);
    }

    /**
     * Returns a as a percentage of b with at most two decimals and no trailing zeros, formatted
     * with the default locale's NumberFormat, so the decimal separator follows the device locale.
     * For example, 1 of 3 gives 33.33% and 1 of 4 gives 25%. A zero total returns 0% instead of
     * formatting an infinite or NaN float.
     */
    private String getPercent(int a, int b) {
        if (b == 0) {
            return "0%";
        }
        NumberFormat nf = NumberFormat.getInstance();
        // Float division keeps the fraction; in int arithmetic 1/3 would be 0 and every share
        // below the total would show 0%.
        Float res = (float) a / (float) b * (float) 100;
        nf.setMaximumFractionDigits(2);
        return nf.format(res) + "%";
    }

    /**
     * Nothing happens when a request completes; all display work is done in onSuccess and
     * onFailure.
     */
    @Override
    public void onFinish() {
    }

    /**
     * Any failure shows the no-data layouts without displaying the message; the previous counts
     * remain in their now-hidden views.
     */
    @Override
    public void onFailure(String msg) {
        hide();
    }


}
