package com.pelrovo.onealert;

import com.pelrovo.onealert.model.core.BaseApplication;

import android.os.Looper;

import backend.Backend;

import java.io.IOException;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as the tests start it: its "server" setting points at the backend stand-in, started once
 * on a free local port with the stand-in's data file.
 */
public class TestApplication extends BaseApplication {
    private static Backend backend;

    public static synchronized Backend backend() {
        if (backend == null) {
            try {
                backend = new Backend("stubs/server/backend.json", 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return backend;
    }

    @Override
    public void onCreate() {
        getSharedPreferences("OneAlert_app", MODE_PRIVATE).edit().putString("server", backend().url()).commit();
        super.onCreate();
    }

    /** Runs the main looper until the condition holds, as the host would while answers arrive. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
