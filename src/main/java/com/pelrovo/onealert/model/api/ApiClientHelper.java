/*
 * Builds a slash-separated User-Agent from the package version name and code (joined by an
 * underscore), the Android release, the device model and the client id from AppContext.
 */
package com.pelrovo.onealert.model.api;

import android.os.Build;

import com.pelrovo.onealert.model.core.AppContext;

public class ApiClientHelper {
    public static String getUserAgent(AppContext appContext) {
        StringBuilder ua = new StringBuilder("OneAlert.NET");
        ua.append('/' + appContext.getPackageInfo().versionName + '_' + appContext.getPackageInfo().versionCode);//App版本
        ua.append("/Android");//手机系统平台
        ua.append("/" + Build.VERSION.RELEASE);//手机系统版本
        ua.append("/" + Build.MODEL);//手机型号
        ua.append("/" + appContext.getAppId());//客户端唯一标识
        return ua.toString();
    }
}
