package com.pelrovo.onealert.group.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.pelrovo.onealert.R;
import com.pelrovo.onealert.Start;
import com.pelrovo.onealert.TestApplication;
import com.pelrovo.onealert.group.home.viewmodel.AlertViewModel;
import com.pelrovo.onealert.group.main.MainActivity;
import com.pelrovo.onealert.model.api.ApiHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** J13-J19: the analyses, from the backend stand-in's alerts (today, the last week and before). */
@RunWith(RobolectricTestRunner.class)
public class AnalysesTest {

    /** The chart as drawn, once drawn: a row for the categories (no name), then one for each series. */
    private static List<String[]> chart(MainActivity main, int id) throws Exception {
        TestApplication.await(() -> main.findViewById(id) != null && shadowOf((WebView) main.findViewById(id)).getLastLoadDataWithBaseURL() != null);
        Matcher row = Pattern.compile("<tr><td>([^<]*)</td><td>([^<]*)</td></tr>")
                .matcher(shadowOf((WebView) main.findViewById(id)).getLastLoadDataWithBaseURL().data);
        List<String[]> rows = new ArrayList<>();
        while (row.find()) {
            rows.add(new String[]{Html.fromHtml(row.group(1)).toString(), Html.fromHtml(row.group(2)).toString()});
        }
        return rows;
    }

    private static String categories(List<String[]> chart) {
        return chart.get(0)[0].isEmpty() ? chart.get(0)[1] : null;
    }

    private static String series(List<String[]> chart, int index) {
        return chart.get(chart.get(0)[0].isEmpty() ? index + 1 : index)[1];
    }

    /** Another range (7 days) whose request fails shows no data instead of the range's chart before it. */
    private static void aFailingRangeShowsNoData(MainActivity main) throws Exception {
        ApiHttpClient.setServer(TestApplication.backend().url() + "down/");
        try {
            Start.layOut(main);
            Start.tap(Start.viewWithText(main, "7天"));
            TestApplication.await(() -> main.findViewById(R.id.chart).getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, main.findViewById(R.id.lin_nodata).getVisibility());
        } finally {
            ApiHttpClient.setServer(TestApplication.backend().url());
        }
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void todaysTrendChartsEachHoursEventsAlertsAndIncidents() throws Exception {
        MainActivity main = TestApplication.openFromDrawer(R.id.menu_jrgjqs);
        List<String[]> chart = chart(main, R.id.chart);
        JsonArray hours = new JsonParser().parse(categories(chart)).getAsJsonArray();
        assertEquals(10, hours.size());
        assertEquals("08:00", hours.get(8).getAsString());
        assertEquals("[0,0,0,0,0,0,0,0,5,2]", series(chart, 0));
        assertEquals("[0,0,0,0,0,0,0,0,3,2]", series(chart, 1));
        assertEquals("[0,0,0,0,0,0,0,0,1,0]", series(chart, 2));
        // the table under the chart ends with the last hour
        ListView table = main.findViewById(R.id.listview);
        View last = table.getAdapter().getView(table.getAdapter().getCount() - 1, null, table);
        assertEquals("09:00", ((TextView) last.findViewById(R.id.tv_time)).getText().toString());
    }

    @Test
    public void leavingAnAnalysisBeforeItsAnswersAndComingBackShowsItAgain() throws Exception {
        MainActivity main = TestApplication.openFromDrawer(R.id.menu_jrgjqs);
        Start.tap(main.findViewById(R.id.menu_item_zhfx));
        Start.tap(main.findViewById(R.id.menu_item_yygjfx));
        Start.tap(main.findViewById(R.id.menu_item_gbfx));
        Start.tap(main.findViewById(R.id.menu_jrgjqs));
        TestApplication.await(() -> series(chart(main, R.id.chart), 0).equals("[0,0,0,0,0,0,0,0,5,2]"));
    }

    @Test
    public void statusCountsFollowTheRangeAndTheMineSwitchAndAnEmptyOneShowsNoData() throws Exception {
        MainActivity main = TestApplication.openFromDrawer(R.id.menu_item_ztfx);
        for (String mineToday : new String[]{"1001", "1005"}) {
            new AlertViewModel<>(null, null).deliverUser(mineToday, "dev@example.com");
            TestApplication.await(() -> "dev@example.com".equals(TestApplication.backend().alert(mineToday).get("assignee").getAsString()));
        }
        TestApplication.await(() -> "5".equals(text(main, R.id.tv_drl_num)));
        Start.tap(Start.viewWithText(main, "7天"));
        TestApplication.await(() -> "2".equals(text(main, R.id.tv_ygb_num)));
        assertEquals("0", text(main, R.id.tv_drl_num));
        assertEquals("1", text(main, R.id.tv_clz_num));
        Start.tap(Start.viewWithText(main, "我的"));
        TestApplication.await(() -> "1".equals(text(main, R.id.tv_ygb_num)));
        Start.tap(Start.viewWithText(main, "今天"));
        View status = main.getSupportFragmentManager().findFragmentByTag(StatusAnalysisFragment.class.getName()).getView();
        TestApplication.await(() -> status.findViewById(R.id.lin_nodata).getVisibility() == View.VISIBLE);
        Start.layOut(main);
        assertTrue(status.findViewById(R.id.lin_nodata).isShown());
        assertFalse(status.findViewById(R.id.tv_drl_num).isShown());
        assertTrue(Start.shows(main, main.getString(R.string.error_view_no_data)));
    }

    @Test
    public void levelCountsAreByPriority() throws Exception {
        MainActivity main = TestApplication.openFromDrawer(R.id.menu_item_jbfx);
        TestApplication.await(() -> "2".equals(text(main, R.id.tv_ygb_num)));
        assertEquals("1", text(main, R.id.tv_zm_num));
        assertEquals("1", text(main, R.id.tv_drl_num));
        assertTrue(series(chart(main, R.id.chart), 0).contains(main.getString(R.string.critical)));
    }

    @Test
    public void topAlarmsRankTheWeeksAlarmsByCount() throws Exception {
        MainActivity main = TestApplication.openFromDrawer(R.id.menu_item_gjfx);
        TestApplication.await(() -> Start.shows(main, "CPU high"));
        assertEquals("4", text(main, R.id.tv_num));
    }

    @Test
    public void memberEfficiencyShowsEachMembersCountsAndMeanTimes() throws Exception {
        MainActivity main = TestApplication.openFromDrawer(R.id.menu_item_cyxl);
        TestApplication.await(() -> Start.shows(main, "Li Lei, 2, 2, 1, MTTA（m） 5 MTTR（m）30, Han Meimei, 1, 1, 1, MTTA（m） 20 MTTR（m）60"));
        ViewGroup pages = (ViewGroup) main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        assertEquals(View.GONE, pages.getChildAt(pages.getChildCount() - 1).getVisibility()); // no layer over the pages
    }

    @Test
    public void applicationsAreComparedByEventsAlertsAndIncidents() throws Exception {
        MainActivity main = TestApplication.openFromDrawer(R.id.menu_item_yygjfx);
        TestApplication.await(() -> series(chart(main, R.id.chart), 0).equals("[5,2]"));
        assertEquals("[\"payment\",\"website\"]", categories(chart(main, R.id.chart)));
        assertEquals("[3,2]", series(chart(main, R.id.chart), 1));
        assertEquals("[1,0]", series(chart(main, R.id.chart), 2));
        aFailingRangeShowsNoData(main); // not today's chart
    }

    @Test
    public void closingIsSplitByHowAlertsWereClosed() throws Exception {
        MainActivity main = TestApplication.openFromDrawer(R.id.menu_item_gbfx);
        chart(main, R.id.chart); // today's: nothing closed yet
        Start.tap(Start.viewWithText(main, "15天"));
        TestApplication.await(() -> series(chart(main, R.id.chart), 3).equals("[2,1]"));
        List<String[]> chart = chart(main, R.id.chart);
        assertEquals("[0,1]", series(chart, 0));
        assertEquals("[1,0]", series(chart, 1));
        assertEquals("[1,0]", series(chart, 2));
        aFailingRangeShowsNoData(main); // not the 15 days' chart
    }

    @Test
    public void theOverviewSumsTodayAndTheLastWeek() throws Exception {
        MainActivity main = TestApplication.openFromDrawer(R.id.menu_item_zhfx);
        TestApplication.await(() -> "7".equals(text(main, R.id.tv_sj)) && "3".equals(text(main, R.id.tv_time3)));
        assertEquals("5", text(main, R.id.tv_gj));
        assertEquals("1", text(main, R.id.tv_zgj));
        TestApplication.await(() -> "10".equals(text(main, R.id.tv_time1)));
        ProgressBar noise = main.findViewById(R.id.pro_percent);
        TestApplication.await(() -> !text(main, R.id.tv_percent).isEmpty());
        assertFalse(noise.isIndeterminate());
        assertEquals((int) Float.parseFloat(text(main, R.id.tv_percent)), noise.getProgress());
        // the mean times' change reads as hours and minutes in any zone, also past a day
        assertEquals("25h00min", SynthesisAnalysisFragment.stampToDate(90000000));
    }
}
