/*
 * Static helpers that build user-center member queries and send them through ApiHttpClient.get,
 * plus one settings call through getCONCA. Results come back only through the caller's handler.
 */
package com.pelrovo.onealert.model.request;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pelrovo.onealert.model.api.ApiHttpClient;

public class MemberRequest {


    public static void getUserInfo(String id, AsyncHttpResponseHandler handler) {
        // The id is appended unencoded, and the query always ends with the fixed 1=1 pair. For
        // example, id "7" gives userCenter/api/ca/queryUserInfo?userId=7&1=1.
        String apiName = "userCenter/api/ca/queryUserInfo?userId=" + id + "&1=1";
        ApiHttpClient.get(apiName, handler);
    }

    public static void getMembers(String id, AsyncHttpResponseHandler handler) {
        String apiName = "userCenter/api/ca/queryUsers?userId=" + id + "&1=1";
        ApiHttpClient.get(apiName, handler);
    }

    public static void getMembersByGroupId(String id, AsyncHttpResponseHandler handler) {
        String apiName = "userCenter/api/ca/queryUsers?groupId=" + id + "&1=1";
        ApiHttpClient.get(apiName, handler);
    }

    public static void setUserSettings(AsyncHttpResponseHandler handler) {
        String apiName = "account/user";
        ApiHttpClient.getCONCA(apiName, handler);
    }


}
