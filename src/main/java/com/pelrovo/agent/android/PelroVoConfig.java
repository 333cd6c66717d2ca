/*
 * Holds static SDK switches and persists a login user name under a fixed preference key; null or
 * empty names are ignored.
 */
package com.pelrovo.agent.android;

import com.pelrovo.agent.android.ruem.util.SharedPrefsUtil;

public class PelroVoConfig
{
    // 错误处理器
    public static Thread.UncaughtExceptionHandler mHandler;

    public static boolean isForbidInit = false;// true 为禁止SDK 初始化

    public static void setLoginUserName(String username)
    {
        if (username != null && username.length() > 0)
        {
            SharedPrefsUtil.putString2(null,
                    "key_persistent_username", username);
        }
    }
}
