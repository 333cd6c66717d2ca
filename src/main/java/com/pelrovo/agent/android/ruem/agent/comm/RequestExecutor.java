/*
 * Turns collector endpoints into agent settings and report deliveries, built on executeRequest.
 * requestVisitSettings first asks SwitchStatusHolder whether collection is allowed. When the
 * switch is off, it hands the callback an all-false VisitSettings. Otherwise it posts the session
 * JSON to the settings endpoint and parses the compact reply, falling back to the visit endpoint
 * and its long-key format when settings returns 404. sendReport and reportAnr post payloads to the
 * action, crash or ANR endpoints, each URL being baseUrl plus a fixed path. Results reach the
 * caller through AgentCallback methods or boolean return values.
 */
package com.pelrovo.agent.android.ruem.agent.comm;

import com.pelrovo.agent.android.ruem.agent.AdkSettings;
import com.pelrovo.agent.android.ruem.agent.AgentCallback;
import com.pelrovo.agent.android.ruem.agent.AgentConfig;
import com.pelrovo.agent.android.ruem.agent.AgentCore;
import com.pelrovo.agent.android.ruem.agent.AgentInfoSegment;
import com.pelrovo.agent.android.ruem.agent.util.Utility;
import com.pelrovo.agent.android.ruem.app.AgentManager;
import com.pelrovo.agent.android.ruem.bean.GeoBean;
import com.pelrovo.agent.android.ruem.bean.SessionBean;
import com.pelrovo.agent.android.ruem.util.LocationUtil;

import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestExecutor extends HttpRequestHandler {
	private static final String TAG = AgentConfig.logPrefix + "RequestExecutor";
	private static final Integer DEFAULT_LIMIT = 30;
	public static final Integer ACTION_TYPE = 1;
	private AgentCallback callback;
	private AtomicInteger requestCounter = new AtomicInteger(0);
	private String baseUrl;
	private boolean defaultSwitch;

	private String visitPath = "/mi/dc/v3/visit/start";
	private String settingsPath = "/mi/dc/v3/agent/settings";
	private String actionReportPath = "/mi/dc/v3/action/report";
	private String crashReportPath = "/mi/dc/v3/crash/report";
	private String anrReportPath = "/mi/dc/v3/anr/report";

	/**
	 * Defaults to this literal and is replaced by the runtime property monitorUrl when present.
	 * The constructor passes loadPrefValue the value held before that replacement.
	 */
	private String monitorUrl = "oneMonitor";

	public RequestExecutor(AgentCallback callback, String baseUrl, boolean defaultSwitch) {
		this.callback = callback;
		this.baseUrl = baseUrl;
		this.defaultSwitch = defaultSwitch;
		AdkSettings.getInstance().loadPrefValue("beaconSignal", getMonitorUrl());
		// read monitor information
		Properties props = AgentManager.getRuntimeProperties(AdkSettings.getInstance().getContext());
		// Missing runtime properties leave monitorUrl at its default.
		if (props != null) {
			String clusterStr = props.getProperty("managedCluster");
			if (clusterStr != null) {
				Boolean.parseBoolean(clusterStr);
			}
			String monitorStr = props.getProperty("monitorUrl");
			if (monitorStr != null) {
				monitorUrl = monitorStr;
			}
		}
	}

	/**
	 * Parses the long-key visit response. It returns null for null input or for a non-empty
	 * message field, and missing keys fall back to the defaults given in each opt call. A
	 * JSONException leaves a partly filled object with parsed still null, so parsed tells a full
	 * parse from a partial one.
	 */
	public VisitSettings parseVisit(String json) {
		if (json == null) {
			return null;
		}
		VisitSettings vs = new VisitSettings();
		try {
			JSONObject jsonObject = new JSONObject(json);
			// error message
			String msg = jsonObject.optString("message", "");
			if (!"".equals(msg)) {
				Utility.zlogE(RequestExecutor.TAG, "PelroVo visits failed:" + msg);
				return null;
			}
			int appId = jsonObject.optInt("appId", 0);
			vs.httpCollected = jsonObject.optBoolean("httpCollected", true);
			vs.socketCollected = jsonObject.optBoolean("socketCollected", false);
			vs.httpParameterCollected = jsonObject.optBoolean("httpParameterCollected", false);
			vs.httpRequestHeaderCollected = jsonObject.optBoolean("httpRequestHeaderCollected", false);
			vs.httpResponseHeaderCollected = jsonObject.optBoolean("httpResponseHeaderCollected", false);
			vs.errorHttpResponseCollected = jsonObject.optBoolean("errorHttpResponseCollected", false);
			vs.webViewCollected = jsonObject.optBoolean("webViewCollected", true);
			vs.crashCollected = jsonObject.optBoolean("crashCollected", true);
			vs.lifeCycleCollected = jsonObject.optBoolean("lifeCycleCollected", true);
			boolean actionCollected = jsonObject.optBoolean("actionCollected", true);
			vs.anrCollected = jsonObject.optBoolean("anrCollected", true);
			vs.dnsCollected = jsonObject.optBoolean("dnsCollected", false);
			vs.visitTimeout = jsonObject.optInt("visitTimeout", 30 * 60 * 1000);// 默认1800000ms
			vs.dataSendInterval = jsonObject.optInt("dataSendInterval", 60 * 1000);// 默认60000ms
			Object slowpage = jsonObject.opt("slowPageThreshold");
			// The cast succeeds only when the stored value is an Integer; an absent key yields
			// null.
			vs.slowPageThreshold = (Integer) slowpage;
			vs.parsed = Boolean.TRUE;
			Utility.zlogW(RequestExecutor.TAG, "PelroVo Agent sends Visit successfully...");
		} catch (JSONException e) {
			Utility.zlogE(RequestExecutor.TAG, e.getMessage());
		} catch (OutOfMemoryError ex) {
			String errorInfo = ex.getMessage();
			Utility.zlogE(RequestExecutor.TAG, errorInfo);
		}
		return vs;
	}

	/**
	 * Same contract as parseVisit, but it reads the abbreviated keys returned by the settings
	 * endpoint, for example visitTO and sendINVL in place of visitTimeout and dataSendInterval.
	 */
	public VisitSettings parseCompactVisit(String json) {
		if (json == null) {
			return null;
		}
		VisitSettings vs = new VisitSettings();
		try {
			JSONObject jsonObject = new JSONObject(json);
			// error message
			String msg = jsonObject.optString("message", "");
			if (!"".equals(msg)) {
				Utility.zlogE(RequestExecutor.TAG, "PelroVo visits failed:" + msg);
				return null;
			}
			int appId = jsonObject.optInt("appId", 0);
			vs.httpCollected = jsonObject.optBoolean("http", true);
			vs.socketCollected = jsonObject.optBoolean("socket", false);
			vs.httpParameterCollected = jsonObject.optBoolean("httpParam", false);
			vs.httpRequestHeaderCollected = jsonObject.optBoolean("httpReqHDR", false);
			vs.httpResponseHeaderCollected = jsonObject.optBoolean("httpResHDR", false);
			vs.errorHttpResponseCollected = jsonObject.optBoolean("errorHttpRes", false);
			vs.webViewCollected = jsonObject.optBoolean("web", true);
			vs.crashCollected = jsonObject.optBoolean("crash", true);
			vs.lifeCycleCollected = jsonObject.optBoolean("lifeCycle", true);
			boolean actionCollected = jsonObject.optBoolean("action", true);
			vs.anrCollected = jsonObject.optBoolean("anr", true);
			vs.dnsCollected = jsonObject.optBoolean("dns", false);
			vs.visitTimeout = jsonObject.optInt("visitTO", 30 * 60 * 1000);// 默认1800000ms
			vs.dataSendInterval = jsonObject.optInt("sendINVL", 60 * 1000);// 默认60000ms
			Object slowpage = jsonObject.opt("slowPageTHR");
			// Any numeric value is narrowed to int, so 2500.0 becomes 2500; a non-numeric or
			// absent value yields null.
			vs.slowPageThreshold = (slowpage instanceof Number) ? Integer.valueOf(((Number) slowpage).intValue()) : null;
			vs.parsed = Boolean.TRUE;
			Utility.zlogW(RequestExecutor.TAG, "PelroVo Agent sends Visit successfully...");
		} catch (JSONException e) {
			Utility.zlogE(RequestExecutor.TAG, e.getMessage());
		} catch (OutOfMemoryError ex) {
			String errorInfo = ex.getMessage();
			Utility.zlogE(RequestExecutor.TAG, errorInfo);
		}
		return vs;
	}

	// 关闭所有采集信息
	public VisitSettings closedVisitSettings() {
		// Every collection flag is false, while the timing fields keep the same defaults the
		// parsers use. parsed is FALSE rather than null, and slowPageThreshold stays null.
		VisitSettings vs = new VisitSettings();
		vs.httpCollected = Boolean.FALSE;
		vs.httpParameterCollected = Boolean.FALSE;
		vs.httpRequestHeaderCollected = Boolean.FALSE;
		vs.httpResponseHeaderCollected = Boolean.FALSE;
		vs.errorHttpResponseCollected = Boolean.FALSE;
		vs.webViewCollected = Boolean.FALSE;
		vs.crashCollected = Boolean.FALSE;
		vs.lifeCycleCollected = Boolean.FALSE;
		vs.anrCollected = Boolean.FALSE;
		vs.dnsCollected = Boolean.FALSE;
		vs.socketCollected = Boolean.FALSE;
		vs.visitTimeout = 30 * 60 * 1000;
		vs.dataSendInterval = 60 * 1000;
		vs.parsed = Boolean.FALSE;
		Utility.zlogW(RequestExecutor.TAG, "PelroVo Agent close all switch...");
		return vs;
	}

	/**
	 * Returns false without any request when ANR reporting is switched off or payload is null;
	 * otherwise success means status 200, whatever the body.
	 */
	public boolean reportAnr(String payload) {
		if (!AgentCore.anrEnabled.get()) {
			Utility.zlogD(TAG, "request anr switch:" + AgentCore.anrEnabled.get());
			return false;
		}
		if (payload == null) return false;
		HttpResponse2 response = new HttpResponse2();
		executeRequest(anrUrl(), payload, null, HttpConfig.timeoutSeconds, response);
		return (response.responseCode == 200);
	}

	/**
	 * If anything throws before onVisitSettings, the callback is never invoked and the exception
	 * is only logged.
	 */
	public void requestVisitSettings(long requestId, final RequestContext reqId) {
		try {
			VisitSettings visitsettings;
			// 先判断后台是否有开启开关
			boolean isOpenSwitch = SwitchStatusHolder.getInstance().fetchSwitchStatus(baseUrl, defaultSwitch);
			if (!isOpenSwitch) {
				Utility.zlogE(RequestExecutor.TAG, "switch status is off! agent don't run!");
				visitsettings = closedVisitSettings();
			} else {
				Utility.zlogE(RequestExecutor.TAG, "switch status is on! agent will run!");
				// fetchSettings can return null, for example when no body comes back, and that
				// null is handed to the callback as is.
				visitsettings = fetchSettings(reqId, null);
			}
			callback.onVisitSettings(visitsettings, requestId);
		} catch (Exception ex) {
			Utility.zlogD(RequestExecutor.TAG, ex.getMessage());
		} catch (OutOfMemoryError ex) {
			String errorInfo = ex.getMessage();
			Utility.zlogE(RequestExecutor.TAG, errorInfo);
		}
	}

	// 访问settings
	private VisitSettings fetchSettings(RequestContext reqId, VisitSettings vts) {
		GeoBean geoBean = LocationUtil.loadLocation();
		AdkSettings.getInstance().location = geoBean;
		JSONObject json = SessionBean.getInstance().toJson();
		String content = json.toString();
		HttpResponse2 response = new HttpResponse2();
		executeRequest(settingsUrl(), content, reqId, HttpConfig.timeoutSeconds, response);
		String responseBody = response.responseBody;
		int responseCode = response.responseCode;
		// A 404 from the settings endpoint switches to fetchVisit, which posts the same kind of
		// session JSON to the visit path and parses long keys.
		if (responseCode == 404) {
			return fetchVisit(reqId, vts);
		}
		// A body exists only after status 200; otherwise vts keeps the passed value, which is null
		// when called from requestVisitSettings.
		if (responseBody != null) {
			vts = parseCompactVisit(responseBody);
		} else {
			// Only codes above 500 reach onServerError, so 503 does and 500 itself does not; a
			// failed connection leaves code 0.
			if (responseCode > 500) {
				callback.onServerError();
			}
			Utility.zlogW(RequestExecutor.TAG, "PelroVo Agent send Visit failed...ResponseCode is :" + response.responseCode);
		}
		return vts;
	}

	// 访问visit
	private VisitSettings fetchVisit(RequestContext reqId, VisitSettings vts) {
		// Mirrors fetchSettings without the 404 branch, so there is no further fallback.
		GeoBean geoBean = LocationUtil.loadLocation();
		AdkSettings.getInstance().location = geoBean;
		JSONObject json = SessionBean.getInstance().toJson();
		String content = json.toString();
		HttpResponse2 response = new HttpResponse2();
		executeRequest(visitUrl(), content, reqId, HttpConfig.timeoutSeconds, response);
		String responseBody = response.responseBody;
		if (responseBody != null) {
			vts = parseVisit(responseBody);
		} else {
			if (response.responseCode > 500) {
				callback.onServerError();
			}
			Utility.zlogW(RequestExecutor.TAG, "PelroVo Agent send Visit failed...ResponseCode is :" + response.responseCode);
		}
		return vts;
	}

	private String settingsUrl() {
		return baseUrl + settingsPath;
	}

	private String visitUrl() {
		return baseUrl + visitPath;
	}

	private String actionUrl() {
		return baseUrl + actionReportPath;
	}

	public String crashUrl() {
		return baseUrl + crashReportPath;
	}

	public String anrUrl() {
		return baseUrl + anrReportPath;
	}

	/**
	 * While no new-visitor marker is sent or pending, the payload is rewritten by
	 * AgentInfoSegment.addEventTypeToPayload and the pending flag is raised, so later reports go
	 * out unchanged while the flag stays set. A null rewrite leaves both the payload and the flag
	 * alone. A flag equal to ACTION_TYPE (1) targets the action endpoint, and any other value
	 * targets the crash endpoint. Success means a body came back, which needs status 200.
	 */
	public boolean sendReport(int flag, long requestId, String payload, boolean readResponse) {
		if (!AdkSettings.getInstance().newVisitorSent.get() && !AdkSettings.getInstance().newVisitorSentPending.get()) {
			String pay = AgentInfoSegment.addEventTypeToPayload(payload);
			if (pay != null) {
				payload = pay;
				AdkSettings.getInstance().newVisitorSentPending.set(true);
			}
		}
		String url = (flag == RequestExecutor.ACTION_TYPE) ? actionUrl() : crashUrl();
		HttpResponse2 response = new HttpResponse2();
		executeRequest(url, payload, null, HttpConfig.timeoutSeconds, response);
		String responseBody = response.responseBody;
		// With readResponse set, the callback receives the body even when it is null.
		if (readResponse) {
			callback.onReportResponse(responseBody, requestId);
		}
		boolean success = responseBody != null;
		return success;
	}


	public String getMonitorUrl() {
		return monitorUrl;
	}

	/**
	 * Sets requestCounter back to zero; nothing else in this class changes it.
	 */
	public void resetCounter() {
		requestCounter.set(0);
	}
}
