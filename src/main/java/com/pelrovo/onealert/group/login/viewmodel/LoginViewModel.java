/*
 * Sends login and verification-code requests: each method forwards its arguments, plus the
 * mHandler inherited from BaseViewModel, to a static AccountRequest call. Results reach the
 * RequestCallBack given to the constructor only through that base class and handler, not through
 * any code here.
 */
package com.pelrovo.onealert.group.login.viewmodel;

import com.pelrovo.onealert.group.base.RequestCallBack;
import com.pelrovo.onealert.group.base.viewmodel.BaseViewModel;
import com.pelrovo.onealert.model.dto.DTOBase;
import com.pelrovo.onealert.model.request.AccountRequest;

public class LoginViewModel<T extends DTOBase> extends BaseViewModel<T> {

    public LoginViewModel(RequestCallBack requestCallBack, Class<T> tClass) {
        super(requestCallBack, tClass);
    }

    /**
     * 登陆
     *
     * @param userId
     * @param password
     */
    public void login(String userId, String password) {
        AccountRequest.login(userId, password, mHandler);
    }

    public void loginByToken(String userId, String token) {
        // Only the token and the handler are sent.
        AccountRequest.login(token, mHandler);
    }

    /**
     * 登陆
     *
     * @param userId
     * @param password
     */
    public void login(String userId, String password, int loginType) {
        // Same as the two-argument login but also sends loginType, choosing the AccountRequest
        // overload that takes it.
        AccountRequest.login(userId, password, loginType, mHandler);
    }

    /**
     * 获取图片验证码
     */
    public void getCodePicture() {
        AccountRequest.getCodePicture(mHandler);
    }

    /**
     * 获取验证码
     */
    public void getMsgCode(int type,String phone,String national_number_code,String verification_code) {
        // Forwards the message type, phone number, national code and the code entered from the
        // picture, in that order.
        AccountRequest.getMsgCode(type,phone,national_number_code,verification_code,mHandler);
    }

}
