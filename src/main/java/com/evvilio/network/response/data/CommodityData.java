/*
 * Holds one posted item with its group, author, text, pictures and timestamps, exposed through
 * getters and setters and passed between Android components as a Parcel. writeToParcel and the
 * Parcel constructor must agree on a fixed sequence that differs from the field declaration order.
 * CREATOR rebuilds instances through that constructor.
 */
package com.evvilio.network.response.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CommodityData implements Parcelable {

    private String group_id;
    private String group_name;
    private String endline;
    private int rule;
    private String title;
    private String describe;
    private String nickname;
    private String avatar;
    private String uid;
    private String cid;
    /**
     * Parcelled as a whole string list rather than as one string, so the reading side needs the
     * matching list read at the same position.
     */
    private ArrayList<String> pic;
    private String comment_num;
    private String location;
    private String server_time;
    private String ts;
    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getEndline() {
        return endline;
    }

    public void setEndline(String endline) {
        this.endline = endline;
    }

    /**
     * rule is the only primitive field. It is parcelled with writeInt, read with readInt, and is 0
     * when never set.
     */
    public int getRule() {
        return rule;
    }

    public void setRule(int rule) {
        this.rule = rule;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    /**
     * Returns the stored list itself, so a caller that modifies it changes this object's contents.
     */
    public ArrayList<String> getPic() {
        return pic;
    }

    public void setPic(ArrayList<String> pic) {
        this.pic = pic;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getServer_time() {
        return server_time;
    }

    public void setServer_time(String server_time) {
        this.server_time = server_time;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    /**
     * Returns 0 because no file descriptors are among the parcelled fields.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write sequence is uid, nickname, avatar, cid, describe, group_id, group_name, pic,
     * title, location, comment_num, rule, endline, server_time, ts. A Parcel stores values without
     * names, so this sequence is the format.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.nickname);
        dest.writeString(this.avatar);
        dest.writeString(this.cid);
        dest.writeString(this.describe);
        dest.writeString(this.group_id);
        dest.writeString(this.group_name);
        dest.writeStringList(this.pic);
        dest.writeString(this.title);
        dest.writeString(this.location);
        dest.writeString(this.comment_num);
        dest.writeInt(this.rule);
        dest.writeString(this.endline);
        dest.writeString(this.server_time);
        dest.writeString(this.ts);
    }

    public CommodityData() {
    }

    /**
     * Reads in exactly the write sequence. Reading rule before comment_num, for example, would
     * pair an int read with a string slot and misplace every value after it.
     */
    protected CommodityData(Parcel in) {
        this.uid = in.readString();
        this.nickname = in.readString();
        this.avatar = in.readString();
        this.cid = in.readString();
        this.describe = in.readString();
        this.group_id = in.readString();
        this.group_name = in.readString();
        this.pic = in.createStringArrayList();
        this.title = in.readString();
        this.location = in.readString();
        this.comment_num = in.readString();
        this.rule = in.readInt();
        this.endline = in.readString();
        this.server_time = in.readString();
        this.ts = in.readString();
    }

    /**
     * Must stay public static final and named CREATOR, because Android finds the unparcelling
     * factory by that field name.
     */
    public static final Parcelable.Creator<CommodityData> CREATOR = new Parcelable.Creator<CommodityData>() {
        @Override
        public CommodityData createFromParcel(Parcel source) {
            return new CommodityData(source);
        }

        @Override
        public CommodityData[] newArray(int size) {
            return new CommodityData[size];
        }
    };
}
