package com.pelrovo.agent.android.ruem.agent;

import android.content.Context;

import com.pelrovo.agent.android.ruem.agent.comm.HttpConfig;
import com.pelrovo.agent.android.ruem.agent.crash.CrashCatcher;
import com.pelrovo.agent.android.ruem.agent.util.Utility;

import java.security.KeyStore;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.KeyManager;

import org.apache.http.HttpRequest;

/**
 * The Class PelroVoAgent.
 */
public class PelroVoAgent {
    private static final String LOG_TAG = AgentConfig.logPrefix + PelroVoAgent.class.getSimpleName();
    /**
     * Set only when AgentCore.startup returns 2, so a failed startup can be tried again.
     */
    private static AtomicBoolean isInitialized = new AtomicBoolean(false);
    private static Boolean mOperationPending = false;

    public static int startup(Context appContext, String appId, String agentType, boolean autoActionAPI,
                              boolean crashReportingEnabled, KeyStore keyStore) {
        // Same as the full overload, with no key managers.
        return startup(appContext, appId, agentType, autoActionAPI, crashReportingEnabled, keyStore, null);
    }

    /**
     * Initializes the Agent.
     *
     * @param appId      Required: application identifier
     * @param agentType  Required: agent type identifier
     * @param appContext the application context
     * @return integer agent state value or exception code
     */
    public static int startup(Context appContext, String appId, String agentType, boolean autoAction,
                              boolean crash, KeyStore keyStore, KeyManager[] keyManagers) {
        Utility.zlogD(LOG_TAG, String.format(AdkSettings.getADKName() + " startup parms: sApplId=%s, agentPath=%s", appId, agentType));
        if (appContext == null) {
            return -5;
        }
        if (!Utility.hasPermissions(appContext)) {
            return 1;
        }
        // The check and AgentCore.startup run under one lock, so concurrent callers cannot both
        // start the core.
        synchronized (mOperationPending) {
            if (isInitialized.get()) {
                return 2;
            }
            int result = AgentCore.startup(appContext, appId, agentType, autoAction, crash, keyStore, keyManagers);
            if (result == 2) {
                isInitialized.set(true);
            }
            return result;
        }
    }

    /**
     * Gets the capture status.
     *
     * @return the capture status
     */
    public static int getCaptureStatus() {
        // -1 until a startup has returned 2.
        if (!isInitialized.get()) {
            return -1;
        }

        return AgentCore.getAgentStatus();
    }

    /**
     * Gets the request tag.
     *
     * @return the request tag
     */
    public static String getRequestTag() {
        return AgentCore.getRequestTag();
    }

    /**
     * Adds tagging information to the supplied HttpRequest as an HTTP header.
     *
     * @param request The HttpRequest to be tagged.
     * @return A value indicating the current state of the Agent.
     */
    public static int tagRequest(HttpRequest request) {
        int rc = getCaptureStatus();
        // The request is tagged only while capturing (2). Any other status is returned before the
        // request is even null-checked.
        if (rc != 2) {
            return rc;
        }

        if (request == null) {
            return -5;
        }

        request.setHeader(getRequestTagHeader(), AgentCore.getRequestTag());

        return rc;
    }

    public static Action enterAction(String name) {
        return ActionImpl.createAction(name, null);
    }


    public static Action enterAction(String name, Action parent) {
        return ActionImpl.createAction(name, parent);
    }

    public static void enableCrashReporting(boolean enable) {
        AgentCore.setInCrash(enable);
        CrashCatcher.registerUncaughtExceptionHandler(AgentCore.getCrashListener());
    }

    /**
     * Sets the monitor cookie; a null or empty value clears it.
     *
     * @param cookie the cookie value
     */
    public static void setMonitorCookie(String cookie) {
        if (cookie == null || cookie.length() <= 0) {
            HttpConfig.cookie = null;
        } else {
            HttpConfig.cookie = cookie;
        }

    }

    /**
     * Sets the monitoring cookies for the specified domain.
     *
     * @param domain the domain
     */
    public static int setCookiesForDomain(String domain) {
        // A null domain gives -5. Otherwise the domain is added even before startup, and the
        // current capture status is returned.
        if (domain == null) {
            return -5;
        }
        CookieHelper.addDomain(domain);
        return PelroVoAgent.getCaptureStatus();
    }

    /**
     * Returns the name of the HTTP Header used for inter-agent request tagging.
     *
     * @return the name of the HTTP Header used for inter-agent request tagging
     */
    public static String getRequestTagHeader() {
        // RequestTag.fromRequest and both tagRequest methods read this name, so a tag written here
        // is found again there.
        return "x-pelrovo";
    }

}
