/*
 * Drives the sign-in screen under Robolectric along its two paths, account with password and phone
 * with captcha, region and SMS code, and checks the outcome in AppContext and in the test backend.
 * Before each test the static AppContext is set back to signed out and a main activity is built,
 * and the screen it leads to becomes the LoginActivity that every test taps through. Backend
 * answers arrive asynchronously, so results are awaited with TestApplication.await instead of
 * being asserted at once.
 */
package com.pelrovo.onealert.group.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.Start;
import com.pelrovo.onealert.TestApplication;
import com.pelrovo.onealert.group.main.MainActivity;
import com.pelrovo.onealert.model.core.AppContext;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J1 and J2: signing in from the start, by password and by phone. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity login;

    /**
     * AppContext is static and keeps its state across tests, so the user info and login flag are
     * cleared first; otherwise the main activity could find a session and never lead to the login
     * screen.
     */
    @Before
    public void startOnAFreshInstall() throws Exception {
        AppContext.setUserInfo(null);
        AppContext.login = false;
        login = (LoginActivity) Start.follow(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /**
     * The screen opens on the phone form, as the phone test shows by typing there without
     * switching, so the password tests reveal the account fields first.
     */
    private void useAccountAndPassword() {
        Start.tap(login.findViewById(R.id.btn_switch_user_login));
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    @Test
    public void signingInWithAccountAndPasswordStoresTheTokenAndReturns() throws Exception {
        useAccountAndPassword();
        type(R.id.et_login_user, "ops@example.com");
        type(R.id.et_login_password, "123456");
        Start.tap(login.findViewById(R.id.btn_login));
        // The screen finishing is the sign of success; the backend then maps the stored token back
        // to the same account.
        TestApplication.await(login::isFinishing);
        assertEquals("ops@example.com", AppContext.getUser().user);
        assertEquals("ops@example.com", TestApplication.backend().tokensUser(AppContext.getToken()));
    }

    @Test
    public void emptyFieldsShowTheErrorAndSendNothing() {
        // Only the account is typed and the password stays empty, so the tap must show the
        // empty-field toast and leave the screen open.
        useAccountAndPassword();
        type(R.id.et_login_user, "ops@example.com");
        Start.tap(login.findViewById(R.id.btn_login));
        assertEquals(login.getString(R.string.login_error_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void signingInByPhoneWithCaptchaRegionAndSmsCode() throws Exception {
        Backend backend = TestApplication.backend();
        // Tapping the captcha image makes the backend issue a captcha; its value is typed later as
        // the answer, so the test waits until one exists.
        Start.tap(login.findViewById(R.id.et_login_code_pic));
        TestApplication.await(() -> !backend.captchas.isEmpty());

        Start.tap(login.findViewById(R.id.et_area_btn));
        RegionListActivity regions = (RegionListActivity) Start.follow(login);
        assertTrue(Start.texts(regions).contains("德国  +49"));
        RecyclerView list = regions.findViewById(R.id.region_list);
        // Only rows the RecyclerView has already laid out are scanned, so the wanted region must
        // be among the visible children.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.tv_region);
            if (row.getText().toString().startsWith("中国大陆")) {
                Start.tap(row);
            }
        }
        // The chosen region returns to the login screen as an activity result, and the region
        // button then shows the +86 dialling code.
        Start.returnResult(regions, login);
        assertEquals("+86", ((Button) login.findViewById(R.id.et_area_btn)).getText().toString());

        type(R.id.et_login_phone, "13800000001");
        type(R.id.et_login_code, backend.captchas.values().iterator().next());
        Button getCode = login.findViewById(R.id.et_login_code_btn);
        Start.tap(getCode);
        // During its countdown the code button is disabled and its label ends in "s", so the wait
        // needs both the sent SMS and the disabled button.
        TestApplication.await(() -> backend.smsOutbox.containsKey("13800000001") && !getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith("s"));

        type(R.id.et_login_msg_code, backend.smsOutbox.get("13800000001"));
        Start.tap(login.findViewById(R.id.btn_phone_login));
        TestApplication.await(login::isFinishing);
        assertNotNull(AppContext.getToken());
        assertEquals("ops@example.com", AppContext.getUser().user);
    }
}
