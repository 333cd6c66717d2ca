/*
 * Static helpers that build account and message-center requests and hand them to ApiHttpClient,
 * which performs the call and reports through the caller's AsyncHttpResponseHandler. Each method
 * picks the ApiHttpClient variant its endpoint uses: with or without session, form params or a
 * JSON body. No method keeps state, so calls may be made in any order. The three login overloads
 * cover user and password, phone and code, and session refresh by token.
 */
package com.pelrovo.onealert.model.request;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pelrovo.onealert.model.api.ApiHttpClient;

public class AccountRequest {

    public static void login(String uid, String pwd, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("user", uid);
        params.put("password", pwd);

        String apiName = "userCenter/api/login4CaApp?1=1";
        ApiHttpClient.post(apiName, params, handler);
    }

    /**
     * Chosen over the password overload by its int areaCode. RequestParams sends the int as text,
     * so 86 goes out as "86".
     */
    public static void login(String phone, String phoneCode, int areaCode, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();

        params.put("telephone", phone);
        params.put("code", phoneCode);
        params.put("areaCode", areaCode);

        String apiName = "userCenter/api/login4CaAppByPhone?1=1";

        ApiHttpClient.post(apiName, params, handler);
    }

    //刷新账号session
    public static void login(String id, AsyncHttpResponseHandler handler) {
        // The token is concatenated into the URL without encoding, so it must already be URL-safe.
        ApiHttpClient.get("userCenter/api/refreshToken?token=" + id, handler);
    }


    public static void registerChannelId(String uid, String cid, int addApp, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("user", uid);
        params.put("channelID", cid);
        // addApp is an int sent as a form field alongside the user and channel id.
        params.put("addApp", addApp);

        ApiHttpClient.post("userCenter/api/ca/additional?1=1", params, handler);
    }

    public static void getMessageSum(String uid, AsyncHttpResponseHandler handler) {
        ApiHttpClient.getCAWithoutApi("userCenter/api/ca/getMessageSum?user=" + uid, handler);
    }

    public static void getCodePicture(AsyncHttpResponseHandler handler) {
        ApiHttpClient.getWithOutSession("userCenter/register/captchaImage", handler);
    }

    /**
     * The captcha image comes from getCodePicture. Its position string is sent as uuid next to the
     * typed captchaCode, and neither this call nor getCodePicture uses the session.
     */
    public static void getMsgCode(int areaCode, String number, String pictureCodePosition, String pictureVerify, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("phone", number);
        params.put("areaCode", areaCode);
        params.put("captchaCode", pictureVerify);
        params.put("uuid", pictureCodePosition);
        // The params go out as a JSON object instead of form fields.
        params.setUseJsonStreamer(true);
        String apiName = "userCenter/register/getLoginCode";
        ApiHttpClient.postWithoutSession(apiName, params, handler);
    }

    public static void getMessageList(String user, String type, String status, String index, AsyncHttpResponseHandler handler) {
        // Page size is fixed at 20, and status is added only when non-empty. For example, user
        // "u1", type "2", index "0" and an empty status give
        // userCenter/api/ca/getMessageList?user=u1&type=2&size=20&index=0.
        String apiName = "userCenter/api/ca/getMessageList?user=" + user + "&type=" + type + "&size=20&index=" + index;
        if (!TextUtils.isEmpty(status)) {
            apiName += "&status=" + status;
        }
        ApiHttpClient.getCAWithoutApi(apiName, handler);
    }

    public static void updateMessageStatus(String user, String status, String ids, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("user", user);
        params.put("status", status);
        // ids is sent as a single string field, not as a list.
        params.put("ids", ids);
        String apiName = "userCenter/api/ca/updateMessageStatus";
        ApiHttpClient.postWithOutParams(apiName, params, handler);
    }

}
