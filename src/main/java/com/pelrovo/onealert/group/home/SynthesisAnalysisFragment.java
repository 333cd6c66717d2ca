/*
 * Shows a statistics screen: counts for today, a noise ratio with a progress bar, two charts of
 * daily average durations and two charts of daily counts, plus help dialogs behind five question
 * icons. Each time it resumes, it starts six requests through AlertViewModel instances, and each
 * one reports through its own RequestCallBack. The fragment itself handles the today counts. The
 * four chart callbacks refill the shared lists avgs, times, days and counts, then call a chart
 * builder that reads those lists. The builder therefore has to run after the lists are filled in
 * the same callback.
 */
package com.pelrovo.onealert.group.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.RequestCallBack;
import com.pelrovo.onealert.group.base.impl.BaseFragment;
import com.pelrovo.onealert.group.home.viewmodel.AlertViewModel;
import com.pelrovo.onealert.group.notifyPolicy.NotifyPolicyEditDialogFragment;
import com.pelrovo.onealert.group.widget.AAChartCoreLib.AAChartCreator.AAChartModel;
import com.pelrovo.onealert.group.widget.AAChartCoreLib.AAChartCreator.AAChartView;
import com.pelrovo.onealert.group.widget.AAChartCoreLib.AAChartCreator.AASeriesElement;
import com.pelrovo.onealert.group.widget.AAChartCoreLib.AAOptionsModel.AAOptions;
import com.pelrovo.onealert.group.widget.AAChartCoreLib.AAOptionsModel.AATooltip;
import com.pelrovo.onealert.model.dto.SythesisDTO;
import com.pelrovo.onealert.model.dto.SythesisEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Desc: 综合统计
 */
public class SynthesisAnalysisFragment extends BaseFragment implements RequestCallBack<SythesisEntity.SythesisData> {
    /**
     * tv_sj, tv_gj and tv_zgj are filled only by the fragment's own onSuccess, from the
     * mAlertViewModel request.
     */
    @BindView(R.id.tv_sj)
    TextView tv_sj;

    @BindView(R.id.tv_gj)
    TextView tv_gj;
    @BindView(R.id.tv_zgj)
    TextView tv_zgj;

    /**
     * tv_zq1 to tv_zq5 each show the change against the previous period for one request: ratio,
     * MTTA, MTTR, events and alerts, in that order.
     */
    @BindView(R.id.tv_zq1)
    TextView tv_zq1;
    @BindView(R.id.tv_zq2)
    TextView tv_zq2;
    @BindView(R.id.tv_zq3)
    TextView tv_zq3;
    @BindView(R.id.tv_zq4)
    TextView tv_zq4;
    @BindView(R.id.tv_zq5)
    TextView tv_zq5;

    /**
     * tv_percent and pro_percent are both set from the same noiseRatio value in mRatioModel's
     * callback.
     */
    @BindView(R.id.tv_percent)
    TextView tv_percent;
    @BindView(R.id.pro_percent)
    ProgressBar pro_percent;

    /**
     * tv_time1 to tv_time4 show the total field of the MTTA, MTTR, event and alert responses.
     */
    @BindView(R.id.tv_time1)
    TextView tv_time1;
    @BindView(R.id.tv_time2)
    TextView tv_time2;
    @BindView(R.id.tv_time3)
    TextView tv_time3;
    @BindView(R.id.tv_time4)
    TextView tv_time4;

    /**
     * Each question icon is routed through onClick to showDialog with its own title and
     * explanation strings.
     */
    @BindView(R.id.question1)
    ImageView question1;

    @BindView(R.id.question2)
    ImageView question2;

    @BindView(R.id.question3)
    ImageView question3;

    @BindView(R.id.question4)
    ImageView question4;

    @BindView(R.id.question5)
    ImageView question5;
    /**
     * 事件数
     */
    private AlertViewModel<SythesisEntity.SythesisData> mAlertViewModel = new AlertViewModel<>(this, SythesisEntity.SythesisData.class);
    /**
     * Sets the ratio text and progress bar. The progress bar gets the ratio cast to int, so 37.8
     * shows as 37 on the bar while the text keeps the full value.
     */
    private AlertViewModel<SythesisEntity.SythesisData> mRatioModel = new AlertViewModel<>(new RequestCallBack<SythesisEntity.SythesisData>() {
        @Override
        public void onSuccess(SythesisEntity.SythesisData data) {
            tv_percent.setText(data.noiseRatio + "");
            pro_percent.setProgress((int) data.noiseRatio);
            // Splits on the sign so the prefix string carries the direction and the number is
            // shown without a minus. A diff of -5 gives the period_sub text followed by 5 and "%".
            if (data.diff < 0) {
                tv_zq1.setText(getString(R.string.period_sub) + " " + (0 - data.diff) + "%");
            } else {
                tv_zq1.setText(getString(R.string.period_plus) + " " + data.diff + "%");
            }
        }

        // Failures and completion are ignored, so on an error the views keep whatever they showed
        // before.
        @Override
        public void onFailure(String msg) {

        }

        @Override
        public void onFinish() {

        }
    }, SythesisEntity.SythesisData.class);

    /**
     * Rebuilds avgs, times and days with one entry per dayCountList element, then draws the blue
     * area chart. A null dayCountList makes the for-each throw a NullPointerException before any
     * view is updated.
     */
    private AlertViewModel<SythesisEntity.SythesisData> mMttaModel = new AlertViewModel<>(new RequestCallBack<SythesisEntity.SythesisData>() {
        @Override
        public void onSuccess(SythesisEntity.SythesisData data) {
            List<SythesisDTO> dayCountList = data.dayCountList;
            avgs = new ArrayList<>();
            times = new ArrayList<>();
            days = new ArrayList<>();
            for (SythesisDTO dto : dayCountList) {
                avgs.add(dto.avg);
                times.add(DoublestampToDate(dto.avg));
                days.add(dto.day);
            }
            tv_time1.setText(data.total);
            if (data.diff < 0) {
                // The diff is in milliseconds and goes through stampToDate. For example, -5400000
                // shows as the period_sub text followed by "01h30min".
                tv_zq2.setText(getString(R.string.period_sub) + " " + stampToDate(0 - data.diff));
            } else {
                tv_zq2.setText(getString(R.string.period_plus) + " " + stampToDate(data.diff) + "");
            }
            // Must stay after the loop, because the builder reads the days and avgs fields that
            // the loop has just replaced.
            chart.aa_drawChartWithChartOptions(configureAreaChartAndAreasplineChartStyle("#357EFF"));
        }

        @Override
        public void onFailure(String msg) {

        }

        @Override
        public void onFinish() {

        }
    }, SythesisEntity.SythesisData.class);
    /**
     * Works the same way as mMttaModel, but for the MTTR request: it writes tv_time2 and tv_zq3
     * and draws the orange chart in chart1.
     */
    private AlertViewModel<SythesisEntity.SythesisData> mMttrModel = new AlertViewModel<>(new RequestCallBack<SythesisEntity.SythesisData>() {
        @Override
        public void onSuccess(SythesisEntity.SythesisData data) {
            List<SythesisDTO> dayCountList = data.dayCountList;
            avgs = new ArrayList<>();
            times = new ArrayList<>();
            days = new ArrayList<>();
            for (SythesisDTO dto : dayCountList) {
                avgs.add(dto.avg);
                times.add(DoublestampToDate(dto.avg));
                days.add(dto.day);
            }
            tv_time2.setText(data.total);
            if (data.diff < 0) {
                tv_zq3.setText(getString(R.string.period_sub) + " " + stampToDate(0 - data.diff));
            } else {
                tv_zq3.setText(getString(R.string.period_plus) + " " + stampToDate(data.diff) + "");
            }
            chart1.aa_drawChartWithChartOptions(configureAreaChartAndAreasplineChartStyle("#FF7D3E"));
        }

        @Override
        public void onFailure(String msg) {

        }

        @Override
        public void onFinish() {

        }
    }, SythesisEntity.SythesisData.class);


    @BindView(R.id.chart)
    AAChartView chart;

    @BindView(R.id.chart1)
    AAChartView chart1;

    @BindView(R.id.chart2)
    AAChartView chart2;

    @BindView(R.id.chart3)
    AAChartView chart3;
    /**
     * Fills counts and days from the daily list and draws the cyan column chart in chart2. It
     * leaves avgs and times untouched.
     */
    private AlertViewModel<SythesisEntity.SythesisData> mEventModel = new AlertViewModel<>(new RequestCallBack<SythesisEntity.SythesisData>() {
        @Override
        public void onSuccess(SythesisEntity.SythesisData data) {

            List<SythesisDTO> dayCountList = data.dayCountList;
            counts = new ArrayList<>();
            days = new ArrayList<>();
            for (SythesisDTO dto : dayCountList) {
                counts.add(dto.count);
                days.add(dto.day);
            }
            tv_time3.setText(data.total);
            if (data.diff < 0) {
                // The cast to int truncates toward zero, so a diff of -3.7 is shown as 3 after the
                // period_sub text.
                tv_zq4.setText(getString(R.string.period_sub) + " " + (int) -data.diff);
            } else {
                tv_zq4.setText(getString(R.string.period_plus) + " " + (int) data.diff + "");
            }
            chart2.aa_drawChartWithChartModel(configureColumeChartAndAreasplineChartStyle("#00D3DB"));
        }

        @Override
        public void onFailure(String msg) {

        }

        @Override
        public void onFinish() {

        }
    }, SythesisEntity.SythesisData.class);
    /**
     * Works the same way as mEventModel, but for the alert request: it writes tv_time4 and tv_zq5
     * and draws chart3.
     */
    private AlertViewModel<SythesisEntity.SythesisData> mAlertModel = new AlertViewModel<>(new RequestCallBack<SythesisEntity.SythesisData>() {
        @Override
        public void onSuccess(SythesisEntity.SythesisData data) {
            List<SythesisDTO> dayCountList = data.dayCountList;
            counts = new ArrayList<>();
            days = new ArrayList<>();
            for (SythesisDTO dto : dayCountList) {
                counts.add(dto.count);
                days.add(dto.day);
            }
            tv_time4.setText(data.total);
            if (data.diff < 0) {
                tv_zq5.setText(getString(R.string.period_sub) + " " + (int) -data.diff);
            } else {
                tv_zq5.setText(getString(R.string.period_plus) + " " + (int) data.diff + "");
            }
            chart3.aa_drawChartWithChartModel(configureColumeChartAndAreasplineChartStyle("#35B1FF"));
        }

        @Override
        public void onFailure(String msg) {

        }

        @Override
        public void onFinish() {

        }
    }, SythesisEntity.SythesisData.class);

    /**
     * All four chart callbacks share these lists. Each callback replaces them and then builds its
     * chart straight away, so the builder sees only the lists that callback just filled. avgs is
     * set only by the duration callbacks, counts only by the count callbacks, and days by all
     * four.
     */
    List<Double> avgs;
    List<String> times;
    List<String> days;
    List<Integer> counts;

    /**
     * 毫秒转化为 "HHhmm" + "min"
     */
    public static String stampToDate(double time) {
        // Any remainder under a minute is dropped by the integer division, so 59999 ms gives
        // "00h00min".
        String res;
        // The duration is split into whole hours and minutes, independent of the time zone. For
        // 5400000 ms (90 min), this gives "01h30min".
        long minutes = new Double(time).longValue() / 60000;
        // Hours are not wrapped at 24, so 25 hours gives "25h00min".
        res = String.format("%02d:%02d", minutes / 60, minutes % 60);
        res = res.replace(":", "h");
        res = res + "min";
        return res;
    }

    /**
     * Formats a millisecond value as a time of day, HH:mm:ss, in the device's default time zone
     * after subtracting 28800000 ms. In a UTC+8 zone, 90000 gives "00:01:30". Values of 24 hours
     * or more wrap around, because HH only runs to 23.
     */
    public static String DoublestampToDate(double time) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        Long lt = new Long(new Double(time - 28800000).longValue());
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);

        return res;
    }

    /**
     * Builds area-spline options with the days as x categories and the avgs as y values, in the
     * given color, with axes, legend and markers hidden. days and avgs must already be set, or the
     * toArray calls throw. The JavaScript tooltip formats y as milliseconds. 5400000 is over 60
     * minutes and shows as "1h30min". 30000 is under 60 seconds and shows as "30s". 150000 falls
     * between them and shows as "2min30s". Exactly 3600000 is not over 60 minutes, so it takes the
     * last branch and shows as "60min0s".
     */
    private AAOptions configureAreaChartAndAreasplineChartStyle(String color) {
        AATooltip mAAToolTip = new AATooltip()
                .useHTML(true)
                .formatter("function abs() {\n" +
                        "    var s;\n" +
                        "    var hour;\n" +
                        "    var minute;\n" +
                        "    var second;\n" +
                        "    if((this.points[0].y/1000/60)>60){\n" +
                        "    hour=Math.floor(this.points[0].y/1000/60/60)+'h';\n" +
                        "    minute=Math.floor(this.points[0].y/1000/60-Math.floor(this.points[0].y/1000/60/60)*60)+'min';\n" +
                        "    s=hour+minute;\n" +
                        "    }else if(this.points[0].y/1000<60){\n" +
                        "    second=Math.floor(this.points[0].y/1000)+'s';\n" +
                        "    s=second;\n" +
                        "    }else{\n" +
                        "    minute=Math.floor(this.points[0].y/1000/60)+'min';\n" +
                        "    second=Math.floor(this.points[0].y/1000-Math.floor(this.points[0].y/1000/60)*60)+'s';\n" +
                        "    s=minute+second;\n" +
                        "    }\n" +
                        "    return this.points[0].x+':'+s;\n" +
                        "    }");
        AAChartModel aaChartModel = new AAChartModel()
                .yAxisVisible(false)
                .xAxisVisible(false)
                .yAxisLineWidth(1f)
                .yAxisTitle("")
                .backgroundColor("#ffffff")
                .title("")
                .dataLabelsEnabled(true)
                .yAxisTitle("")
                .chartType("areaspline")
                .legendEnabled(false)
                .dataLabelsEnabled(false)
                .markerRadius(0f)
                .yAxisGridLineWidth(0f)
                .categories(days.toArray(new String[days.size()]))
                .series(new AASeriesElement[]{
                        new AASeriesElement()
                                .data(avgs.toArray())
                                .lineWidth(5f)
                                .color(color)
                                .threshold(0f)
                });
        // The custom tooltip is put on the options converted from the model, and those options are
        // what aa_drawChartWithChartOptions receives.
        AAOptions aaOptions = aaChartModel.aa_toAAOptions().tooltip(mAAToolTip);
        return aaOptions;
    }

    /**
     * Builds a column-chart model from days and counts, in the given color, with the series named
     * by R.string.numbers. It returns the model rather than options, so callers draw it with
     * aa_drawChartWithChartModel. counts and days must already be set.
     */
    private AAChartModel configureColumeChartAndAreasplineChartStyle(String color) {
        AAChartModel aaChartModel = new AAChartModel()
                .yAxisVisible(false)
                .xAxisVisible(false)
                .yAxisLineWidth(1f)
                .yAxisTitle("")
                .backgroundColor("#ffffff")
                .title("")
                .dataLabelsEnabled(true)
                .yAxisTitle("")
                .chartType("column")
                .legendEnabled(false)
                .dataLabelsEnabled(false)
                .markerRadius(0f)
                .yAxisGridLineWidth(0f)
                .categories(days.toArray(new String[days.size()]))
                .series(new AASeriesElement[]{
                        new AASeriesElement()
                                .name(getString(R.string.numbers))
                                .data(counts.toArray())
                                .lineWidth(5f)
                                .color(color)
                                .threshold(0f)
                });
        return aaChartModel;
    }

    /**
     * All six requests start again on every resume, so the screen refreshes each time it comes
     * back into view.
     */
    @Override
    public void onResume() {
        super.onResume();
        mAlertViewModel.getTodayData();
        mRatioModel.getday7Ratio();
        mMttaModel.getday7Mtta();
        mMttrModel.getday7Mttr();
        mEventModel.getday7Event();
        mAlertModel.getday7Alert();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_synthesis;
    }

    @Override
    public void initView(View view) {
        // These registrations send the icon clicks to this fragment's onClick.
        question1.setOnClickListener(this);
        question2.setOnClickListener(this);
        question3.setOnClickListener(this);
        question4.setOnClickListener(this);
        question5.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the five question icons fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.question1:
                showDialog(getString(R.string.com_past7), getString(R.string.comnt1));
                break;
            case R.id.question2:
                showDialog(getString(R.string.mtta_past7), getString(R.string.comnt2));
                break;
            case R.id.question3:
                showDialog(getString(R.string.mttr_past7), getString(R.string.comnt3));
                break;
            case R.id.question4:
                showDialog(getString(R.string.allevents_past7), getString(R.string.comnt4));
                break;
            case R.id.question5:
                showDialog(getString(R.string.incidents), getString(R.string.comnt5));
                break;
        }
    }

    /**
     * Builds the dialog with no policy and true, sets its title field and content text, and only
     * then shows it under the tag "dialog". It needs the fragment to be attached, because it uses
     * the activity's fragment manager.
     */
    public void showDialog(String title, String content) {
        NotifyPolicyEditDialogFragment editDialog = NotifyPolicyEditDialogFragment.newInstance(null, true);
        editDialog.setCancelable(true);
        editDialog.title = title;
        editDialog.showAlert(content);
        editDialog.show(getActivity().getSupportFragmentManager(), "dialog");
    }

    /**
     * Handles the mAlertViewModel response. The concatenation with "" turns each number into text,
     * so setText takes the CharSequence overload rather than treating an int as a string resource
     * id.
     */
    @Override
    public void onSuccess(SythesisEntity.SythesisData s) {
        tv_sj.setText(s.eventCount + "");
        tv_gj.setText(s.totalCount + "");
        tv_zgj.setText(s.mainCount + "");
    }

    /**
     * Errors from the today request are ignored, so the three count views keep their previous
     * text.
     */
    @Override
    public void onFailure(String msg) {

    }

    @Override
    public void onFinish() {

    }

}
