/*
 * Holds one story-ranking record as Gson fills it from JSON. Fields marked with SerializedName
 * read the JSON key given there, and every other field reads the key that matches its own name.
 * Callers can use the public fields or the matching getters and setters, which only read and write
 * those fields. isActivityEnded is the only method that derives a value. equals, hashCode and
 * toString each walk all twenty-nine fields, so a field added to the class must be added to all
 * three to keep them in step.
 */
package com.evvilio.network.response.data;

import com.google.gson.annotations.SerializedName;
import com.evvilio.network.response.Chapter;

import java.util.List;

public class StoryRank {

    /**
     * Gson fills this from the JSON key activity_deadline. It is stored as a float and compared
     * against serverTime in isActivityEnded.
     */
    @SerializedName("activity_deadline")
    public float activityDeadline;
    public String activity_describe;
    public String activity_name;
    public String activity_rule;
    public String aid;
    public long apply_deadline;
    public String avatar;
    public int group_id;
    public String group_name;
    public String nickname;
    public int like_num;
    public int rank;
    public int num;
    public String pic;
    /**
     * Gson reads this from the key server_time. It is the reference point that isActivityEnded
     * compares against activityDeadline.
     */
    @SerializedName("server_time")
    public float serverTime;
    public String sid;
    public String splash;
    public String title;
    public String uid;
    public String story_uid;
    public String story_avatar;
    public String story_nickname;
    /**
     * The JSON key is story_sharekey, but the Java field and its getter and setter use the shorter
     * name sharekey.
     */
    @SerializedName("story_sharekey")
    public String sharekey;
    public int story_num;
    public int story_stype;
    /**
     * Each element is a Chapter. If the key is absent from the JSON, Gson leaves this list null,
     * and equals, hashCode and toString all allow for that.
     */
    public List<Chapter> fragments;
    public long vote_deadline;
    public int vote_number;
    public long vote_starttime;

    /**
     * An equal value counts as ended. For example, serverTime 100 and activityDeadline 100 return
     * true, while serverTime 99 returns false. Both values come from the response, so the result
     * never depends on the device clock.
     */
    public boolean isActivityEnded(){
        return serverTime>=activityDeadline;
    }

    public float getActivityDeadline() {
        return activityDeadline;
    }

    public void setActivityDeadline(float activityDeadline) {
        this.activityDeadline = activityDeadline;
    }

    public String getActivity_describe() {
        return activity_describe;
    }

    public void setActivity_describe(String activity_describe) {
        this.activity_describe = activity_describe;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }

    public String getActivity_rule() {
        return activity_rule;
    }

    public void setActivity_rule(String activity_rule) {
        this.activity_rule = activity_rule;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public long getApply_deadline() {
        return apply_deadline;
    }

    public void setApply_deadline(long apply_deadline) {
        this.apply_deadline = apply_deadline;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public float getServerTime() {
        return serverTime;
    }

    public void setServerTime(float serverTime) {
        this.serverTime = serverTime;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSplash() {
        return splash;
    }

    public void setSplash(String splash) {
        this.splash = splash;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public List<Chapter> getFragments() {
        return fragments;
    }

    public void setFragments(List<Chapter> fragments) {
        this.fragments = fragments;
    }

    public String getStory_uid() {
        return story_uid;
    }

    public void setStory_uid(String story_uid) {
        this.story_uid = story_uid;
    }

    public String getStory_avatar() {
        return story_avatar;
    }

    public void setStory_avatar(String story_avatar) {
        this.story_avatar = story_avatar;
    }

    public String getStory_nickname() {
        return story_nickname;
    }

    public void setStory_nickname(String story_nickname) {
        this.story_nickname = story_nickname;
    }

    public String getSharekey() {
        return sharekey;
    }

    public void setSharekey(String sharekey) {
        this.sharekey = sharekey;
    }

    public int getStory_num() {
        return story_num;
    }

    public void setStory_num(int story_num) {
        this.story_num = story_num;
    }

    public int getStory_stype() {
        return story_stype;
    }

    public void setStory_stype(int story_stype) {
        this.story_stype = story_stype;
    }

    public long getVote_deadline() {
        return vote_deadline;
    }

    public void setVote_deadline(int vote_deadline) {
        this.vote_deadline = vote_deadline;
    }

    public int getVote_number() {
        return vote_number;
    }

    public void setVote_number(int vote_number) {
        this.vote_number = vote_number;
    }

    public long getVote_starttime() {
        return vote_starttime;
    }

    public void setVote_starttime(int vote_starttime) {
        this.vote_starttime = vote_starttime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires exactly the same runtime class, so a subclass instance is never equal to a
        // plain StoryRank even if every field matches.
        if (o == null || StoryRank.class != o.getClass()) return false;

        StoryRank storyRank = (StoryRank) o;

        // Float.compare is used instead of == so that NaN equals NaN and so that 0.0f and -0.0f
        // count as different. This keeps equality consistent with the bit-based hashing in
        // hashCode.
        if (Float.compare(storyRank.activityDeadline, activityDeadline) != 0) return false;
        if (Float.compare(storyRank.serverTime, serverTime) != 0) return false;
        // The primitive fields are checked first because they are cheap, so most unequal pairs are
        // rejected before any String comparison runs.
        if (apply_deadline != storyRank.apply_deadline) return false;
        if (group_id != storyRank.group_id) return false;
        if (like_num != storyRank.like_num) return false;
        if (rank != storyRank.rank) return false;
        if (num != storyRank.num) return false;
        if (story_num != storyRank.story_num) return false;
        if (story_stype != storyRank.story_stype) return false;
        if (vote_deadline != storyRank.vote_deadline) return false;
        if (vote_number != storyRank.vote_number) return false;
        if (vote_starttime != storyRank.vote_starttime) return false;
        // Each String follows the same null-safe pattern: two nulls are equal, one null is
        // unequal, and otherwise String.equals decides.
        if (activity_describe != null ? !activity_describe.equals(storyRank.activity_describe) : storyRank.activity_describe != null)
            return false;
        if (activity_name != null ? !activity_name.equals(storyRank.activity_name) : storyRank.activity_name != null)
            return false;
        if (activity_rule != null ? !activity_rule.equals(storyRank.activity_rule) : storyRank.activity_rule != null)
            return false;
        if (aid != null ? !aid.equals(storyRank.aid) : storyRank.aid != null) return false;
        if (avatar != null ? !avatar.equals(storyRank.avatar) : storyRank.avatar != null)
            return false;
        if (group_name != null ? !group_name.equals(storyRank.group_name) : storyRank.group_name != null)
            return false;
        if (nickname != null ? !nickname.equals(storyRank.nickname) : storyRank.nickname != null)
            return false;
        if (pic != null ? !pic.equals(storyRank.pic) : storyRank.pic != null) return false;
        if (sid != null ? !sid.equals(storyRank.sid) : storyRank.sid != null) return false;
        if (splash != null ? !splash.equals(storyRank.splash) : storyRank.splash != null)
            return false;
        if (title != null ? !title.equals(storyRank.title) : storyRank.title != null) return false;
        if (uid != null ? !uid.equals(storyRank.uid) : storyRank.uid != null) return false;
        if (story_uid != null ? !story_uid.equals(storyRank.story_uid) : storyRank.story_uid != null)
            return false;
        if (story_avatar != null ? !story_avatar.equals(storyRank.story_avatar) : storyRank.story_avatar != null)
            return false;
        if (story_nickname != null ? !story_nickname.equals(storyRank.story_nickname) : storyRank.story_nickname != null)
            return false;
        if (sharekey != null ? !sharekey.equals(storyRank.sharekey) : storyRank.sharekey != null)
            return false;
        // List.equals compares by position, so the same chapters in a different order make the
        // records unequal. Each element is compared with Chapter's own equals.
        return fragments != null ? fragments.equals(storyRank.fragments) : storyRank.fragments == null;

    }

    @Override
    public int hashCode() {
        // The zero test maps both 0.0f and -0.0f to hash 0, because -0.0f != +0.0f is false. Any
        // other value uses its raw bits, and all NaNs share one canonical pattern through
        // floatToIntBits.
        int result = (activityDeadline != +0.0f ? Float.floatToIntBits(activityDeadline) : 0);
        // Each step multiplies the running result by 31 before adding the next field, so the hash
        // depends on field order as well as field values. Because every field is public and
        // mutable, changing one after the object is put into a hash-based collection moves it to a
        // different bucket.
        result = 31 * result + (serverTime != +0.0f ? Float.floatToIntBits(serverTime) : 0);
        result = 31 * result + (activity_describe != null ? activity_describe.hashCode() : 0);
        result = 31 * result + (activity_name != null ? activity_name.hashCode() : 0);
        result = 31 * result + (activity_rule != null ? activity_rule.hashCode() : 0);
        result = 31 * result + (aid != null ? aid.hashCode() : 0);
        // A long is folded into an int by XOR-ing its high and low halves. For example, 1L<<32
        // gives 0x100000001, which truncates to 1, and 5L gives 5.
        result = 31 * result + (int) (apply_deadline ^ (apply_deadline >>> 32));
        result = 31 * result + (avatar != null ? avatar.hashCode() : 0);
        result = 31 * result + group_id;
        result = 31 * result + (group_name != null ? group_name.hashCode() : 0);
        result = 31 * result + (nickname != null ? nickname.hashCode() : 0);
        result = 31 * result + like_num;
        result = 31 * result + rank;
        result = 31 * result + num;
        result = 31 * result + (pic != null ? pic.hashCode() : 0);
        result = 31 * result + (sid != null ? sid.hashCode() : 0);
        result = 31 * result + (splash != null ? splash.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (uid != null ? uid.hashCode() : 0);
        result = 31 * result + (story_uid != null ? story_uid.hashCode() : 0);
        result = 31 * result + (story_avatar != null ? story_avatar.hashCode() : 0);
        result = 31 * result + (story_nickname != null ? story_nickname.hashCode() : 0);
        result = 31 * result + (sharekey != null ? sharekey.hashCode() : 0);
        result = 31 * result + story_num;
        result = 31 * result + story_stype;
        result = 31 * result + (int) (vote_deadline ^ (vote_deadline >>> 32));
        result = 31 * result + vote_number;
        result = 31 * result + (int) (vote_starttime ^ (vote_starttime >>> 32));
        result = 31 * result + (fragments != null ? fragments.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null field prints as 'null'. Numeric
        // fields print unquoted, and fragments prints through the List's own toString.
        return "StoryRank{" +
                "activityDeadline=" + activityDeadline +
                ", serverTime=" + serverTime +
                ", activity_describe='" + activity_describe + '\'' +
                ", activity_name='" + activity_name + '\'' +
                ", activity_rule='" + activity_rule + '\'' +
                ", aid='" + aid + '\'' +
                ", apply_deadline=" + apply_deadline +
                ", avatar='" + avatar + '\'' +
                ", group_id=" + group_id +
                ", group_name='" + group_name + '\'' +
                ", nickname='" + nickname + '\'' +
                ", like_num=" + like_num +
                ", rank=" + rank +
                ", num=" + num +
                ", pic='" + pic + '\'' +
                ", sid='" + sid + '\'' +
                ", splash='" + splash + '\'' +
                ", title='" + title + '\'' +
                ", uid='" + uid + '\'' +
                ", story_uid='" + story_uid + '\'' +
                ", story_avatar='" + story_avatar + '\'' +
                ", story_nickname='" + story_nickname + '\'' +
                ", sharekey='" + sharekey + '\'' +
                ", story_num=" + story_num +
                ", story_stype=" + story_stype +
                ", vote_deadline=" + vote_deadline +
                ", vote_number=" + vote_number +
                ", vote_starttime=" + vote_starttime +
                ", fragments=" + fragments +
                '}';
    }
}
