package com.pelrovo.onealert.model.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.pelrovo.onealert.model.dto.AccountDTO;
import com.pelrovo.onealert.model.dto.UserDTO;
import com.pelrovo.onealert.model.dto.WorkTimeDTO;
import com.pelrovo.onealert.model.helper.AccountHelper;
import com.pelrovo.onealert.model.util.PreferenceHelper;

/**
 * The signed-in state: the account from sign-in (token), the user's own record, the work time, and
 * the callback that screens register to load once sign-in has finished.
 */
public class AppContext {
    public static boolean login;
    private static AccountDTO account;
    private static UserDTO user;
    private static WorkTimeDTO workTimeDTO;
    private static LoginCallback loginCallback;

    public interface LoginCallback {
        void onCall();
    }

    public static boolean getLogin() {
        return login;
    }

    public static String getToken() {
        return account == null ? null : account.token;
    }

    /**
     * Signed in: keeps the account and its token (also as the stored login), loads the user's
     * record (which tells the screens with the LOGIN broadcast) and settings, then lets the waiting screen load.
     */
    public static void setAccountDTO(AccountDTO accountDTO) {
        account = accountDTO;
        login = true;
        Context context = BaseApplication.context();
        PreferenceHelper.write(context, "OneAlert_config", "userId", accountDTO.user);
        PreferenceHelper.write(context, "OneAlert_config", "token", accountDTO.token);
        AccountHelper accountHelper = new AccountHelper(context);
        accountHelper.getUserInfo(accountDTO.user);
        accountHelper.setUserSettings();
        if (loginCallback != null) {
            loginCallback.onCall();
        }
    }

    public static AccountDTO getUser() {
        return account;
    }

    public static void setUserInfo(AccountDTO accountDTO) {
        account = accountDTO;
    }

    public static UserDTO getUser_2() {
        return user;
    }

    public static void setUser(UserDTO userDTO) {
        user = userDTO;
    }

    public static WorkTimeDTO getWorkTimeDTO() {
        return workTimeDTO;
    }

    public static void setWorkTimeDTO(WorkTimeDTO dto) {
        workTimeDTO = dto;
    }

    public static void setLoginCallback(LoginCallback callback) {
        loginCallback = callback;
    }

    /** Signed out: the token is dropped; the account stays until setUserInfo(null). */
    public static void cleanLoginInfo() {
        login = false;
        if (account != null) {
            account.token = null;
        }
    }

    public static AppContext getInstance() {
        return new AppContext();
    }

    public PackageInfo getPackageInfo() {
        try {
            return BaseApplication.context().getPackageManager()
                    .getPackageInfo(BaseApplication.context().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return new PackageInfo();
        }
    }

    public String getAppId() {
        return Settings.Secure.getString(BaseApplication.context().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
