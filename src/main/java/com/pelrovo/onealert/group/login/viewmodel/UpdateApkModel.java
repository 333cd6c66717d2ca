/*
 * Checks the server for a newer app version and, when one exists, offers a browser download.
 * getApkVersion is static and needs no instance. It fetches the version info, compares its
 * versionCode with the installed one, and then either shows a given in-page layout and wires its
 * button, or pops a dialog. The constructor only passes its arguments to BaseViewModel.
 */
package com.pelrovo.onealert.group.login.viewmodel;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.pelrovo.onealert.R;
import com.pelrovo.onealert.group.base.RequestCallBack;
import com.pelrovo.onealert.group.base.viewmodel.BaseViewModel;
import com.pelrovo.onealert.model.dto.AppVersionInfo;
import com.pelrovo.onealert.model.dto.DTOBase;
import com.pelrovo.onealert.model.network.OneAlertService;
import com.pelrovo.onealert.model.util.DialogHelper;
import com.pelrovo.onealert.model.util.RxUtil;
import com.pelrovo.onealert.model.util.TDevice;
import com.pelrovo.onealert.model.util.UIHelper;

import rx.functions.Action1;

public class UpdateApkModel<T extends DTOBase> extends BaseViewModel<T> {
    public UpdateApkModel(RequestCallBack requestCallBack, Class<T> tClass) {
        super(requestCallBack, tClass);

    }

    /**
     * 获取最新版本号
     */
    public static void getApkVersion(final Activity context, final RelativeLayout updateLayout, final Button updateButton) {
        // If updateLayout is non-null, updateButton must be non-null too, because its listener is
        // set without a check.
        OneAlertService.getApkVersion()
                .compose(RxUtil.<AppVersionInfo>mainAsync())
                .subscribe(new Action1<AppVersionInfo>() {
                    @Override
                    public void call(AppVersionInfo appVersionInfo) {
                        final AppVersionInfo.AppInfo app_info = appVersionInfo.data;
                        final int versionCode = app_info.versionCode;
                        final String url = app_info.url;
                        // A prompt appears only when the installed code is strictly lower:
                        // installed 10 against server 12 prompts, and 12 against 12 does nothing.
                        if (TDevice.getVersionCode() < versionCode) {
                            if (updateLayout != null) {
                                updateLayout.setVisibility(View.VISIBLE);
                                updateButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        UIHelper.openBrowserUpdate(context, url);
                                    }
                                });
                            } else {
                                // With no layout passed in, a dialog from update_app is shown
                                // instead, with btn_update as the button id handed to the dialog
                                // helper.
                                DialogHelper.getCustomDialog(context,
                                        R.layout.update_app, new int[]{R.id.btn_update},
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                // Only btn_update opens the download link; the id
                                                // check filters out clicks from any other view
                                                // passed to this listener.
                                                if (v.getId() == R.id.btn_update) {
                                                    UIHelper.openBrowserUpdate(context, url);
                                                }
                                            }
                                        });

                            }

                        }
                    }
                }, new Action1<Throwable>() {
                    // Providing an error action, even an empty one, keeps RxJava from raising
                    // OnErrorNotImplementedException when the request fails, so a failed check
                    // shows nothing.
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }


}
