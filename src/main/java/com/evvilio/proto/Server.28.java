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
import java.util.Objects;

public final class Server {
    public static final class ActivitySort extends GeneratedMessageLite<ActivitySort, ActivitySort.Builder> implements ActivitySortOrBuilder {
        private static final ActivitySort DEFAULT_INSTANCE = new ActivitySort();

        public final static class Builder extends GeneratedMessageLite.Builder<ActivitySort, Builder> implements ActivitySortOrBuilder {
            private Builder() {
                super(ActivitySort.DEFAULT_INSTANCE);
            }

            @Override
            public int getAsid() {
                return ((ActivitySort) this.instance).getAsid();
            }

            @Override
            public String getSort1() {
                return ((ActivitySort) this.instance).getSort1();
            }

            @Override
            public String getSort10() {
                return ((ActivitySort) this.instance).getSort10();
            }

            @Override
            public ByteString getSort10Bytes() {
                return ((ActivitySort) this.instance).getSort10Bytes();
            }

            @Override
            public String getSort11() {
                return ((ActivitySort) this.instance).getSort11();
            }

            @Override
            public ByteString getSort11Bytes() {
                return ((ActivitySort) this.instance).getSort11Bytes();
            }

            @Override
            public String getSort12() {
                return ((ActivitySort) this.instance).getSort12();
            }

            @Override
            public ByteString getSort12Bytes() {
                return ((ActivitySort) this.instance).getSort12Bytes();
            }

            @Override
            public String getSort14() {
                return ((ActivitySort) this.instance).getSort14();
            }

            @Override
            public ByteString getSort14Bytes() {
                return ((ActivitySort) this.instance).getSort14Bytes();
            }

            @Override
            public String getSort15() {
                return ((ActivitySort) this.instance).getSort15();
            }

            @Override
            public ByteString getSort15Bytes() {
                return ((ActivitySort) this.instance).getSort15Bytes();
            }

            @Override
            public ByteString getSort1Bytes() {
                return ((ActivitySort) this.instance).getSort1Bytes();
            }

            @Override
            public String getSort2() {
                return ((ActivitySort) this.instance).getSort2();
            }

            @Override
            public ByteString getSort2Bytes() {
                return ((ActivitySort) this.instance).getSort2Bytes();
            }

            @Override
            public String getSort3() {
                return ((ActivitySort) this.instance).getSort3();
            }

            @Override
            public ByteString getSort3Bytes() {
                return ((ActivitySort) this.instance).getSort3Bytes();
            }

            @Override
            public String getSort4() {
                return ((ActivitySort) this.instance).getSort4();
            }

            @Override
            public ByteString getSort4Bytes() {
                return ((ActivitySort) this.instance).getSort4Bytes();
            }

            @Override
            public String getSort5() {
                return ((ActivitySort) this.instance).getSort5();
            }

            @Override
            public ByteString getSort5Bytes() {
                return ((ActivitySort) this.instance).getSort5Bytes();
            }

            @Override
            public String getSort6() {
                return ((ActivitySort) this.instance).getSort6();
            }

            @Override
            public ByteString getSort6Bytes() {
                return ((ActivitySort) this.instance).getSort6Bytes();
            }

            @Override
            public String getSort7() {
                return ((ActivitySort) this.instance).getSort7();
            }

            @Override
            public ByteString getSort7Bytes() {
                return ((ActivitySort) this.instance).getSort7Bytes();
            }

            @Override
            public String getSort8() {
                return ((ActivitySort) this.instance).getSort8();
            }

            @Override
            public ByteString getSort8Bytes() {
                return ((ActivitySort) this.instance).getSort8Bytes();
            }

            @Override
            public String getSort9() {
                return ((ActivitySort) this.instance).getSort9();
            }

            @Override
            public ByteString getSort9Bytes() {
                return ((ActivitySort) this.instance).getSort9Bytes();
            }

            public Builder clearAsid() {
                copyOnWrite();
                ((ActivitySort) this.instance).clearAsid();
                return this;
            }

            public Builder clearSort1() {
                copyOnWrite();
                ((ActivitySort) this.instance).clearSort1();
                return this;
            }

            public Builder clearSort10() {
                copyOnWrite();
                ((ActivitySort) this.instance).clearSort10();
                return this;
            }

            public Builder clearSort11() {
                copyOnWrite();
                ((ActivitySort) this.instance).clearSort11();
                return this;
            }

            public Builder clearSort12() {
                copyOnWrite();
                ((ActivitySort) this.instance).clearSort12();
                return this;
            }

            public Builder clearSort14() {
                copyOnWrite();
                ((ActivitySort) this.instance).clearSort14();
                return this;
            }

            public Builder clearSort15() {
                copyOnWrite();
                ((ActivitySort) this.instance).clearSort15();
                return this;
            }

            public Builder clearSort2() {
                copyOnWrite();
                ((ActivitySort) this.instance).clearSort2();
                return this;
            }

            public Builder clearSort3() {
                copyOnWrite();
                ((ActivitySort) this.instance).clearSort3();
                return this;
            }

            public Builder clearSort4() {
                copyOnWrite();
                ((ActivitySort) this.instance).clearSort4();
                return this;
            }

            public Builder clearSort5() {
                copyOnWrite();
                ((ActivitySort) this.instance).clearSort5();
                return this;
            }

            public Builder clearSort6() {
                copyOnWrite();
                ((ActivitySort) this.instance).clearSort6();
                return this;
            }

            public Builder clearSort7() {
                copyOnWrite();
                ((ActivitySort) this.instance).clearSort7();
                return this;
            }

            public Builder clearSort8() {
                copyOnWrite();
                ((ActivitySort) this.instance).clearSort8();
                return this;
            }

            public Builder clearSort9() {
                copyOnWrite();
                ((ActivitySort) this.instance).clearSort9();
                return this;
            }

            public Builder setAsid(int value) {
                copyOnWrite();
                ((ActivitySort) this.instance).setAsid(value);
                return this;
            }

            public Builder setSort1(String value) {
                copyOnWrite();
                ((ActivitySort) this.instance).setSort1(value);
                return this;
            }

            public Builder setSort1Bytes(ByteString value) {
                copyOnWrite();
                ((ActivitySort) this.instance).setSort1Bytes(value);
                return this;
            }

            public Builder setSort2(String value) {
                copyOnWrite();
                ((ActivitySort) this.instance).setSort2(value);
                return this;
            }

            public Builder setSort2Bytes(ByteString value) {
                copyOnWrite();
                ((ActivitySort) this.instance).setSort2Bytes(value);
                return this;
            }

            public Builder setSort3(String value) {
                copyOnWrite();
                ((ActivitySort) this.instance).setSort3(value);
                return this;
            }

            public Builder setSort3Bytes(ByteString value) {
                copyOnWrite();
                ((ActivitySort) this.instance).setSort3Bytes(value);
                return this;
            }

            public Builder setSort4(String value) {
                copyOnWrite();
                ((ActivitySort) this.instance).setSort4(value);
                return this;
            }

            public Builder setSort4Bytes(ByteString value) {
                copyOnWrite();
                ((ActivitySort) this.instance).setSort4Bytes(value);
                return this;
            }

            public Builder setSort5(String value) {
                copyOnWrite();
                ((ActivitySort) this.instance).setSort5(value);
                return this;
            }

            public Builder setSort5Bytes(ByteString value) {
                copyOnWrite();
                ((ActivitySort) this.instance).setSort5Bytes(value);
                return this;
            }

            public Builder setSort6(String value) {
                copyOnWrite();
                ((ActivitySort) this.instance).setSort6(value);
                return this;
            }

            public Builder setSort6Bytes(ByteString value) {
                copyOnWrite();
                ((ActivitySort) this.instance).setSort6Bytes(value);
                return this;
            }

            public Builder setSort7(String value) {
                copyOnWrite();
                ((ActivitySort) this.instance).setSort7(value);
                return this;
            }

            public Builder setSort7Bytes(ByteString value) {
                copyOnWrite();
                ((ActivitySort) this.instance).setSort7Bytes(value);
                return this;
            }

            public Builder setSort8(String value) {
                copyOnWrite();
                ((ActivitySort) this.instance).setSort8(value);
                return this;
            }

            public Builder setSort8Bytes(ByteString value) {
                copyOnWrite();
                ((ActivitySort) this.instance).setSort8Bytes(value);
                return this;
            }

            public Builder setSort9(String value) {
                copyOnWrite();
                ((ActivitySort) this.instance).setSort9(value);
                return this;
            }

            public Builder setSort9Bytes(ByteString value) {
                copyOnWrite();
                ((ActivitySort) this.instance).setSort9Bytes(value);
                return this;
            }

            public Builder setSort10(String value) {
                copyOnWrite();
                ((ActivitySort) this.instance).setSort10(value);
                return this;
            }

            public Builder setSort10Bytes(ByteString value) {
                copyOnWrite();
                ((ActivitySort) this.instance).setSort10Bytes(value);
                return this;
            }

            public Builder setSort11(String value) {
                copyOnWrite();
                ((ActivitySort) this.instance).setSort11(value);
                return this;
            }

            public Builder setSort11Bytes(ByteString value) {
                copyOnWrite();
                ((ActivitySort) this.instance).setSort11Bytes(value);
                return this;
            }

            public Builder setSort12(String value) {
                copyOnWrite();
                ((ActivitySort) this.instance).setSort12(value);
                return this;
            }

            public Builder setSort12Bytes(ByteString value) {
                copyOnWrite();
                ((ActivitySort) this.instance).setSort12Bytes(value);
                return this;
            }

            public Builder setSort14(String value) {
                copyOnWrite();
                ((ActivitySort) this.instance).setSort14(value);
                return this;
            }

            public Builder setSort14Bytes(ByteString value) {
                copyOnWrite();
                ((ActivitySort) this.instance).setSort14Bytes(value);
                return this;
            }

            public Builder setSort15(String value) {
                copyOnWrite();
                ((ActivitySort) this.instance).setSort15(value);
                return this;
            }

            public Builder setSort15Bytes(ByteString value) {
                copyOnWrite();
                ((ActivitySort) this.instance).setSort15Bytes(value);
                return this;
            }
        }
    }

    public interface ActivitySortOrBuilder extends MessageLiteOrBuilder {
        int getAsid();

        String getSort1();

        String getSort10();

        ByteString getSort10Bytes();

        String getSort11();

        ByteString getSort11Bytes();

        String getSort12();

        ByteString getSort12Bytes();

        String getSort14();

        ByteString getSort14Bytes();

        String getSort15();

        ByteString getSort15Bytes();

        ByteString getSort1Bytes();

        String getSort2();

        ByteString getSort2Bytes();

        String getSort3();

        ByteString getSort3Bytes();

        String getSort4();

        ByteString getSort4Bytes();

        String getSort5();

        ByteString getSort5Bytes();

        String getSort6();

        ByteString getSort6Bytes();

        String getSort7();

        ByteString getSort7Bytes();

        String getSort8();

        ByteString getSort8Bytes();

        String getSort9();

        ByteString getSort9Bytes();
    }

    public static final class Rechargeyh extends GeneratedMessageLite<Rechargeyh, Rechargeyh.Builder> implements RechargeyhOrBuilder {
        private static final Rechargeyh DEFAULT_INSTANCE = new Rechargeyh();
        private static volatile Parser<Rechargeyh> PARSER;

        public static final int ITEM_ID_FIELD_NUMBER = 1;
        private int itemId_;

        public static final int RECHARGE_FIELD_NUMBER = 2;
        private int recharge_;

        public static final int GIFT_FIELD_NUMBER = 3;
        private int gift_;

        public static final int CARD_LEVEL_FIELD_NUMBER = 4;
        private int cardLevel_;

        public static final int EXPIRY_DATE_FIELD_NUMBER = 5;
        private int expiryDate_;

        public static final int ACTIVITY_FIELD_NUMBER = 6;
        private Activity activity_;

        public static final int P_DISCOUNT_FIELD_NUMBER = 7;
        private float pDiscount_;

        public static final int REMARK_FIELD_NUMBER = 8;
        private String remark_ = "";

        private Rechargeyh() {}

        public static final class Builder extends GeneratedMessageLite.Builder<Rechargeyh, Builder> implements RechargeyhOrBuilder {
            private Builder() {
                super(Rechargeyh.DEFAULT_INSTANCE);
            }

            @Override // com.evvilio.proto.Server.RechargeyhOrBuilder
            public int getItemId() {
                return ((Rechargeyh) this.instance).getItemId();
            }

            public Builder setItemId(int v) {
                copyOnWrite();
                ((Rechargeyh) this.instance).setItemId(v);
                return this;
            }

            public Builder clearItemId() {
                copyOnWrite();
                ((Rechargeyh) this.instance).clearItemId();
                return this;
            }

            @Override // com.evvilio.proto.Server.RechargeyhOrBuilder
            public int getRecharge() {
                return ((Rechargeyh) this.instance).getRecharge();
            }

            public Builder setRecharge(int v) {
                copyOnWrite();
                ((Rechargeyh) this.instance).setRecharge(v);
                return this;
            }

            public Builder clearRecharge() {
                copyOnWrite();
                ((Rechargeyh) this.instance).clearRecharge();
                return this;
            }

            @Override // com.evvilio.proto.Server.RechargeyhOrBuilder
            public int getGift() {
                return ((Rechargeyh) this.instance).getGift();
            }

            public Builder setGift(int v) {
                copyOnWrite();
                ((Rechargeyh) this.instance).setGift(v);
                return this;
            }

            public Builder clearGift() {
                copyOnWrite();
                ((Rechargeyh) this.instance).clearGift();
                return this;
            }

            @Override // com.evvilio.proto.Server.RechargeyhOrBuilder
            public int getCardLevel() {
                return ((Rechargeyh) this.instance).getCardLevel();
            }

            public Builder setCardLevel(int v) {
                copyOnWrite();
                ((Rechargeyh) this.instance).setCardLevel(v);
                return this;
            }

            public Builder clearCardLevel() {
                copyOnWrite();
                ((Rechargeyh) this.instance).clearCardLevel();
                return this;
            }

            @Override // com.evvilio.proto.Server.RechargeyhOrBuilder
            public int getExpiryDate() {
                return ((Rechargeyh) this.instance).getExpiryDate();
            }

            public Builder setExpiryDate(int v) {
                copyOnWrite();
                ((Rechargeyh) this.instance).setExpiryDate(v);
                return this;
            }

            public Builder clearExpiryDate() {
                copyOnWrite();
                ((Rechargeyh) this.instance).clearExpiryDate();
                return this;
            }

            @Override // com.evvilio.proto.Server.RechargeyhOrBuilder
            public boolean hasActivity() {
                return ((Rechargeyh) this.instance).hasActivity();
            }

            @Override // com.evvilio.proto.Server.RechargeyhOrBuilder
            public Activity getActivity() {
                return ((Rechargeyh) this.instance).getActivity();
            }

            public Builder setActivity(Activity v) {
                copyOnWrite();
                ((Rechargeyh) this.instance).setActivity(v);
                return this;
            }

            public Builder setActivity(Activity.Builder builderForValue) {
                copyOnWrite();
                ((Rechargeyh) this.instance).setActivity(builderForValue);
                return this;
            }

            public Builder mergeActivity(Activity v) {
                copyOnWrite();
                ((Rechargeyh) this.instance).mergeActivity(v);
                return this;
            }

            public Builder clearActivity() {
                copyOnWrite();
                ((Rechargeyh) this.instance).clearActivity();
                return this;
            }

            @Override // com.evvilio.proto.Server.RechargeyhOrBuilder
            public float getPDiscount() {
                return ((Rechargeyh) this.instance).getPDiscount();
            }

            public Builder setPDiscount(float v) {
                copyOnWrite();
                ((Rechargeyh) this.instance).setPDiscount(v);
                return this;
            }

            public Builder clearPDiscount() {
                copyOnWrite();
                ((Rechargeyh) this.instance).clearPDiscount();
                return this;
            }

            @Override // com.evvilio.proto.Server.RechargeyhOrBuilder
            public String getRemark() {
                return ((Rechargeyh) this.instance).getRemark();
            }

            @Override // com.evvilio.proto.Server.RechargeyhOrBuilder
            public ByteString getRemarkBytes() {
                return ((Rechargeyh) this.instance).getRemarkBytes();
            }

            public Builder setRemark(String value) {
                copyOnWrite();
                ((Rechargeyh) this.instance).setRemark(value);
                return this;
            }

            public Builder setRemarkBytes(ByteString value) {
                copyOnWrite();
                ((Rechargeyh) this.instance).setRemarkBytes(value);
                return this;
            }

            public Builder clearRemark() {
                copyOnWrite();
                ((Rechargeyh) this.instance).clearRemark();
                return this;
            }
        }

        @Override // com.evvilio.proto.Server.RechargeyhOrBuilder
        public int getItemId() {
            return this.itemId_;
        }

        private void setItemId(int value) {
            this.itemId_ = value;
        }

        private void clearItemId() {
            this.itemId_ = 0;
        }

        @Override // com.evvilio.proto.Server.RechargeyhOrBuilder
        public int getRecharge() {
            return this.recharge_;
        }

        private void setRecharge(int value) {
            this.recharge_ = value;
        }

        private void clearRecharge() {
            this.recharge_ = 0;
        }

        @Override // com.evvilio.proto.Server.RechargeyhOrBuilder
        public int getGift() {
            return this.gift_;
        }

        private void setGift(int value) {
            this.gift_ = value;
        }

        private void clearGift() {
            this.gift_ = 0;
        }

        @Override // com.evvilio.proto.Server.RechargeyhOrBuilder
        public int getCardLevel() {
            return this.cardLevel_;
        }

        private void setCardLevel(int value) {
            this.cardLevel_ = value;
        }

        private void clearCardLevel() {
            this.cardLevel_ = 0;
        }

        @Override // com.evvilio.proto.Server.RechargeyhOrBuilder
        public int getExpiryDate() {
            return this.expiryDate_;
        }

        private void setExpiryDate(int value) {
            this.expiryDate_ = value;
        }

        private void clearExpiryDate() {
            this.expiryDate_ = 0;
        }

        @Override // com.evvilio.proto.Server.RechargeyhOrBuilder
        public boolean hasActivity() {
            return this.activity_ != null;
        }

        @Override // com.evvilio.proto.Server.RechargeyhOrBuilder
        public Activity getActivity() {
            Activity activity = this.activity_;
            return activity == null ? Activity.getDefaultInstance() : activity;
        }

        private void setActivity(Activity value) {
            Objects.requireNonNull(value);
            this.activity_ = value;
        }

        private void setActivity(Activity.Builder builderForValue) {
            this.activity_ = builderForValue.build();
        }

        private void mergeActivity(Activity value) {
            Objects.requireNonNull(value);
            Activity activity = this.activity_;
            if (activity == null || activity == Activity.getDefaultInstance()) {
                this.activity_ = value;
            } else {
                this.activity_ = Activity.newBuilder(this.activity_).mergeFrom(value).buildPartial();
            }
        }

        private void clearActivity() {
            this.activity_ = null;
        }

        @Override // com.evvilio.proto.Server.RechargeyhOrBuilder
        public float getPDiscount() {
            return this.pDiscount_;
        }

        private void setPDiscount(float value) {
            this.pDiscount_ = value;
        }

        private void clearPDiscount() {
            this.pDiscount_ = 0.0f;
        }

        @Override // com.evvilio.proto.Server.RechargeyhOrBuilder
        public String getRemark() {
            return this.remark_;
        }

        @Override // com.evvilio.proto.Server.RechargeyhOrBuilder
        public ByteString getRemarkBytes() {
            return ByteString.copyFromUtf8(this.remark_);
        }

        private void setRemark(String value) {
            Objects.requireNonNull(value);
            this.remark_ = value;
        }

        private void setRemarkBytes(ByteString value) {
            Objects.requireNonNull(value);
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.remark_ = value.toStringUtf8();
        }

        private void clearRemark() {
            this.remark_ = getDefaultInstance().getRemark();
        }

        public static Rechargeyh parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (Rechargeyh) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Rechargeyh parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (Rechargeyh) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Rechargeyh parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (Rechargeyh) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Rechargeyh parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (Rechargeyh) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Rechargeyh parseFrom(InputStream input) throws IOException {
            return (Rechargeyh) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Rechargeyh parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (Rechargeyh) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Rechargeyh parseDelimitedFrom(InputStream input) throws IOException {
            return (Rechargeyh) parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static Rechargeyh parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (Rechargeyh) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Rechargeyh parseFrom(CodedInputStream input) throws IOException {
            return (Rechargeyh) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Rechargeyh parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (Rechargeyh) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Rechargeyh parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return (Rechargeyh) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Rechargeyh parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (Rechargeyh) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(Rechargeyh prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        @Override // com.google.protobuf.GeneratedMessageLite
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Rechargeyh();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\b\u0000\u0000\u0001\b\b\u0000\u0000\u0000\u0001\u0004\u0002\u0004\u0003\u0004\u0004\u0004\u0005\u0004\u0006\t\u0007\u0001\b\u0208", new Object[]{"itemId_", "recharge_", "gift_", "cardLevel_", "expiryDate_", "activity_", "pDiscount_", "remark_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<Rechargeyh> parser = PARSER;
                    if (parser == null) {
                        synchronized (Rechargeyh.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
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

        public static Parser<Rechargeyh> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static Rechargeyh getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        static {
            GeneratedMessageLite.registerDefaultInstance(Rechargeyh.class, DEFAULT_INSTANCE);
        }
    }

    public interface RechargeyhOrBuilder extends MessageLiteOrBuilder {
        Activity getActivity();

        int getCardLevel();

        int getExpiryDate();

        int getGift();

        int getItemId();

        float getPDiscount();

        int getRecharge();

        String getRemark();

        ByteString getRemarkBytes();

        boolean hasActivity();
    }
}
