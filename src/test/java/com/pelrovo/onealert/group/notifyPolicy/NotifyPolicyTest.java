package com.pelrovo.onealert.group.notifyPolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelrovo.onealert.R;
import com.pelrovo.onealert.Start;
import com.pelrovo.onealert.TestApplication;
import com.pelrovo.onealert.group.main.MainActivity;
import com.pelrovo.onealert.group.member.AlertHandleStrategyEditActivity;
import com.pelrovo.onealert.group.widget.BetterSpinner;
import com.pelrovo.onealert.group.widget.SwitchView;
import com.pelrovo.onealert.model.dto.AlertStrategyDTO;
import com.pelrovo.onealert.model.dto.NotifyFilterDTO;
import com.pelrovo.onealert.model.util.UIHelper;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * J25 notification policies and J26 notification filters, from the drawer. The drawer keeps one
 * instance of each screen for the process, so the drawer's policy screen is used once.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NotifyPolicyTest {

    private static int rows(MainActivity main) {
        ListView list = main.findViewById(R.id.notifyPolicyListView);
        // Returning -1 when no list or adapter is shown keeps a wait for 0 rows from passing
        // before the list exists.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    private static int policiesOfOps() {
        int count = 0;
        for (JsonElement e : TestApplication.backend().policies()) {
            // Each backend policy is a JSON object with a "user" field, and only the test
            // account's policies are counted.
            count += e.getAsJsonObject().get("user").getAsString().equals("ops@example.com") ? 1 : 0;
        }
        return count;
    }

    private static View dialog(MainActivity main) {
        // The dialog fragment tagged "dialog" must be showing; its root view is where the form's
        // widgets are looked up.
        return ((NotifyPolicyEditDialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog().getWindow().getDecorView();
    }

    private static NotifyPolicyEditDialogFragment newPolicy(MainActivity main) throws Exception {
        // The floating button opens an empty policy dialog, which is set to phone notification,
        // resolve type, priority value "5" and an empty time period.
        Start.tap(main.findViewById(R.id.fab));
        View dialog = dialog(main);
        ((BetterSpinner) dialog.findViewById(R.id.AlertStrategyNotifyType)).setSelectionValue("PHONE");
        ((BetterSpinner) dialog.findViewById(R.id.AlertStrategyPolicyType)).setSelectionValue("resolve");
        ((BetterSpinner) dialog.findViewById(R.id.AlertStrategyPriority)).setSelectionValue("5");
        ((BetterSpinner) dialog.findViewById(R.id.AlertStrategyTimePeriod)).setSelectionValue("");
        return (NotifyPolicyEditDialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    @Test
    public void a1PolicyIsCreatedListedUnderItsKindAndDeleted() throws Exception {
        MainActivity main = TestApplication.openFromDrawer(R.id.menu_item_notify_policy);
        TestApplication.await(() -> rows(main) == 5); // 3 policies under 2 kinds
        newPolicy(main);
        Start.tap(dialog(main).findViewById(R.id.save));
        // Adding a resolve policy brings in a new kind: 5 rows plus one policy plus one kind
        // header gives 7, with 4 policies for the account.
        TestApplication.await(() -> policiesOfOps() == 4 && rows(main) == 7);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        ListView list = main.findViewById(R.id.notifyPolicyListView);
        // Position 6, the last row, is the new policy; idling the looper runs the click so its
        // dialog is open before delete is tapped.
        list.performItemClick(null, 6, 6);
        shadowOf(Looper.getMainLooper()).idle();
        Start.tap(dialog(main).findViewById(R.id.delete));
        // Deleting removes both the policy and its kind header, which takes the list back to 5
        // rows and 3 policies.
        TestApplication.await(() -> policiesOfOps() == 3 && rows(main) == 5);
    }

    @Test
    public void a2PolicyAlreadyThereIsNotAddedAgain() throws Exception {
        MainActivity main = TestApplication.startSignedIn();
        // A fresh NotifyPolicyFragment replaces the container because the drawer's policy screen
        // has already been used by a1.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.container, new NotifyPolicyFragment()).commitNow();
        TestApplication.await(() -> rows(main) == 5);
        NotifyPolicyEditDialogFragment dialog = newPolicy(main);
        ((BetterSpinner) dialog(main).findViewById(R.id.AlertStrategyNotifyType)).setSelectionValue("EMAIL");
        ((BetterSpinner) dialog(main).findViewById(R.id.AlertStrategyPolicyType)).setSelectionValue("trigger");
        ((BetterSpinner) dialog(main).findViewById(R.id.AlertStrategyPriority)).setSelectionValue("0");
        ((BetterSpinner) dialog(main).findViewById(R.id.AlertStrategyCron)).setSelectionValue("0");
        Start.tap(dialog(main).findViewById(R.id.save));
        assertEquals("该策略已添加", ShadowToast.getTextOfLatestToast());
        assertEquals(3, policiesOfOps());
    }

    @Test
    public void theFilterRulesAreListedAndAQueryNarrowsThem() throws Exception {
        MainActivity main = TestApplication.openFromDrawer(R.id.menu_item_notify_filter);
        // The unfiltered list shows 3 rules. The phone button leaves only 2002, adding the app
        // button gives 2002 and 2003, and the expired button leaves none.
        TestApplication.await(() -> rows(main) == 3);
        Start.tap(UIHelper.getRightView(main));
        View query = ((NotifyFilterQueryDialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog"))
                .getDialog().getWindow().getDecorView();
        Start.tap(query.findViewById(R.id.button01)); // phone
        TestApplication.await(() -> ids(main).equals(java.util.Collections.singletonList(2002L)));
        Start.tap(query.findViewById(R.id.button04)); // app
        TestApplication.await(() -> ids(main).equals(java.util.Arrays.asList(2002L, 2003L)));
        Start.tap(query.findViewById(R.id.button3)); // expired
        TestApplication.await(() -> rows(main) == 0);
        // a status chosen again after another one is chosen, not cleared
        Start.tap(query.findViewById(R.id.button4));
        Start.tap(query.findViewById(R.id.button3));
        // The test expects button3 to keep this text colour after button4 and then button3 have
        // been tapped.
        assertEquals(0xFF357EFF, ((Button) query.findViewById(R.id.button3)).getCurrentTextColor());
    }

    @Test
    public void theAckStrategyEditorSwitchesAChannelOnAtTheServer() throws Exception {
        MainActivity main = TestApplication.startSignedIn();
        // The editor starts with an empty strategy list and policy type "ack", so no channel has
        // been set yet.
        main.startActivity(new Intent(main, AlertHandleStrategyEditActivity.class)
                .putExtra("ARGS_ALERT_STRATEGY", new ArrayList<AlertStrategyDTO>()).putExtra("ARGS_ALERT_POLICY_TYPE", "ack"));
        AlertHandleStrategyEditActivity editor = (AlertHandleStrategyEditActivity) Start.follow(main);
        SwitchView sms = editor.findViewById(R.id.switch_alert_message);
        // Turning SMS on sends a new policy to the server, and the switch opens only after that.
        // The count then goes from 3 to 4, and the newest backend policy is of type ack with
        // channel sms.
        Start.tap(sms);
        TestApplication.await(sms::isOpened);
        assertEquals(4, policiesOfOps());
        JsonArray policies = TestApplication.backend().policies();
        JsonObject added = policies.get(policies.size() - 1).getAsJsonObject();
        assertEquals("ack sms", added.get("policyType").getAsString() + " " + added.get("notifyType").getAsString());
    }

    private static List<Long> ids(MainActivity main) {
        // Each row's item is cast to a filter entry, so this reader only works on the filter
        // screen.
        ListView list = main.findViewById(R.id.notifyPolicyListView);
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.add(((NotifyFilterDTO.DataEntity) list.getAdapter().getItem(i)).getAlarmId());
        }
        return ids;
    }
}
