/*
 * Each call opens the named preference file in private mode and reads or writes it at once. Every
 * write uses commit, which writes synchronously, and its boolean result is ignored.
 */
package com.pelrovo.onealert.model.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrovo.onealert.model.dto.UserDTO;

import java.util.List;

/**
 * Reads and writes one key of a named preference file.
 */
public class PreferenceHelper {

    private static SharedPreferences preferences(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static void write(Context context, String fileName, String key, String value) {
        preferences(context, fileName).edit().putString(key, value).commit();
    }

    public static void write(Context context, String fileName, String key, int value) {
        preferences(context, fileName).edit().putInt(key, value).commit();
    }

    public static void write(Context context, String fileName, String key, boolean value) {
        preferences(context, fileName).edit().putBoolean(key, value).commit();
    }

    /** Each member under its user name, as JSON. */
    public static void write(Context context, String fileName, List<UserDTO> members) {
        // All members go through one editor and one commit. A later member with the same user name
        // overwrites the earlier entry.
        SharedPreferences.Editor editor = preferences(context, fileName).edit();
        for (UserDTO member : members) {
            // The key is the member's user name and the value is the whole object as JSON, so
            // reading a member back needs readString followed by GsonUtils.jsonToBean.
            editor.putString(member.user, GsonUtils.beanToJson(member));
        }
        editor.commit();
    }

    public static String readString(Context context, String fileName, String key) {
        // A missing key gives null.
        return readString(context, fileName, key, null);
    }

    public static String readString(Context context, String fileName, String key, String defValue) {
        return preferences(context, fileName).getString(key, defValue);
    }

    public static boolean readBoolean(Context context, String fileName, String key) {
        // A missing key reads as false.
        return preferences(context, fileName).getBoolean(key, false);
    }

    public static void remove(Context context, String fileName, String key) {
        // Only that key is removed, and the rest of the file stays.
        preferences(context, fileName).edit().remove(key).commit();
    }
}
