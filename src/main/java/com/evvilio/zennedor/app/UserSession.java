/*
 * Holds the logged-in user's info for the whole process. getInstance creates one instance lazily
 * with double-checked locking on a volatile field, so every caller sees the same fully built
 * object. saveUserInfo keeps the object in memory and copies selected fields into
 * PlatformPreference.
 */
package com.evvilio.zennedor.app;

import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.network.response.data.UserInfoObj;

public class UserSession {

    private static volatile UserSession instance;

    private UserInfoObj userInfo;

    private UserSession() {
    }

    public static UserSession getInstance() {
        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null) {
                    instance = new UserSession();
                }
            }
        }
        return instance;
    }


    public UserInfoObj getUserInfo() {
        return userInfo;
    }

    /**
     * A null argument is stored first and then throws NullPointerException at the first getter,
     * before any preference is written. Only the preferences outlive the process, while the
     * in-memory object starts as null again.
     */
    public void saveUserInfo(UserInfoObj userInfo) {
        this.userInfo = userInfo;
        PlatformPreference.INSTANCE.setSenior(userInfo.getSenior());
        PlatformPreference.INSTANCE.setNickName(userInfo.getNickname());
        PlatformPreference.INSTANCE.setUserAvatar(userInfo.getAvatar());
        PlatformPreference.INSTANCE.setStaffNote1(userInfo.getStaffNote1());
        PlatformPreference.INSTANCE.setStaffNote2(userInfo.getStaffNote2());
        PlatformPreference.INSTANCE.setAidMode(userInfo.getAidMode());
        PlatformPreference.INSTANCE.setAuthType(userInfo.getType());
        PlatformPreference.INSTANCE.setAuthExpire(userInfo.getExpire());
        PlatformPreference.INSTANCE.setStaffPosition(userInfo.getStaffPosition());
    }
}
