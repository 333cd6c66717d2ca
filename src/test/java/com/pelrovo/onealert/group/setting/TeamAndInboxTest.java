package com.pelrovo.onealert.group.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.Start;
import com.pelrovo.onealert.TestApplication;
import com.pelrovo.onealert.group.allocation.AllocationDetailViewActivity;
import com.pelrovo.onealert.group.base.empty.EmptyLayout;
import com.pelrovo.onealert.group.home.MailDetailActivity;
import com.pelrovo.onealert.group.home.MailListActivity;
import com.pelrovo.onealert.group.login.LoginActivity;
import com.pelrovo.onealert.group.main.MainActivity;
import com.pelrovo.onealert.group.member.MemberDetailViewActivity;
import com.pelrovo.onealert.group.notifyPolicy.NoticeGroupFragment;
import com.pelrovo.onealert.group.widget.BetterSpinner;
import com.pelrovo.onealert.group.widget.badgelibrary.BadgeViewPro;
import com.pelrovo.onealert.model.api.ApiHttpClient;
import com.pelrovo.onealert.model.util.PreferenceHelper;
import com.pelrovo.onealert.model.util.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J20-J24 and J27-J29: inbox, members, groups, duty, escalation plans, quota, settings, forum. */
@RunWith(RobolectricTestRunner.class)
public class TeamAndInboxTest {

    @Test
    public void theInboxCountsUnreadMailAndOpeningOneMarksItRead() throws Exception {
        MainActivity main = TestApplication.openFromDrawer(R.id.menu_item_znx);
        TestApplication.await(() -> Start.shows(main, "New: alert compression"));
        assertTrue(Start.shows(main, "12-14"));
        assertTrue(Start.shows(main, main.getString(R.string.wu))); // the activity category has no mail

        Start.tap(main.findViewById(R.id.rl_cw));
        MailListActivity list = (MailListActivity) Start.follow(main);
        TestApplication.await(() -> Start.shows(list, "Invoice for November"));
        ViewGroup pages = (ViewGroup) list.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        assertEquals(View.GONE, pages.getChildAt(pages.getChildCount() - 1).getVisibility()); // no layer over the list
        ListView mails = list.findViewById(R.id.listview);
        mails.performItemClick(null, 0, 0);
        MailDetailActivity detail = (MailDetailActivity) Start.follow(list);
        assertTrue(Start.shows(detail, "Invoice for November"));
        TestApplication.await(() -> TestApplication.backend().messageRead(3));

        // back in the inbox, the product row still holds one badge
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        TestApplication.await(() -> Start.shows(main, main.getString(R.string.wu)) && badges(main.findViewById(R.id.iv_cp)) == 1);
    }

    private static int badges(View icon) {
        int count = 0;
        ViewGroup frame = (ViewGroup) icon.getParent();
        for (int i = 0; i < frame.getChildCount(); i++) {
            count += frame.getChildAt(i) instanceof BadgeViewPro ? 1 : 0;
        }
        return count;
    }

    @Test
    public void membersAreListedAndTheDetailMailsAndCalls() throws Exception {
        MainActivity main = TestApplication.openFromDrawer(R.id.menu_item_member);
        TestApplication.await(() -> Start.shows(main, "Han Meimei"));
        Start.tap(Start.viewWithText(main, "Han Meimei"));
        MemberDetailViewActivity member = (MemberDetailViewActivity) Start.follow(main);
        assertTrue(Start.shows(member, "13800000002"));
        assertTrue(Start.shows(member, member.getString(R.string.member_detail_wechat_bind)));
        Start.tap(member.findViewById(R.id.btn_email));
        assertEquals("mailto:dev@example.com", shadowOf(member).getNextStartedActivity().getData().toString());
        Start.tap(member.findViewById(R.id.btn_phone));
        Intent dial = shadowOf(member).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getData().toString());
    }

    @Test
    public void notificationGroupsShowTheirMembers() throws Exception {
        MainActivity main = TestApplication.startSignedIn();
        ApiHttpClient.setServer(TestApplication.backend().url() + "down/");
        EmptyLayout loading;
        try { // a first query that fails offers to try again
            TestApplication.openFromDrawer(main, R.id.menu_item_tzz);
            loading = main.getSupportFragmentManager().findFragmentByTag(NoticeGroupFragment.class.getName()).getView().findViewById(R.id.el_loading);
            TestApplication.await(() -> loading.getErrorState() == EmptyLayout.NETWORK_ERROR);
        } finally {
            ApiHttpClient.setServer(TestApplication.backend().url());
        }
        Start.tap(loading);
        TestApplication.await(() -> Start.shows(main, "DBA") && Start.shows(main, "Li Lei,Han Meimei"));
    }

    @Test
    public void theDutyListShowsWhoIsOnDutyThisWeek() throws Exception {
        MainActivity main = TestApplication.openFromDrawer(R.id.menu_item_zbxx);
        TestApplication.await(() -> Start.shows(main, "Li Lei") && Start.shows(main, "Han Meimei"));
        BetterSpinner name = (BetterSpinner) Start.viewWithText(main, "Li Lei");
        assertNotNull(name.getBackground()); // the row's colour under the white name
        Start.tap(name);
        assertTrue(name.isPopupShowing());
    }

    @Test
    public void escalationPlansOpenWithTheirSteps() throws Exception {
        MainActivity main = TestApplication.openFromDrawer(R.id.menu_item_allocation);
        TestApplication.await(() -> Start.shows(main, "Payment on-call"));
        ((ListView) main.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        AllocationDetailViewActivity detail = (AllocationDetailViewActivity) Start.follow(main);
        TestApplication.await(() -> Start.shows(detail, "Han Meimei"));
        assertTrue(Start.shows(detail, "告警内容不等于heartbeat"));
        // a contact known by mail is a link; what follows the contacts is not
        TextView assigned = new TextView(detail);
        assigned.setText("dev@example.com   ops@example.com   ");
        StringUtils.extractLink(assigned, -1, "dev@example.com".length());
        assertEquals(1, assigned.getUrls().length);
        assertEquals("mailto:dev@example.com", assigned.getUrls()[0].getURL());
    }

    @Test
    public void theQuotaShowsUsedOfLimit() throws Exception {
        MainActivity main = TestApplication.openFromDrawer(R.id.menu_item_pexx);
        TestApplication.await(() -> Start.shows(main, "12/100") && Start.shows(main, "80/500"));
        assertTrue(Start.shows(main, main.getString(R.string.zyb) + " org-1") && Start.shows(main, "3/50"));
    }

    @Test
    public void signingOutClearsTheLoginAndThePushChannel() throws Exception {
        MainActivity main = TestApplication.openFromDrawer(R.id.menu_item_setting);
        TestApplication.await(() -> Start.shows(main, main.getString(R.string.app_version) + " 1.0"));
        TestApplication.await(() -> TestApplication.backend().channels.get("ops@example.com") != null);
        Start.tap(main.findViewById(R.id.rl_setting_contact));
        ContactUsViewActivity contact = (ContactUsViewActivity) Start.follow(main);
        assertTrue(Start.shows(contact, contact.getString(R.string.contact_us_title)));
        assertEquals("mailto:support@service.example",
                ((TextView) contact.findViewById(R.id.tv_contact_us_email_content)).getUrls()[0].getURL());
        assertEquals("tel:4000000000",
                ((TextView) contact.findViewById(R.id.tv_contact_us_phone1_content)).getUrls()[0].getURL());

        Start.tap(main.findViewById(R.id.ll_setting_logout));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", PreferenceHelper.readString(main, "OneAlert_config", "password"));
        TestApplication.await(() -> "".equals(TestApplication.backend().channels.get("ops@example.com")));
    }

    @Test
    public void theForumOpensItsPage() throws Exception {
        MainActivity main = TestApplication.openFromDrawer(R.id.menu_item_forum);
        WebView forum = main.findViewById(R.id.webview);
        String page = shadowOf(forum).getLastLoadedUrl();
        assertEquals(TestApplication.backend().url() + "api/forum", page);
        try (java.io.InputStream in = new java.net.URL(page).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("事故论坛"));
        }
    }
}
