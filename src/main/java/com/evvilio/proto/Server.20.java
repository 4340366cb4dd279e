package com.evvilio.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

public final class Server {

    public static final class Story extends
            GeneratedMessageLite<Story, Story.Builder> implements
            // @@protoc_insertion_point(message_implements:Story)
            StoryOrBuilder {
        private Story() {
            title_ = "";
            splash_ = "";
            fcount_ = "";
            user_ = "";
            comments_ = "";
            praises_ = emptyIntList();
            praisNum_ = emptyIntList();
        }

        public static final int SID_FIELD_NUMBER = 1;
        private int sid_;

        @Override
        public int getSid() {
            return sid_;
        }


        public static final int TITLE_FIELD_NUMBER = 2;
        private String title_;

        @Override
        public String getTitle() {
            return title_;
        }

        @Override
        public ByteString getTitleBytes() {
            return ByteString.copyFromUtf8(title_);
        }


        public static final int UID_FIELD_NUMBER = 3;
        private int uid_;

        @Override
        public int getUid() {
            return uid_;
        }


        public static final int PRIVATE_FIELD_NUMBER = 4;
        private int private_;

        @Override
        public int getPrivate() {
            return private_;
        }

        public static final int SPLASH_FIELD_NUMBER = 5;
        private String splash_;

        @Override
        public String getSplash() {
            return splash_;
        }

        @Override
        public ByteString getSplashBytes() {
            return ByteString.copyFromUtf8(splash_);
        }


        public static final int TS_FIELD_NUMBER = 6;
        private int ts_;

        @Override
        public int getTs() {
            return ts_;
        }


        public static final int FCOUNT_FIELD_NUMBER = 7;
        private String fcount_;

        @Override
        public String getFcount() {
            return fcount_;
        }

        @Override
        public ByteString getFcountBytes() {
            return ByteString.copyFromUtf8(fcount_);
        }

        public static final int USER_FIELD_NUMBER = 8;
        private String user_;

        @Override
        public String getUser() {
            return user_;
        }

        @Override
        public ByteString getUserBytes() {
            return ByteString.copyFromUtf8(user_);
        }


        public static final int COMMENTS_FIELD_NUMBER = 9;
        private String comments_;

        @Override
        public String getComments() {
            return comments_;
        }

        @Override
        public ByteString getCommentsBytes() {
            return ByteString.copyFromUtf8(comments_);
        }


        public static final int PRAISES_FIELD_NUMBER = 10;
        private Internal.IntList praises_;
        private int praisesMemoizedSerializedSize = -1;

        @Override
        public List<Integer> getPraisesList() {
            return praises_;
        }

        @Override
        public int getPraisesCount() {
            return praises_.size();
        }

        @Override
        public int getPraises(int index) {
            return praises_.getInt(index);
        }

        public static final int PRAIS_NUM_FIELD_NUMBER = 11;
        private Internal.IntList praisNum_;
        private int praisNumMemoizedSerializedSize = -1;

        @Override
        public List<Integer> getPraisNumList() {
            return praisNum_;
        }

        @Override
        public int getPraisNumCount() {
            return praisNum_.size();
        }

        @Override
        public int getPraisNum(int index) {
            return praisNum_.getInt(index);
        }

        public static final int CURTS_FIELD_NUMBER = 12;
        private int curts_;

        @Override
        public int getCurts() {
            return curts_;
        }

        public static final int ELITE_FIELD_NUMBER = 13;
        private int elite_;

        @Override
        public int getElite() {
            return elite_;
        }

        public static final int STATUS_FIELD_NUMBER = 14;
        private int status_;

        @Override
        public int getStatus() {
            return status_;
        }

        public static final int PTIME_FIELD_NUMBER = 15;
        private int ptime_;

        @Override
        public int getPtime() {
            return ptime_;
        }

        public static final int AID_FIELD_NUMBER = 16;
        private int aid_;

        @Override
        public int getAid() {
            return aid_;
        }

        public static final int LIKE_STYLE_FIELD_NUMBER = 17;
        private int likeStyle_;

        @Override
        public int getLikeStyle() {
            return likeStyle_;
        }

        public static final int CARD_FIELD_NUMBER = 18;
        private int card_;

        @Override
        public int getCard() {
            return card_;
        }

        public static Story parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Story parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Builder newBuilder(Story prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new Story();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "sid_",
                            "title_",
                            "uid_",
                            "private_",
                            "splash_",
                            "ts_",
                            "fcount_",
                            "user_",
                            "comments_",
                            "praises_",
                            "praisNum_",
                            "curts_",
                            "elite_",
                            "status_",
                            "ptime_",
                            "aid_",
                            "likeStyle_",
                            "card_",
                    };
                    String info =
                            "\u0000\u0012\u0000\u0000\u0001\u0012\u0012\u0000\u0002\u0000\u0001\u0004" +
                                    "\u0002\u0208\u0003\u0004\u0004\u0004\u0005\u0208\u0006\u0004\u0007\u0208" +
                                    "\b\u0208\t\u0208\n\'\u000b\'\f\u0004\r\u0004\u000e\u0004\u000f\u0004" +
                                    "\u0010\u0004\u0011\u0004\u0012\u0004";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<Story> parser = PARSER;
                    if (parser == null) {
                        synchronized (Story.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<Story>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }

        /**
         * Protobuf type {@code Story}
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        Story, Builder> implements
                // @@protoc_insertion_point(builder_implements:Story)
                StoryOrBuilder {
            // Construct using Server.Story.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <code>int32 sid = 1;</code>
             *
             * @return The sid.
             */
            @Override
            public int getSid() {
                return instance.getSid();
            }

            /**
             * <code>int32 sid = 1;</code>
             *
             * @param value The sid to set.
             * @return This builder for chaining.
             */
            public Builder setSid(int value) {
                copyOnWrite();
                instance.setSid(value);
                return this;
            }

            /**
             * <code>int32 sid = 1;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearSid() {
                copyOnWrite();
                instance.clearSid();
                return this;
            }

            /**
             * <code>string title = 2;</code>
             *
             * @return The title.
             */
            @Override
            public String getTitle() {
                return instance.getTitle();
            }

            /**
             * <code>string title = 2;</code>
             *
             * @return The bytes for title.
             */
            @Override
            public ByteString
            getTitleBytes() {
                return instance.getTitleBytes();
            }

            /**
             * <code>string title = 2;</code>
             *
             * @param value The title to set.
             * @return This builder for chaining.
             */
            public Builder setTitle(
                    String value) {
                copyOnWrite();
                instance.setTitle(value);
                return this;
            }

            /**
             * <code>string title = 2;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearTitle() {
                copyOnWrite();
                instance.clearTitle();
                return this;
            }

            /**
             * <code>string title = 2;</code>
             *
             * @param value The bytes for title to set.
             * @return This builder for chaining.
             */
            public Builder setTitleBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setTitleBytes(value);
                return this;
            }

            /**
             * <code>int32 uid = 3;</code>
             *
             * @return The uid.
             */
            @Override
            public int getUid() {
                return instance.getUid();
            }

            /**
             * <code>int32 uid = 3;</code>
             *
             * @param value The uid to set.
             * @return This builder for chaining.
             */
            public Builder setUid(int value) {
                copyOnWrite();
                instance.setUid(value);
                return this;
            }

            /**
             * <code>int32 uid = 3;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearUid() {
                copyOnWrite();
                instance.clearUid();
                return this;
            }

            /**
             * <code>int32 private = 4;</code>
             *
             * @return The private.
             */
            @Override
            public int getPrivate() {
                return instance.getPrivate();
            }

            /**
             * <code>int32 private = 4;</code>
             *
             * @param value The private to set.
             * @return This builder for chaining.
             */
            public Builder setPrivate(int value) {
                copyOnWrite();
                instance.setPrivate(value);
                return this;
            }

            /**
             * <code>int32 private = 4;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearPrivate() {
                copyOnWrite();
                instance.clearPrivate();
                return this;
            }

            /**
             * <code>string splash = 5;</code>
             *
             * @return The splash.
             */
            @Override
            public String getSplash() {
                return instance.getSplash();
            }

            /**
             * <code>string splash = 5;</code>
             *
             * @return The bytes for splash.
             */
            @Override
            public ByteString
            getSplashBytes() {
                return instance.getSplashBytes();
            }

            /**
             * <code>string splash = 5;</code>
             *
             * @param value The splash to set.
             * @return This builder for chaining.
             */
            public Builder setSplash(
                    String value) {
                copyOnWrite();
                instance.setSplash(value);
                return this;
            }

            /**
             * <code>string splash = 5;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearSplash() {
                copyOnWrite();
                instance.clearSplash();
                return this;
            }

            /**
             * <code>string splash = 5;</code>
             *
             * @param value The bytes for splash to set.
             * @return This builder for chaining.
             */
            public Builder setSplashBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setSplashBytes(value);
                return this;
            }

            /**
             * <code>int32 ts = 6;</code>
             *
             * @return The ts.
             */
            @Override
            public int getTs() {
                return instance.getTs();
            }

            /**
             * <code>int32 ts = 6;</code>
             *
             * @param value The ts to set.
             * @return This builder for chaining.
             */
            public Builder setTs(int value) {
                copyOnWrite();
                instance.setTs(value);
                return this;
            }

            /**
             * <code>int32 ts = 6;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearTs() {
                copyOnWrite();
                instance.clearTs();
                return this;
            }

            /**
             * <code>string fcount = 7;</code>
             *
             * @return The fcount.
             */
            @Override
            public String getFcount() {
                return instance.getFcount();
            }

            /**
             * <code>string fcount = 7;</code>
             *
             * @return The bytes for fcount.
             */
            @Override
            public ByteString
            getFcountBytes() {
                return instance.getFcountBytes();
            }

            /**
             * <code>string fcount = 7;</code>
             *
             * @param value The fcount to set.
             * @return This builder for chaining.
             */
            public Builder setFcount(
                    String value) {
                copyOnWrite();
                instance.setFcount(value);
                return this;
            }

            /**
             * <code>string fcount = 7;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearFcount() {
                copyOnWrite();
                instance.clearFcount();
                return this;
            }

            /**
             * <code>string fcount = 7;</code>
             *
             * @param value The bytes for fcount to set.
             * @return This builder for chaining.
             */
            public Builder setFcountBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setFcountBytes(value);
                return this;
            }

            /**
             * <code>string user = 8;</code>
             *
             * @return The user.
             */
            @Override
            public String getUser() {
                return instance.getUser();
            }

            /**
             * <code>string user = 8;</code>
             *
             * @return The bytes for user.
             */
            @Override
            public ByteString
            getUserBytes() {
                return instance.getUserBytes();
            }

            /**
             * <code>string user = 8;</code>
             *
             * @param value The user to set.
             * @return This builder for chaining.
             */
            public Builder setUser(
                    String value) {
                copyOnWrite();
                instance.setUser(value);
                return this;
            }

            /**
             * <code>string user = 8;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearUser() {
                copyOnWrite();
                instance.clearUser();
                return this;
            }

            /**
             * <code>string user = 8;</code>
             *
             * @param value The bytes for user to set.
             * @return This builder for chaining.
             */
            public Builder setUserBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setUserBytes(value);
                return this;
            }

            /**
             * <code>string comments = 9;</code>
             *
             * @return The comments.
             */
            @Override
            public String getComments() {
                return instance.getComments();
            }

            /**
             * <code>string comments = 9;</code>
             *
             * @return The bytes for comments.
             */
            @Override
            public ByteString
            getCommentsBytes() {
                return instance.getCommentsBytes();
            }

            /**
             * <code>string comments = 9;</code>
             *
             * @param value The comments to set.
             * @return This builder for chaining.
             */
            public Builder setComments(
                    String value) {
                copyOnWrite();
                instance.setComments(value);
                return this;
            }

            /**
             * <code>string comments = 9;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearComments() {
                copyOnWrite();
                instance.clearComments();
                return this;
            }

            /**
             * <code>string comments = 9;</code>
             *
             * @param value The bytes for comments to set.
             * @return This builder for chaining.
             */
            public Builder setCommentsBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setCommentsBytes(value);
                return this;
            }

            /**
             * <code>repeated int32 praises = 10;</code>
             *
             * @return A list containing the praises.
             */
            @Override
            public List<Integer>
            getPraisesList() {
                return Collections.unmodifiableList(
                        instance.getPraisesList());
            }

            /**
             * <code>repeated int32 praises = 10;</code>
             *
             * @return The count of praises.
             */
            @Override
            public int getPraisesCount() {
                return instance.getPraisesCount();
            }

            /**
             * <code>repeated int32 praises = 10;</code>
             *
             * @param index The index of the element to return.
             * @return The praises at the given index.
             */
            @Override
            public int getPraises(int index) {
                return instance.getPraises(index);
            }

            /**
             * <code>repeated int32 praises = 10;</code>
             *
             * @param index The index to set the value at.
             * @param value The praises to set.
             * @return This builder for chaining.
             */
            public Builder setPraises(
                    int index, int value) {
                copyOnWrite();
                instance.setPraises(index, value);
                return this;
            }

            /**
             * <code>repeated int32 praises = 10;</code>
             *
             * @param value The praises to add.
             * @return This builder for chaining.
             */
            public Builder addPraises(int value) {
                copyOnWrite();
                instance.addPraises(value);
                return this;
            }

            /**
             * <code>repeated int32 praises = 10;</code>
             *
             * @param values The praises to add.
             * @return This builder for chaining.
             */
            public Builder addAllPraises(
                    Iterable<? extends Integer> values) {
                copyOnWrite();
                instance.addAllPraises(values);
                return this;
            }

            /**
             * <code>repeated int32 praises = 10;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearPraises() {
                copyOnWrite();
                instance.clearPraises();
                return this;
            }

            /**
             * <code>repeated int32 prais_num = 11;</code>
             *
             * @return A list containing the praisNum.
             */
            @Override
            public List<Integer>
            getPraisNumList() {
                return Collections.unmodifiableList(
                        instance.getPraisNumList());
            }

            /**
             * <code>repeated int32 prais_num = 11;</code>
             *
             * @return The count of praisNum.
             */
            @Override
            public int getPraisNumCount() {
                return instance.getPraisNumCount();
            }

            /**
             * <code>repeated int32 prais_num = 11;</code>
             *
             * @param index The index of the element to return.
             * @return The praisNum at the given index.
             */
            @Override
            public int getPraisNum(int index) {
                return instance.getPraisNum(index);
            }

            /**
             * <code>repeated int32 prais_num = 11;</code>
             *
             * @param index The index to set the value at.
             * @param value The praisNum to set.
             * @return This builder for chaining.
             */
            public Builder setPraisNum(
                    int index, int value) {
                copyOnWrite();
                instance.setPraisNum(index, value);
                return this;
            }

            /**
             * <code>repeated int32 prais_num = 11;</code>
             *
             * @param value The praisNum to add.
             * @return This builder for chaining.
             */
            public Builder addPraisNum(int value) {
                copyOnWrite();
                instance.addPraisNum(value);
                return this;
            }

            /**
             * <code>repeated int32 prais_num = 11;</code>
             *
             * @param values The praisNum to add.
             * @return This builder for chaining.
             */
            public Builder addAllPraisNum(
                    Iterable<? extends Integer> values) {
                copyOnWrite();
                instance.addAllPraisNum(values);
                return this;
            }

            /**
             * <code>repeated int32 prais_num = 11;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearPraisNum() {
                copyOnWrite();
                instance.clearPraisNum();
                return this;
            }

            /**
             * <code>int32 curts = 12;</code>
             *
             * @return The curts.
             */
            @Override
            public int getCurts() {
                return instance.getCurts();
            }

            /**
             * <code>int32 curts = 12;</code>
             *
             * @param value The curts to set.
             * @return This builder for chaining.
             */
            public Builder setCurts(int value) {
                copyOnWrite();
                instance.setCurts(value);
                return this;
            }

            /**
             * <code>int32 curts = 12;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearCurts() {
                copyOnWrite();
                instance.clearCurts();
                return this;
            }

            /**
             * <code>int32 elite = 13;</code>
             *
             * @return The elite.
             */
            @Override
            public int getElite() {
                return instance.getElite();
            }

            /**
             * <code>int32 elite = 13;</code>
             *
             * @param value The elite to set.
             * @return This builder for chaining.
             */
            public Builder setElite(int value) {
                copyOnWrite();
                instance.setElite(value);
                return this;
            }

            /**
             * <code>int32 elite = 13;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearElite() {
                copyOnWrite();
                instance.clearElite();
                return this;
            }

            /**
             * <code>int32 status = 14;</code>
             *
             * @return The status.
             */
            @Override
            public int getStatus() {
                return instance.getStatus();
            }

            /**
             * <code>int32 status = 14;</code>
             *
             * @param value The status to set.
             * @return This builder for chaining.
             */
            public Builder setStatus(int value) {
                copyOnWrite();
                instance.setStatus(value);
                return this;
            }

            /**
             * <code>int32 status = 14;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearStatus() {
                copyOnWrite();
                instance.clearStatus();
                return this;
            }

            /**
             * <code>int32 ptime = 15;</code>
             *
             * @return The ptime.
             */
            @Override
            public int getPtime() {
                return instance.getPtime();
            }

            /**
             * <code>int32 ptime = 15;</code>
             *
             * @param value The ptime to set.
             * @return This builder for chaining.
             */
            public Builder setPtime(int value) {
                copyOnWrite();
                instance.setPtime(value);
                return this;
            }

            /**
             * <code>int32 ptime = 15;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearPtime() {
                copyOnWrite();
                instance.clearPtime();
                return this;
            }

            /**
             * <code>int32 aid = 16;</code>
             *
             * @return The aid.
             */
            @Override
            public int getAid() {
                return instance.getAid();
            }

            /**
             * <code>int32 aid = 16;</code>
             *
             * @param value The aid to set.
             * @return This builder for chaining.
             */
            public Builder setAid(int value) {
                copyOnWrite();
                instance.setAid(value);
                return this;
            }

            /**
             * <code>int32 aid = 16;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearAid() {
                copyOnWrite();
                instance.clearAid();
                return this;
            }

            /**
             * <code>int32 like_style = 17;</code>
             *
             * @return The likeStyle.
             */
            @Override
            public int getLikeStyle() {
                return instance.getLikeStyle();
            }

            /**
             * <code>int32 like_style = 17;</code>
             *
             * @param value The likeStyle to set.
             * @return This builder for chaining.
             */
            public Builder setLikeStyle(int value) {
                copyOnWrite();
                instance.setLikeStyle(value);
                return this;
            }

            /**
             * <code>int32 like_style = 17;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearLikeStyle() {
                copyOnWrite();
                instance.clearLikeStyle();
                return this;
            }

            /**
             * <code>int32 card = 18;</code>
             *
             * @return The card.
             */
            @Override
            public int getCard() {
                return instance.getCard();
            }

            /**
             * <code>int32 card = 18;</code>
             *
             * @param value The card to set.
             * @return This builder for chaining.
             */
            public Builder setCard(int value) {
                copyOnWrite();
                instance.setCard(value);
                return this;
            }

            /**
             * <code>int32 card = 18;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearCard() {
                copyOnWrite();
                instance.clearCard();
                return this;
            }

            // @@protoc_insertion_point(builder_scope:Story)
        }

        private void setSid(int value) {

            sid_ = value;
        }

        private void clearSid() {

            sid_ = 0;
        }

        private void setTitle(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            title_ = value;
        }

        private void clearTitle() {

            title_ = getDefaultInstance().getTitle();
        }

        private void setTitleBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            AbstractMessageLite.checkByteStringIsUtf8(value);
            title_ = value.toStringUtf8();

        }

        private void setUid(int value) {

            uid_ = value;
        }

        private void clearUid() {

            uid_ = 0;
        }

        private void setPrivate(int value) {

            private_ = value;
        }

        private void clearPrivate() {

            private_ = 0;
        }

        private void setSplash(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            splash_ = value;
        }

        private void clearSplash() {

            splash_ = getDefaultInstance().getSplash();
        }

        private void setSplashBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            AbstractMessageLite.checkByteStringIsUtf8(value);
            splash_ = value.toStringUtf8();

        }

        private void setTs(int value) {

            ts_ = value;
        }

        private void clearTs() {

            ts_ = 0;
        }

        private void setFcount(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            fcount_ = value;
        }

        private void clearFcount() {

            fcount_ = getDefaultInstance().getFcount();
        }

        private void setFcountBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            AbstractMessageLite.checkByteStringIsUtf8(value);
            fcount_ = value.toStringUtf8();

        }

        private void setUser(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            user_ = value;
        }

        private void clearUser() {

            user_ = getDefaultInstance().getUser();
        }

        private void setUserBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            AbstractMessageLite.checkByteStringIsUtf8(value);
            user_ = value.toStringUtf8();

        }

        private void setComments(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            comments_ = value;
        }

        private void clearComments() {

            comments_ = getDefaultInstance().getComments();
        }

        private void setCommentsBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            AbstractMessageLite.checkByteStringIsUtf8(value);
            comments_ = value.toStringUtf8();

        }

        private void setPraises(
                int index, int value) {
            ensurePraisesIsMutable();
            praises_.setInt(index, value);
        }

        private void addPraises(int value) {
            ensurePraisesIsMutable();
            praises_.addInt(value);
        }

        private void addAllPraises(
                Iterable<? extends Integer> values) {
            ensurePraisesIsMutable();
            AbstractMessageLite.addAll(
                    values, praises_);
        }

        private void clearPraises() {
            praises_ = emptyIntList();
        }

        private void setPraisNum(
                int index, int value) {
            ensurePraisNumIsMutable();
            praisNum_.setInt(index, value);
        }

        private void addPraisNum(int value) {
            ensurePraisNumIsMutable();
            praisNum_.addInt(value);
        }

        private void addAllPraisNum(
                Iterable<? extends Integer> values) {
            ensurePraisNumIsMutable();
            AbstractMessageLite.addAll(
                    values, praisNum_);
        }

        private void clearPraisNum() {
            praisNum_ = emptyIntList();
        }

        private void setCurts(int value) {

            curts_ = value;
        }

        private void clearCurts() {

            curts_ = 0;
        }

        private void setElite(int value) {

            elite_ = value;
        }

        private void clearElite() {

            elite_ = 0;
        }

        private void setStatus(int value) {

            status_ = value;
        }

        private void clearStatus() {

            status_ = 0;
        }

        private void setPtime(int value) {

            ptime_ = value;
        }

        private void clearPtime() {

            ptime_ = 0;
        }

        private void setAid(int value) {

            aid_ = value;
        }

        private void clearAid() {

            aid_ = 0;
        }

        private void setLikeStyle(int value) {

            likeStyle_ = value;
        }

        private void clearLikeStyle() {

            likeStyle_ = 0;
        }

        private void setCard(int value) {

            card_ = value;
        }

        private void clearCard() {

            card_ = 0;
        }

        private void ensurePraisesIsMutable() {
            if (!praises_.isModifiable()) {
                praises_ =
                        mutableCopy(praises_);
            }
        }

        private void ensurePraisNumIsMutable() {
            if (!praisNum_.isModifiable()) {
                praisNum_ =
                        mutableCopy(praisNum_);
            }
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Story parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Story parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Story parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Story parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Story parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Story parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Story parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static Story parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Story parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Story parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Parser<Story> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        private static final Story DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new Story();
            GeneratedMessageLite.registerDefaultInstance(
                    Story.class, DEFAULT_INSTANCE);
        }

        public static Story getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<Story> PARSER;

    }

    public interface StoryOrBuilder extends MessageLiteOrBuilder {
        int getAid();

        int getCard();

        String getComments();

        ByteString getCommentsBytes();

        int getCurts();

        int getElite();

        String getFcount();

        ByteString getFcountBytes();

        int getLikeStyle();

        int getPraisNum(int index);

        int getPraisNumCount();

        List<Integer> getPraisNumList();

        int getPraises(int index);

        int getPraisesCount();

        List<Integer> getPraisesList();

        int getPrivate();

        int getPtime();

        int getSid();

        String getSplash();

        ByteString getSplashBytes();

        int getStatus();

        String getTitle();

        ByteString getTitleBytes();

        int getTs();

        int getUid();

        String getUser();

        ByteString getUserBytes();
    }

}
