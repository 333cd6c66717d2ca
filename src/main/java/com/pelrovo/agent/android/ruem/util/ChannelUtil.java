/*
 * Reads the app's distribution channel from the manifest meta-data under the key in
 * AdkSettings.channelKey; a missing key, missing meta-data or unknown package gives null.
 */
package com.pelrovo.agent.android.ruem.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.pelrovo.agent.android.ruem.agent.AdkSettings;

/**
 * The app's distribution channel: the manifest meta-data under AdkSettings.channelKey, or null.
 */
public class ChannelUtil {

    public static String getChannel(Context context) {
        if (AdkSettings.channelKey == null) {
            return null;
        }
        try {
            // GET_META_DATA is needed; without it info.metaData is not filled in.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object channel = metaData == null ? null : metaData.get(AdkSettings.channelKey);
            // A value of any type, such as a number written in the manifest, is returned through
            // toString.
            return channel == null ? null : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
