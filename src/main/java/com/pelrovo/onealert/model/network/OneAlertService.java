/*
 * Exposes the alert service's REST endpoints as static methods that return RxJava Observables, all
 * but one going through a single lazily built Retrofit client. That client comes from
 * SingletonHolder, whose static blocks build, in order, a logging interceptor, a token
 * interceptor, the OkHttp client, Retrofit and then the API proxy. Every request through that
 * client gets the current AppContext token added as a query parameter. updateScanStatus instead
 * builds its own Retrofit on another base URL but reuses the same OkHttp client, so it gets the
 * token too.
 */
package com.pelrovo.onealert.model.network;

import android.text.TextUtils;

import com.pelrovo.onealert.model.api.ApiHttpClient;
import com.pelrovo.onealert.model.core.AppContext;
import com.pelrovo.onealert.model.dto.AlertStaticsDTO;
import com.pelrovo.onealert.model.dto.AppVersionInfo;
import com.pelrovo.onealert.model.dto.NotifyFilterDTO;
import com.pelrovo.onealert.model.dto.NotifyPolicyDTO;
import com.pelrovo.onealert.model.dto.ResultDTO;
import com.pelrovo.onealert.model.dto.WorkTimeDTO;
import com.pelrovo.onealert.model.dto.list.TimeDetailList;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public class OneAlertService {
    /**
     * Read once, when SingletonHolder is first initialized; assigning a new value after that does
     * not change the base URL of the shared SERVICE.
     */
    public static String BASE_URL = "https://service.example/api/";

    public static Observable<NotifyPolicyDTO> getAllNotifyPolicy(String user) {
        return SingletonHolder.SERVICE.getAllNotifyPolicy(user);
    }

    public static Observable<NotifyFilterDTO> getAllNotifyFilter(Map<String, Object> map) {
        return SingletonHolder.SERVICE.getAllNotifyFilter(map);
    }

    public static Observable<WorkTimeDTO> getWorkTime(String user) {
        return SingletonHolder.SERVICE.getWorkTime(user);
    }

    /**
     * A new Retrofit and API proxy are built on every call because this endpoint lives under a
     * different base URL from BASE_URL.
     */
    public static Observable<Object> updateScanStatus(int status, String qrCode) {
         Retrofit.Builder builder = new Retrofit.Builder();
        String url = ApiHttpClient.API_URL;
        // Drops the last two characters of API_URL, so a 30-character URL becomes its first 28;
        // Retrofit rejects a base URL that does not end in '/', so the shortened string must still
        // end with one.
        builder.baseUrl(url.substring(0, url.length() -2));
        builder.client(SingletonHolder.httpClient);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        Retrofit retrofit = builder.build();
        OneAlertServiceApi client = retrofit.create(OneAlertServiceApi.class);
        return client.updateScanStatus(status, qrCode);
    }

    public static Observable<Object> modifyOrCreateAlertStrategy(String id, HashMap<String, String> map) {
        return SingletonHolder.SERVICE.modifyOrCreateAlertStrategy(id, map);
    }

    public static Observable<Object> addJira(HashMap<String, String> map) {
        return SingletonHolder.SERVICE.addJira(map);
    }

    public static Observable<Object> deleteNotifyPolicy(String id) {
        return SingletonHolder.SERVICE.deleteNotifyPolicy(id);
    }

    public static Observable<AlertStaticsDTO> getAlertStatics() {
        return SingletonHolder.SERVICE.getAlertStatics();
    }

    /**
     * current and size are sent unchanged as query parameters of the same names.
     */
    public static Observable<ResultDTO> getActiveAlerts(String status, long current, long size, String type) {
        return SingletonHolder.SERVICE.getActiveAlerts(status, current, size, type);
    }

    public static Observable<ResultDTO> getUserInfo() {
        return SingletonHolder.SERVICE.getUserInfo();
    }

    public static Observable<AlertStaticsDTO> getAlertHistoryStatics() {
        return SingletonHolder.SERVICE.getAlertHistoryStatics();
    }

    public static Observable<AppVersionInfo> getApkVersion() {
        return SingletonHolder.SERVICE.getApkVersion();
    }

    public static Observable<TimeDetailList> getTimeLine(String logId, String ownerId){
        return SingletonHolder.SERVICE.getTimeLine(logId,ownerId);
    }

    /**
     * Holder class: its static blocks run in textual order when it is first touched, and each one
     * uses the field set just before it, so reordering them would leave a null in the chain.
     */
    public static class SingletonHolder {
        private static HttpLoggingInterceptor logging;
        static {
            logging = new HttpLoggingInterceptor();
            // Level NONE makes this interceptor log nothing.
            logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        }
        /**
         * Reads the token on every request, so a token set after login takes effect without
         * rebuilding the client; when the token is empty the URL is sent unchanged.
         */
        private static Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                HttpUrl url = original.url();
                if(!TextUtils.isEmpty(AppContext.getToken())) {
                    HttpUrl.Builder builder = url.newBuilder();
                    // The session token is added as a query parameter named "xxl_sso_sessionid".
                    builder.addQueryParameter("xxl_sso_sessionid", AppContext.getToken());
                    url = builder.build();
                }
                Request.Builder requestBuilder = original.newBuilder();
                requestBuilder.url(url);
                requestBuilder.method(original.method(), original.body());
                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        };
        /**
         * Public so that updateScanStatus can share this client and its token interceptor.
         */
        public static OkHttpClient httpClient;

        static {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Interceptors run in the order they are added, so logging sees the request before the
            // token parameter is appended.
            builder.addInterceptor(logging);
            builder.addInterceptor(interceptor);
            httpClient = builder.build();
        }

        private static final Retrofit retrofit;

        static {
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(BASE_URL);
            builder.client(httpClient);
            builder.addConverterFactory(GsonConverterFactory.create());
            builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
            retrofit = builder.build();
        }

        /**
         * Must come after the static block that assigns retrofit, or create() would be called on
         * null.
         */
        private static final OneAlertServiceApi SERVICE = retrofit.create(OneAlertServiceApi.class);

    }


    public interface OneAlertServiceApi {
        //获取所有告警策略
        @GET("alert/api/np/{user}/all/")
        Observable<NotifyPolicyDTO> getAllNotifyPolicy(@Path("user") String user);

        //获取所有过滤规则
        @GET("alert/api/notificationFilter/getAll")
        Observable<NotifyFilterDTO> getAllNotifyFilter(@QueryMap Map<String, Object> options);
        //获取工作时间
        @GET("alert/api/np/timeperiod/{user}")
        Observable<WorkTimeDTO> getWorkTime(@Path("user") String user);
        //修改指定告警策略或添加告警策略
        @POST("alert/app/np/{id}")
        Observable<Object> modifyOrCreateAlertStrategy(@Path("id") String id, @Body HashMap<String, String> body);
        //添加 Jira 问题
        @POST("alert/jira/issue/add")
        Observable<Object> addJira(@Body HashMap<String, String> body);
        //删除告警策略
        @DELETE("alert/app/np/{id}")
        Observable<Object> deleteNotifyPolicy(@Path("id") String id);
        //获取告警统计数据
        @GET("alert/api/alert/statics/all")
        Observable<AlertStaticsDTO> getAlertStatics();
        //根据条件筛选
        @GET("alert/api/wechat/app/alertList")
        Observable<ResultDTO> getActiveAlerts(@Query("status")String status, @Query("current")long current, @Query("size") long size, @Query("type") String type);
        //获取用户信息
        @GET("alert/api/wechat/app/useinfo")
        Observable<ResultDTO> getUserInfo();
        //获取历史告警统计数据
        @GET("alert/api/alert/history/statics/all")
        Observable<AlertStaticsDTO> getAlertHistoryStatics();
        /**
         * Only reached through updateScanStatus's separate Retrofit, so this path is resolved
         * against the shortened API_URL and not BASE_URL.
         */
        @GET("userCenter/app/scan/{status}/{qrCode}")
        Observable<Object> updateScanStatus(@Path("status") int status, @Path("qrCode") String qrCode);
        @GET("alert/app/newest/")
        Observable<AppVersionInfo> getApkVersion();

        @GET("alert/api/alert/mix/notifylog")
        Observable<TimeDetailList> getTimeLine(@Query("logId")String logId, @Query("ownerId")String ownerId);


    }
}
