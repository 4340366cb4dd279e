package com.evvilio.proto;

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

    public static final class Award extends com.google.protobuf.GeneratedMessageLite<Award, Award.Builder> implements AwardOrBuilder {
        private Award() {
        }

        public static final int AID_FIELD_NUMBER = 1;
        private int aid_;

        public int getAid() {
            return aid_;
        }

        private void setAid(int value) {

            aid_ = value;
        }

        private void clearAid() {

            aid_ = 0;
        }

        public static final int TICKET_FIELD_NUMBER = 2;
        private Ticket ticket_;

        public boolean hasTicket() {
            return ticket_ != null;
        }

        public Ticket getTicket() {
            return ticket_ == null ? Ticket.getDefaultInstance() : ticket_;
        }

        private void setTicket(Ticket value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ticket_ = value;

        }

        private void setTicket(Ticket.Builder builderForValue) {
            ticket_ = builderForValue.build();

        }

        private void mergeTicket(Ticket value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (ticket_ != null &&
                    ticket_ != Ticket.getDefaultInstance()) {
                ticket_ = Ticket.newBuilder(ticket_).mergeFrom(value).buildPartial();
            } else {
                ticket_ = value;
            }

        }

        private void clearTicket() {
            ticket_ = null;

        }

        public static final int AWARD_NAME_FIELD_NUMBER = 3;
        private String awardName_ = "";

        public String getAwardName() {
            return awardName_;
        }

        public ByteString
        getAwardNameBytes() {
            return ByteString.copyFromUtf8(awardName_);
        }

        private void setAwardName(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            awardName_ = value;
        }

        private void clearAwardName() {

            awardName_ = getDefaultInstance().getAwardName();
        }

        private void setAwardNameBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);
            awardName_ = value.toStringUtf8();
        }

        public static final int AWARD_TOTAL_NUM_FIELD_NUMBER = 4;
        private int awardTotalNum_;

        public int getAwardTotalNum() {
            return awardTotalNum_;
        }

        private void setAwardTotalNum(int value) {

            awardTotalNum_ = value;
        }

        private void clearAwardTotalNum() {

            awardTotalNum_ = 0;
        }

        public static final int AWARD_REMAIN_NUM_FIELD_NUMBER = 5;
        private int awardRemainNum_;

        public int getAwardRemainNum() {
            return awardRemainNum_;
        }

        private void setAwardRemainNum(int value) {

            awardRemainNum_ = value;
        }

        private void clearAwardRemainNum() {

            awardRemainNum_ = 0;
        }

        public static final int AWARD_DISCOUNT_FIELD_NUMBER = 6;
        private float awardDiscount_;

        public float getAwardDiscount() {
            return awardDiscount_;
        }

        private void setAwardDiscount(float value) {

            awardDiscount_ = value;
        }

        private void clearAwardDiscount() {

            awardDiscount_ = 0F;
        }

        public static final int CARD_FIELD_NUMBER = 7;
        private int card_;

        public int getCard() {
            return card_;
        }

        private void setCard(int value) {

            card_ = value;
        }

        private void clearCard() {

            card_ = 0;
        }

        public static Award parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static Award parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Award parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static Award parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Award parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static Award parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Award parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static Award parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Award parseFrom(ByteBuffer input)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static Award parseFrom(
                ByteBuffer input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }
        public static Builder newBuilder(Award prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static Award parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static Award parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        Award, Builder> implements
                AwardOrBuilder {
            // Construct using com.evvilio.proto.Server.Award.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            @Override
            public int getAid() {
                return instance.getAid();
            }
            public Builder setAid(int value) {
                copyOnWrite();
                instance.setAid(value);
                return this;
            }
            public Builder clearAid() {
                copyOnWrite();
                instance.clearAid();
                return this;
            }

            @Override
            public boolean hasTicket() {
                return instance.hasTicket();
            }
            @Override
            public Ticket getTicket() {
                return instance.getTicket();
            }
            public Builder setTicket(Ticket value) {
                copyOnWrite();
                instance.setTicket(value);
                return this;
            }
            public Builder setTicket(
                    Ticket.Builder builderForValue) {
                copyOnWrite();
                instance.setTicket(builderForValue);
                return this;
            }
            public Builder mergeTicket(Ticket value) {
                copyOnWrite();
                instance.mergeTicket(value);
                return this;
            }
            public Builder clearTicket() {
                copyOnWrite();
                instance.clearTicket();
                return this;
            }

            @Override
            public String getAwardName() {
                return instance.getAwardName();
            }

            @Override
            public ByteString
            getAwardNameBytes() {
                return instance.getAwardNameBytes();
            }

            public Builder setAwardName(
                    String value) {
                copyOnWrite();
                instance.setAwardName(value);
                return this;
            }

            public Builder clearAwardName() {
                copyOnWrite();
                instance.clearAwardName();
                return this;
            }

            public Builder setAwardNameBytes(
                    ByteString value) {
                copyOnWrite();

                instance.setAwardNameBytes(value);
                return this;
            }

            @Override
            public int getAwardTotalNum() {
                return instance.getAwardTotalNum();
            }
            public Builder setAwardTotalNum(int value) {
                copyOnWrite();
                instance.setAwardTotalNum(value);
                return this;
            }
            public Builder clearAwardTotalNum() {
                copyOnWrite();
                instance.clearAwardTotalNum();
                return this;
            }

            @Override
            public int getAwardRemainNum() {
                return instance.getAwardRemainNum();
            }
            public Builder setAwardRemainNum(int value) {
                copyOnWrite();
                instance.setAwardRemainNum(value);
                return this;
            }
            public Builder clearAwardRemainNum() {
                copyOnWrite();
                instance.clearAwardRemainNum();
                return this;
            }

            @Override
            public float getAwardDiscount() {
                return instance.getAwardDiscount();
            }
            public Builder setAwardDiscount(float value) {
                copyOnWrite();
                instance.setAwardDiscount(value);
                return this;
            }
            public Builder clearAwardDiscount() {
                copyOnWrite();
                instance.clearAwardDiscount();
                return this;
            }

            @Override
            public int getCard() {
                return instance.getCard();
            }
            public Builder setCard(int value) {
                copyOnWrite();
                instance.setCard(value);
                return this;
            }
            public Builder clearCard() {
                copyOnWrite();
                instance.clearCard();
                return this;
            }
        }
        @Override
        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new Award();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                            "aid_",
                            "ticket_",
                            "awardName_",
                            "awardTotalNum_",
                            "awardRemainNum_",
                            "awardDiscount_",
                            "card_",
                    };
                    String info =
                            "\u0000\u0007\u0000\u0000\u0001\u0007\u0007\u0000\u0000\u0000\u0001\u0004\u0002" +
                                    "\t\u0003\u0208\u0004\u0004\u0005\u0004\u0006\u0001\u0007\u0004";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<Award> parser = PARSER;
                    if (parser == null) {
                        synchronized (Award.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new GeneratedMessageLite.DefaultInstanceBasedParser<Award>(DEFAULT_INSTANCE);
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


        private static final Award DEFAULT_INSTANCE;
        static {
            // New instances are implicitly immutable so no need to make
            // immutable.
            DEFAULT_INSTANCE = new Award();
            com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                    Award.class, DEFAULT_INSTANCE);
        }

        public static Award getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<Award> PARSER;

        public static Parser<Award> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface AwardOrBuilder extends
            MessageLiteOrBuilder {

        int getAid();

        boolean hasTicket();

        Ticket getTicket();

        String getAwardName();

        ByteString
        getAwardNameBytes();

        int getAwardTotalNum();

        int getAwardRemainNum();

        float getAwardDiscount();

        int getCard();
    }
}
