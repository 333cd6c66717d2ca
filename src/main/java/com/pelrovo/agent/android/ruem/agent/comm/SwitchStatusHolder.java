/*
 * Decides whether the agent may collect by posting app and agent info to the switch status
 * endpoint and caching the boolean it returns. fetchSwitchStatus falls back to the last stored
 * value, or to the caller's default, when the request fails. It then writes the final value to
 * shared preferences, so that value becomes the fallback on a later start. The instance is a
 * lazily created singleton reached through getInstance.
 */
package com.pelrovo.agent.android.ruem.agent.comm;

import com.pelrovo.agent.android.ruem.agent.AdkSettings;
import com.pelrovo.agent.android.ruem.agent.AgentConfig;
import com.pelrovo.agent.android.ruem.agent.util.Utility;
import com.pelrovo.agent.android.ruem.bean.AppInfoBean;
import com.pelrovo.agent.android.ruem.bean.SdkInfoBean;
import com.pelrovo.agent.android.ruem.util.SharedPrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchStatusHolder extends HttpRequestHandler {
	private static final String TAG = AgentConfig.logPrefix + "SwitchStatusHolder";
	// 判断是否初始化过
	private static boolean initialized = false;
	// 缓存开关状态
	private Boolean cachedSwitch = null;

	/**
	 * Class initialization of the holder creates the singleton once, on the first getInstance
	 * call.
	 */
	static class InstanceHolder {
		private static final SwitchStatusHolder INSTANCE = new SwitchStatusHolder();
	}

	private SwitchStatusHolder() {
		synchronized (SwitchStatusHolder.class) {
			if (!initialized) {
				initialized = !initialized;
			}
		}
	}

	public static SwitchStatusHolder getInstance() {
		return SwitchStatusHolder.InstanceHolder.INSTANCE;
	}

	// 获取开关状态
	public boolean fetchSwitchStatus(String baseUrl, boolean defaultValue) {
		// A cached value short-circuits the call, so once a result is cached this instance makes
		// no further network request.
		Boolean switchStatus = cachedSwitch;
		if (switchStatus != null) return switchStatus;
		try {
			AdkSettings.getInstance().ensureBasicInfo();
			String url = baseUrl + "/mi/dc/v3/switch/status";
			HttpResponse2 response = new HttpResponse2();
			JSONObject json = buildRequestJson();
			String content = json.toString();
			RequestContext reqId =new RequestContext();
			executeRequest(url, content, reqId, HttpConfig.timeoutSeconds, response);
			int responseCode = response.responseCode;
			if (responseCode == 200) {
				String respMsg = response.responseBody;
				if (respMsg != null) {
					JSONObject respjson = new JSONObject(respMsg);
					// optBoolean yields false when switchOn is missing or not readable as a
					// boolean, and that false is cached like a real answer.
					switchStatus = respjson.optBoolean("switchOn");
					cachedSwitch = switchStatus;
				}
			} else {
				// 获取开关失败后，以默认开关为准
				Utility.zlogE(SwitchStatusHolder.TAG, "获取开关失败！responseCode:" + responseCode + "     responseMsg:" + response.responseBody + "    requestUrl:" + url + "    requestContent:" + buildRequestJson().toString());
			}
		} catch (JSONException e) {
			Utility.zlogE(SwitchStatusHolder.TAG, "get switch status fail ! switch status is " + switchStatus, e);
		} catch (OutOfMemoryError ex) {
			String errorInfo = ex.getMessage();
			Utility.zlogE(SwitchStatusHolder.TAG, errorInfo);
		}
		// 开关数据为空，从本地读取默认值开关
		if (cachedSwitch == null) {
			cachedSwitch = SharedPrefsUtil.getBoolean2("file_sp_switch", "key_sp_switch_default_startup", defaultValue);
		}
		Utility.zlogI(SwitchStatusHolder.TAG, "cache switch status，status is " + cachedSwitch);
		SharedPrefsUtil.putBoolean2("file_sp_switch", "key_sp_switch_default_startup", cachedSwitch);
		return cachedSwitch;
	}

	// 构建开关确认请求信息
	public JSONObject buildRequestJson() {
		// An exception while adding either part is logged, and the object built so far is
		// returned, possibly without app or agent.
		JSONObject json = new JSONObject();
		try {
			// app 数据
			AppInfoBean appsession = AppInfoBean.getInstance();
			JSONObject appJson = appsession.toJson();
			json.put("app", appJson);
			// sdk 数据
			SdkInfoBean session = SdkInfoBean.getInstance();
			JSONObject agentJson = session.toJson();
			json.put("agent", agentJson);
		} catch (Exception ex) {
			Utility.zlogD(TAG, ex.getMessage());
		} catch (OutOfMemoryError ex) {
			String errorInfo = ex.getMessage();
			Utility.zlogE(TAG, errorInfo);
		}
		return json;
	}
}
