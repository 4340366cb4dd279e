/*
 * Extends Response with a public list of user entries, and defines UserInfo, a Serializable user
 * record with getters and setters for each field. getUserInfo copies profile fields from a
 * UserInfoObj into a new UserInfo and leaves family_group, is_friend and status at their defaults.
 * equals and hashCode both use all twelve UserInfo fields, so value-equal entries match in lists
 * and sets.
 */
package com.evvilio.network.response;

import com.evvilio.network.response.data.UserInfoObj;

import java.io.Serializable;
import java.util.List;

public class SearchUserResponse extends Response {

    /**
     * The list is public as well as exposed through getData and setData, and it starts null until
     * assigned.
     */
    public List<UserInfo> data;


    public List<UserInfo> getData() {
        return data;
    }

    public void setData(List<UserInfo> data) {
        this.data = data;
    }

    /**
     * Implements Serializable so entries can be written with Java serialisation, for example into
     * an Intent or Bundle extra; all its fields are primitives or Strings, which serialise as
     * well.
     */
    public static class UserInfo implements Serializable {

        private String address;
        private String avatar;
        private int gender;
        private int family_group;
        private String main;
        private String nickname;
        private String region;
        private String signature;

        private String uid;
        private boolean is_friend;

        private String alias;
        private int status;//用户状态

        /**
         * Copies nine fields one by one from userInfoObj; family_group, is_friend and status are
         * not copied and stay 0, false and 0. userInfoObj must be non-null, since its getters are
         * called straight away.
         */
        public static UserInfo getUserInfo(UserInfoObj userInfoObj) {
            UserInfo data = new UserInfo();
            data.setNickname(userInfoObj.getNickname());
            data.setAvatar(userInfoObj.getAvatar());
            data.setGender(userInfoObj.getGender());
            data.setSignature(userInfoObj.getSignature());
            data.setRegion(userInfoObj.getRegion());
            data.setAddress(userInfoObj.getAddress());
            data.setMain(userInfoObj.getMain());
            data.setUid(userInfoObj.getUid());
            data.setAlias(userInfoObj.getAlias());
            return data;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public int getFamily_group() {
            return family_group;
        }

        public void setFamily_group(int family_group) {
            this.family_group = family_group;
        }

        public String getMain() {
            return main;
        }

        public void setMain(String main) {
            this.main = main;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public boolean isIs_friend() {
            return is_friend;
        }

        public void setIs_friend(boolean is_friend) {
            this.is_friend = is_friend;
        }

        public String getAlias() {
            return alias;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Using getClass rather than instanceof keeps a subclass from ever comparing equal to
            // a plain UserInfo.
            if (o == null || getClass() != o.getClass()) return false;

            UserInfo userInfo = (UserInfo) o;

            // Primitive fields are compared first; each string check after them treats two nulls
            // as equal and a null against a non-null as unequal.
            if (gender != userInfo.gender) return false;
            if (family_group != userInfo.family_group) return false;
            if (is_friend != userInfo.is_friend) return false;
            if (status != userInfo.status) return false;
            if (nickname != null ? !nickname.equals(userInfo.nickname) : userInfo.nickname != null)
                return false;
            if (avatar != null ? !avatar.equals(userInfo.avatar) : userInfo.avatar != null)
                return false;
            if (signature != null ? !signature.equals(userInfo.signature) : userInfo.signature != null)
                return false;
            if (region != null ? !region.equals(userInfo.region) : userInfo.region != null)
                return false;
            if (address != null ? !address.equals(userInfo.address) : userInfo.address != null)
                return false;
            if (main != null ? !main.equals(userInfo.main) : userInfo.main != null) return false;
            if (uid != null ? !uid.equals(userInfo.uid) : userInfo.uid != null) return false;
            // The final alias check returns its result directly, so the method gives true only
            // after every earlier field has matched.
            return alias != null ? alias.equals(userInfo.alias) : userInfo.alias == null;
        }

        @Override
        public int hashCode() {
            // Combines the same twelve fields as equals, in a different order, by result = 31 *
            // result + fieldHash. The order changes the value but not the rule that equal objects
            // share a hash.
            int result = nickname != null ? nickname.hashCode() : 0;
            result = 31 * result + (avatar != null ? avatar.hashCode() : 0);
            result = 31 * result + gender;
            result = 31 * result + (signature != null ? signature.hashCode() : 0);
            result = 31 * result + (region != null ? region.hashCode() : 0);
            result = 31 * result + (address != null ? address.hashCode() : 0);
            result = 31 * result + (main != null ? main.hashCode() : 0);
            result = 31 * result + family_group;
            result = 31 * result + (uid != null ? uid.hashCode() : 0);
            // The boolean adds 1 for true and 0 for false.
            result = 31 * result + (is_friend ? 1 : 0);
            result = 31 * result + (alias != null ? alias.hashCode() : 0);
            result = 31 * result + status;
            return result;
        }

        @Override
        public String toString() {
            // The output starts with the label Data{ and lists eleven fields, leaving out status.
            // String values appear in single quotes, except uid, and a null string prints as
            // 'null' in quotes.
            return "Data{" +
                    "address='" + address + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", gender=" + gender +
                    ", family_group=" + family_group +
                    ", main='" + main + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", region='" + region + '\'' +
                    ", signature='" + signature + '\'' +
                    ", uid=" + uid +
                    ", is_friend=" + is_friend +
                    ", alias='" + alias + '\'' +
                    '}';
        }
    }
}
