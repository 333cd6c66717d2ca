package com.pelrovo.onealert.group.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spannable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelrovo.onealert.R;
import com.pelrovo.onealert.Start;
import com.pelrovo.onealert.TestApplication;
import com.pelrovo.onealert.group.html.ImgPreviewActivity;
import com.pelrovo.onealert.group.main.MainActivity;
import com.pelrovo.onealert.group.widget.AutoTextView;
import com.pelrovo.onealert.group.widget.BetterSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J6-J12: an alert's detail, closing and acknowledging, notes, timeline, compressed alerts, forwarding and Jira. */
@RunWith(RobolectricTestRunner.class)
public class AlertHandlingTest {

    /**
     * Waits for an adapter with more than two rows, that is, for the alert list to have loaded
     * through the main looper; the later clicks on rows 0 and 1 depend on it.
     */
    private static ListView listOf(MainActivity main) throws Exception {
        ListView list = main.findViewById(R.id.listview);
        TestApplication.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        return list;
    }

    /** A long press selects the list's first alert; then the selection bar's button is tapped. */
    private static void selectFirstAndTap(MainActivity main, int button) throws Exception {
        ListView list = listOf(main);
        // The long-click listener is called directly with position 0 and no view, so the selection
        // bar's button tapped next acts on that first alert.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        Start.tap(main.findViewById(button));
    }

    private static JsonObject alert(String id) {
        return TestApplication.backend().alert(id);
    }

    @Test
    public void theDetailShowsTheAlertWithItsContentAndLeadsToItsCompressedAlerts() throws Exception {
        MainActivity main = TestApplication.startSignedIn();
        // Row 0 is alert 1001, as the id checked on the detail screen shows.
        listOf(main).performItemClick(null, 0, 0);
        AlertDetailActivity detail = (AlertDetailActivity) Start.follow(main);
        TestApplication.await(() -> Start.shows(detail, "CPU over 95% for 5 minutes"));
        assertTrue(Start.shows(detail, "1001"));
        assertTrue(Start.shows(detail, detail.getString(R.string.menu_todo)));
        assertTrue(Start.shows(detail, "1/2")); // its definition, and the two alerts compressed into it

        // the content's image opens the preview; the solutions are what closed alerts of the name noted
        TextView content = ((AutoTextView) detail.findViewById(R.id.av6)).tvContent;
        // An ACTION_UP at the top-left corner of the text's padding goes straight to the movement
        // method, where it lands on the content's image span; idling the looper then lets the
        // resulting activity start be recorded.
        content.getMovementMethod().onTouchEvent(content, (Spannable) content.getText(), MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, content.getTotalPaddingLeft(), content.getTotalPaddingTop(), 0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImgPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview intent carries a bundle under "b" whose image list holds the content's
        // single image.
        assertEquals("[cpu-1001.png]", preview.getBundleExtra("b").getStringArrayList("imglist").toString());
        Start.tap(detail.findViewById(R.id.tv_solution_btn));
        TestApplication.await(() -> Start.shows(detail, "restarted the batch job"));

        // include3 opens the compressed alerts; both of 1001's compressed children must load
        // before the id is checked.
        Start.tap(detail.findViewById(R.id.include3));
        CompressAlertActivity compressed = (CompressAlertActivity) Start.follow(detail);
        TestApplication.await(() -> Start.shows(compressed, "cpu usage 97% on db-1") && Start.shows(compressed, "cpu usage 99% on db-1"));
        assertTrue(Start.shows(compressed, "1101"));

    }

    @Test
    public void closingFromTheListSendsTheCommentValidityAndMark() throws Exception {
        MainActivity main = TestApplication.startSignedIn();
        selectFirstAndTap(main, R.id.btn_close);
        CommitAlertActivity commit = (CommitAlertActivity) Start.follow(main);
        assertTrue(Start.shows(commit, commit.getString(R.string.alert_commit_close_title)));
        ((EditText) commit.findViewById(R.id.et_alert_commit)).setText("fixed the query");
        // The mark picker is its own activity, so it is followed, a row in it is chosen, and its
        // result is handed back to the commit screen by hand.
        Start.tap(commit.findViewById(R.id.v_dimension));
        MultiListActivity marks = (MultiListActivity) Start.follow(commit);
        ListView dimensions = marks.findViewById(R.id.lv_multi_list);
        // Waits for both marks to load; clicking before then would hit an empty adapter.
        TestApplication.await(() -> dimensions.getAdapter().getCount() == 2);
        dimensions.performItemClick(null, 1, 1);
        Start.returnResult(marks, commit);
        Start.tap(commit.findViewById(R.id.radio2));
        Start.tap(commit.findViewById(R.id.btn_alert_commit));
        // The close is posted asynchronously, so the status is awaited first; the validity, mark
        // and note checked next all come from the same submit.
        TestApplication.await(() -> "CLOSED".equals(alert("1001").get("status").getAsString()));
        assertEquals("1", alert("1001").get("validStatus").getAsString());
        assertEquals("4", alert("1001").getAsJsonArray("marks").get(0).getAsJsonObject().get("markId").getAsString());
        assertTrue(alert("1001").get("notes").toString().contains("fixed the query"));
        // The commit screen is expected to finish once the close has gone through.
        TestApplication.await(commit::isFinishing);
    }

    @Test
    public void severalSelectedAlertsAreClosedAtOnce() throws Exception {
        MainActivity main = TestApplication.startSignedIn();
        ListView list = listOf(main);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // Once the long press has turned on selection mode, a plain click on row 1 adds alert 1005
        // to the selection instead of opening its detail.
        list.performItemClick(null, 1, 1);
        Start.tap(main.findViewById(R.id.btn_close));
        CommitAlertActivity commit = (CommitAlertActivity) Start.follow(main);
        Start.tap(commit.findViewById(R.id.btn_alert_commit));
        TestApplication.await(() -> "CLOSED".equals(alert("1001").get("status").getAsString())
                && "CLOSED".equals(alert("1005").get("status").getAsString()));
    }

    @Test
    public void notesAreReadAndAddedButNotEmptyOnes() throws Exception {
        MainActivity main = TestApplication.openFromDrawer(R.id.menu_item_lsclz); // acknowledged: 1004
        // Waits for the acknowledged list to show its alert before row 0 is clicked.
        TestApplication.await(() -> Start.shows(main, "Memory leak"));
        ((ListView) main.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        AlertDetailActivity detail = (AlertDetailActivity) Start.follow(main);
        // The notes button appears only once the detail has filled in, so the test waits until it
        // exists and is shown.
        TestApplication.await(() -> detail.findViewById(R.id.alert_record) != null && detail.findViewById(R.id.alert_record).isShown());
        Start.tap(detail.findViewById(R.id.alert_record));
        AlertRecordActivity notes = (AlertRecordActivity) Start.follow(detail);

        // Sending with an empty input must be refused at once with a toast; the latest toast is
        // read right after the tap.
        Start.tap(notes.findViewById(R.id.btn_record_send));
        assertEquals("添加说明不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) notes.findViewById(R.id.et_record_input)).setText("db index rebuilt");
        Start.tap(notes.findViewById(R.id.btn_record_send));
        TestApplication.await(() -> Start.shows(notes, "db index rebuilt"));
        assertTrue(alert("1004").get("notes").toString().contains("db index rebuilt"));
    }

    @Test
    public void anAlertIsForwardedToAUser() throws Exception {
        MainActivity main = TestApplication.startSignedIn();
        selectFirstAndTap(main, R.id.btn_zf);
        RelayActivity relay = (RelayActivity) Start.follow(main);
        TestApplication.await(() -> Start.shows(relay, "Han Meimei") && Start.shows(relay, "DBA"));
        ListView users = relay.findViewById(R.id.listview);
        users.performItemClick(users.getChildAt(1), 1, 1);
        TestApplication.await(() -> "dev@example.com".equals(alert("1001").get("assignee").getAsString()));
        TestApplication.await(relay::isFinishing);
    }

    @Test
    public void aJiraIssueIsFiledForTheAlertButNotWithoutATitle() throws Exception {
        MainActivity main = TestApplication.startSignedIn();
        selectFirstAndTap(main, R.id.lin_jira);
        JiraActivity jira = (JiraActivity) Start.follow(main);
        TestApplication.await(() -> Start.shows(jira, "Operations") && Start.shows(jira, "ops@example.com"));
        BetterSpinner assignee = jira.findViewById(R.id.spin_jingbanren);
        BetterSpinner projects = jira.findViewById(R.id.spin_select_item);
        // Both spinners get adapters only after their lists load; the counts checked next would
        // fail on a null adapter.
        TestApplication.await(() -> assignee.getAdapter() != null && projects.getAdapter() != null);
        Start.tap(assignee);
        assertTrue(assignee.isPopupShowing());
        assertEquals(2, assignee.getAdapter().getCount()); // the team's, not another team's
        assertEquals(2, projects.getAdapter().getCount());
        ((EditText) jira.findViewById(R.id.title)).setText("");
        // With the title cleared, confirm is refused with the toast from R.string.jira_nt1 before
        // anything is sent.
        Start.tap(jira.findViewById(R.id.btn_confirm));
        assertEquals(jira.getString(R.string.jira_nt1), ShadowToast.getTextOfLatestToast());

        ((EditText) jira.findViewById(R.id.title)).setText("db-1 CPU");
        ((EditText) jira.findViewById(R.id.desprition)).setText("CPU over 95%");
        Start.tap(jira.findViewById(R.id.btn_confirm));
        TestApplication.await(() -> alert("1001").has("jiraAlarmIssue"));
        assertEquals("OPS-1", alert("1001").getAsJsonObject("jiraAlarmIssue").get("issueKey").getAsString());
        // peekNextStartedActivity waits without using up the intent, so getNextStartedActivity can
        // still take it for the check that the detail screen comes next.
        TestApplication.await(() -> shadowOf(jira).peekNextStartedActivity() != null);
        assertEquals(AlertDetailActivity.class.getName(), shadowOf(jira).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTimelineRunsFromTheTriggerAndShowsEachChannelsDelivery() throws Exception {
        MainActivity main = TestApplication.startSignedIn();
        listOf(main).performItemClick(null, 0, 0);
        AlertDetailActivity detail = (AlertDetailActivity) Start.follow(main);
        // The alert name view is what opens the timeline; it is awaited because the detail builds
        // its views after the answer arrives.
        TestApplication.await(() -> detail.findViewById(R.id.alert_name) != null);
        Start.tap(detail.findViewById(R.id.alert_name));
        TimeLineActivity timeline = (TimeLineActivity) Start.follow(detail);
        ListView rows = timeline.findViewById(R.id.listview);
        TestApplication.await(() -> Start.shows(timeline, "Li Lei"));
        // The trigger row shows its label, two spaces and the alert's id.
        assertTrue(Start.shows(timeline, timeline.getString(R.string.trigger) + "  1001"));

        // Row 1 is built straight from the adapter rather than taken from the list's children;
        // tapping its show button fills that row's own container, which is awaited until it holds
        // one delivery row.
        View escalation = rows.getAdapter().getView(1, null, rows);
        Start.tap(escalation.findViewById(R.id.show));
        ViewGroup sent = escalation.findViewById(R.id.lin_container);
        TestApplication.await(() -> sent.getChildCount() == 1);
        assertEquals("Li Lei", ((TextView) sent.getChildAt(0).findViewById(R.id.username)).getText().toString());
    }
}
