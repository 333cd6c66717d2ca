package com.pelrovo.onealert.group.base.viewmodel;

import android.util.Log;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pelrovo.onealert.group.base.RequestCallBack;
import com.pelrovo.onealert.model.core.AppException;
import com.pelrovo.onealert.model.core.BaseApplication;
import com.pelrovo.onealert.model.dto.ResultDTO;
import com.pelrovo.onealert.model.util.GsonUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared base for request view models. One response handler unwraps the ResultDTO envelope and
 * reports the outcome to mCallBack, which may be null, in which case results are dropped.
 */
public class BaseViewModel<T> {
    protected Class<T> clazz;
    protected RequestCallBack<T> mCallBack;
    /** Set by cancel: answers are dropped until a request starts again. */
    private boolean cancelled;
    protected final AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess( int statusCode, Header[] headers, byte[] responseByte) {
            if (mCallBack == null || cancelled) {
                return;
            }
            if (responseByte == null) {
                mCallBack.onFailure("");
                return;
            }
            String content = new String(responseByte);
            Log.i("OneAlert.log",content);
            String resposeDate = new String(responseByte);
            // Null, empty or unparseable bodies fail with an empty message, before any bean
            // parsing is tried.
            if(!isGoodJson(resposeDate)){
                mCallBack.onFailure("");
                return;
            }
            String data="";
            ResultDTO<T> res = GsonUtils.jsonToBean(resposeDate, new TypeToken<ResultDTO<T>>() {}.getType());
            // Any one of three markers counts as success: result equal to "success", code 200, or
            // the success flag.
            if((res.result!=null&&res.result.equals("success"))||res.code==200||res.success){

                // With no data field, the whole body is parsed as clazz only when the success flag
                // is set. Otherwise the callback receives null.
                if (res.data==null){
                    if(res.success){
                        T detailDTO = GsonUtils.jsonToBean(resposeDate, clazz);
                        mCallBack.onSuccess(detailDTO);
                    }else {
                        mCallBack.onSuccess(null);
                    }
                }else {
                    data=res.data.toString();
                    Log.d("OneAlert.logREQUESTJSON", data);
                    try {
                        // Re-reads "data" from the raw JSON so it is JSON text. If that fails,
                        // data keeps the toString of the Gson-parsed value.
                        JSONObject jsonObject=new JSONObject(resposeDate);
                        data=jsonObject.get("data").toString();
                    } catch (JSONException e) {
                        AppException.json(e);
                    }
                    // object payloads are parsed from the "data" field, arrays from the whole response
                    char first = data.isEmpty() ? '\0' : data.charAt(0);
                    // If data starts with neither a brace nor a bracket, no success or failure
                    // callback is made. Only onFinish runs.
                    if(first == '{'){
                        res.data = GsonUtils.jsonToBean(data, clazz);
                        if (res.success()) {
                            mCallBack.onSuccess(res.data);
                        } else {
                            BaseApplication.showToast(res.message);
                            mCallBack.onFailure(res.message);
                        }
                    }else if(first == '['){
                        res.data = GsonUtils.jsonToBean(resposeDate, clazz);
                        if (res.success()) {
                            mCallBack.onSuccess(res.data);
                        } else {
                            BaseApplication.showToast(res.message);
                            mCallBack.onFailure(res.message);
                        }
                    }
                }
            }else {
                mCallBack.onFailure(res.message);
            }
        }

        @Override
        public void onFailure( int statusCode, Header[] headers, byte[] responseByte, Throwable error) {
            if (mCallBack == null || cancelled) {
                return;
            }
            // The message carries the HTTP status, e.g. status 500 gives "网络出错:500".
            BaseApplication.showToast("网络出错");
            mCallBack.onFailure("网络出错:" + statusCode);
        }

        @Override
        public void onFinish() {
            // The superclass finish runs even when no callback is attached.
            super.onFinish();
            if (mCallBack == null || cancelled) {
                return;
            }
            mCallBack.onFinish();
        }

        @Override
        public void onStart() {
            cancelled = false;
        }
    };

    public BaseViewModel(RequestCallBack callBack, Class<T> clazz) {
        this.mCallBack = callBack;
        this.clazz = clazz;
    }

    public void cancel() {
        cancelled = true;
        mHandler.onCancel();
    }

    /**
     * Null and empty input are rejected before parsing. Anything Gson accepts passes, including
     * bare primitives.
     */
    private static boolean isGoodJson(String json) {
        try {
            if (json==null)
                return false;
            if(json.isEmpty())
                return false;
            JsonParser parser = new JsonParser();
            parser.parse(json);
            return true;
        } catch (JsonParseException e) {
            return false;
        }
    }

}
