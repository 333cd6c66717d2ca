/*
 * Sets up the monitoring agent from the app's profile properties and routes HTTP transaction
 * events into per-request trackers. init loads the properties, and loadSettings then fills static
 * flags that the request paths read later, so those paths rely on init having run first.
 * updateRequest finds a RequestTracker keyed weakly by the request, creating one only at the
 * pre-execution stage. It feeds the tracker each event and finishes it once the tracker reports
 * itself finalized. An action-leave listener completes requests that are still pending when their
 * action ends, and pendingRequests is guarded by locking on the map itself.
 */
package com.pelrovo.agent.android.ruem.callback;

import android.content.Context;
import android.text.TextUtils;

import com.pelrovo.agent.android.PelroVoConfig;
import com.pelrovo.agent.android.ruem.agent.AdkSettings;
import com.pelrovo.agent.android.ruem.agent.AgentConfig;
import com.pelrovo.agent.android.ruem.agent.AgentCore;
import com.pelrovo.agent.android.ruem.agent.ActionImpl;
import com.pelrovo.agent.android.ruem.agent.ActionListeners;
import com.pelrovo.agent.android.ruem.agent.AutoAction;
import com.pelrovo.agent.android.ruem.agent.PelroVoAgent;
import com.pelrovo.agent.android.ruem.agent.RequestTag;
import com.pelrovo.agent.android.ruem.agent.TransferInfoBean;
import com.pelrovo.agent.android.ruem.agent.Version;
import com.pelrovo.agent.android.ruem.agent.anr.AnrLogic;
import com.pelrovo.agent.android.ruem.agent.crash.CrashThreadList;
import com.pelrovo.agent.android.ruem.agent.intf.ActionListener;
import com.pelrovo.agent.android.ruem.agent.intf.AppStateMonitor;
import com.pelrovo.agent.android.ruem.agent.util.Utility;
import com.pelrovo.agent.android.ruem.app.AgentManager;
import com.pelrovo.agent.android.ruem.app.Application;
import com.pelrovo.agent.android.ruem.callback.CallbackConstants.RequestState;
import com.pelrovo.agent.android.ruem.util.AesCipher;
import com.pelrovo.agent.android.ruem.util.AgentUtils;
import com.pelrovo.agent.android.ruem.util.MyJNIHelper;
import com.pelrovo.agent.android.ruem.util.SharedPrefsUtil;
import com.pelrovo.agent.android.ruem.util.TransactionGuidFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.client.ResponseHandler;

public final class CallbackCore {
    private static final String LOG_TAG = "sampleco_Agent-" + CallbackCore.class.getSimpleName();
    private static final List<Object> crashList; // crash info
    public static String appKey;
    public static String gzipDisabled;
    public static String locationUrl = "";
    /**
     * Set by the first init call through getAndSet, so later calls return at once. Only the
     * missing-application-context path resets it to false, which allows a retry.
     */
    static AtomicBoolean initialized = new AtomicBoolean(Boolean.valueOf(false));
    /**
     * These flags and the fields below are overwritten by loadSettings from profile properties;
     * until then they keep the defaults shown.
     */
    static boolean verboseLogging = false;
    static boolean webRequestWrapping = true;
    static boolean fullWebRequestUrl = false;
    /**
     * Weak keys let an entry disappear once its request object is garbage collected. Every read
     * and write here synchronizes on the map.
     */
    static WeakHashMap<HttpRequest, RequestTracker> pendingRequests = new WeakHashMap<HttpRequest, RequestTracker>();
    /**
     * Created lazily under the class lock the first time a handler is seen at PRE_EXEC; it stays
     * null until then.
     */
    static WeakHashMap<ResponseHandler<?>, HttpTransactionCallback> handlerRequests;
    /**
     * Filled outside this class; flushWebRequests empties both socket maps after finishing their
     * trackers.
     */
    public static WeakHashMap<Socket, RequestTracker> socketRequests = new WeakHashMap<Socket, RequestTracker>();
    public static WeakHashMap<RequestTracker, SocketRequest> requestProfiles = new WeakHashMap<RequestTracker, SocketRequest>();
    private static String nameUseValueOf;
    private static Properties properties; // profile properties
    private static boolean lifecycleMonitoring = true;
    /**
     * Only bit 0 is read, by shouldUseNameValueOf.
     */
    private static int appType = 0;
    public static HashMap<String, AutoAction> actionsByName = new HashMap<String, AutoAction>();

    static {
        new ArrayList<Object>();
        crashList = new CopyOnWriteArrayList<Object>();
    }

    public static void init(final Context ctx) {
        // Returning here without clearing the flag means permission, profile, send-switch and
        // process checks that fail below leave init permanently done.
        if (initialized.getAndSet(true)) {
            return;
        }
        if (!Utility.hasPermissions(ctx)) { // permissions: basic permissions defined by android
            return;
        }
        properties = AgentManager.getRuntimeProperties(ctx);
        if (properties == null) {
            return;
        }

        if (!AgentUtils.sendEnabled) {
            return;
        }

        // Instrumentation is set up only in the main process; any other process returns here with
        // the flag still set.
        if (!AgentUtils.isMainProcess(ctx)) {
            if (AgentConfig.DEBUG) {
                Utility.zlogD(LOG_TAG, "process Name is Wrong..." );
            }
            return;
        }


        final boolean appCreated = (null != Application.getAppInstance());
        // The passed context wins; the Application instance's context is only a fallback when ctx
        // is null.
        Context appContext = null != ctx ? ctx : (appCreated ? Application.getAppInstance().getApplicationContext() : null);



        if (null == appContext) {
            Utility.zlogW(LOG_TAG, "Failed to initialize ... application context is required");
            initialized.set(false);
            return;
        }
        // Must run before anything below, because getProperty-driven flags such as
        // lifecycleMonitoring are read right after. An IllegalStateException from a missing app
        // key propagates out of init.
        CallbackCore.loadSettings();
        //set context for adkSettings, for later use
        AdkSettings.getInstance().setContext(appContext);
        // The native hook is loaded only when the stored switch is on. A Throwable is caught so
        // that a missing native library does not abort init.
        if (SharedPrefsUtil.getBoolean2("file_sp_switch", "key_sp_switch_dns", false)) {
            try {
                MyJNIHelper hel = new MyJNIHelper();
                final String photoTaken = "callback";
                hel.setCallback(photoTaken);
            } catch (final Throwable th) {
                Utility.zlogD(LOG_TAG, "loading hook file failed...dns function is not running...");
            }
        }else{
            Utility.zlogD(LOG_TAG, "callbackCore dns switch off");
        }
        //Init the AppStateMonitor
        AppStateMonitor.getInstance();

        // Without an Application instance the lifecycle monitor is created here, provided
        // lifecycle monitoring was not disabled by the profile.
        if (!appCreated && lifecycleMonitoring) {
            new AgentManager(appContext, true);
            AgentManager.getInstance().getLifecycleMonitor().beginStartup();
        }

        applyCookieSettings();

        // Start the agent
        if (PelroVoAgent.getCaptureStatus() != 2 && !PelroVoConfig.isForbidInit) {
            Utility.zlogI("Sampleco", "Sampleco Agent starts successfully with Version " + Version.getVersion());

            String collectionHost = getProperty("agentStartupPath", null);
            if (null != collectionHost) {
                collectionHost = collectionHost.trim();
            }
            // Only a missing property falls back to the built-in collection host.
            collectionHost = collectionHost == null ? "https://dc.sampleco.example" : collectionHost;

            final KeyStore keyStore = loadKeyStore(appContext);

            final String allowAnyCertStr = getProperty("allowAnyCert", null);

            // Boolean.valueOf yields true only for "true" in any case, so a missing or misspelled
            // allowAnyCert means false.
            final boolean allowAnyCert = Boolean.valueOf(allowAnyCertStr).booleanValue();

            String appName = resolveAppName(appContext);
            AdkSettings.applName = appName;

            // make sure the app name set to AdkSettings
            try {
                // Runs after applName is assigned so that the basic info picks up the resolved
                // name. A failure is only logged.
                AdkSettings.getInstance().ensureBasicInfo();
            } catch (Exception e) {
                Utility.zlogD(LOG_TAG, e.getMessage());
            }

            //read "defaultStartUp", true by default
            String defaultStartUp = getProperty("defaultStartUp", "true");
            boolean startUp = Boolean.valueOf(defaultStartUp).booleanValue();

            PelroVoAgent.startup(appContext, appName, collectionHost, startUp, allowAnyCert, keyStore);
        }

        // Both crash settings default to "true", so crash reporting is on unless the profile sets
        // crashReportingEnabled to something other than "true".
        final String crashesEnabledSet = getProperty("crashReportingEnabled", Boolean.toString(true));
        final boolean crashesEnabled = Boolean.valueOf(crashesEnabledSet);
        if (crashesEnabled) {
            final String autoCrashReport = getProperty("sendCrashReports", Boolean.toString(true));
            final boolean sendCrashes = Boolean.valueOf(autoCrashReport);
            PelroVoAgent.enableCrashReporting(sendCrashes);
        }

        //collect anr thread info
        new AnrLogic().collect();
        // finish pending requests of an action when it is left
        final ActionLeaveListener listener = new ActionLeaveListener();
        // Registered once per completed init; this listener lets leaving an action finish that
        // action's pending requests.
        ActionListeners.addActionListener(listener);

    }
    /**
     * Completes the pending socket request profiles, dropping transfers that are incomplete,
     * and clears the socket request maps.
     */
    public static void flushWebRequests() {
        // With no socket profiles there is nothing to finish, and the maps are left untouched.
        if (requestProfiles.size() <= 0) {
            return;
        }

        Iterator<Entry<RequestTracker, SocketRequest>> it = requestProfiles.entrySet().iterator();
        while (it.hasNext()) {
            final Entry<RequestTracker, SocketRequest> entry = it.next();
            final RequestTracker tracker = entry.getKey();
            final SocketRequest socketRequest = entry.getValue();

            // A transfer whose start time, end time or byte count is zero or negative is dropped
            // before finishing. For example, start 120, end 0, bytes 500 is removed.
            for (TransferInfoBean t : tracker.readTimings) {
                if (t.getStartTime() <= 0 || t.getEndTime() <= 0 || t.getBytesReceived() <= 0) {
                    tracker.readTimings.remove(t);
                }
            }

            for (TransferInfoBean t : tracker.writeTimings) {
                if (t.getStartTime() <= 0 || t.getEndTime() <= 0 || t.getBytesSent() <= 0) {
                    tracker.writeTimings.remove(t);
                }
            }
            // Each tracker is finished with its own socket request; only after all of them are
            // done are both maps cleared, so no tracker is finished twice by a later flush.
            tracker.finish(socketRequest);
        }

        socketRequests.clear();
        requestProfiles.clear();
    }

    private static void applyCookieSettings() {
        final String monitorCookie = getProperty("monitorCookie", null);
        if (null != monitorCookie) {
            PelroVoAgent.setMonitorCookie(monitorCookie);
        }

        final String domains = getProperty("setCookiesForDomain", null);
        if (null != domains) {
            // The value is a comma-separated domain list, and blank entries are skipped after
            // trimming. For example, " a.com, ,b.com" registers "a.com" and "b.com".
            final String split[] = domains.split(",");
            for (final String domain : split) {
                if (null == domain) {
                    continue;
                }

                final String d = domain.trim();
                if (d.length() <= 0) {
                    continue;
                }

                PelroVoAgent.setCookiesForDomain(d);
            }
        }
    }

    /**
     * Returns the current AdkSettings name unless applicationID is present and non-blank after
     * trimming. In that case the trimmed value is passed to Utility.getStrValue as both key and
     * fallback.
     */
    public static String resolveAppName(final Context ctx) {
        String appName = AdkSettings.applName;

        String appNameProp = getProperty("applicationID", null);
        if (appNameProp == null) {
            return appName;
        }

        appNameProp = appNameProp.trim();
        if (appNameProp.length() < 1) {
            return appName;
        }

        appName = Utility.getStrValue(ctx, appNameProp, appNameProp);
        return appName;
    }

    /**
     * Returns null when bKSFileName is absent or when loading fails. An unknown raw resource name
     * makes getIdentifier return 0, and openRawResource then throws, which the first catch turns
     * into null.
     */
    public static KeyStore loadKeyStore(final Context ctx) {
        KeyStore ksStartup = null;

        final String ksFilename = getProperty("bKSFileName", null);

        if (ksFilename != null) {
            InputStream in = null;
            try {
                int rawDir = ctx.getResources().getIdentifier(ctx.getPackageName() + ":raw/" + ksFilename, null, null);

                // attempt to load the file if it exists
                in = ctx.getResources().openRawResource(rawDir);
                ksStartup = KeyStore.getInstance("BKS");
                // The password comes from getKeyStorePassword and may be null when that lookup
                // fails.
                ksStartup.load(in, getKeyStorePassword());
            } catch (final Exception e) {
                Utility.zlogE(LOG_TAG, "Failed to load keystore " + ksFilename, e);
                ksStartup = null;
            } catch (OutOfMemoryError error) {
                Utility.zlogE(LOG_TAG, error.getMessage());
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return ksStartup;
    }

    /**
     * Reads a static String field through reflection. Any failure, such as a missing class or
     * field, is logged and yields null instead of throwing.
     */
    private static char[] getKeyStorePassword() {
        // the password is read by reflection from a generated class
        String password;
        try {
            password = (String) Class.forName("com.pelrovo.agent.android.ruem.app.callback.CallbackData")
                    .getDeclaredField("STARTUP_KEYSTORE_PW").get(null);
        } catch (Exception e) {
            Utility.zlogE(LOG_TAG, "Failed to retrieve credential", e);
            password = null;
        }
        return (password != null) ? password.toCharArray() : null;
    }

    /**
     * Does nothing until init has loaded properties, so every flag keeps its default if the
     * profile is absent.
     */
    private static void loadSettings() {
        if (null == properties) {
            return;
        }

        final String verbose = getProperty("logLevel", null);
        // Only "verbose", in any case, turns verbose logging on; a missing level means off.
        verboseLogging = "verbose".equalsIgnoreCase(verbose);

        final String instLifeCycleMon = getProperty("instrumentLifecycleMonitoring", Boolean.toString(true));
        lifecycleMonitoring = Boolean.valueOf(instLifeCycleMon);

        final String instWebRequestWrapping = getProperty("instrumentWebRequestActionWrapping", Boolean.toString(true));
        webRequestWrapping = Boolean.valueOf(instWebRequestWrapping);

        final String fullUrl = getProperty("showFullWebRequestURL", Boolean.toString(false));
        fullWebRequestUrl = Boolean.valueOf(fullUrl);

        final String appTypeVal = getProperty("appType", null);
        if (appTypeVal != null) {
            try {
                // A non-numeric appType is logged and leaves the previous value, 0 by default.
                appType = Integer.valueOf(appTypeVal);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        nameUseValueOf = getProperty("nameUseValueOf", null);
        // An empty value is normalized to null so that shouldUseNameValueOf only has to check for
        // null.
        if (nameUseValueOf == null || nameUseValueOf.length() <= 0) {
            nameUseValueOf = null;
        }

        gzipDisabled = getProperty("pelroVoDisableGzip", Boolean.toString(false));

        final String key = getProperty("pelroVoAppKey", null);

        // The key already in AdkSettings takes precedence over the profile's pelroVoAppKey.
        if (!TextUtils.isEmpty(AdkSettings.getInstance().appKey)) {
            appKey = AdkSettings.getInstance().appKey;
        } else {
            if (null != key) {
                appKey = key;
            } else {
                throw new IllegalStateException("app key is no defined...");
            }
        }

        final String sk = getProperty("disableAssociateWithAI", Boolean.toString(false));
        // When this property is "true", AgentCore.started becomes true, and startWebRequest then
        // skips adding its two request headers.
        AgentCore.started.set(Boolean.valueOf(sk));

        final String locationUrl = getProperty("pelroVoLocationUrl", null);
        // A missing property keeps the previous URL, the empty string by default.
        if (locationUrl != null) {
            CallbackCore.locationUrl = locationUrl;
        }
    }

    /**
     * Retrieves the profile property corresponding to the specified key.
     *
     * @param key the key
     * @param def the default value
     * @return the property value
     */
    public static String getProperty(final String key, final String def) {
        // Reads the static reference once, so a concurrent reassignment cannot change it between
        // the null check and the lookup.
        final Properties p = properties;
        if (p == null) {
            return def;
        }
        final String s = p.getProperty(key);
        return s != null ? s : def;
    }

    /**
     * Returns a null or empty input unchanged. Otherwise it builds a new Properties whose keys
     * start lowercase and whose values are decrypted when decryption is enabled.
     */
    public static Properties decryptProperties(final Properties prop) {
        if (prop == null || prop.isEmpty()) {
            return prop;
        }

        final String aesStr = prop.getProperty("profileEncryption");
        try {
            // Decryption is enabled when profileEncryption is the plain "true" or decrypts to
            // "true". Any exception, including one from decrypting a missing value, disables it.
            if ("true".equals(aesStr) || "true".equals(AesCipher.getInstance().decrypt(aesStr))) {
                AesCipher.decryptEnabled = true;
            } else {
                AesCipher.decryptEnabled = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AesCipher.decryptEnabled = false;
        }

        final Properties decoderProp = new Properties();
        final Set<String> sets = prop.stringPropertyNames();
        for (final String name : sets) {
            // Keys already starting lowercase keep their name. An entry whose value fails to
            // decrypt is left out of the result.
            if (Character.isLowerCase(name.charAt(0))) {
                try {
                    decoderProp.put(name, AesCipher.getInstance().decryptIfEnabled(prop.getProperty(name)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                continue;
            }

            try {
                // The first letter is lowercased, so "AppKey" becomes "appKey". If both spellings
                // exist, whichever is visited later overwrites the other.
                final String newName = Character.toLowerCase(name.charAt(0)) + name.substring(1);
                decoderProp.put(newName, AesCipher.getInstance().decryptIfEnabled(prop.getProperty(name)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return decoderProp;
    }

    /**
     * True only when bit 0 of appType is set and a non-empty nameUseValueOf was configured. For
     * example, appType 3 qualifies but 2 does not.
     */
    static boolean shouldUseNameValueOf() {
        return (appType & 1) != 0 && nameUseValueOf != null;
    }

    /**
     * Returns null when there is no request or HTTP collection is off; otherwise it returns a
     * tracker already registered in pendingRequests.
     */
    private static RequestTracker startWebRequest(final HttpRequest request, final HttpHost host) {
        if (request == null || !AgentCore.isHttpCollectEnabled()) {
            return null;
        }

        RequestTracker.WebRequest wr = RequestTracker.createWebRequest(request, host);
        if (AgentConfig.DEBUG) {
            Utility.zlogD(LOG_TAG, String.format("Add WR to %s", wr.host));
        }

        // create a new tracker if http collection is enabled
        RequestTracker tracker = null;
        if (AgentCore.isHttpCollectEnabled()) {
            // The two headers are added only when AgentCore.started is false, which loadSettings
            // sets from disableAssociateWithAI.
            if (!AgentCore.started.get()) {
                String agentTag = AgentUtils.getAgentTag();
                String tag = TransactionGuidFactory.encodeGuid(agentTag);
                request.setHeader("X-BlueWare-ID", tag);

                String uri = request.getRequestLine().getUri();
                String blueWareTransaction = AgentUtils.buildBlueWareTransaction(uri);
                request.setHeader("X-BlueWare-Transaction", blueWareTransaction);
            }

            tracker = new RequestTracker();
            synchronized (pendingRequests) {
                pendingRequests.put(request, tracker);
            }
        }

        String actionName = RequestTracker.describe(wr.desc);
        // The tagged action may be a child created by attachAction, not the one enterAction
        // returned.
        ActionImpl actionImpl = attachAction(enterAction(actionName), actionName, request);

        if (tracker == null) {
            //no tracker for the request, discard the action unless it is a valid parent
            if (actionImpl != null && !actionImpl.isValidParent()) {
                actionImpl.closeAndDiscard();
            }
        } else {
            // Linking the tracker to the action lets ActionLeaveListener find the request when
            // that action is left.
            tracker.session = actionImpl;
            final RequestTag tag = RequestTag.fromRequest(null, request);
            tracker.updateTag(tag);
        }
        return tracker;
    }

    /**
     * A valid parent action gets a tagged child, or is entered as one, through tagOrEnterChild.
     * Any other action tags the request itself, and with no action at all the agent tags the
     * request.
     */
    private static ActionImpl attachAction(ActionImpl action, String desc, HttpRequest request) {
        if (null != action) {
            if (action.isValidParent()) {
                action = ((AutoAction) action).tagOrEnterChild(request, false, desc);
            } else {
                action.tagRequest(request);//set tag to header
            }
        } else {
            PelroVoAgent.tagRequest(request);
        }
        return action;
    }

    /**
     * get the current auto action, if exist, return it.
     * Or create a new auto action, if possible.
     * <p/>
     * based on if 'instrumentWebRequestActionWrapping' is enabled.
     *
     * @param actionName name of the action to enter
     * @return the current or new action, or null
     */
    static ActionImpl enterAction(final String actionName) {

        // An existing auto action is always reused, so a new action is entered only when none is
        // current.
        ActionImpl autoAction = AutoAction.getInstance();
        if (null != autoAction) {
            return autoAction;
        }

        //project has been configured to wrap all web request into one action "web request"
        if (webRequestWrapping || shouldUseNameValueOf()) {
            autoAction = (ActionImpl) PelroVoAgent.enterAction(actionName);
            // The new action is marked finished immediately, so it relies on its requests rather
            // than an explicit leave to complete.
            autoAction.markFinished();
        }

        return autoAction;
    }

    /**
     * Update the request.
     *
     * @param txn     the transaction callback
     * @param handler the response handler
     */
    static void updateRequest(final HttpTransactionCallback txn, final ResponseHandler<?> handler) {
        // Events for a null request, or arriving while collection is off, are ignored entirely.
        if (txn.getRequest() == null || !AgentCore.isHttpCollectEnabled()) {
            return;
        }

        if (AgentConfig.DEBUG) {
            String msg = String.format("%s of %s of %s to %s", txn.finalState, txn.startState, ((Object) txn.getRequest()).getClass().getSimpleName(), txn.getDescription());
            Utility.zlogD(LOG_TAG, msg);
        }

        RequestTracker tracker;
        synchronized (pendingRequests) {
            tracker = pendingRequests.get(txn.getRequest());
        }

        // Only a PRE_EXEC event may start tracking. A later-stage event for an untracked request
        // is dropped.
        if (tracker == null ){
            //see if we could create one
            if( RequestState.PRE_EXEC != txn.finalState ) {
                return;
            }
            tracker = startWebRequest( txn.getRequest(), txn.getHost() );

            if( tracker == null) {
                return;
            }
        }


        // The handler is remembered only at PRE_EXEC, and weak keys let the mapping vanish when
        // the handler is collected.
        if (null != handler && RequestState.PRE_EXEC == txn.finalState) {
            synchronized (CallbackCore.class) {
                if (null == handlerRequests) {
                    handlerRequests = new WeakHashMap<ResponseHandler<?>, HttpTransactionCallback>(5);
                }
                handlerRequests.put(handler, txn);
            }
        }

        // The tag is read again on every event because it may have changed since the tracker was
        // created.
        RequestTag tag = RequestTag.fromRequest(null, txn.getRequest());
        if (null != tag) {
            tracker.updateTag(tag);
        }

        // Updates the request tracker
        tracker.handleEvent(txn);

        // Complete the web transaction
        if (tracker.finalized) {
            // Request info comes from POST parameters when name-value mode is on, otherwise from
            // the full URL when that option is set, and stays unchanged in all other cases.
            if (shouldUseNameValueOf()) {
                try {
                    tracker.requestInfo = PostParamExtractor.extractPostParam(nameUseValueOf, txn.getRequest());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (fullWebRequestUrl) {
                final URL url = txn.getUrl();
                if (null != url) {
                    tracker.requestInfo = url.toString();
                }
            }

            // Only a successful final state with a status below 400 removes the entry. A 404, for
            // example, stays mapped until its request is garbage collected.
            if (txn.statusCode < 400 && txn.finalState == RequestState.POST_EXEC_OK) {
                synchronized (pendingRequests) {
                    pendingRequests.remove(txn.getRequest());
                }
            }

            tracker.finish(txn);
        }
    }

    /**
     * Create a new crash thread list over the collected crash entries.
     */
    public static CrashThreadList newCrashReport() {
        // Wraps the shared copy-on-write list, so entries added or cleared later affect the same
        // backing list.
        return new CrashThreadList(crashList);
    }

    /**
     * Clear the collected crash entries.
     */
    public static void clearCrashReports() {
        crashList.clear();
    }

    public enum UiEventType {
        Clicked,
        ItemClicked,
        ItemSelected,
        MenuItemClick,
        OptionsItemSelected,
        PageSelected,
        SwipeToRefresh;
    }


    /**
     * Completes any still-pending transactions whose tracker belongs to the action being left.
     */
    static class ActionLeaveListener implements ActionListener {

        @Override
        public void onLeaveAction(ActionImpl action) {
            if (pendingRequests.size() <= 0) {
                return;
            }

            try {
                WeakHashMap<HttpRequest, RequestTracker> requests = null;
                synchronized (pendingRequests) {
                    // Copying under the lock lets the loop run, and call back into transactions,
                    // without holding the pendingRequests lock.
                    requests = new WeakHashMap<>(pendingRequests);
                }
                Set<Entry<HttpRequest, RequestTracker>> entrySet = requests.entrySet();
                for (Entry<HttpRequest, RequestTracker> entry : entrySet) {
                    RequestTracker tracker = entry.getValue();
                    // Matches by identity: only trackers whose session is this exact action are
                    // finished.
                    if (tracker.session != action) {
                        continue;
                    }
                    final HttpTransactionCallback txn = HttpTransactionCallback.pendingRequests.get(entry.getKey());
                    if (null == txn) {
                        continue;
                    }
                    //finish the upper layer callback
                    txn.onStreamReady(null);
                }
            } catch (Exception e) {
                // A failure while finishing one request is logged, and the remaining requests in
                // the copy are skipped.
                Utility.zlogE(LOG_TAG, e.getMessage(), e);
            }

        }
    }

}
