/*
 * Wraps a list of user profiles. create turns a WeiXinUserInfo into a one-element list in the same
 * shape that a server response carries.
 */
package com.evvilio.network.response;

import com.evvilio.network.response.data.UserInfoObj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserInfoListObj extends Response implements Serializable{

    List<UserInfoObj> data;

    static public UserInfoListObj create(WeiXinUserInfo u) {
        UserInfoListObj o = new UserInfoListObj();
        o.data = new ArrayList<>();
        UserInfoObj info = new UserInfoObj();
        info.setAvatar(u.iconurl);
        info.setNickname(u.name);
        Gender g = Gender.getGender(u.gender);
        // Gender is set only when getGender maps the input to a value; otherwise the info keeps
        // its default gender.
        if (g != null) {
            info.setGender(g.getValue());
        }
        // The same city string fills both address and region.
        info.setAddress(u.city);
        info.setRegion(u.city);
        o.data.add(info);

        return o;
    }

    public List<UserInfoObj> getData() {
        return data;
    }

    public void setData(List<UserInfoObj> data) {
        this.data = data;
    }
}
