/*
 * Models a story detail response: data holds one Data object with story, author and activity
 * fields, and its fragments list holds Fragments entries, each with text, images, a timestamp and
 * an optional audio clip. Gson fills the fields from JSON keys, using @SerializedName for the
 * activity keys and like_num, and the field names for the rest. Data and its Audio are inner,
 * non-static classes, while Fragments is a static nested class that refers to Data.Audio. All
 * three implement Serializable and provide getters, setters and a toString over their fields.
 */
package com.evvilio.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class StoryInfoResponse extends Response {

    /**
     * Because Data is a non-static inner class, Java code can only construct it through an
     * enclosing StoryInfoResponse, as in response.new Data(). Audio likewise needs a Data
     * instance.
     */
    public class Data implements Serializable {

        /**
         * Describes a fragment's audio clip: an int duration and a string mediaid, read from JSON
         * keys of the same names.
         */
        public class Audio implements Serializable {
            public int duration;
            public String mediaid;

            @Override
            public String toString() {
                return "Audio{" +
                        "duration=" + duration +
                        ", mediaid='" + mediaid + '\'' +
                        '}';
            }

            public int getDuration() {
                return duration;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }

            public String getMediaid() {
                return mediaid;
            }

            public void setMediaid(String mediaid) {
                this.mediaid = mediaid;
            }
        }

        /**
         * The JSON key is activity_creator_nickname even though the field is named
         * activityCreatorName. Renaming the field is harmless, but changing the annotation breaks
         * the mapping.
         */
        @SerializedName("activity_creator_nickname")
        public String activityCreatorName;
        @SerializedName("activity_creator_uid")
        public String activityCreatorUid;
        @SerializedName("activity_describe")
        public String activityDescribe;
        @SerializedName("activity_id")
        public String activityId;
        @SerializedName("activity_name")
        public String activityName;
        @SerializedName("activity_pic")
        public String activityPic;
        @SerializedName("activity_creator_avatar")
        public String activityCreatorAvatar;

        /**
         * Kept as a String, so any numeric use needs parsing by the caller, and a null or
         * non-numeric value must be handled at that point.
         */
        @SerializedName("like_num")
        public String likeNum;
        public String gender;
        public String nickname;
        /**
         * Gson supplies these as ArrayList instances. They are null when the JSON omits the key,
         * so check for null before iterating.
         */
        public ArrayList<String> praises;
        public String sid;
        public String splash;
        public String title;
        public String ts;
        public String uid;
        public String avatar;
        public String comments;
        public String expire;
        public String curts;
        public String favor;
        /**
         * Each element is a static Fragments object, built in order from the fragments array.
         */
        public ArrayList<Fragments> fragments;
        /**
         * type is the only primitive in Data, so it reads 0 when the key is absent, while every
         * String and list field reads null.
         */
        public int type;
        public String sharekey;
        public String ptime;
        public String stype;
        public String getActivityCreatorAvatar() {
            return activityCreatorAvatar;
        }

        public String getActivityCreatorName() {
            return activityCreatorName;
        }

        public String getActivityCreatorUid() {
            return activityCreatorUid;
        }

        public String getActivityDescribe() {
            return activityDescribe;
        }

        public String getActivityId() {
            return activityId;
        }

        public String getActivityName() {
            return activityName;
        }

        public String getActivityPic() {
            return activityPic;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getComments() {
            return comments;
        }

        public String getCurts() {
            return curts;
        }

        public String getExpire() {
            return expire;
        }

        public String getFavor() {
            return favor;
        }

        public ArrayList<Fragments> getFragments() {
            return fragments;
        }

        public String getGender() {
            return gender;
        }

        public String getLikeNum() {
            return likeNum;
        }

        public String getNickname() {
            return nickname;
        }

        public ArrayList<String> getPraises() {
            return praises;
        }

        public String getPtime() {
            return ptime;
        }

        public String getSharekey() {
            return sharekey;
        }

        public String getSid() {
            return sid;
        }

        public String getSplash() {
            return splash;
        }

        public String getStype() {
            return stype;
        }

        public String getTitle() {
            return title;
        }

        public String getTs() {
            return ts;
        }

        public int getType() {
            return type;
        }

        public String getUid() {
            return uid;
        }

        public void setActivityCreatorName(String activityCreatorName) {
            this.activityCreatorName = activityCreatorName;
        }

        public void setActivityCreatorUid(String activityCreatorUid) {
            this.activityCreatorUid = activityCreatorUid;
        }

        public void setActivityDescribe(String activityDescribe) {
            this.activityDescribe = activityDescribe;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }

        public void setActivityPic(String activityPic) {
            this.activityPic = activityPic;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setComments(String comments) {
            this.comments = comments;
        }

        public void setCurts(String curts) {
            this.curts = curts;
        }

        public void setExpire(String expire) {
            this.expire = expire;
        }

        public void setFavor(String favor) {
            this.favor = favor;
        }

        public void setFragments(ArrayList<Fragments> fragments) {
            this.fragments = fragments;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setLikeNum(String likeNum) {
            this.likeNum = likeNum;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setPraises(ArrayList<String> praises) {
            this.praises = praises;
        }

        public void setPtime(String ptime) {
            this.ptime = ptime;
        }

        public void setSharekey(String sharekey) {
            this.sharekey = sharekey;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public void setSplash(String splash) {
            this.splash = splash;
        }

        public void setStype(String stype) {
            this.stype = stype;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTs(String ts) {
            this.ts = ts;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        /**
         * Lists every Data field in declaration order, so a new field must be added here by hand
         * to appear in logs. fragments prints through Fragments.toString and praises through the
         * list's own toString.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "activityCreatorName='" + activityCreatorName + '\'' +
                    ", activityCreatorUid='" + activityCreatorUid + '\'' +
                    ", activityDescribe='" + activityDescribe + '\'' +
                    ", activityId='" + activityId + '\'' +
                    ", activityName='" + activityName + '\'' +
                    ", activityPic='" + activityPic + '\'' +
                    ", activityCreatorAvatar='" + activityCreatorAvatar + '\'' +
                    ", likeNum='" + likeNum + '\'' +
                    ", gender='" + gender + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", praises=" + praises +
                    ", sid='" + sid + '\'' +
                    ", splash='" + splash + '\'' +
                    ", title='" + title + '\'' +
                    ", ts='" + ts + '\'' +
                    ", uid='" + uid + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", comments='" + comments + '\'' +
                    ", expire='" + expire + '\'' +
                    ", curts='" + curts + '\'' +
                    ", favor='" + favor + '\'' +
                    ", fragments=" + fragments +
                    ", type=" + type +
                    ", sharekey='" + sharekey + '\'' +
                    ", ptime='" + ptime + '\'' +
                    ", stype='" + stype + '\'' +
                    '}';
        }
    }


    /**
     * A single story fragment. Being static, it can be created without an enclosing
     * StoryInfoResponse.
     */
    public static class Fragments implements Serializable {
        public String describe;
        public String fid;
        public String ts;
        /**
         * Null when the fragment has no audio key, so check it before reading duration or mediaid.
         */
        public Data.Audio audio;
        public ArrayList<String> images;
        /**
         * A String here as in Data, so parse it before any numeric use.
         */
        public String comments;

        /**
         * Prints fields in a different order from their declarations, starting with audio, whose
         * own toString shows duration and mediaid.
         */
        @Override
        public String toString() {
            return "Fragments{" +
                    "audio=" + audio +
                    ", describe='" + describe + '\'' +
                    ", fid='" + fid + '\'' +
                    ", images=" + images +
                    ", ts='" + ts + '\'' +
                    ", comments='" + comments + '\'' +
                    '}';
        }

        public Data.Audio getAudio() {
            return audio;
        }

        public void setAudio(Data.Audio audio) {
            this.audio = audio;
        }

        public String getComments() {
            return comments;
        }

        public void setComments(String comments) {
            this.comments = comments;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public String getFid() {
            return fid;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public ArrayList<String> getImages() {
            return images;
        }

        public void setImages(ArrayList<String> images) {
            this.images = images;
        }

        public String getTs() {
            return ts;
        }

        public void setTs(String ts) {
            this.ts = ts;
        }
    }

    /**
     * A single object rather than a list; null when the response carries no data key.
     */
    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
