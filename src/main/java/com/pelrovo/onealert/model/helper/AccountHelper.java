/*
 * Runs the login flow from stored credentials, and the user data loads that follow it; each
 * network call belongs to a view model, and that view model's callback handles the result. login()
 * chooses password or token login. A non-null account is stored in AppContext and this device's
 * push ID is registered, while a null account or a failure opens the login screen. The user-info,
 * member-list and settings results go into AppContext or shared preferences.
 */
package com.pelrovo.onealert.model.helper;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.pelrovo.onealert.group.base.RequestCallBack;
import com.pelrovo.onealert.group.login.viewmodel.LoginViewModel;
import com.pelrovo.onealert.group.member.viewmodel.MemberViewModel;
import com.pelrovo.onealert.group.setting.viewmodel.AccountViewModel;
import com.pelrovo.onealert.model.core.AppContext;
import com.pelrovo.onealert.model.dto.AccountDTO;
import com.pelrovo.onealert.model.dto.UserDTO;
import com.pelrovo.onealert.model.dto.list.MemberList;
import com.pelrovo.onealert.model.event.LoginEvent;
import com.pelrovo.onealert.model.util.GsonUtils;
import com.pelrovo.onealert.model.util.PreferenceHelper;
import com.pelrovo.onealert.model.util.UIHelper;

import org.greenrobot.eventbus.EventBus;

public class AccountHelper {
    /**
     * The callbacks below read this field when they run, not when they are created, so it is
     * already set even though the field initializers run before the constructor body.
     */
    private Context mContext;
    public AccountHelper(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Receives the result of both password and token login started by login().
     */
    private LoginViewModel<AccountDTO> loginViewModel = new LoginViewModel<>(
            new RequestCallBack<AccountDTO>() {
                @Override
                public void onSuccess(AccountDTO accountDTO) {
                    if(accountDTO != null) {
                        AppContext.setAccountDTO(accountDTO);
                        AccountViewModel<Object> accountViewModel = new AccountViewModel<>(new RequestCallBack() {
                            @Override
                            public void onSuccess(Object o) {

                            }

                            @Override
                            public void onFailure(String msg) {

                            }

                            @Override
                            public void onFinish() {

                            }
                        });
                        // Sends this device's JPush registration ID for the account's user; the
                        // callback ignores success, failure and finish alike.
                        accountViewModel.registerChannelId(accountDTO.user, JPushInterface.getRegistrationID(mContext), 0);
                    } else {
                        // A successful response with no account body is treated like a failure and
                        // sends the user back to the login screen.
                        UIHelper.showLoginActivity(mContext);
                    }

                }

                @Override
                public void onFailure(String msg) {
                    UIHelper.showLoginActivity(mContext);
                }

                @Override
                public void onFinish() {

                }
            }, AccountDTO.class);
    /**
     * Handles getUserInfo results.
     */
    private MemberViewModel<UserDTO> memberViewModel = new MemberViewModel<>(new RequestCallBack<UserDTO>() {
        @Override
        public void onSuccess(UserDTO user) {
            // A null user is stored as an empty UserDTO, so AppContext is never given null here.
            if(user != null) {
                AppContext.setUser(user);
            } else {
                AppContext.setUser(new UserDTO());
            }
            // The member list is fetched only for a real user, but the broadcast and the event
            // below are sent in both cases.
            if(user != null) {
                getMembers(user.user);
            }
            BroadcastHelper.sendBroadcast("com.pelrovo.onealert.action.LOGIN", mContext);
            LoginEvent event = new LoginEvent(user);
            EventBus.getDefault().post(event);
        }

        @Override
        public void onFailure(String msg) {

        }

        @Override
        public void onFinish() {

        }
    }, UserDTO.class);

    /**
     * Persists the member list fetched by getMembers into the "OneAlert_member" preferences.
     */
    private MemberViewModel<MemberList> memberlistViewModel =  new MemberViewModel<>(new RequestCallBack<MemberList>() {
        @Override
        public void onSuccess(MemberList memberList) {
            if(memberList.getList() != null) {
                PreferenceHelper.write(mContext, "OneAlert_member", memberList.getList());
            }
            // The whole list object is also saved as JSON under "member_list", even when getList()
            // returned null.
            PreferenceHelper.write(mContext, "OneAlert_member", "member_list",
                    GsonUtils.beanToJson(memberList));
        }

        @Override
        public void onFailure(String msg) {

        }

        @Override
        public void onFinish() {

        }
    }, MemberList.class);

    /**
     * Handles setUserSettings results by turning the user's useSolutions value into a boolean
     * preference.
     */
    private MemberViewModel<UserDTO> userViewModel =  new MemberViewModel<>(new RequestCallBack<UserDTO>() {
        @Override
        public void onSuccess(UserDTO userDTO) {
            // Comparing from Integer.valueOf(1) handles a null useSolutions without unboxing;
            // null, 0 or 2 all store false, and only 1 stores true.
            if(userDTO != null && Integer.valueOf(1).equals(userDTO.useSolutions)) {
                PreferenceHelper.write(mContext, "OneAlert_config", "use_solutions", true);
            } else {
                PreferenceHelper.write(mContext, "OneAlert_config", "use_solutions", false);
            }
        }

        @Override
        public void onFailure(String msg) {
        }

        @Override
        public void onFinish() {

        }
    }, UserDTO.class);

    /**
     * Entry point of the automatic login; the outcome arrives later through loginViewModel's
     * callback.
     */
    public void login() {
        String user = PreferenceHelper.readString(mContext, "OneAlert_config", "user");
        String password = PreferenceHelper.readString(mContext, "OneAlert_config", "password");
        String userId = PreferenceHelper.readString(mContext, "OneAlert_config", "userId");
        String token = PreferenceHelper.readString(mContext, "OneAlert_config", "token");
        // Clears the logged-in flag before any request starts.
        AppContext.login = false;
        // Password login wins whenever both user and password are non-empty, even if a token is
        // also stored.
        if(user != null && !user.isEmpty() && password != null && !password.isEmpty()) {
            loginViewModel.login(user, password);
        } else if(userId != null && token != null && !token.isEmpty()) {
            loginViewModel.loginByToken(userId, token);
        } else {
            // With no usable credentials, the login screen is opened without any network call.
            UIHelper.showLoginActivity(mContext);
        }
    }

    public void getUserInfo(String user) {
        memberViewModel.getUserInfo(user);
    }

    /**
     * The result is handled by userViewModel, which writes the use_solutions preference.
     */
    public void setUserSettings() {
        userViewModel.setUserSettings();
    }

    public void getMembers(String user) {
        memberlistViewModel.getMemberList(user);
    }
}
