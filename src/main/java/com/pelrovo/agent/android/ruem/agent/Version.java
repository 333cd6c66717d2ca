/*
 * Exposes the SDK version string and a fixed build number through two static getters.
 */
package com.pelrovo.agent.android.ruem.agent;

import java.util.Date;

/**
 * SDK version and build number.
 */
public class Version {

    /**
     * 构建时间
     */
    private static final Date buildTime = new Date(1477422202484L);
    /**
     * sdk的版本号
     */
    private static String version = "5.5.6.1";

    public static final String getVersion() {
        return version;
    }

    /**
     * The build number is a literal here, not read from any field.
     */
    public static final int getBuildNumber() {
        return 1013;
    }
}
