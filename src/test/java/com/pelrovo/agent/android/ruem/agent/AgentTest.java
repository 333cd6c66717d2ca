package com.pelrovo.agent.android.ruem.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.pelrovo.agent.android.ruem.agent.anr.AnrDbHelper;
import com.pelrovo.agent.android.ruem.agent.anr.AnrLogic;
import com.pelrovo.agent.android.ruem.callback.OkHttp2Interceptor;
import com.pelrovo.onealert.Start;
import com.pelrovo.onealert.TestApplication;
import com.pelrovo.onealert.group.main.MainActivity;
import com.pelrovo.onealert.group.setting.ContactUsViewActivity;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import org.apache.http.client.methods.HttpGet;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import collector.Collector;

import java.util.Collections;
import java.util.List;

/** The embedded agent with the app (A1-A5), against the collector stand-in. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AgentTest {

    /** Sends what the agent has stored and waits until a report with the text arrives. */
    private static String reportWith(String path, String text) throws Exception {
        Collector collector = TestApplication.collector();
        // Each round flushes again and then gives the send 200 ms, because events stored after an
        // earlier flush need their own flush to go out.
        TestApplication.await(() -> {
            AgentCore.flushIfNeeded();
            Thread.sleep(200);
            for (String body : collector.received(path)) {
                if (body.contains(text)) {
                    return true;
                }
            }
            return false;
        });
        // The bodies are searched a second time to return the matching one. The result is null
        // only if no body matched even though the wait ended.
        for (String body : collector.received(path)) {
            if (body.contains(text)) {
                return body;
            }
        }
        return null;
    }

    @Test
    public void a1TheAgentOpensASessionAndReportsTheAppsStartWithTheUsersName() throws Exception {
        MainActivity main = TestApplication.startSignedIn();
        // The agent's startup requests to /switch/status and /agent/settings must have reached the
        // collector.
        assertTrue(TestApplication.collector().received("/switch/status").size() > 0);
        assertTrue(TestApplication.collector().received("/agent/settings").size() > 0);
        String report = reportWith("/action/report", "\"actionName\":\"app start\"");
        assertTrue(report.contains("\"pageActionToViewName\":\"MainActivity\""));
        assertTrue(report.contains("\"userName\":\"test\""));
        // Once the report has been accepted, the agent's database holds no events, so sent events
        // are deleted.
        assertEquals(0, AgentCore.database.countEvents());
        // a page opened later: its loading action is closed and sent with the page
        main.startActivity(new Intent(main, ContactUsViewActivity.class));
        Start.follow(main);
        reportWith("/action/report", "\"actionName\":\"Loading ContactUsViewActivity\"");
    }

    @Test
    public void a5AManualActionTagsAnApacheRequestAndParentsAnOkHttpRequestInTheReport() throws Exception {
        TestApplication.startSignedIn();
        // The cast to ActionImpl gives access to getUuid and closeAndSave.
        ActionImpl action = (ActionImpl) PelroVoAgent.enterAction("refresh alerts");
        HttpGet apache = new HttpGet(TestApplication.backend().url() + "api/alert/app/newest/");
        assertEquals(2, PelroVoAgent.tagRequest(apache));
        // The tag header on the Apache request carries the uuid of the open action.
        assertTrue(apache.getFirstHeader(PelroVoAgent.getRequestTagHeader()).getValue().contains(action.getUuid()));
        OkHttpClient client = new OkHttpClient();
        // The interceptor is added so that the OkHttp call is recorded under the open action.
        client.interceptors().add(new OkHttp2Interceptor());
        client.newCall(new Request.Builder().url(TestApplication.backend().url() + "api/alert/app/newest/").build()).execute();
        action.closeAndSave();
        // The text contains escaped slashes, so it matches the URL as written with
        // backslash-escaped slashes inside the JSON report.
        String report = reportWith("/action/report", "alert\\/app\\/newest");
        // The OkHttp request's entry must name the action's uuid as its parent, followed directly
        // by its url.
        assertTrue(report.contains("\"parentID\":\"" + action.getUuid() + "\",\"url\":\"http:"));
        assertTrue(report.contains("\"natureName\":\"refresh alerts\""));
    }

    /** The host's process error state: this process is not responding. */
    @Implements(ActivityManager.class)
    public static class NotResponding extends ShadowActivityManager {
        @Implementation
        protected List<ActivityManager.ProcessErrorStateInfo> getProcessesInErrorState() {
            // A single error-state entry for this process's pid, marked NOT_RESPONDING. Its
            // longMsg is the text that the resent report is later checked for.
            ActivityManager.ProcessErrorStateInfo info = new ActivityManager.ProcessErrorStateInfo();
            info.pid = android.os.Process.myPid();
            info.condition = ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING;
            info.shortMsg = "ANR in com.pelrovo.onealert";
            info.longMsg = "Input dispatching timed out";
            info.tag = "com.pelrovo.onealert/.group.main.MainActivity";
            return Collections.singletonList(info);
        }
    }

    @Test
    @Config(shadows = NotResponding.class)
    public void a4AnAnrIsDetectedStoredAndSentOnTheNextStart() throws Exception {
        Collector collector = TestApplication.collector();
        Looper.getMainLooper().getThread().setName("main"); // as a device names it
        TestApplication.startSignedIn();
        // The collector refuses ANR reports with 500, so the detected ANR is expected to stay
        // stored.
        collector.reportStatus = 500;
        int before = collector.received("/anr/report").size();
        try {
            new AnrLogic().collect(); // the ANR module as the agent starts it (once a process)
            Thread.sleep(10000); // the main thread does not answer its watchdog (4.8 s a round)
            // This waits until at least one refused ANR send has arrived.
            TestApplication.await(() -> collector.received("/anr/report").size() > before);
            Thread.sleep(300);
            SQLiteDatabase anrs = new AnrDbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
            // After the refused send, exactly one row remains in the anrInfo table.
            assertEquals(1, DatabaseUtils.queryNumEntries(anrs, "anrInfo"));
        } finally {
            collector.reportStatus = 200;
        }
        int refused = collector.received("/anr/report").size();
        // A second collect with the collector accepting again should send the stored ANR.
        new AnrLogic().collect(); // the next start's
        TestApplication.await(() -> collector.received("/anr/report").size() > refused);
        // Index refused is the first body received after the refused ones, which means the resent
        // ANR.
        assertTrue(collector.received("/anr/report").get(refused).contains("Input dispatching timed out"));
    }

    @Test
    public void b1ReportsTheCollectorRefusesStayStoredForTheNextSend() throws Exception {
        Collector collector = TestApplication.collector();
        collector.reportStatus = 500;
        try {
            TestApplication.startSignedIn();
            // This waits until the start has stored events while every report is being refused.
            TestApplication.await(() -> AgentCore.database.countEvents() > 0);
            int stored = AgentCore.database.countEvents();
            AgentCore.flushIfNeeded();
            TestApplication.await(() -> collector.received("/action/report").size() > 0);
            Thread.sleep(300);
            // Refused events are not deleted. More may have been added since, hence at least
            // stored rather than equal.
            assertTrue(AgentCore.database.countEvents() >= stored);
        } finally {
            collector.reportStatus = 200;
        }
        // Once the collector accepts again, a later flush delivers the stored actions and the
        // database drains to zero.
        reportWith("/action/report", "actionName");
        TestApplication.await(() -> AgentCore.database.countEvents() == 0);
    }

    @Test
    public void z3AnUncaughtExceptionIsReportedAsACrash() throws Exception {
        TestApplication.startSignedIn();
        Thread crashing = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("alert list broke");
            }
        });
        crashing.start();
        // join returns only after the thread has ended, and an uncaught exception's handler runs
        // on that thread before it ends, so the crash has been handled by the time the list is
        // read.
        crashing.join();
        List<String> crashes = TestApplication.collector().received("/crash/report");
        assertTrue(crashes.size() > 0);
        // The newest crash report must carry the exception's message.
        assertTrue(crashes.get(crashes.size() - 1).contains("alert list broke"));
    }
}
