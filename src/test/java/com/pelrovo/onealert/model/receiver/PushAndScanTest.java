package com.pelrovo.onealert.model.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.Start;
import com.pelrovo.onealert.TestApplication;
import com.pelrovo.onealert.group.home.ScanLoginActivity;
import com.pelrovo.onealert.group.main.MainActivity;
import com.pelrovo.onealert.model.service.SoundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

/** J31 push notifications and J32 QR scan sign-in on the web console. */
@RunWith(RobolectricTestRunner.class)
public class PushAndScanTest {

    private static Intent push(String action, String extra) {
        Intent intent = new Intent(action);
        intent.addCategory("com.pelrovo.onealert");
        intent.putExtra("cn.jpush.android.NOTIFICATION_ID", 7);
        intent.putExtra("cn.jpush.android.EXTRA", extra);
        return intent;
    }

    @Test
    public void pushesPlayTheAlertSoundOpenTheAppAndTheChannelIsRegisteredAtSignIn() throws Exception {
        TestApplication.startSignedIn();
        Application app = RuntimeEnvironment.getApplication();
        // Signing in registers the device's JPush registration id as the account's channel at the
        // backend, and the wait ends when the two match.
        TestApplication.await(() -> JPushInterface.getRegistrationID(app)
                .equals(TestApplication.backend().channels.get("ops@example.com")));

        // A "mutable-content" of "1" in the extra is what leads to SoundService starting; the next
        // test sends an extra without it and expects no service.
        app.sendBroadcast(push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "{\"mutable-content\":\"1\"}"));
        TestApplication.await(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(SoundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Opening the notification starts MainActivity with the EXTRA string passed through
        // unchanged.
        app.sendBroadcast(push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"alarmId\":\"1001\"}"));
        TestApplication.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("{\"alarmId\":\"1001\"}", opened.getStringExtra("cn.jpush.android.EXTRA"));
    }

    @Test
    public void aNotificationWithoutMutableContentPlaysNoSound() {
        Application app = RuntimeEnvironment.getApplication();
        // onReceive is called directly and synchronously, so the missing service can be checked at
        // once, without waiting.
        new MyReceiver().onReceive(app, push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "{\"title\":\"x\"}"));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aScannedCodeIsConfirmedForTheWebConsole() throws Exception {
        MainActivity main = TestApplication.startSignedIn();
        Start.layOut(main);
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(main.findViewById(R.id.navigation_drawer), false);
        Start.tap(main.findViewById(R.id.scan));
        Intent scanner = shadowOf(main).getNextStartedActivity();
        // The scanner's result comes back as RESULT_OK with SCAN_RESULT set to the code. The
        // backend state for that code becomes "0" once the confirmation screen reports the scan,
        // and "1" after confirming, after which the screen finishes.
        shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "aiops-42"));
        ScanLoginActivity scan = (ScanLoginActivity) Start.follow(main);
        TestApplication.await(() -> "0".equals(TestApplication.backend().scans.get("aiops-42")));
        assertTrue(Start.shows(scan, "确认在网页端登录？") && Start.shows(scan, "取消"));
        Start.tap(scan.findViewById(R.id.btn_login));
        TestApplication.await(() -> "1".equals(TestApplication.backend().scans.get("aiops-42")));
        TestApplication.await(scan::isFinishing);
    }
}
