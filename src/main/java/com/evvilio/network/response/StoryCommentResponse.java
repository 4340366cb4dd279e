/*
 * Carries a list of story comments from a server response. Gson builds one StoryComment per
 * element of data, mapping snake_case keys through @SerializedName and otherwise using the field
 * names as JSON keys.
 */
package com.evvilio.network.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoryCommentResponse extends Response {

    /**
     * Null rather than empty when the JSON has no data key, because Gson leaves unmatched fields
     * at their default.
     */
    public List<StoryComment> data;

    /**
     * Prints only data. The elements use the default Object toString, so each comment appears as a
     * class name and hash.
     */
    @Override
    public String toString() {
        return "StoryCommentResponse{" +
                "data=" + data +
                '}';
    }

    public static class StoryComment {
        public String cid, comment, nickname, ts, uid, avatar, type;
        @SerializedName("server_time")
        public String serverTime;
        /**
         * The int counters stay 0 when their key is absent, so a missing count cannot be told
         * apart from zero.
         */
        @SerializedName("comment_num")
        public int commentNum;
        @SerializedName("like_num")
        public int likeNum;
        /**
         * Kept as an int rather than a boolean, so whatever number the server sends is stored
         * unchanged.
         */
        @SerializedName("is_like")
        public int isLike;

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getTs() {
            return ts;
        }

        public void setTs(String ts) {
            this.ts = ts;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public int getCommentNum() {
            return commentNum;
        }

        public void setCommentNum(int commentNum) {
            this.commentNum = commentNum;
        }

        public int getLikeNum() {
            return likeNum;
        }

        public void setLikeNum(int likeNum) {
            this.likeNum = likeNum;
        }

        public int getIsLike() {
            return isLike;
        }

        public void setIsLike(int isLike) {
            this.isLike = isLike;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getServerTime() {
            return serverTime;
        }

        public void setServerTime(String serverTime) {
            this.serverTime = serverTime;
        }
    }

    public List<StoryComment> getData() {
        return data;
    }

    public void setData(List<StoryComment> data) {
        this.data = data;
    }

}
