/*
 * A thin request layer for account messages and push channel registration. Each method forwards
 * its arguments and the inherited mHandler to a static AccountRequest call.
 */
package com.pelrovo.onealert.group.setting.viewmodel;

import com.pelrovo.onealert.group.base.RequestCallBack;
import com.pelrovo.onealert.group.base.viewmodel.BaseViewModel;
import com.pelrovo.onealert.model.dto.DTOBase;
import com.pelrovo.onealert.model.request.AccountRequest;

public class AccountViewModel<T> extends BaseViewModel<T> {
    /**
     * Passes null as the class to BaseViewModel; SettingViewFragment uses this form.
     */
    public AccountViewModel(RequestCallBack callBack) {
        super(callBack, null);
    }

    public AccountViewModel(RequestCallBack callBack, Class clazz) {
        super(callBack, clazz);
    }

    /**
     * SettingViewFragment calls this at logout with an empty channel id and type 0.
     */
    public void registerChannelId(String userId, String channelId, int channelType) {
        AccountRequest.registerChannelId(userId, channelId, channelType, mHandler);
    }

    public void getMessageSum(String userId) {
        AccountRequest.getMessageSum(userId, mHandler);
    }

    public void getMessageList(String userId, String type, String pageNo, String pageSize) {
        AccountRequest.getMessageList(userId, type, pageNo, pageSize, mHandler);
    }

    public void updateMessageStatus(String userId, String messageIds, String status) {
        AccountRequest.updateMessageStatus(userId, status, messageIds, mHandler);
    }
}
