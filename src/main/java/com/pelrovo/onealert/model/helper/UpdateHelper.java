package com.pelrovo.onealert.model.helper;

import android.app.Activity;

import com.pelrovo.onealert.group.login.viewmodel.UpdateApkModel;

/**
 * Asks for the newest app version and offers the download in a dialog when it is newer.
 */
public class UpdateHelper {
    private final Activity mActivity;

    public UpdateHelper(Activity activity) {
        mActivity = activity;
    }

    public void checkUpdate() {
        UpdateApkModel.getApkVersion(mActivity, null, null);
    }
}
