/*
 * Thin request front for member data: each public method passes its argument, if any, straight to
 * the matching static MemberRequest call together with the inherited mHandler, so every response
 * travels through that shared handler.
 */
package com.pelrovo.onealert.group.member.viewmodel;

import com.pelrovo.onealert.group.base.RequestCallBack;
import com.pelrovo.onealert.group.base.viewmodel.BaseViewModel;
import com.pelrovo.onealert.model.dto.DTOBase;
import com.pelrovo.onealert.model.request.MemberRequest;

public class MemberViewModel<T extends DTOBase> extends BaseViewModel<T> {

    /**
     * The callback and class are handed to BaseViewModel unchanged, and this subclass keeps no
     * state of its own.
     */
    public MemberViewModel(RequestCallBack callBack, Class<T> clazz) {
        super(callBack, clazz);
    }

    public void getMemberList(String groupId) {
        MemberRequest.getMembers(groupId, mHandler);
    }

    public void getUserInfo(String token) {
        MemberRequest.getUserInfo(token, mHandler);
    }

    public void getMembersByGroupId(String searchKey) {
        MemberRequest.getMembersByGroupId(searchKey, mHandler);
    }

    public void setUserSettings() {
        MemberRequest.setUserSettings(mHandler);
    }
}
