/*
 * Agent entry point for apps that use this class as their Application. onCreate reads the runtime
 * properties, decides whether lifecycle monitoring is on, builds the configured AgentManager and,
 * when monitoring is on, opens the startup trace that LifecycleTracker closes at the first
 * post-resume.
 */
package com.pelrovo.agent.android.ruem.app;

import android.content.Context;

import com.pelrovo.agent.android.ruem.agent.AgentConfig;
import com.pelrovo.agent.android.ruem.agent.util.Utility;
import com.pelrovo.agent.android.ruem.callback.Callback;
import com.pelrovo.agent.android.ruem.util.SharedPrefsUtil;

import java.util.Properties;

public class Application extends android.app.Application {
	private static final String LOGTAG = AgentConfig.logPrefix + Application.class.getSimpleName();
    private static Application theInstance = null;

    /**
     * Remembers the first instance created.
     */
    public Application() {
        super();

        // Later instances leave the stored one unchanged.
        if (theInstance == null) {
            theInstance = this;
        }
    }

    /**
     * Returns the first instance of Application that was created.
     */
    public static final Application getAppInstance() {
        return theInstance;
    }

    /**
     * Initializes the agent before the application's own onCreate runs.
     */
    @Override
    public void onCreate() {
	    SharedPrefsUtil.init(this);

        Context ctx = getApplicationContext();
        if (ctx == null) {
            Utility.zlogW(LOGTAG, "Failed to initialize ... application context is required");
        } else {
            Properties runtime = AgentManager.getRuntimeProperties(ctx);
            boolean haveApk = false;
            boolean lifecycle = true;
            // Without versionAPKit, lifecycle monitoring stays on. With it, the flag follows
            // instrumentLifecycleMonitoring, and Boolean.valueOf gives false when that key is
            // absent, so monitoring is then off.
            if (runtime != null && runtime.getProperty("versionAPKit") != null) {
                haveApk = true;
            }
            if (haveApk) {
                lifecycle = Boolean.valueOf(runtime.getProperty("instrumentLifecycleMonitoring"));
            }
            // The constructor installs itself as the AgentManager instance, which the getInstance
            // call below returns.
            new AgentManager(ctx, lifecycle);
            if (lifecycle) {
                AgentManager.getInstance().getLifecycleMonitor().beginStartup();
            }
            if (haveApk) {
                try {
                    // Out-of-memory errors from callback setup are caught and logged too, so
                    // neither kind of failure propagates out of onCreate.
                    Callback.onCreate(this);
                } catch (Exception ex) {
                    Utility.zlogE(LOGTAG, "Failed to initialize auto instrument's callback class", ex);
                } catch (OutOfMemoryError e) {
                    Utility.zlogE(Application.class.getSimpleName(),
                            e.getMessage());
                }
            }
        }
        // The framework onCreate runs only after agent setup, whatever its outcome.
        super.onCreate();
    }
}
