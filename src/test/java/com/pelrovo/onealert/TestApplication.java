package com.pelrovo.onealert;

import com.pelrovo.onealert.group.main.MainActivity;
import com.pelrovo.onealert.model.core.AppContext;
import com.pelrovo.onealert.model.core.BaseApplication;
import com.pelrovo.onealert.model.util.PreferenceHelper;

import org.robolectric.Robolectric;
import org.robolectric.TestLifecycleApplication;

import android.Manifest;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;

import backend.Backend;
import collector.Collector;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as the tests start it, as the host does: its install-time permissions granted, its "server"
 * setting pointing at the backend stand-in (started once on a free local port with the stand-in's
 * data file), and the agent's collector stand-in listening.
 */
public class TestApplication extends BaseApplication implements TestLifecycleApplication {
    private static Backend backend;
    private static Collector collector;

    /** The agent's collector stand-in, on the port of the agent's profile (assets/pelrovo.properties). */
    public static synchronized Collector collector() {
        if (collector == null) {
            try {
                collector = new Collector(18631);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return collector;
    }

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
        collector();
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        try {
            backend().reload();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        getSharedPreferences("OneAlert_app", MODE_PRIVATE).edit().putString("server", backend().url()).commit();
        super.onCreate();
    }

    /** Starts the app with ops@example.com's stored login and waits until it has signed in. */
    public static MainActivity startSignedIn() throws Exception {
        AppContext.setUserInfo(null);
        AppContext.setUser(null);
        AppContext.login = false;
        PreferenceHelper.write(BaseApplication.context(), "OneAlert_config", "user", "ops@example.com");
        PreferenceHelper.write(BaseApplication.context(), "OneAlert_config", "password", "e10adc3949ba59abbe56e057f20f883e");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> AppContext.getUser_2() != null);
        return main;
    }

    /** Starts signed in and opens a drawer entry. */
    public static MainActivity openFromDrawer(int item) throws Exception {
        return openFromDrawer(startSignedIn(), item);
    }

    /** Opens a drawer entry of a started app. */
    public static MainActivity openFromDrawer(MainActivity main, int item) {
        Start.layOut(main);
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(main.findViewById(R.id.navigation_drawer), false);
        Start.tap(main.findViewById(item));
        return main;
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    /** Answers still on their way reach this app (until the main looper stays quiet), not the next test's start. */
    @Override
    public void afterTest(Method method) {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 200) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quietSince = System.currentTimeMillis();
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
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
