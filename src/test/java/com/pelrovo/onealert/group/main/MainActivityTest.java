package com.pelrovo.onealert.group.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.Start;
import com.pelrovo.onealert.TestApplication;
import com.pelrovo.onealert.group.base.adapter.ListBaseAdapter;
import com.pelrovo.onealert.group.home.AlertsFragment;
import com.pelrovo.onealert.group.home.SearchActivity;
import com.pelrovo.onealert.group.notifyPolicy.NotifyPolicyEditDialogFragment;
import com.pelrovo.onealert.group.widget.BetterSpinner;
import com.pelrovo.onealert.model.core.AppContext;
import com.pelrovo.onealert.model.dto.AlertDTO;
import com.pelrovo.onealert.model.util.PreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** J3 start, J4 drawer and J5 alert lists, from the start with a stored login. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void clearFilters() {
        AlertsFragment.prioritys = null;
        AlertsFragment.appKeys = null;
        SearchActivity.selects.clear();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The alarm ids the shown alert list holds once it has loaded. */
    private static List<String> shownAlerts(MainActivity main) throws Exception {
        ListView list = main.findViewById(R.id.listview);
        // The adapter can hold rows whose item is null, which are skipped below; waiting for more
        // than one row keeps a lone such row from passing for a loaded list.
        TestApplication.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item != null) {
                ids.add(((AlertDTO) item).alarmId);
            }
        }
        return ids;
    }

    @Test
    public void aStoredLoginSignsInStoresTheSessionAndBackTwiceExits() throws Exception {
        MainActivity main = TestApplication.startSignedIn();
        // The header name comes from an asynchronous user fetch, so it is awaited; once it shows,
        // the token and account must already sit in the "OneAlert_config" preferences.
        TestApplication.await(() -> text(main, R.id.tv_menu_head_user).equals("Li Lei"));
        assertEquals("ops@example.com", text(main, R.id.tv_menu_head_email));
        assertEquals(AppContext.getToken(), PreferenceHelper.readString(main, "OneAlert_config", "token"));
        assertEquals("ops@example.com", PreferenceHelper.readString(main, "OneAlert_config", "userId"));

        // The first back press leaves the activity running and the second one finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void aStoredTokenSignsInAgainAndANewerVersionIsOffered() throws Exception {
        MainActivity first = TestApplication.startSignedIn();
        String token = AppContext.getToken();
        // The token stays stored while the password is emptied, so the next start has only the
        // token to sign in with.
        PreferenceHelper.write(first, "OneAlert_config", "password", "");
        // Clearing the static login state stands for a cold start; the new main activity must then
        // obtain a fresh token, which the wait below checks against the old one.
        AppContext.login = false; // the app starts again
        AppContext.setUserInfo(null);
        AppContext.setUser(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApplication.await(() -> AppContext.getUser_2() != null && !token.equals(AppContext.getToken()));
        // The renewed token must still map to the same account at the backend.
        assertEquals("ops@example.com", TestApplication.backend().tokensUser(AppContext.getToken()));

        // The newer-version dialog appears only after the version check answers; tapping its
        // update button starts an activity whose data is the download address.
        TestApplication.await(() -> updateDialog() != null);
        Start.tap(updateDialog().findViewById(R.id.btn_update));
        assertEquals("https://service.example/onealert.apk", shadowOf(main).getNextStartedActivity().getDataString());
    }

    /** The shown newer-version dialog, or null. */
    private static View updateDialog() {
        // Robolectric lists every dialog ever shown, so a dialog counts only while it is still
        // showing and holds the update button.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View root = dialog.getWindow().getDecorView();
            if (dialog.isShowing() && root.findViewById(R.id.btn_update) != null) {
                return root;
            }
        }
        return null;
    }

    @Test
    public void theDrawerShowsTheCountsAndOpensTheChosenList() throws Exception {
        MainActivity main = TestApplication.startSignedIn();
        Start.layOut(main);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without animation, so it is open straight away.
        drawer.openDrawer(main.findViewById(R.id.navigation_drawer), false);
        // The fixture gives 4 acknowledged, 2 active and 1 closed; only the first count is
        // awaited, because the other two are expected in the same answer.
        TestApplication.await(() -> text(main, R.id.ackAlertCount).equals("4"));
        assertEquals("2", text(main, R.id.activeAlertCount));
        assertEquals("1", text(main, R.id.closedAlertCount));
        // the history counts come in their own answer
        TestApplication.await(() -> text(main, R.id.tv_history_ack_count).equals("1"));
        TestApplication.await(() -> text(main, R.id.tv_worktime).endsWith("09:00-18:00"));

        // The done entry swaps in a list that must end up holding alert 1003 alone.
        Start.tap(main.findViewById(R.id.menu_item_done));
        TestApplication.await(() -> main.getSupportFragmentManager().getFragments().size() > 0
                && shownAlerts(main).equals(java.util.Collections.singletonList("1003")));
    }

    @Test
    public void myAlertsListTheAssignedActiveOnesAndALongPressAcknowledges() throws Exception {
        MainActivity main = TestApplication.startSignedIn();
        // The default list holds the assigned active alerts, 1001 and 1005 in that order.
        assertEquals(java.util.Arrays.asList("1001", "1005"), shownAlerts(main));
        ListView list = main.findViewById(R.id.listview);
        // the last page is in: no further page is asked for
        assertEquals(2, ((ListBaseAdapter<?>) list.getAdapter()).getState());

        // A long press on position 1, alert 1005, asks for confirmation; confirming sets that
        // alert to ACK at the backend, and the reloaded list keeps 1001 only.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        Start.tap(main.findViewById(R.id.btn_confirm));
        TestApplication.await(() -> "ACK".equals(TestApplication.backend().alert("1005").get("status").getAsString()));
        TestApplication.await(() -> shownAlerts(main).equals(java.util.Collections.singletonList("1001")));
    }

    @Test
    public void theFilterPicksPrioritiesAndAnApplicationAndNarrowsTheList() throws Exception {
        MainActivity main = TestApplication.startSignedIn();
        shownAlerts(main);
        // The filter icon lives in the action bar's custom view and opens the dialog fragment
        // tagged "dialog" without the policy form.
        Start.tap(main.getSupportActionBar().getCustomView().findViewById(R.id.iv_select));
        View filter = ((NotifyPolicyEditDialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog"))
                .getDialog().getWindow().getDecorView();
        assertEquals(View.GONE, filter.findViewById(R.id.lin_container).getVisibility()); // no policy form
        BetterSpinner priorities = filter.findViewById(R.id.AlertStrategyPriority1);
        // Picking rows 0 and 1 selects both priorities; the spinner joins their labels with "、",
        // and saving later yields "5,3".
        pick(priorities, 0);
        pick(priorities, 1);
        assertEquals(main.getString(R.string.critical) + "、" + main.getString(R.string.error), priorities.getText().toString());

        // Searching applications for "pay" must show the payment app but not the website one, and
        // no empty-data view; clicking row 0 and confirming hands the payment app back to the
        // filter.
        Start.tap(filter.findViewById(R.id.rl_search));
        SearchActivity search = (SearchActivity) Start.follow(main);
        ((EditText) search.findViewById(R.id.et)).setText("pay");
        Start.tap(search.findViewById(R.id.iv_search));
        TestApplication.await(() -> Start.shows(search, "payment") && !Start.shows(search, "website"));
        assertFalse(Start.shows(search, search.getString(R.string.error_view_no_data)));
        ((ListView) search.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        Start.tap(search.findViewById(R.id.confirm));
        Start.returnResult(search, main);
        assertEquals("payment", ((TextView) filter.findViewById(R.id.tv_application)).getText().toString());

        // Saving writes the static AlertsFragment.prioritys and reloads the list, narrowing it to
        // alert 1001.
        Start.tap(filter.findViewById(R.id.select_save));
        assertEquals("5,3", AlertsFragment.prioritys);
        TestApplication.await(() -> shownAlerts(main).equals(java.util.Collections.singletonList("1001")));
    }

    /** Opens the drop-down by a tap and taps its row. */
    public static void pick(BetterSpinner spinner, int row) {
        // The tap opens the popup, and Robolectric's latest list popup supplies its rows. The row
        // view is built from the adapter because performItemClick needs one. Idling the main
        // looper runs the queued selection before the caller reads the spinner text.
        Start.tap(spinner);
        ListView rows = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
