/*
 * Member entry whose identity is its integer uid alone; equals and hashCode ignore alias, avatar,
 * gender and nickname.
 */
package com.evvilio.network.response.data;

public class BlackListMember {
    private String alias;
    private String avatar;
    private int gender;
    private String nickname;
    private int uid;

    /**
     * Requires the exact same class, not a subclass, and compares only uid. Two objects with uid
     * 42 and different nicknames are therefore equal, and a HashSet keeps just one of them.
     */
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object != null && BlackListMember.class == object.getClass()) {
            BlackListMember blackListMember = (BlackListMember) object;
            return this.uid == blackListMember.uid;
        } else {
            return false;
        }
    }

    public String getAlias() {
        return this.alias;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public int getGender() {
        return this.gender;
    }

    public String getNickName() {
        return this.nickname;
    }

    public int getUid() {
        return this.uid;
    }

    /**
     * Uses uid directly as the hash, which keeps members that equals treats as equal in the same
     * bucket.
     */
    public int hashCode() {
        return this.uid;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setNickName(String nickname) {
        this.nickname = nickname;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
