/*
 * Carries avatar and staff_pics strings; the one-argument constructor sets only avatar.
 */
package com.evvilio.network.param;

public class UserAvatarParam {

    public String avatar;
    public String staff_pics;

    public UserAvatarParam() {
        
    }
    public UserAvatarParam(String avatar) {
        this.avatar = avatar;
    }
}
