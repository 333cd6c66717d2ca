package com.pelrovo.agent.android.ruem.callback;

import android.app.Application;

import com.pelrovo.agent.android.ruem.agent.AgentConfig;
import com.pelrovo.agent.android.ruem.agent.util.Utility;
import com.pelrovo.agent.android.ruem.util.SharedPrefsUtil;

import org.apache.http.client.ResponseHandler;

/**
 * Entry point for starting the callbacks from an application's onCreate() method.
 * <br>
 * This method will initialize both {@link SharedPrefsUtil} preferences collection and
 * Callback related tasks.
 */
public final class Callback {
    private static final String LOG_TAG = "caa-a" + Callback.class.getSimpleName();

    /**
     * Starting up Callback from the application context.
     *
     * @param applicationContext Application context reference.
     */
    public static void onCreate(final Application applicationContext) {
        // Does nothing when already initialized or when no application is given. CallbackCore.init
        // also guards itself with the same flag.
        if (!CallbackCore.initialized.get() && applicationContext != null) {
            if (AgentConfig.DEBUG) {
                Utility.zlogD(LOG_TAG, "Initializing from application onCreate");
            }
            // Preferences are set up first because CallbackCore.init reads its DNS switch through
            // SharedPrefsUtil.
            SharedPrefsUtil.init(applicationContext.getApplicationContext());
            CallbackCore.init(applicationContext.getApplicationContext());
        }
    }

    /**
     * Any exception from tracking is reported on the transaction and never reaches the app's HTTP
     * call.
     */
    static void updateRequest(final HttpTransactionCallback txn, final ResponseHandler<?> handler) {
        try {
            CallbackCore.updateRequest(txn, handler);
        } catch (final Exception e) {
            txn.classifyError(e);
            if (AgentConfig.DEBUG) {
                Utility.zlogD(LOG_TAG, txn.toString(), e);
            }
        }
    }
}
