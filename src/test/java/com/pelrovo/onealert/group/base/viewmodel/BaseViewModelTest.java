package com.pelrovo.onealert.group.base.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelrovo.onealert.TestApplication;
import com.pelrovo.onealert.group.base.RequestCallBack;
import com.pelrovo.onealert.group.login.viewmodel.LoginViewModel;
import com.pelrovo.onealert.model.dto.AccountDTO;

import cz.msebera.android.httpclient.Header;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The reply envelope's failure branches: the server's message, and a reply that is not JSON. */
@RunWith(RobolectricTestRunner.class)
public class BaseViewModelTest {

    /** What reached the callback, in order: "success", "failure:<message>", "finish". */
    static class Recorder<T> implements RequestCallBack<T> {
        final List<String> calls = new ArrayList<>();
        T result;

        @Override
        public void onSuccess(T t) {
            result = t;
            calls.add("success");
        }

        @Override
        public void onFailure(String data) {
            calls.add("failure:" + data);
        }

        @Override
        public void onFinish() {
            calls.add("finish");
        }
    }

    private static <T> Recorder<T> answer(Class<T> clazz, String body) {
        Recorder<T> recorder = new Recorder<>();
        new BaseViewModel<T>(recorder, clazz).mHandler.onSuccess(200, new Header[0], body.getBytes());
        return recorder;
    }

    @Test
    public void aWrongPasswordComesBackAsTheServersMessage() throws Exception {
        final Recorder<AccountDTO> recorder = new Recorder<>();
        new LoginViewModel<AccountDTO>(recorder, AccountDTO.class).login("ops@example.com", "wrong");
        TestApplication.await(() -> recorder.calls.contains("finish"));
        assertEquals("failure:用户名或密码错误", recorder.calls.get(0));
        assertNull(recorder.result);
    }

    @Test
    public void anAnswerAfterCancelIsDroppedUntilARequestStartsAgain() {
        Recorder<AccountDTO> recorder = new Recorder<>();
        BaseViewModel<AccountDTO> model = new BaseViewModel<>(recorder, AccountDTO.class);
        model.cancel(); // its screen went
        model.mHandler.onFailure(500, new Header[0], null, null);
        model.mHandler.onFinish();
        assertEquals("[]", recorder.calls.toString());
        model.mHandler.onStart(); // the screen, made again, asks again
        model.mHandler.onFailure(500, new Header[0], null, null);
        assertEquals("[failure:网络出错:500]", recorder.calls.toString());
    }

    @Test
    public void aReplyThatIsNotJsonFails() {
        assertEquals("[failure:]", answer(AccountDTO.class, "{\"code\":").calls.toString());
    }
}
