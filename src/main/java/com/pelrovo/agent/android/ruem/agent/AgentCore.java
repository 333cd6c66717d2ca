/*
 * Holds the agent's process-wide state and drives its lifecycle. startup checks its arguments,
 * sets the HTTP settings, opens the event database, works out the session seed, creates the shared
 * info segment, starts EventDispatcher and then calls initSession. The collection switches are
 * static AtomicBooleans: applyConfig sets them from server visit settings and saves them to a
 * preferences file, and loadSwitches reads them back. Events come in through addEvent or
 * addEventRecord and pass through dispatchEvent. That method drops them when the app has been in
 * the background past the timeout or when they have no end time. Otherwise it hands them to
 * EventDispatcher through storeEvent, or keeps actions in the timeout queue while no info segment
 * exists yet. initSession and storeEvent dereference eventStore, so startup must create it before
 * they run.
 */
package com.pelrovo.agent.android.ruem.agent;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.pelrovo.agent.android.ruem.agent.comm.HttpConfig;
import com.pelrovo.agent.android.ruem.agent.comm.HttpRequestHandler;
import com.pelrovo.agent.android.ruem.agent.comm.RequestExecutor;
import com.pelrovo.agent.android.ruem.agent.comm.VisitSettings;
import com.pelrovo.agent.android.ruem.agent.lifecycle.SessionTimer;
import com.pelrovo.agent.android.ruem.agent.storage.EventDispatcher;
import com.pelrovo.agent.android.ruem.agent.storage.EventRepository;
import com.pelrovo.agent.android.ruem.agent.crash.CrashListener;
import com.pelrovo.agent.android.ruem.agent.util.Utility;
import com.pelrovo.agent.android.ruem.app.AgentManager;
import com.pelrovo.agent.android.ruem.util.AgentUtils;
import com.pelrovo.agent.android.ruem.util.SharedPrefsUtil;
import com.pelrovo.agent.android.ruem.agent.intf.AppForegroundMonitor;
import com.pelrovo.agent.android.ruem.agent.metrics.SystemMetrics;

import java.net.URL;
import java.security.KeyStore;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.KeyManager;

public final class AgentCore {
    private static final String TAG = AgentConfig.logPrefix + "Core";
    public static EventRepository database;
    /**
     * Send timeout in queue ticks. The default of 6 matches the queue's initial timeout.
     * applyConfig recomputes it, and startup pushes it back into the queue so a value left from an
     * earlier session is reapplied.
     */
    public static long sendTimeoutTicks = 6L;
    private static AgentInfoSegment eventStore;
    private static SegmentTimeoutQueue eventQueue = new SegmentTimeoutQueue(6);
    /**
     * Stays true until the first startup that returns 2. Only that first startup just ensures a
     * SessionTimer exists; every later one resets the lifecycle and the timer.
     */
    private static AtomicBoolean firstRun = new AtomicBoolean(true);
    private static AdkSettings settings = AdkSettings.getInstance();
    /**
     * The session manager shares the same timeout queue that addEvent and dispatchEvent fill and
     * empty.
     */
    static AgentCallback sessionManager = new AgentCallback(eventQueue);
    private static CrashReporter crashReporter = CrashReporter.getInstance();
    public static AtomicBoolean httpCollectEnabled = new AtomicBoolean();
    public static AtomicBoolean dnsEnabled = new AtomicBoolean();
    public static AtomicBoolean socketEnabled = new AtomicBoolean();
    public static AtomicBoolean crashEnabled = new AtomicBoolean();
    public static AtomicBoolean anrEnabled = new AtomicBoolean();
    public static AtomicBoolean httpParamEnabled = new AtomicBoolean();
    public static AtomicBoolean httpHeaderEnabled = new AtomicBoolean();
    public static AtomicBoolean httpResponseHeaderEnabled = new AtomicBoolean();
    public static AtomicBoolean httpErrorResponseEnabled = new AtomicBoolean();
    public static AtomicBoolean webviewEnabled = new AtomicBoolean();
    public static AtomicBoolean lifeCycleEnabled = new AtomicBoolean();
    /**
     * Only means something together with crashEnabled; isCrashCaptureActive needs both to be set.
     */
    public static AtomicBoolean inCrash = new AtomicBoolean();
    public static AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Set by the first completed call to getSessionSeed and returned as is afterwards; none of the
     * shown code clears it.
     */
    private static Long cachedSessionSeed = null;

    // Returns 1 on a database error, 2 otherwise.
    private static int initSession(boolean reset) {
        // The reset flag chooses between replacing the SessionTimer and reusing it. In the shown
        // code the only caller is startup, which passes false.
        sessionManager.onSessionStarting(reset);
        if (reset) {
            SessionTimer.reset();
        } else {
            SessionTimer.ensureInstance();
        }
        SessionTimer timer = SessionTimer.getInstance();
        // When incrementSessionId returns -1 this counts as a database failure, and the method
        // stops before any server id, cookie or enabled state changes.
        if (database.incrementSessionId(timer) == -1L) {
            return 1;
        }

        try {
            // The saved ServerId preference defaults to RequestExecutor.ACTION_TYPE as text. A
            // saved value that does not parse as an integer falls into the catch, which restores
            // the default and clears the preference. applyConfig fills this preference from the
            // visit settings message.
            final String savedServerId = AdkSettings.getInstance().loadPrefValue(
                    "ServerId", String.valueOf(RequestExecutor.ACTION_TYPE));
            AdkSettings.getInstance().serverId = Integer.parseInt(savedServerId);
        } catch (NumberFormatException e) {
            // reset serverId
            AdkSettings.getInstance().serverId = RequestExecutor.ACTION_TYPE;
            AdkSettings.getInstance().savePrefValue(
                    "ServerId", null);
            if (AgentConfig.DEBUG) {
                Utility.zlogD(TAG, e.getMessage());
            }
        }

        // A new session syncs the info segment with the flag true, while storeEvent always passes
        // false.
        eventStore.updateSyncState(timer, true);
        AgentManager.getInstance().setEnabled(true);
        // Old stored events are deleted and the queue is purged before the new session's cookies
        // are written.
        flushPending();

        // getSessionSeed creates and saves a seed here if none is cached yet. The visit cookie
        // uses Locale.US so that the numeric server id is always written with ASCII digits,
        // whatever the device locale.
        CookieHelper.buildAdkCookie(settings.getContext(), getSessionSeed(),
                SessionTimer.getInstance().sessionId, AdkSettings.applId);
        String visitCookie = String.format(Locale.US, "MT_%s_%d_0_0_%s_0_0_0", AdkSettings.ONE_AGENT_PROTOCOL_VERSION,
                AdkSettings.getInstance().serverId, AdkSettings.applId);

        CookieHelper.applyCookie(settings.getContext(), visitCookie);
        sessionManager.onSessionStarted(reset);
        return 2;
    }

    // Returns -1 without a database, otherwise the number of deleted old events.
    public static int flushPending() {
        // Returns -1 if it is called before startup has assigned the database.
        if (database == null) {
            return -1;
        }

        EventDispatcher.getInstance().prepare();
        // The cutoff is the adjusted clock minus 540000 ms (9 minutes). For example, an adjusted
        // time of 1000000 ms gives a cutoff of 460000 ms for deleteEvents.
        long offsetTs = System.currentTimeMillis() + Utility.getOffsetTime();
        long submitTs = offsetTs - 9 * 60 * 1000;

        // Delete old events
        int deleted = database.deleteEvents(submitTs, true);

        // Check to see what's left
        int remaining = database.countEvents();
        // The queue is purged whatever the count is. Remaining rows are flushed only while the
        // session manager reports running.
        eventQueue.purge();
        if (remaining != 0 && sessionManager.isRunning()) {
            sessionManager.flushEvents();
        }

        return deleted;
    }

    static boolean applyConfig(VisitSettings visitSettings) {
        // The interval is turned into ticks of 10000, rounded up: 10001 gives 2 ticks and 10000
        // gives 1, while an interval of 0 gives 0 ticks. The result goes both to the static field
        // and to the queue's default timeout.
        if (visitSettings.dataSendInterval != null) {
            final int interval = visitSettings.dataSendInterval.intValue();
            // Example: an interval of 60000 gives (10000 + 59999) / 10000 = 6 ticks.
            int ticks = (10000 + interval - 1) / 10000;
            sendTimeoutTicks = ticks;
            eventQueue.setDefaultTimeout(ticks);

            if (AgentConfig.DEBUG) {
                Utility.zlogD(TAG, String.format(
                        "Send event timeout set to: %s ticks", sendTimeoutTicks));
            }
        }
        
        if(!visitSettings.parsed){
        	AgentManager.getInstance().setEnabled(false);
        }

        // A null field leaves the current value alone. Each non-null switch is applied in memory
        // and saved under its own key in file_sp_switch so that loadSwitches can restore it on a
        // later run.
        if (visitSettings.visitTimeout != null) {
            settings.visitTimeout = visitSettings.visitTimeout;
        }

        if (visitSettings.httpCollected != null) {
            httpCollectEnabled.set(visitSettings.httpCollected.booleanValue());
            saveSwitch("key_sp_switch_http_collect", visitSettings.httpCollected);
        }


        if (visitSettings.lifeCycleCollected != null) {
            lifeCycleEnabled.set(visitSettings.lifeCycleCollected.booleanValue());
            saveSwitch("key_sp_switch_life_cycle", visitSettings.lifeCycleCollected);
            AgentManager.getInstance().setEnabled(isLifeCycleEnabled());
        }

        if (visitSettings.dnsCollected != null) {
            dnsEnabled.set(visitSettings.dnsCollected.booleanValue());
            saveSwitch("key_sp_switch_dns", visitSettings.dnsCollected);
        }

        if (visitSettings.socketCollected != null) {
            socketEnabled.set(visitSettings.socketCollected.booleanValue());
            saveSwitch("key_sp_switch_socket", visitSettings.socketCollected);
        }

        if (visitSettings.crashCollected != null) {
            crashEnabled.set(visitSettings.crashCollected.booleanValue());
            saveSwitch("key_sp_switch_crash", visitSettings.crashCollected);
        }
        if (visitSettings.anrCollected != null) {
            anrEnabled.set(visitSettings.anrCollected.booleanValue());
            saveSwitch("key_sp_switch_anr", visitSettings.anrCollected);
        }

        if (visitSettings.httpRequestHeaderCollected != null) {
            httpHeaderEnabled.set(visitSettings.httpRequestHeaderCollected.booleanValue());
            saveSwitch("key_sp_switch_http_header", visitSettings.httpRequestHeaderCollected);
        }

        if (visitSettings.httpParameterCollected != null) {
            httpParamEnabled.set(visitSettings.httpParameterCollected.booleanValue());
            saveSwitch("key_sp_switch_http_param", visitSettings.httpParameterCollected);
        }


        if (visitSettings.httpResponseHeaderCollected!=null){
        	httpResponseHeaderEnabled.set(visitSettings.httpResponseHeaderCollected.booleanValue());
        	saveSwitch("key_sp_switch_http_response_header", visitSettings.httpResponseHeaderCollected);
        }
        
        if (visitSettings.errorHttpResponseCollected!=null){
        	httpErrorResponseEnabled.set(visitSettings.errorHttpResponseCollected.booleanValue());
        	saveSwitch("key_sp_switch_http_error_response", visitSettings.errorHttpResponseCollected);
        }
        
        if(visitSettings.webViewCollected!=null){
        	webviewEnabled.set(visitSettings.webViewCollected.booleanValue());
        	saveSwitch("key_sp_switch_webview",visitSettings.webViewCollected);
        }
        

        // The message is saved as the ServerId preference, which initSession parses when the next
        // session starts.
        if (visitSettings.message != null) {
            settings.savePrefValue("ServerId", visitSettings.message);
        }
        // Every path returns true, including settings that were not parsed.
        return true;
    }


    /**
     * Keys that were never saved read as false, so all collection stays off until some
     * configuration has been saved. As in applyConfig, the lifecycle switch also decides whether
     * AgentManager is enabled.
     */
    static void loadSwitches() {
        httpCollectEnabled.set(readSwitch("key_sp_switch_http_collect"));
        lifeCycleEnabled.set(readSwitch("key_sp_switch_life_cycle"));
        AgentManager.getInstance().setEnabled(isLifeCycleEnabled());
        dnsEnabled.set(readSwitch("key_sp_switch_dns"));
        socketEnabled.set(readSwitch("key_sp_switch_socket"));
        crashEnabled.set(readSwitch("key_sp_switch_crash"));
        anrEnabled.set(readSwitch("key_sp_switch_anr"));
        httpHeaderEnabled.set(readSwitch("key_sp_switch_http_header"));
        httpParamEnabled.set(readSwitch("key_sp_switch_http_param"));
        httpResponseHeaderEnabled
            .set(readSwitch("key_sp_switch_http_response_header"));
        httpErrorResponseEnabled
            .set(readSwitch("key_sp_switch_http_error_response"));
        webviewEnabled.set(readSwitch("key_sp_switch_webview"));
    }

    private static void saveSwitch(String key, Boolean value) {
        // The value is unboxed here, so it must not be null; every caller checks for null first.
        SharedPrefsUtil.putBoolean2("file_sp_switch", key, value.booleanValue());
    }
    
    private static boolean readSwitch(String key) {
        return SharedPrefsUtil.getBoolean2("file_sp_switch", key, false);
    }

    /**
     * 是否开启 生命周期收集
     */
    static boolean isLifeCycleEnabled() {
        return lifeCycleEnabled.get();
    }

    static boolean isCrashCaptureActive() {
        // CrashReporter uses this to decide whether to send the crash segment at all.
        return inCrash.get() && crashEnabled.get();
    }

    /**
     * 是否开启 http 收集
     */
    public static boolean isHttpCollectEnabled() {
        return httpCollectEnabled.get();
    }

    static boolean isHttpHeaderEnabled() {
        return httpHeaderEnabled.get();
    }

    static boolean isHttpParamEnabled() {
        return httpParamEnabled.get();
    }

    static boolean isHttpResponseHeaderEnabled(){
    	return httpResponseHeaderEnabled.get();
    }

    static void setInCrash(boolean value) {
        inCrash.set(value);
    }

    /**
     * 将事件日志放入缓存日志队列
     *
     * @param event
     */
    static void storeEvent(com.pelrovo.agent.android.ruem.agent.EventSegment event) {
        try {

            // Each stored event is bundled with the shared info segment and the current timer into
            // one StoreTask. firstSession stays true until the timer marks its session as sent.
            final SessionTimer timer = SessionTimer.getInstance();
            eventStore.updateSyncState(timer, false);
            boolean firstSession = !timer.sessionSent;

            AgentInfoSegment eventInfo = getEventStore();

            if (AgentConfig.DEBUG) {
                Utility.zlogD(TAG, String.format(Locale.getDefault(), "Store %dbytes",
                        eventInfo.toJson().toString().length() + event.toJson().length()));
            }

            EventDispatcher.getInstance().submit(new EventDispatcher.StoreTask(eventInfo, event, timer, firstSession));
        } catch (OutOfMemoryError e) {
            Utility.zlogE(TAG, e.getMessage());
        }
    }

    static AgentInfoSegment getEventStore() {
        return eventStore;
    }

    static com.pelrovo.agent.android.ruem.agent.EventSegment addEvent(String name, int type, String category,
            ActionImpl action, String... data) {

        if (AgentConfig.DEBUG) {
            Utility.zlogD(TAG, String.format("Handle event name=%s type=%s", name, type));
        }

        // eventHolder starts as the action itself, so types 1 and 2 dispatch the given action
        // instead of a new segment.
        com.pelrovo.agent.android.ruem.agent.EventSegment eventHolder = action;
        // An empty or null name becomes the literal text "null", and an empty category becomes "".
        if (name == null || name.length() == 0) {
            name = "null";
        }
        if (TextUtils.isEmpty(category)) {
            category = "";
        }

        // Type 1 registers a started action in the queue and type 2 finishes it. Types 4 and 6–11
        // build new segments. Types 6–10 read data[0], type 10 also reads data[1] and data[2], and
        // type 11 reads data[0] and data[1], so callers must pass at least that many strings.
        switch (type) {
            case 1:
                // action start
                sessionManager.onUserAction();
                if (action != null) {
                    eventQueue.insertSegment(action);
                }
                break;
            case 2:
                // action end, keeping an end time that was already set
                if (action != null) {
                    // finish may overwrite endTime. If an end time had already been set and the
                    // action ends up finished, the earlier value is put back.
                    long endTime = action.endTime;
                    boolean endTimeSet = action.isEndTimeSet();
                    action.finish();
                    if (action.finished && endTimeSet) {
                        action.endTime = endTime;
                    }
                }
                break;
            case 4:
                eventHolder = EventSegment.createFromArgs(name, category);
                eventHolder.setSubType(10);
                // Each newly built segment calls resetTimeoutIfEmpty on the timeout queue before
                // dispatch.
                eventQueue.resetTimeoutIfEmpty();
                break;
            case 6:
                eventHolder = EventSegment.createFromArgs(name,6, data[0],category);
                eventHolder.setSubType(12);
                eventQueue.resetTimeoutIfEmpty();
                break;
            case 7:
                eventHolder = EventSegment.createFromArgs(name, 6, data[0], category);
                eventHolder.setSubType(27);
                eventQueue.resetTimeoutIfEmpty();
                break;
            case 8:
                eventHolder = EventSegment.createFromArgs(name, 6, data[0], category);
                eventHolder.setSubType(25);
                eventQueue.resetTimeoutIfEmpty();
                break;
            case 9:
                eventHolder = EventSegment.createFromArgs(name, 6, data[0], category);
                eventHolder.setSubType(1);
                eventQueue.resetTimeoutIfEmpty();
                break;
            case 10:
                eventHolder = new com.pelrovo.agent.android.ruem.agent.ErrorSegment(name, data[0], data[1], data[2],
                        category);
                eventQueue.resetTimeoutIfEmpty();
                break;
            case 11:
                eventHolder = new CrashSegment(name, data[0], data[1], category);
                eventQueue.resetTimeoutIfEmpty();
                break;
            default:
                if (AgentConfig.DEBUG) {
                    Utility.zlogD(TAG, "addEvent invalid type: " + type);
                }
                // An unknown type yields null, which dispatchEvent ignores once its enabled check
                // has passed.
                action = null;
                eventHolder = null;
                break;
        }
        dispatchEvent(eventHolder, name, type);
        return eventHolder;
    }


    /**
     * 记录事件
     *
     * @param eventHolder
     */
    public static void addEventRecord(EventSegment eventHolder) {
        dispatchEvent(eventHolder, eventHolder.getName(), eventHolder.getType());
    }

    /**
     * 处理事件
     * @param eventHolder
     * @param name
     * @param type
     */
    private static void dispatchEvent(EventSegment eventHolder, String name, int type) {
        // When the agent is disabled, the first call turns HttpRequestHandler off, renews the UUID
        // and sets needsReinit. Later calls find it already off and just drop the event.
        if (!isAgentEnabled()) {
            if (HttpRequestHandler.enabled) {
                HttpRequestHandler.enabled = false;
                AgentUtils.updateUUID(AdkSettings.getInstance().getContext());
                HttpRequestHandler.needsReinit = true;
            }
            return;
        }

        if (eventHolder == null) {
            return;
        }

        // Events without an end time never reach storage or the queue.
        if (!eventHolder.isEndTimeSet()) {
            return;
        }
        // Once startup has created the info segment, events go to storage. Before that, only
        // ActionSegment instances are held in the timeout queue and everything else is discarded.
        // In both cases the shared sequence counter moves from 0 to 1 the first time.
        if (eventStore != null) {
            storeEvent(eventHolder);
            if (EventSegment.sequenceCounter.get() == 0) {
                EventSegment.sequenceCounter.set(1);
            }
        } else if (eventHolder instanceof ActionSegment) {
            eventQueue.queueSegment(eventHolder);
            if (EventSegment.sequenceCounter.get() == 0) {
                EventSegment.sequenceCounter.set(1);
            }
            if (AgentConfig.DEBUG) {
                Utility.zlogD(TAG, "Saved action " + eventHolder.getName());
            }
        } else {
            if (AgentConfig.DEBUG) {
                Utility.zlogD(TAG, "discarded");
            }
        }

        // Runs only for events that passed the checks above; a finished action is then taken out
        // of the timeout queue.
        if (type == 2) {
            eventQueue.removeSegment(eventHolder);
        }
    }

    /**
     * UrlFilterManager.getInstance().getFilterCount()>0
     */
    public static boolean hasWebReqFilters() {
        UrlFilterManager manager = UrlFilterManager.getInstance();
        // Without a filter manager the answer is false; otherwise it is true when at least one
        // filter is registered.
        if (manager == null) {
            return false;
        }

        boolean hasFilters = UrlFilterManager.getInstance().getFilterCount() > 0;
        if (hasFilters && AgentConfig.DEBUG) {
            Utility.zlogD(TAG, "webReqUrlFilterManager.getFilterCount() = "+UrlFilterManager.getInstance().getFilterCount());
        }
        return hasFilters;
    }

    /**
     * 程序运行中，或者进入后台尚未超时
     */
    public static boolean isAgentEnabled() {
        // True in the foreground, or while less than backgroundTimeout ms has passed since
        // lastStopTime. For example, with a timeout of 30000, a stop 20000 ms ago gives true and a
        // stop 40000 ms ago gives false.
        if (!AppForegroundMonitor.inBackground
                || System.currentTimeMillis() - AppForegroundMonitor.lastStopTime < AgentCallback.backgroundTimeout.get()) {
            return true;
        }
        return false;
    }

    public static String filterUrl(String url, URL rURL) {
        final UrlFilterManager manager = UrlFilterManager.getInstance();
        // Without a filter manager the URL is returned unchanged.
        if (manager == null) {
            return url;
        }
        return UrlFilterManager.getInstance().filterRequest(url, rURL);
    }

    /**
     * app 开始
     *
     * @param applicationContext
     * @param applicationId
     * @param serverUrl       服务器地址
     * @param reset              是否重置
     * @param validateSsl        是否验证 ssl
     * @param trustStoreKeySet   信任证书
     * @param trustManagerArray  tm
     */
    @TargetApi(Build.VERSION_CODES.DONUT)
    static int startup(Context applicationContext, String applicationId, String serverUrl, boolean reset,
            boolean validateSsl, KeyStore trustStoreKeySet, KeyManager[] trustManagerArray) {

        final String msg = String.format(Locale.getDefault(), "%s %s Target API %d Android API %d",
                AdkSettings.getADKName(), Version.getVersion(),
            Utility.getAppTargetSdk(applicationContext), android.os.Build.VERSION.SDK_INT);
        Utility.zlogD(TAG, msg);

        // Both checks return -5 before any agent state is touched. A server URL shorter than 15
        // characters counts as invalid.
        if (applicationId == null || applicationId.length() == 0) {
            final String error = "Application id is invalid";
            Utility.zlogE(TAG, error);
            return -5;
        }

        if (serverUrl == null || serverUrl.length() < 15) {
            final String error = "Server name is invalid";
            Utility.zlogE(TAG, error);
            return -5;
        }

        AgentUtils.cleanUUIDCookie();

        settings.setContext(applicationContext);

        // The application id is cut to 250 characters by trimEventName before it is used in
        // cookies.
        AdkSettings.applId = Utility.trimEventName(applicationId, 250);

        SystemMetrics.getInstance();

        // Sending is enabled only for URLs that start with "https", and trust-all is the opposite
        // of validateSsl. Key managers are stored only when a keystore is given; otherwise
        // HttpConfig.keyManagers keeps whatever value it had.
        HttpConfig.sendEnabled = serverUrl.startsWith("https");
        HttpConfig.trustAll = !validateSsl;


        HttpConfig.keyStore = trustStoreKeySet;

        if (trustStoreKeySet != null) {
            HttpConfig.keyManagers = trustManagerArray;
        }

        // The first startup just makes sure a SessionTimer exists; every later startup resets the
        // lifecycle and replaces the timer.
        if (firstRun.get()) {
            SessionTimer.ensureInstance();
        } else {
            AgentManager.getInstance().resetLifecycle();
            SessionTimer.reset();
        }

        database = EventRepository.getInstance(settings);
        // Returns 1 when the database is not ready, before eventStore or the dispatcher are set
        // up.
        if (!database.isReady()) {
            final String error = "Database error. Disabling Agent.";
            Utility.zlogE(TAG, error);
            return 1;
        }

        try {
            // A new visit gets a fresh UUID. getSessionSeed is called here so the seed is created
            // and cached up front; any exception from either call returns 1.
            if (sessionManager.isNewVisit()) {
                AgentUtils.updateUUID(applicationContext);
                Utility.zlogI(TAG, "visitId-startup");
            }
            getSessionSeed();
        } catch (Exception e) {
            final String error = "Database error. Disabling Agent.";
            Utility.zlogE(TAG, error, e);
            return 1;
        }

        // Init Session data Queue
        eventStore = new AgentInfoSegment();
        // The dispatcher is started and every stored event is deleted before the session begins.
        EventDispatcher.getInstance().start();

        EventRepository.getCachedInstance().deleteAllEvents();

        // Reset timeout in case it is changed from previous session
        eventQueue.setDefaultTimeout(sendTimeoutTicks);

        // The session manager starts and the server domain is added to the cookie helper before
        // initSession writes the cookies. startup returns 2 whatever initSession returns.
        sessionManager.startSession(serverUrl, reset);

        CookieHelper.addDomain(serverUrl);
        initSession(false);

        sessionManager.setStarted(true);
        // firstRun is cleared only on this success path, so a startup that failed goes through
        // ensureInstance again next time.
        firstRun.set(false);

        return 2;
    }

    /**
     * Synchronized. The dispatcher is stopped and AgentManager disabled before the session manager
     * shuts down with the given timeout; the return value is the status that follows.
     */
    static synchronized int shutdownAgent(long timeout) {
        EventDispatcher.getInstance().stop();
        AgentManager.getInstance().setEnabled(false);
        sessionManager.shutdown(timeout);
        return getAgentStatus();
    }

    static int getAgentStatus() {
        // Uses the same codes as startup: 2 while the session manager runs, and 1 otherwise.
        if (sessionManager.isRunning()) {
            return 2;
        }
        return 1;
    }

    static String getRequestTag() {
        // Returns "" unless the agent is running.
        if (getAgentStatus() != 2) {
            return "";
        }

        ActionImpl current = ActionRegistry.getCurrentAction();

        // A current action that is an ActionSegment is treated as absent, which makes the method
        // fall back to AutoAction.
        if (current instanceof ActionSegment) {
            current = null;
        }

        if (current == null) {
            current = AutoAction.getInstance();
        }

        // With no action, the tid is "" and the trace is added as a thread child. Otherwise the
        // type-100 trace becomes a child of the current action.
        String tid = current == null ? "" : current.getUuid();

        final String requestTag = getRequestTag(tid);

        EventSegment trace = EventSegment.createFromArgs(requestTag, 100, tid);
        if ("".equals(tid)) {
            // top level
            ActionImpl.addThreadChild(trace);
        } else {
            current.addChild(trace);
        }

        if (AgentConfig.DEBUG) {
            final String msg = String.format("Added an event %s id=%s pid=%s", trace.getName(),
                    trace.getUuid(), trace.getParentId());
            Utility.zlogD(TAG, msg);
        }

        return requestTag;
    }

    static String getRequestTag(String tid) {
        // The tag combines the tid with the current server id.
        final RequestTag tag = new RequestTag(tid, AdkSettings.getInstance().serverId);
        return tag.toString();
    }

    /**
     * 获取 session seed
     */
    public static long getSessionSeed() {
        // Once cached, the seed is returned without touching the database.
        if (cachedSessionSeed != null) {
            return cachedSessionSeed.longValue();
        }

        Long visitStartTs = database.getVisitStartTime();
        Long sessionSeed = 0L;


        // A missing visit start time is treated as 0. getSessionCount is called here, but its
        // result is not used.
        if (visitStartTs == null) {
            database.getSessionCount();
            visitStartTs = 0L;
        }

        if (visitStartTs.longValue() == 0L) {
            // A new seed sums three random values in [0, 65536), shifted left by 0, 8 and 16 bits.
            // For example, draws 1, 2 and 3 give 1 + 512 + 196608 = 197121. The seed is saved as
            // the visitor's start value and then cached.
            for (int i = 0; i < 3; i++) {
                long randNum = Double.valueOf(Double.valueOf(Math.random()).doubleValue() * 65536.0D).longValue();
                sessionSeed = sessionSeed + (randNum << i*8);
            }
            visitStartTs = sessionSeed;
            database.updateVisitor(visitStartTs);
        }
        cachedSessionSeed = visitStartTs;
        return visitStartTs;
    }

    /**
     * 获取 crash 监听
     */
    static CrashListener getCrashListener() {
        // Returns the CrashReporter singleton that AgentCore took when its static fields were set
        // up.
        return crashReporter;
    }

    public static void recordEvent(EventSegment forever) {
        // Only takes the segment out of the timeout queue; nothing is stored.
        eventQueue.removeSegment(forever);
    }

    public static void recordEventName(String eventName) {
        sessionManager.actionHandler.sendReport(2, -2L, eventName, false);
    }

    public static void flushIfNeeded() {
        // Pending data is sent only when SystemMetrics reports a network.
        if (SystemMetrics.getInstance().isNetworkAvailable()) {
            sessionManager.sendPending();
        }
    }
    
    public static boolean checkAnrSwitch(long elapsedTime, String tag) {
        Utility.zlogD(TAG, "core anr switch:" + anrEnabled.get());
        // checkAnr always runs first and is never skipped. Its result counts only when the ANR
        // switch is on.
        return sessionManager.checkAnr(elapsedTime, tag) && anrEnabled.get();
    }
}
