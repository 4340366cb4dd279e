package com.evvilio.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class Server {

    public static final class Price extends GeneratedMessageLite<Price, Price.Builder> implements PriceOrBuilder {
        public static final int ACTIVITY_FIELD_NUMBER = 4;
        public static final int CARD_FIELD_NUMBER = 6;
        public static final int MOBILE_FIELD_NUMBER = 8;
        public static final int MONEY_FIELD_NUMBER = 3;
        private static volatile Parser<Price> PARSER;
        public static final int PID_FIELD_NUMBER = 1;
        public static final int TS_FIELD_NUMBER = 5;
        public static final int USERNAME_FIELD_NUMBER = 7;
        public static final int USER_FIELD_NUMBER = 2;
        private static final Price DEFAULT_INSTANCE = new Price();
        private Activity activity_;
        private int card_;
        private float money_;
        private int pid_;
        private int ts_;
        private User user_;
        private String username_ = "";
        private String mobile_ = "";

        static {
            GeneratedMessageLite.registerDefaultInstance(Price.class, DEFAULT_INSTANCE);
        }

        private Price() {
        }

        private void clearActivity() {
            this.activity_ = null;
        }

        private void clearCard() {
            this.card_ = 0;
        }

        private void clearMobile() {
            this.mobile_ = getDefaultInstance().getMobile();
        }

        private void clearMoney() {
            this.money_ = 0.0F;
        }

        private void clearPid() {
            this.pid_ = 0;
        }

        private void clearTs() {
            this.ts_ = 0;
        }

        private void clearUser() {
            this.user_ = null;
        }

        private void clearUsername() {
            this.username_ = getDefaultInstance().getUsername();
        }

        public static Price getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private void mergeActivity(Activity value) {
            if (value == null) {
                throw new NullPointerException();
            }
            Activity current = this.activity_;
            if (current != null && current != Activity.getDefaultInstance()) {
                this.activity_ = Activity.newBuilder(this.activity_).mergeFrom(value).buildPartial();
            } else {
                this.activity_ = value;
            }
        }

        private void mergeUser(User value) {
            if (value == null) {
                throw new NullPointerException();
            }
            User current = this.user_;
            if (current != null && current != User.getDefaultInstance()) {
                this.user_ = User.newBuilder(this.user_).mergeFrom(value).buildPartial();
            } else {
                this.user_ = value;
            }
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Price parseDelimitedFrom(InputStream in) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, in);
        }

        public static Price parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Parser<Price> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        private void setActivity(Activity value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.activity_ = value;
        }

        private void setCard(int value) {
            this.card_ = value;
        }

        private void setMobile(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.mobile_ = value;
        }

        private void setMobileBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.mobile_ = value.toStringUtf8();
        }

        private void setMoney(float value) {
            this.money_ = value;
        }

        private void setPid(int value) {
            this.pid_ = value;
        }

        private void setTs(int value) {
            this.ts_ = value;
        }

        private void setUser(User value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.user_ = value;
        }

        private void setUsername(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.username_ = value;
        }

        private void setUsernameBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.username_ = value.toStringUtf8();
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Price();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return newMessageInfo(DEFAULT_INSTANCE, "\0\b\0\0\u0001\b\b\0\0\0\u0001\u0004\u0002\t\u0003\u0001\u0004\t\u0005\u0004\u0006\u0004\u0007\u0208\b\u0208", new Object[]{"pid_", "user_", "money_", "activity_", "ts_", "card_", "username_", "mobile_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<Price> parser = PARSER;
                    if (parser == null) {
                        synchronized (Price.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        @Override
        public Activity getActivity() {
            Activity activity = this.activity_;
            return activity == null ? Activity.getDefaultInstance() : activity;
        }

        @Override
        public int getCard() {
            return this.card_;
        }

        @Override
        public String getMobile() {
            return this.mobile_;
        }

        @Override
        public ByteString getMobileBytes() {
            return ByteString.copyFromUtf8(this.mobile_);
        }

        @Override
        public float getMoney() {
            return this.money_;
        }

        @Override
        public int getPid() {
            return this.pid_;
        }

        @Override
        public int getTs() {
            return this.ts_;
        }

        @Override
        public User getUser() {
            User user = this.user_;
            return user == null ? User.getDefaultInstance() : user;
        }

        @Override
        public String getUsername() {
            return this.username_;
        }

        @Override
        public ByteString getUsernameBytes() {
            return ByteString.copyFromUtf8(this.username_);
        }

        @Override
        public boolean hasActivity() {
            return this.activity_ != null;
        }

        @Override
        public boolean hasUser() {
            return this.user_ != null;
        }

        public static Builder newBuilder(Price price) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(price);
        }

        public static Price parseDelimitedFrom(InputStream in, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, in, extensionRegistry);
        }

        public static Price parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Price parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        private void setActivity(Activity.Builder builder) {
            this.activity_ = builder.build();
        }

        private void setUser(User.Builder builder) {
            this.user_ = builder.build();
        }

        public static Price parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Price parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Price parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Price parseFrom(InputStream in) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, in);
        }

        public static Price parseFrom(InputStream in, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, in, extensionRegistry);
        }

        public static Price parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Price parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Price, Builder> implements PriceOrBuilder {
            public Builder clearActivity() {
                copyOnWrite();
                ((Price) this.instance).clearActivity();
                return this;
            }

            public Builder clearCard() {
                copyOnWrite();
                ((Price) this.instance).clearCard();
                return this;
            }

            public Builder clearMobile() {
                copyOnWrite();
                ((Price) this.instance).clearMobile();
                return this;
            }

            public Builder clearMoney() {
                copyOnWrite();
                ((Price) this.instance).clearMoney();
                return this;
            }

            public Builder clearPid() {
                copyOnWrite();
                ((Price) this.instance).clearPid();
                return this;
            }

            public Builder clearTs() {
                copyOnWrite();
                ((Price) this.instance).clearTs();
                return this;
            }

            public Builder clearUser() {
                copyOnWrite();
                ((Price) this.instance).clearUser();
                return this;
            }

            public Builder clearUsername() {
                copyOnWrite();
                ((Price) this.instance).clearUsername();
                return this;
            }

            @Override
            public Activity getActivity() {
                return this.instance.getActivity();
            }

            @Override
            public int getCard() {
                return this.instance.getCard();
            }

            @Override
            public String getMobile() {
                return this.instance.getMobile();
            }

            @Override
            public ByteString getMobileBytes() {
                return this.instance.getMobileBytes();
            }

            @Override
            public float getMoney() {
                return this.instance.getMoney();
            }

            @Override
            public int getPid() {
                return this.instance.getPid();
            }

            @Override
            public int getTs() {
                return this.instance.getTs();
            }

            @Override
            public User getUser() {
                return this.instance.getUser();
            }

            @Override
            public String getUsername() {
                return this.instance.getUsername();
            }

            @Override
            public ByteString getUsernameBytes() {
                return this.instance.getUsernameBytes();
            }

            @Override
            public boolean hasActivity() {
                return this.instance.hasActivity();
            }

            @Override
            public boolean hasUser() {
                return this.instance.hasUser();
            }

            public Builder mergeActivity(Activity activity) {
                copyOnWrite();
                ((Price) this.instance).mergeActivity(activity);
                return this;
            }

            public Builder mergeUser(User user) {
                copyOnWrite();
                ((Price) this.instance).mergeUser(user);
                return this;
            }

            public Builder setActivity(Activity activity) {
                copyOnWrite();
                ((Price) this.instance).setActivity(activity);
                return this;
            }

            public Builder setCard(int value) {
                copyOnWrite();
                ((Price) this.instance).setCard(value);
                return this;
            }

            public Builder setMobile(String value) {
                copyOnWrite();
                ((Price) this.instance).setMobile(value);
                return this;
            }

            public Builder setMobileBytes(ByteString value) {
                copyOnWrite();
                ((Price) this.instance).setMobileBytes(value);
                return this;
            }

            public Builder setMoney(float value) {
                copyOnWrite();
                ((Price) this.instance).setMoney(value);
                return this;
            }

            public Builder setPid(int value) {
                copyOnWrite();
                ((Price) this.instance).setPid(value);
                return this;
            }

            public Builder setTs(int value) {
                copyOnWrite();
                ((Price) this.instance).setTs(value);
                return this;
            }

            public Builder setUser(User user) {
                copyOnWrite();
                ((Price) this.instance).setUser(user);
                return this;
            }

            public Builder setUsername(String value) {
                copyOnWrite();
                ((Price) this.instance).setUsername(value);
                return this;
            }

            public Builder setUsernameBytes(ByteString value) {
                copyOnWrite();
                ((Price) this.instance).setUsernameBytes(value);
                return this;
            }

            private Builder() {
                super(Price.DEFAULT_INSTANCE);
            }

            public Builder setActivity(Activity.Builder builder) {
                copyOnWrite();
                ((Price) this.instance).setActivity(builder);
                return this;
            }

            public Builder setUser(User.Builder builder) {
                copyOnWrite();
                ((Price) this.instance).setUser(builder);
                return this;
            }
        }
    }

    public interface PriceOrBuilder extends MessageLiteOrBuilder {
        Activity getActivity();

        int getCard();

        String getMobile();

        ByteString getMobileBytes();

        float getMoney();

        int getPid();

        int getTs();

        User getUser();

        String getUsername();

        ByteString getUsernameBytes();

        boolean hasActivity();

        boolean hasUser();
    }
}
