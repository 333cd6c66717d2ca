/*
 * Static builders for the alert and analytics endpoints. Each method assembles a relative URL,
 * appends query parameters only for arguments that are present, and passes the URL to the
 * ApiHttpClient variant that endpoint uses. Those variants are the CA, new-CA, without-API and
 * no-params helpers, over GET, POST or PUT. No state is shared between methods, so they can be
 * called in any order, and results arrive only through the supplied AsyncHttpResponseHandler.
 * Free-text values are URL-encoded in some methods, while ids, dates and codes go into the query
 * as given.
 */
package com.pelrovo.onealert.model.request;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pelrovo.onealert.model.api.ApiHttpClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AlertRequest {

    public static void getAllAlerts(String status, String level, String time, String fromTime, String endTime,String queryString, String layout,
                                    String entityName, String alarmName, String appKeys, String prioritys, String type, int index, String parentAlarmId, AsyncHttpResponseHandler handler) {
        // Filters are appended only when non-null. Passing null leaves a filter out entirely,
        // while an empty string still sends the name with no value, such as "&type=".
        String api_name = "alert/api/wechat/app/alertList?status=" + status + "&current=" + index + "&size=20";


        // Example: status "open", index 2, queryString "cpu" gives
        // "alert/api/wechat/app/alertList?status=open&current=2&size=20&alarmContent=cpu".
        // Typed text is URL-encoded, so spaces or "&" do not break the query.
        try {
            if (queryString != null) {
                api_name = api_name + "&alarmContent=" + URLEncoder.encode(queryString, "UTF-8");
            }

            if (layout != null) {
                api_name = api_name + "&hostIp=" + URLEncoder.encode(layout, "UTF-8");
            }
            if (entityName != null) {
                api_name = api_name + "&entityName=" + URLEncoder.encode(entityName, "UTF-8");
            }
            if (alarmName != null) {
                api_name = api_name + "&alarmName=" + URLEncoder.encode(alarmName, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // These values are appended without encoding. They sit outside the try, so they are still
        // added if encoding above throws.
        if (appKeys != null) {
            api_name = api_name + "&appKeys=" + appKeys;
        }
        if (prioritys != null) {
            api_name = api_name + "&prioritys=" + prioritys;
        }
        if (type != null) {
            api_name = api_name + "&type=" + type;
        }

        // time and the fromTime/endTime pair are checked separately, so every non-null one is
        // sent.
        if (time != null)
            api_name = api_name + "&time=" + time;

        if (fromTime != null)
            api_name = api_name + "&fromTime=" + fromTime;
        if (endTime != null)
            api_name = api_name + "&endTime=" + endTime;


        if (parentAlarmId != null) {
            api_name = api_name + "&parentAlarmId=" + parentAlarmId;
        }
        // The full URL is logged, including any typed search text.
        Log.i("OneAlert.logapi", api_name);
        ApiHttpClient.getCA(api_name, handler);
    }


    public static void getSlientAlerts(String status, String level, String time, String fromTime, String endTime,String queryString, String layout,
                                       String entityName, String alarmName, String appKeys, String prioritys, String type, int index, String parentAlarmId, AsyncHttpResponseHandler handler) {
        // Takes the same filters as getAllAlerts but targets the silent endpoint, and the URL has
        // no status parameter. Here every value, the free-text ones included, is appended as given
        // without URL encoding.
        String api_name = "alert/api/wechat/app/silent?current=" + index + "&size=20";
        if (queryString != null) {
            api_name = api_name + "&alarmContent=" + queryString;
        }

        if (layout != null) {
            api_name = api_name + "&hostIp=" + layout;
        }
        if (entityName != null) {
            api_name = api_name + "&entityName=" + entityName;
        }
        if (alarmName != null) {
            api_name = api_name + "&alarmName=" + alarmName;
        }
        if (appKeys != null) {
            api_name = api_name + "&appKeys=" + appKeys;
        }
        if (prioritys != null) {
            api_name = api_name + "&prioritys=" + prioritys;
        }
        if (type != null) {
            api_name = api_name + "&type=" + type;
        }

        if (time != null)
            api_name = api_name + "&time=" + time;

        if (fromTime != null)
            api_name = api_name + "&fromTime=" + fromTime;
        if (endTime != null)
            api_name = api_name + "&endTime=" + endTime;

        if (parentAlarmId != null) {
            api_name = api_name + "&parentAlarmId=" + parentAlarmId;
        }
        Log.i("OneAlert.logapi", api_name);
        ApiHttpClient.getCA(api_name, handler);
    }

    public static void getAllSubAlerts(String level, String status, String time, String fromTime, String endTime, String alertId, AsyncHttpResponseHandler handler) {
        // The URL ends in "?", and only time is written without a leading "&". fromTime and
        // endTime each bring their own "&".
        String api_name = "alert/api/alert/" + alertId + "?";

        if (time != null)
            api_name = api_name + "time=" + time;

        if (fromTime != null)
            api_name = api_name + "&fromTime=" + fromTime;
        if (endTime != null)
            api_name = api_name + "&endTime=" + endTime;

        Log.i("OneAlert.logapi", api_name);

        ApiHttpClient.getCA(api_name, handler);
    }

    public static void confirmAlert(String alert_id, String type, String comment, String validStatus, AsyncHttpResponseHandler handler) {
        // eventType names the action applied to the alert. validStatus and comment are added only
        // when non-empty, which covers both null and "". For example, id "a1", type "ack" and
        // comment "ok now" give alert/api/alert/a1?eventType=ack&comments=ok+now.
        String api_name = "alert/api/alert/" + alert_id + "?eventType=" + type;

        if (!TextUtils.isEmpty(validStatus)) {
            api_name += "&validStatus=" + validStatus;
        }

        if (!TextUtils.isEmpty(comment)) {
            try {
                // Every Java platform must support UTF-8, so this catch is not expected to run. If
                // it did, the comment would be dropped and the request still sent.
                String c = URLEncoder.encode(comment, "UTF-8");
                api_name += "&comments=" + c;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        Log.i("OneAlert.logapi", api_name);

        ApiHttpClient.postCA(api_name, handler);
    }

    /**
     * Builds the same URL as the four-argument overload and adds a JSON body whose markAlarmList
     * field holds jsonArray. jsonArray must be non-null because the log line calls toString on it.
     */
    public static void confirmAlert(String alert_id, String type, String comment, String validStatus, JSONArray jsonArray, AsyncHttpResponseHandler handler) {
        String api_name = "alert/api/alert/" + alert_id + "?eventType=" + type;

        if (!TextUtils.isEmpty(validStatus)) {
            api_name += "&validStatus=" + validStatus;
        }

        if (!TextUtils.isEmpty(comment)) {
            try {
                String c = URLEncoder.encode(comment, "UTF-8");
                api_name += "&comments=" + c;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        RequestParams params = new RequestParams();
        params.put("markAlarmList", jsonArray);
        params.setUseJsonStreamer(true);

        Log.i("OneAlert.logapi", "url:" + api_name+";body"+jsonArray.toString());
        ApiHttpClient.postCA(api_name,params, handler);
    }

    public static void getAlertNote(String alertId, AsyncHttpResponseHandler handler) {
        String api_name = "alert/api/alert";

        try {
            // Only the id is encoded. If encoding failed, the path would stay alert/api/alert with
            // no id and no note suffix.
            alertId = URLEncoder.encode(alertId, "UTF-8");
            api_name += "/" + alertId + "/note?1=1";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.i("OneAlert.logapi", api_name);
        ApiHttpClient.getCA(api_name, handler);
    }

    public static void postAlertNote(String alertId, String content, String type, AsyncHttpResponseHandler handler) {
        // Unlike confirmAlert, comments and eventType travel as request params rather than in the
        // query string, and the id is not encoded. Empty values are left out, so with both empty
        // no params are sent.
        String api_name = "alert/api/alert" + "/" + alertId;
        RequestParams params = new RequestParams();

        if (!TextUtils.isEmpty(content)) {
            params.put("comments", content);
        }

        if (!TextUtils.isEmpty(type)) {
            params.put("eventType", type);
        }

        Log.i("OneAlert.logapi", api_name);
        ApiHttpClient.postCAWithoutParams(api_name, params, handler);
    }

    public static void getAllocationList(AsyncHttpResponseHandler handler) {
        String api_name = "alert/api/escalation?1=1";
        Log.i("OneAlert.logapi", api_name);
        ApiHttpClient.getCA(api_name, handler);
    }

    public static void modifyAlertStrategyAllocation(String notifyType, String policyType, String account, String mailDriver, double mCreonid, AsyncHttpResponseHandler handler) {
        // Every argument is concatenated unencoded. mCreonid is a double, so 5 becomes
        // "mcron=5.0". The checked parameter is added only when mailDriver is non-null, and the
        // request goes out as a PUT.
        String api_name = "alert/app/np/modify?notifyType=" + notifyType + "&policyType=" + policyType + "&user=" + account + "&mcron=" + mCreonid;
        if (mailDriver != null) {
            api_name += "&checked=" + mailDriver;
        }
        Log.i("OneAlert.logapi", api_name);
        ApiHttpClient.putCA(api_name, handler);
    }

    public static void getTodayAlertTrend(AsyncHttpResponseHandler handler) {
        String api_name = "alert/api/today/trend";
        ApiHttpClient.getNewCA(api_name, handler);
    }

    public static void getTop10Analysis(String startDate, String endDate, String search, AsyncHttpResponseHandler handler) {
        // The search argument is sent under the name total.
        String api_name = "consoleApi/analyse/date/topAlarm?startDate=" + startDate + "&endDate=" + endDate + "&total=" + search;
        ApiHttpClient.getCAWithoutApi(api_name, handler);
    }

    public static void getMemberEfficiency(String startDate, String endDate, AsyncHttpResponseHandler handler) {
        String api_name = "consoleApi/analyse/date/memberEfficiency?startDate=" + startDate + "&endDate=" + endDate;
        ApiHttpClient.getCAWithoutApi(api_name, handler);
    }

    public static void getAppAlert(String startDate, String endDate, AsyncHttpResponseHandler handler) {
        String api_name = "api/alert/api/alert/app1?startDate=" + startDate + "&endDate=" + endDate;
        ApiHttpClient.getCAWithoutApi(api_name, handler);
    }

    public static void getCloseAlert(String startDate, String endDate, AsyncHttpResponseHandler handler) {
        String api_name = "consoleApi/analyse/getAppClosedInfo?startDate=" + startDate + "&endDate=" + endDate;
        ApiHttpClient.getCAWithoutApi(api_name, handler);
    }


    public static void getUserList(String key, AsyncHttpResponseHandler handler) {
        String api_name = "api/alert/jira/user/list?owner=" + key;
        ApiHttpClient.getCAWithoutApi(api_name, handler);
    }

    public static void getItemList(String owner, AsyncHttpResponseHandler handler) {
        String api_name = "api/alert/jira/project/list?owner=" + owner;
        ApiHttpClient.getCAWithoutApi(api_name, handler);
    }

    public static void getStatus(String startDate, String endDate, AsyncHttpResponseHandler handler) {
        String api_name = "consoleApi/analyse/status?startDate=" + startDate + "&endDate=" + endDate;
        ApiHttpClient.getCAWithoutApi(api_name, handler);
    }

    public static void getLevel(String startDate, String endDate, AsyncHttpResponseHandler handler) {
        String api_name = "consoleApi/analyse/levels?startDate=" + startDate + "&endDate=" + endDate;
        ApiHttpClient.getCAWithoutApi(api_name, handler);
    }

    public static void getTodayData(AsyncHttpResponseHandler handler) {
        String api_name = "consoleApi/analyse/todayEventAndAlarm";
        // The endpoint takes no parameters, so it uses the no-params helper, as do the other fixed
        // analysis endpoints below.
        ApiHttpClient.getCAUrlWithoutApiNoParams(api_name, handler);
    }

    public static void getday7Event(AsyncHttpResponseHandler handler) {
        String api_name = "consoleApi/analyse/allEventIn7";
        ApiHttpClient.getCAUrlWithoutApiNoParams(api_name, handler);
    }

    public static void getday7Alert(AsyncHttpResponseHandler handler) {
        String api_name = "consoleApi/analyse/allAlarmIn7";
        ApiHttpClient.getCAUrlWithoutApiNoParams(api_name, handler);
    }

    public static void getday7Mtta(AsyncHttpResponseHandler handler) {
        String api_name = "consoleApi/analyse/ackIn7";
        ApiHttpClient.getCAUrlWithoutApiNoParams(api_name, handler);
    }

    public static void getday7Mttr(AsyncHttpResponseHandler handler) {
        String api_name = "consoleApi/analyse/closeIn7";
        ApiHttpClient.getCAUrlWithoutApiNoParams(api_name, handler);
    }

    public static void getday7Ratio(AsyncHttpResponseHandler handler) {
        String api_name = "consoleApi/analyse/noiseReductionRatioIn7";
        ApiHttpClient.getCAUrlWithoutApiNoParams(api_name, handler);
    }

    public static void getQuota(AsyncHttpResponseHandler handler) {
        String api_name = "api/alert/api/alert/quotainfo";
        ApiHttpClient.getCAUrlWithoutApiNoParams(api_name, handler);
    }

    public static void getTimeLine(String alertId, AsyncHttpResponseHandler handler) {
        // The alert id is inserted into the path unencoded, between alert/ and /log.
        String api_name = "api/alert/api/alert/" + alertId + "/log";
        ApiHttpClient.getCAUrlWithoutApiNoParams(api_name, handler);
    }

    public static void getAllApplication(String name, AsyncHttpResponseHandler handler) {
        // A non-empty name filters services by description through the query-string helper.
        // Otherwise the full list is fetched through the no-params helper. name is not encoded.
        if (!TextUtils.isEmpty(name)) {
            String api_name = "api/alert/api/service?description=" + name;
            ApiHttpClient.getCAWithoutApi(api_name, handler);
        } else {
            String api_name = "api/alert/api/service";
            ApiHttpClient.getCAUrlWithoutApiNoParams(api_name, handler);
        }
    }

    public static void getGroupByUserId(String userId, AsyncHttpResponseHandler handler) {
        String api_name = "api/alert/api/group/groupsuser/" + userId;
        ApiHttpClient.getCAUrlWithoutApiNoParams(api_name, handler);
    }

    public static void deliverUser(String id, String userId, AsyncHttpResponseHandler handler) {
        String api_name = "api/alert/api/alert/" + id;
        // With a user id, the alert is delivered through postCAWithoutApi with eventType=deliver.
        // Without one, the alert path is requested through the no-params helper instead.
        if (!TextUtils.isEmpty(userId)) {
            String param = "?eventType=deliver&userId=" + userId;
            ApiHttpClient.postCAWithoutApi(api_name + param, handler);
        } else {
            ApiHttpClient.getCAUrlWithoutApiNoParams(api_name, handler);
        }
    }

    public static void deliverGroup(String id, String groupId, AsyncHttpResponseHandler handler) {
        String api_name = "api/alert/api/alert/" + id;
        // Mirrors deliverUser with groupId, but it sends the deliver request through
        // getCAWithoutApi rather than postCAWithoutApi.
        if (!TextUtils.isEmpty(groupId)) {
            String param = "?eventType=deliver&groupId=" + groupId;
            ApiHttpClient.getCAWithoutApi(api_name + param, handler);
        } else {
            ApiHttpClient.getCAUrlWithoutApiNoParams(api_name, handler);
        }
    }


    public static void getCompressAlert(String ids, int index, AsyncHttpResponseHandler handler) {
        // ids is inserted as given, index becomes current, and the page size is fixed at 20.
        String api_name = "api/alert/api/alert?parentAlarmId=" + ids + "&current=" + index + "&size=20";
        ApiHttpClient.getCAWithoutApi(api_name, handler);
    }


    public static void getDimensions(AsyncHttpResponseHandler handler) {
        String api_name = "api/alert/api/labelMark/list?1=1";
        ApiHttpClient.getCAWithoutApi(api_name, handler);
    }

    public static void getSolutions(String alertId, String status, AsyncHttpResponseHandler handler) {
        // String concatenation turns a null status into the text "null", so it is always present
        // in the query.
        String api_name = "compressApi/findSolutions?alarmId=" + alertId + "&status=" + status;
        ApiHttpClient.getCAWithoutApi(api_name, handler);
    }

}
