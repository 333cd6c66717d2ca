/*
 * Reflection helpers that probe for the ohos platform and read its version system property,
 * returning false or an empty string when the probe or the read fails.
 */
package com.pelrovo.agent.android.ruem.agent.util;

import android.text.TextUtils;

import java.lang.reflect.Method;

public class HarmonyUtil {
    public HarmonyUtil() {
    }

    /**
     * True only if ohos.aafwk.ability.Ability loads and its class loader has no parent; a missing
     * class leaves the result false.
     */
    public static boolean isOhos() {
        boolean isOhos = false;

        try {
            Class c = Class.forName("ohos.aafwk.ability.Ability");
            ClassLoader cl = c.getClassLoader();
            if (cl != null && cl.getParent() == null) {
                isOhos = true;
            } else {
                isOhos = false;
            }
        } catch (ClassNotFoundException e) {
            ;
        }

        return isOhos;
    }

    public static String getVersion() {
        return harmonyOsv();
    }

    public static String harmonyOsv() {
        return getProp("hw_sc.build.platform.version", "");
    }

    /**
     * Reads android.os.SystemProperties.get by reflection; a null or empty value, or any thrown
     * error, yields defaultValue.
     */
    private static String getProp(String property, String defaultValue) {
        try {
            Class systemProperties = Class.forName("android.os.SystemProperties");
            Method getMethod = systemProperties.getDeclaredMethod("get", String.class);
            String value = (String)getMethod.invoke(systemProperties, property);
            return TextUtils.isEmpty(value) ? defaultValue : value;
        } catch (Throwable e) {
            e.printStackTrace();
            return defaultValue;
        }
    }
}
