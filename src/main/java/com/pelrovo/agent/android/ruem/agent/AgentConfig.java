/*
 * Process-wide static settings: the permissions listed as required, an enabled flag, the log tag
 * prefix, and the DEBUG switch that gates verbose debug logging.
 */
package com.pelrovo.agent.android.ruem.agent;

public class AgentConfig {

    public static final String[] requiredPermissions = {
            "android.permission.INTERNET",
            "android.permission.ACCESS_NETWORK_STATE",
    };

    public static boolean enabled = false;
    public static String logPrefix = "PelroVoAgent-";
    public static boolean DEBUG = false;
}
