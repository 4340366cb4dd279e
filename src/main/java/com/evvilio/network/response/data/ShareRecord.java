/*
 * Mutable record of one share entry: who or what it targets, the group owner and avatar, and a
 * begin value. It exposes private fields through plain getters and setters whose names keep the
 * snake_case field names.
 */
package com.evvilio.network.response.data;

public class ShareRecord {
    private int begin;
    private String gavatar;
    private String group_owner;
    private int sid;
    private int target_id;
    private String target_name;
    private int target_type;

    /**
     * Leaves every int field at 0 and every String field at null until the setters are called.
     */
    public ShareRecord() {
    }

    public int getBegin() {
        return begin;
    }

    public String getGavatar() {
        return gavatar;
    }

    public String getGroup_owner() {
        return group_owner;
    }

    public int getSid() {
        return sid;
    }

    public int getTarget_id() {
        return target_id;
    }

    public String getTarget_name() {
        return target_name;
    }

    public int getTarget_type() {
        return target_type;
    }

    public void setBegin(int begin) {
        this.begin = begin;
    }

    public void setGavatar(String gavatar) {
        this.gavatar = gavatar;
    }

    public void setGroup_owner(String group_owner) {
        this.group_owner = group_owner;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public void setTarget_id(int target_id) {
        this.target_id = target_id;
    }

    public void setTarget_name(String target_name) {
        this.target_name = target_name;
    }

    public void setTarget_type(int target_type) {
        this.target_type = target_type;
    }
}
