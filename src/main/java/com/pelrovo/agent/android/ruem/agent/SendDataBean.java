/*
 * Gathers the monitoring records of one visit into lists by category and builds the upload payload
 * from them. Records arrive through addByType, which sends each numeric type code to the matching
 * add method, and each add method skips a record already in its list. toJson takes the earliest
 * action start as the visit start and pads the duration of a short launch action. It then merges
 * the category arrays with device, app, OS, geo, customer and SDK data held in shared singletons.
 * HTTP, socket and DNS records are written only while their AgentCore switches are on.
 */
package com.pelrovo.agent.android.ruem.agent;

import android.text.TextUtils;

import com.pelrovo.agent.android.ruem.agent.util.Utility;
import com.pelrovo.agent.android.ruem.bean.BeanWrapper;
import com.pelrovo.agent.android.ruem.bean.AppInfoBean;
import com.pelrovo.agent.android.ruem.bean.CustomerBean;
import com.pelrovo.agent.android.ruem.bean.DeviceBean;
import com.pelrovo.agent.android.ruem.bean.GeoBean;
import com.pelrovo.agent.android.ruem.bean.OsBean;
import com.pelrovo.agent.android.ruem.bean.PerformanceBean;
import com.pelrovo.agent.android.ruem.bean.SdkInfoBean;
import com.pelrovo.agent.android.ruem.bean.SessionBean;
import com.pelrovo.agent.android.ruem.util.SharedCounters;
import com.pelrovo.agent.android.ruem.util.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 采集的数据封装类
 */
public class SendDataBean implements BeanWrapper {

    private static final String TAG = AgentConfig.logPrefix + "SendDataBean.class";
    private List<BeanWrapper> httpList = new ArrayList<BeanWrapper>();
    private List<BeanWrapper> socketList = new ArrayList<BeanWrapper>();
    private List<BeanWrapper> viewControllerList = new ArrayList<BeanWrapper>();
    private List<BeanWrapper> actionList = new ArrayList<BeanWrapper>();
    private List<BeanWrapper> jsList = new ArrayList<BeanWrapper>();
    private List<BeanWrapper> connectList = new ArrayList<BeanWrapper>();
    private List<BeanWrapper> dnsList = new ArrayList<BeanWrapper>();
    /**
     * Both constructors fall back to the shared session ID. The no-argument one leaves
     * visitStartTime at 0, and toJson only lowers a positive start, so such a bean reports -1.
     */
    private String visitId = null;
    private long visitStartTime;//从actionList中获得最小的start作为visitStartTime

    public SendDataBean() {
        visitId = SharedCounters.sessionId;
    }

    public SendDataBean(String visitId, long sessionTime) {

        // A null or empty visit ID means the current session's ID is used.
        if (!TextUtils.isEmpty(visitId)) {
            this.visitId = visitId;
        } else {
            this.visitId = SharedCounters.sessionId;
        }
        this.visitStartTime = sessionTime;
    }

    public void addHttp(BeanWrapper b) {
        // Duplicates are found by equals, so the same record added twice appears once in the
        // payload; the other add methods follow the same rule.
        if (!httpList.contains(b)) {
            httpList.add(b);
        }
    }

    public void addSocket(BeanWrapper b) {
        if (!socketList.contains(b)) {
            socketList.add(b);
        }
    }

    public void addJs(BeanWrapper b) {
        if (!jsList.contains(b)) {
            jsList.add(b);
        }
    }

    public void addViewController(BeanWrapper b) {
        if (!viewControllerList.contains(b)) {
            viewControllerList.add(b);
        }
    }

    public void addAction(BeanWrapper b) {
        if (!actionList.contains(b)) {
            actionList.add(b);
        }
    }

    public void addConnect(BeanWrapper b) {
        if (!connectList.contains(b)) {
            connectList.add(b);
        }
    }

    public void addDns(BeanWrapper b) {
        if (!dnsList.contains(b)) {
            dnsList.add(b);
        }
    }

    @Override
    public JSONObject toJson() {
        BeanWrapper tmpActionBean = null;

        JSONObject jsonData = new JSONObject();

        try {
            jsonData.put("visitID", visitId);

            // A positive startDate earlier than the current visit start replaces it and is saved
            // to shared preferences under the session ID. For example, a start of 1000 with
            // actions at 900 and 950 ends at 900. The last action whose actionType is 3 is kept
            // for adjustDuration.
            for (BeanWrapper action : actionList) {
                long start = action.toJson().optLong("startDate", -1);
                if (visitStartTime > start && start > 0) {
                    visitStartTime = start;
                    SharedPrefsUtil.putLong2("_uuid_file_name",
                            SharedCounters.sessionId, visitStartTime);
                }
                if (action.toJson().optInt("actionType", -1) == 3) {
                    tmpActionBean = action;
                }
            }
            adjustDuration(tmpActionBean);

            // Written one millisecond before the earliest start, so 900 above is sent as 899.
            jsonData.put("visitStartTime", visitStartTime - 1);

            jsonData.put("deviceTime", System.currentTimeMillis()); // 设备当前时间

            jsonData.put("carrier", SessionBean.getInstance().carrier.toJson());
            jsonData.put("system", (new PerformanceBean()).toJson());

            // action区域
            jsonData.put("actions", toJsonArray(actionList));

            // http
            if (AgentCore.httpCollectEnabled.get()) {
                // toJsonArray gives null for an empty list, and putting null removes the key, so
                // empty categories are left out of the payload rather than sent as empty arrays.
                jsonData.put("http", toJsonArray(httpList));
            }

            if (AgentCore.socketEnabled.get()) {
                jsonData.put("socket", toJsonArray(socketList));
            }
            // 页面跳转
            jsonData.put("viewcontroller", toJsonArray(viewControllerList));

            jsonData.put("js", toJsonArray(jsList));
            // os信息
            jsonData.put("os", OsBean.getInstance().toJson());
            // device信息
            jsonData.put("device", DeviceBean.getInstance().toJson());
            // app信息
            jsonData.put("app", AppInfoBean.getInstance().toJson());
            // 地址信息
            jsonData.put("geo", GeoBean.getDefault().toJson());
            // customer信息
            jsonData.put("customer", CustomerBean.getInstance().toJson());
            // agent信息
            jsonData.put("agent", SdkInfoBean.getInstance().toJson());

            if (AgentCore.dnsEnabled.get()) {
                JSONObject jsonDNS = new JSONObject();
                jsonDNS.put("connect", toJsonArray(connectList));
                jsonDNS.put("dns", toJsonArray(dnsList));
                // If both lists are empty, both keys stay unset, the length is 0 and no dns object
                // is attached.
                if (jsonDNS.length() > 0) {
                    jsonData.put("dns", jsonDNS);
                    Utility.zlogD(TAG, "socket上传成功：" + jsonDNS);
                } else {
                    Utility.zlogD(TAG, "socket上传失败，没有存储的socket数据：length< 0" + jsonDNS);
                }
            } else {
                Utility.zlogD(TAG, "sendData dns switch is false");
            }

        } catch (JSONException e) {
            Utility.zlogD(TAG, e.getMessage());
        } catch (OutOfMemoryError e) {
            Utility.zlogE("GzipUtils", e.getMessage());
        }

        // On a JSONException or an out-of-memory error, the fields written so far are still
        // returned.
        return jsonData;
    }

    // 启动 action 耗时不超过 100 时，累加其子 http 与页面的耗时，仍小于 100 则再加 200
    private void adjustDuration(BeanWrapper tmpActionBean) throws JSONException {
        // Children are matched when their parentID equals the action's actionID, ignoring case; a
        // missing actionID becomes "unknown". A duration of exactly 100 is still summed. Example:
        // 40 plus a child request of 30 and a child page of 20 gives 90, then 290, while 150
        // returns at once.
        if (tmpActionBean != null) {

            long duration = tmpActionBean.toJson().optLong("duration", 0L);
            if (duration > 100) {
                return;
            }

            String uuid = tmpActionBean.toJson().optString("actionID", "unknown");

            for (BeanWrapper http : httpList) {
                if (uuid.equalsIgnoreCase(http.toJson().optString(
                        "parentID", ""))) {
                    duration += http.toJson().optLong("duration", 0L);
                }
            }

            for (BeanWrapper viewController : viewControllerList) {
                if (uuid.equalsIgnoreCase(viewController.toJson().optString(
                        "parentID", ""))) {
                    duration += viewController.toJson().optLong("duration", 0L);
                }
            }
            if (duration < 100) {
                duration += 200;
            }
            tmpActionBean.toJson().put("duration", duration);
        }
    }

    /**
     * 数据转换成jsonArray，列表为空时返回 null
     */
    private JSONArray toJsonArray(List<BeanWrapper> list) {
        JSONArray jsArray = null;
        // A null list is treated like an empty one.
        if (list != null && list.size() > 0) {
            jsArray = new JSONArray();
            for (BeanWrapper bean : list) {
                jsArray.put(bean.toJson());
            }
        }
        return jsArray;
    }

    public void addByType(int type, final BeanWrapper b) {
        // Codes 1, 6 and 20 go to actions, 21 and 22 to page views, 30 to HTTP, 2 to socket, 60 to
        // JS, 70 to connect and 71 to DNS; any other code is dropped.
        switch (type) {
            case 1:
            case 6:
            case 20:
                addAction(b);
                break;
            case 21:
            case 22:
                addViewController(b);
                break;
            case 30:
                addHttp(b);
                break;
            case 50:
                // Code 50 is not stored; the record's JSON text is handed to
                // AgentCore.recordEventName instead.
                AgentCore.recordEventName(b.toJson().toString());
                break;
            case 60:
                addJs(b);
                break;
            case 70:
                addConnect(b);
                break;
            case 71:
                addDns(b);
                break;
            case 2:
                addSocket(b);
                break;
            default:
                break;
        }
    }

    public boolean isEmpty() {
        // Only the HTTP, action, page, socket and JS lists are checked, so a bean holding just
        // connect or DNS records counts as empty.
        return httpList.isEmpty() && actionList.isEmpty()
                && viewControllerList.isEmpty()
                && socketList.isEmpty() && jsList.isEmpty();
    }
}
