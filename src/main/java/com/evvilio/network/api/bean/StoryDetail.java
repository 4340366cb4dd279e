/*
 * A Gson-mapped story: its author, counters, cover and share key, the activity it belongs to, and
 * an ordered list of fragments, each of which can carry audio and images. Every field is public
 * and has a plain getter, and every field except activityCreatorAvatar also has a setter. The
 * class and both nested types implement Serializable, so a whole story, fragments included, can
 * travel as one serialized object. Each type's toString prints its fields, nesting the output of
 * the lists and of Audio.
 */
package com.evvilio.network.api.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class StoryDetail implements Serializable {
    @SerializedName("activity_creator_avatar")
    public String activityCreatorAvatar;//话题创建者头像
    @SerializedName("activity_creator_uid")
    public String activityCreatorUid;//话题创建者uid
    /**
     * Unlike the other activity fields, this one is read from the camelCase key merchantName.
     */
    @SerializedName("merchantName")
    public String activityCreatorName;//话题创建商家名称
    @SerializedName("activity_describe")
    public String activityDescribe;//话题描述
    @SerializedName("activity_id")
    public String activityId;//话题id
    @SerializedName("activity_name")
    public String activityName;//话题标题
    @SerializedName("activity_pic")
    public String activityPic;//话题图片
    public String avatar;//故事用户头像
    /**
     * Counters such as comments, favor and likeNum are held as strings, so callers must parse them
     * before any arithmetic.
     */
    public String comments;//评论数
    /**
     * A 13-digit timestamp counts milliseconds, so parse it with Long.parseLong; the value is too
     * large for Integer.parseInt.
     */
    public String curts;//13位时间戳
    public String expire;//截止时间
    public String favor;//点赞数
    /**
     * When the JSON has no fragments key, Gson leaves this null rather than an empty list, so
     * check for null before iterating.
     */
    public ArrayList<Fragments> fragments;//片段
    public String gender;//性别
    @SerializedName("like_num")
    public String likeNum;//推荐
    public String nickname;//故事用户昵称
    public ArrayList<String> praises;//点赞用户信息
    public String ptime;
    public String sharekey;//分享的链接key
    /**
     * sid is a String here, while StoryId carries sid and the fragment ids as Integers, so moving
     * ids between the two needs parsing.
     */
    public String sid;//故事的id
    public String splash;//封面图片
    public String stype;//推荐
    public String title;
    public String ts;//故事发表的时间
    /**
     * As a primitive int, a missing key leaves 0, which the comment beside this field reads as no
     * such topic.
     */
    public int type;//0:无此话题 1:要上传的是活动，2：上传的项目
    public String uid;

    /**
     * One piece of a story; Gson leaves audio and images null when their keys are absent.
     */
    static public class Fragments implements Serializable {
        public Audio audio;
        public String comments;//评论数
        public String describe;//故事片段的描述
        public String fid;//故事片段id
        public ArrayList<String> images;
        public String ts;//生成时间

        public Audio getAudio() {
            return audio;
        }

        public String getComments() {
            return comments;
        }

        public String getDescribe() {
            return describe;
        }

        public String getFid() {
            return fid;
        }

        public ArrayList<String> getImages() {
            return images;
        }

        public String getTs() {
            return ts;
        }

        public void setAudio(Audio audio) {
            this.audio = audio;
        }

        public void setComments(String comments) {
            this.comments = comments;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public void setImages(ArrayList<String> images) {
            this.images = images;
        }

        public void setTs(String ts) {
            this.ts = ts;
        }

        @Override
        public String toString() {
            // Prints ts under the label orderTime, so log lines use a different name than the
            // field.
            return "Fragments{" +
                    "audio=" + audio +
                    ", describe='" + describe + '\'' +
                    ", fid='" + fid + '\'' +
                    ", images=" + images +
                    ", orderTime='" + ts + '\'' +
                    ", comments='" + comments + '\'' +
                    '}';
        }
    }

    /**
     * Audio attached to a fragment; duration is a primitive int, so a missing value reads as 0.
     */
    static public class Audio implements Serializable {
        public int duration;//音频时长
        public String mediaid;//音频id

        public int getDuration() {
            return duration;
        }

        public String getMediaid() {
            return mediaid;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setMediaid(String mediaid) {
            this.mediaid = mediaid;
        }

        @Override
        public String toString() {
            return "Audio{" +
                    "duration=" + duration +
                    ", mediaid='" + mediaid + '\'' +
                    '}';
        }
    }

    /**
     * Each getter returns the stored value as is, including null for any key that was absent from
     * the JSON.
     */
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

    /**
     * Returns the stored list itself rather than a copy, so any change the caller makes alters
     * this story's fragments.
     */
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

    /**
     * The setters begin here; activityCreatorAvatar can be assigned only through its public field.
     */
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

    /**
     * Keeps the reference it is given, so later changes to that list show up in this story.
     */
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

    @Override
    public String toString() {
        // Labels the object Data rather than StoryDetail and prints ts as orderTime, the same
        // label that Fragments uses.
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
                ", orderTime='" + ts + '\'' +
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
