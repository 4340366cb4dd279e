/*
 * Holds one group's detail as private fields reached only through plain getters and setters, with
 * no validation, copying or derived values. toString is the only method that combines fields,
 * joining them into a single readable line.
 */
package com.evvilio.network.response.data;

public class GroupDetailInfo {

    /**
     * gid : string
     * gavatar : string
     * gname : string
     * type : integer
     * describe : string
     * notice : string
     * members : integer
     * owner : integer
     * owner_name : string
     * owner_phone : string
     * owner_addr : string
     * realname : string
     * alias : string
     */

    private String gid;
    private String gavatar;
    private String gname;
    /**
     * type, members and owner are primitive ints, so they read 0 until set, and a caller cannot
     * tell an unset value from a real 0.
     */
    private int type;
    private String describe;
    private String notice;
    private int members;
    /**
     * owner is a number while owner_name, owner_phone and owner_addr are strings; nothing here
     * ties them together or keeps them in step.
     */
    private int owner;
    private String owner_name;
    private String owner_phone;
    private String owner_addr;
    private String realname;
    private String alias;

    /**
     * Getters return the stored reference as is; any String field not yet set comes back null.
     */
    public String getAlias() {
        return alias;
    }

    public String getDescribe() {
        return describe;
    }

    public String getGavatar() {
        return gavatar;
    }

    public String getGid() {
        return gid;
    }

    public String getGname() {
        return gname;
    }

    public int getMembers() {
        return members;
    }

    public String getNotice() {
        return notice;
    }

    public int getOwner() {
        return owner;
    }

    public String getOwner_addr() {
        return owner_addr;
    }

    public String getOwner_name() {
        return owner_name;
    }

    public String getOwner_phone() {
        return owner_phone;
    }

    public String getRealname() {
        return realname;
    }

    public int getType() {
        return type;
    }

    /**
     * Setters store the argument unchecked, null included, and replace the old value.
     */
    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setGavatar(String gavatar) {
        this.gavatar = gavatar;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public void setMembers(int members) {
        this.members = members;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public void setOwner_addr(String owner_addr) {
        this.owner_addr = owner_addr;
    }

    public void setOwner_name(String owner_name) {
        this.owner_name = owner_name;
    }

    public void setOwner_phone(String owner_phone) {
        this.owner_phone = owner_phone;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Each String value is wrapped in single quotes and each int is printed bare; a null
        // String shows as 'null' inside the quotes, which looks the same as the text null. For
        // example, gid "7" and members 3 appear as gid='7' and members=3.
        return "GroupDetailInfo{" +
                "gid='" + gid + '\'' +
                ", gavatar='" + gavatar + '\'' +
                ", gname='" + gname + '\'' +
                ", type=" + type +
                ", describe='" + describe + '\'' +
                ", notice='" + notice + '\'' +
                ", members=" + members +
                ", owner=" + owner +
                ", owner_name='" + owner_name + '\'' +
                ", owner_phone='" + owner_phone + '\'' +
                ", owner_addr='" + owner_addr + '\'' +
                ", alias='" + alias + '\'' +
                '}';
    }
}
