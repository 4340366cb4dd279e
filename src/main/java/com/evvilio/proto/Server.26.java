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
import java.util.List;

public final class Server {

    public interface ActivitySortOrBuilder extends MessageLiteOrBuilder {

        int getAsid();

        String getSort1();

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
    }

    public static final class ActivitySort extends
            GeneratedMessageLite<ActivitySort, ActivitySort.Builder> implements ActivitySortOrBuilder {
        public static final int ASID_FIELD_NUMBER = 1;
        private static volatile Parser<ActivitySort> PARSER;
        public static final int SORT_10_FIELD_NUMBER = 11;
        public static final int SORT_11_FIELD_NUMBER = 12;
        public static final int SORT_12_FIELD_NUMBER = 13;
        public static final int SORT_14_FIELD_NUMBER = 14;
        public static final int SORT_15_FIELD_NUMBER = 15;
        public static final int SORT_1_FIELD_NUMBER = 2;
        public static final int SORT_2_FIELD_NUMBER = 3;
        public static final int SORT_3_FIELD_NUMBER = 4;
        public static final int SORT_4_FIELD_NUMBER = 5;
        public static final int SORT_5_FIELD_NUMBER = 6;
        public static final int SORT_6_FIELD_NUMBER = 7;
        public static final int SORT_7_FIELD_NUMBER = 8;
        public static final int SORT_8_FIELD_NUMBER = 9;
        public static final int SORT_9_FIELD_NUMBER = 10;
        private static final ActivitySort DEFAULT_INSTANCE = new ActivitySort();
        private int asid_;
        private String sort1_ = "";
        private String sort2_ = "";
        private String sort3_ = "";
        private String sort4_ = "";
        private String sort5_ = "";
        private String sort6_ = "";
        private String sort7_ = "";
        private String sort8_ = "";
        private String sort9_ = "";
        private String sort10_ = "";
        private String sort11_ = "";
        private String sort12_ = "";
        private String sort14_ = "";
        private String sort15_ = "";

        static {
            GeneratedMessageLite.registerDefaultInstance(ActivitySort.class, DEFAULT_INSTANCE);
        }

        private ActivitySort() {
        }
    }

    public interface ActivityOrBuilder extends MessageLiteOrBuilder {

        int getAid();

        boolean hasGroup();

        Group getGroup();

        List<String> getMchkeyList();

        int getMchkeyCount();

        String getMchkey(int index);

        ByteString getMchkeyBytes(int index);

        String getActivityName();

        ByteString getActivityNameBytes();

        String getActivityDescribe();

        ByteString getActivityDescribeBytes();

        String getPic();

        ByteString getPicBytes();

        int getStatus();

        int getIsOpen();

        int getActiveTicket();

        int getWepay();

        int getPsfMust();

        int getCard();

        int getTicketMode();

        int getCwf();

        int getBptm();

        int getContributeMode();

        int getVoteNumber();

        int getLikeStyle();

        int getAidVisual();

        int getApplyDeadline();

        int getVoteStarttime();

        int getVoteDeadline();

        int getActivityDeadline();

        int getExpiredMode();

        int getTs();

        int getActivityMode();

        int getInviteMode();

        int getIsRechargeYh();

        String getSponsor();

        ByteString getSponsorBytes();

        int getPsfFree();

        String getCardPics();

        ByteString getCardPicsBytes();

        String getActivityRule();

        ByteString getActivityRuleBytes();

        String getSubMchId();

        ByteString getSubMchIdBytes();

        List<Wemch> 
            getWemchList();

        Wemch getWemch(int index);

        int getWemchCount();

        List<Integer> getWeAppidList();

        int getWeAppidCount();

        int getWeAppid(int index);

        boolean hasUser();

        User getUser();

        List<ActivitySort> 
            getMSortList();

        ActivitySort getMSort(int index);

        int getMSortCount();

        List<Rechargeyh> 
            getRechargeyhList();

        Rechargeyh getRechargeyh(int index);

        int getRechargeyhCount();
    }

    public static final class Wemch extends GeneratedMessageLite<Wemch, Wemch.Builder> implements WemchOrBuilder {
        public static final int ACTIVITY_FIELD_NUMBER = 2;
        public static final int APIKEY_V2_FIELD_NUMBER = 5;
        public static final int APIKEY_V3_FIELD_NUMBER = 4;
        public static final int NOTE1_FIELD_NUMBER = 8;
        public static final int NOTE2_FIELD_NUMBER = 9;
        public static final int NOTE3_FIELD_NUMBER = 10;
        private static volatile Parser<Wemch> PARSER;
        public static final int WEMCHID_FIELD_NUMBER = 3;
        public static final int WE_APPID_FIELD_NUMBER = 6;
        public static final int WE_SUB_APPID_FIELD_NUMBER = 7;
        public static final int WID_FIELD_NUMBER = 1;
        private static final Wemch DEFAULT_INSTANCE = new Wemch();
        private Activity activity_;
        private int wid_;
        private String wemchid_ = "";
        private String apikeyV3_ = "";
        private String apikeyV2_ = "";
        private String weAppid_ = "";
        private String weSubAppid_ = "";
        private String note1_ = "";
        private String note2_ = "";
        private String note3_ = "";

        static {
            GeneratedMessageLite.registerDefaultInstance(Wemch.class, DEFAULT_INSTANCE);
        }

        private Wemch() {}

        private void clearActivity() {
            activity_ = null;
        }

        private void clearApikeyV2() {
            apikeyV2_ = getDefaultInstance().getApikeyV2();
        }

        private void clearApikeyV3() {
            apikeyV3_ = getDefaultInstance().getApikeyV3();
        }

        private void clearNote1() {
            note1_ = getDefaultInstance().getNote1();
        }

        private void clearNote2() {
            note2_ = getDefaultInstance().getNote2();
        }

        private void clearNote3() {
            note3_ = getDefaultInstance().getNote3();
        }

        private void clearWeAppid() {
            weAppid_ = getDefaultInstance().getWeAppid();
        }

        private void clearWeSubAppid() {
            weSubAppid_ = getDefaultInstance().getWeSubAppid();
        }

        private void clearWemchid() {
            wemchid_ = getDefaultInstance().getWemchid();
        }

        private void clearWid() {
            wid_ = 0;
        }

        public static Wemch getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private void mergeActivity(Activity activity_) {
            if (activity_ == null) {
                throw new NullPointerException();
            }
            Activity current = this.activity_;
            if (current != null && current != Activity.getDefaultInstance()) {
                this.activity_ = Activity.newBuilder(this.activity_).mergeFrom(activity_).buildPartial();
            } else {
                this.activity_ = activity_;
            }
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Wemch parseDelimitedFrom(InputStream stream) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream);
        }

        public static Wemch parseFrom(ByteBuffer buffer) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer);
        }

        public static Parser<Wemch> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        private void setActivity(Activity activity_) {
            if (activity_ == null) {
                throw new NullPointerException();
            }
            this.activity_ = activity_;
        }

        private void setApikeyV2(String apikeyV2_) {
            if (apikeyV2_ == null) {
                throw new NullPointerException();
            }
            this.apikeyV2_ = apikeyV2_;
        }

        private void setApikeyV2Bytes(ByteString bytes) {
            if (bytes == null) {
                throw new NullPointerException();
            }
            AbstractMessageLite.checkByteStringIsUtf8(bytes);
            apikeyV2_ = bytes.toStringUtf8();
        }

        private void setApikeyV3(String apikeyV3_) {
            if (apikeyV3_ == null) {
                throw new NullPointerException();
            }
            this.apikeyV3_ = apikeyV3_;
        }

        private void setApikeyV3Bytes(ByteString bytes) {
            if (bytes == null) {
                throw new NullPointerException();
            }
            AbstractMessageLite.checkByteStringIsUtf8(bytes);
            apikeyV3_ = bytes.toStringUtf8();
        }

        private void setNote1(String note1_) {
            if (note1_ == null) {
                throw new NullPointerException();
            }
            this.note1_ = note1_;
        }

        private void setNote1Bytes(ByteString bytes) {
            if (bytes == null) {
                throw new NullPointerException();
            }
            AbstractMessageLite.checkByteStringIsUtf8(bytes);
            note1_ = bytes.toStringUtf8();
        }

        private void setNote2(String note2_) {
            if (note2_ == null) {
                throw new NullPointerException();
            }
            this.note2_ = note2_;
        }

        private void setNote2Bytes(ByteString bytes) {
            if (bytes == null) {
                throw new NullPointerException();
            }
            AbstractMessageLite.checkByteStringIsUtf8(bytes);
            note2_ = bytes.toStringUtf8();
        }

        private void setNote3(String note3_) {
            if (note3_ == null) {
                throw new NullPointerException();
            }
            this.note3_ = note3_;
        }

        private void setNote3Bytes(ByteString bytes) {
            if (bytes == null) {
                throw new NullPointerException();
            }
            AbstractMessageLite.checkByteStringIsUtf8(bytes);
            note3_ = bytes.toStringUtf8();
        }

        private void setWeAppid(String weAppid_) {
            if (weAppid_ == null) {
                throw new NullPointerException();
            }
            this.weAppid_ = weAppid_;
        }

        private void setWeAppidBytes(ByteString bytes) {
            if (bytes == null) {
                throw new NullPointerException();
            }
            AbstractMessageLite.checkByteStringIsUtf8(bytes);
            weAppid_ = bytes.toStringUtf8();
        }

        private void setWeSubAppid(String weSubAppid_) {
            if (weSubAppid_ == null) {
                throw new NullPointerException();
            }
            this.weSubAppid_ = weSubAppid_;
        }

        private void setWeSubAppidBytes(ByteString bytes) {
            if (bytes == null) {
                throw new NullPointerException();
            }
            AbstractMessageLite.checkByteStringIsUtf8(bytes);
            weSubAppid_ = bytes.toStringUtf8();
        }

        private void setWemchid(String wemchid_) {
            if (wemchid_ == null) {
                throw new NullPointerException();
            }
            this.wemchid_ = wemchid_;
        }

        private void setWemchidBytes(ByteString bytes) {
            if (bytes == null) {
                throw new NullPointerException();
            }
            AbstractMessageLite.checkByteStringIsUtf8(bytes);
            wemchid_ = bytes.toStringUtf8();
        }

        private void setWid(int wid_) {
            this.wid_ = wid_;
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Wemch();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    {
                        // field names are looked up reflectively by the message info
                        Object[] objects = {"wid_", "activity_", "wemchid_", "apikeyV3_", "apikeyV2_", "weAppid_",
                                "weSubAppid_", "note1_", "note2_", "note3_"};
                        return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,
                                "\0\n\0\0\u0001\n\n\0\0\0\u0001\u0004\u0002\t\u0003\u0208\u0004\u0208\u0005\u0208\u0006\u0208\u0007\u0208\b\u0208\t\u0208\n\u0208",
                                objects);
                    }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    {
                        Parser parser = PARSER;
                        if (parser == null) {
                            synchronized (Wemch.class) {
                                parser = PARSER;
                                if (parser == null) {
                                    parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                    PARSER = parser;
                                }
                            }
                        }
                        return parser;
                    }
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
            Activity activity_ = this.activity_;
            return activity_ == null ? Activity.getDefaultInstance() : activity_;
        }

        @Override
        public String getApikeyV2() {
            return apikeyV2_;
        }

        @Override
        public ByteString getApikeyV2Bytes() {
            return ByteString.copyFromUtf8(apikeyV2_);
        }

        @Override
        public String getApikeyV3() {
            return apikeyV3_;
        }

        @Override
        public ByteString getApikeyV3Bytes() {
            return ByteString.copyFromUtf8(apikeyV3_);
        }

        @Override
        public String getNote1() {
            return note1_;
        }

        @Override
        public ByteString getNote1Bytes() {
            return ByteString.copyFromUtf8(note1_);
        }

        @Override
        public String getNote2() {
            return note2_;
        }

        @Override
        public ByteString getNote2Bytes() {
            return ByteString.copyFromUtf8(note2_);
        }

        @Override
        public String getNote3() {
            return note3_;
        }

        @Override
        public ByteString getNote3Bytes() {
            return ByteString.copyFromUtf8(note3_);
        }

        @Override
        public String getWeAppid() {
            return weAppid_;
        }

        @Override
        public ByteString getWeAppidBytes() {
            return ByteString.copyFromUtf8(weAppid_);
        }

        @Override
        public String getWeSubAppid() {
            return weSubAppid_;
        }

        @Override
        public ByteString getWeSubAppidBytes() {
            return ByteString.copyFromUtf8(weSubAppid_);
        }

        @Override
        public String getWemchid() {
            return wemchid_;
        }

        @Override
        public ByteString getWemchidBytes() {
            return ByteString.copyFromUtf8(wemchid_);
        }

        @Override
        public int getWid() {
            return wid_;
        }

        @Override
        public boolean hasActivity() {
            return activity_ != null;
        }

        public static Builder newBuilder(Wemch wemch) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(wemch);
        }

        public static Wemch parseDelimitedFrom(InputStream stream, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream, extensionRegistry);
        }

        public static Wemch parseFrom(ByteBuffer buffer, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer, extensionRegistry);
        }

        public static Wemch parseFrom(ByteString bytes) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
        }

        private void setActivity(Activity.Builder builder) {
            activity_ = builder.build();
        }

        public static Wemch parseFrom(ByteString bytes, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
        }

        public static Wemch parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Wemch parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Wemch parseFrom(InputStream stream) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream);
        }

        public static Wemch parseFrom(InputStream stream, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream, extensionRegistry);
        }

        public static Wemch parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Wemch parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Wemch, Builder> implements WemchOrBuilder {
            public Builder clearActivity() {
                copyOnWrite();
                ((Wemch) instance).clearActivity();
                return this;
            }

            public Builder clearApikeyV2() {
                copyOnWrite();
                ((Wemch) instance).clearApikeyV2();
                return this;
            }

            public Builder clearApikeyV3() {
                copyOnWrite();
                ((Wemch) instance).clearApikeyV3();
                return this;
            }

            public Builder clearNote1() {
                copyOnWrite();
                ((Wemch) instance).clearNote1();
                return this;
            }

            public Builder clearNote2() {
                copyOnWrite();
                ((Wemch) instance).clearNote2();
                return this;
            }

            public Builder clearNote3() {
                copyOnWrite();
                ((Wemch) instance).clearNote3();
                return this;
            }

            public Builder clearWeAppid() {
                copyOnWrite();
                ((Wemch) instance).clearWeAppid();
                return this;
            }

            public Builder clearWeSubAppid() {
                copyOnWrite();
                ((Wemch) instance).clearWeSubAppid();
                return this;
            }

            public Builder clearWemchid() {
                copyOnWrite();
                ((Wemch) instance).clearWemchid();
                return this;
            }

            public Builder clearWid() {
                copyOnWrite();
                ((Wemch) instance).clearWid();
                return this;
            }

            @Override
            public Activity getActivity() {
                return instance.getActivity();
            }

            @Override
            public String getApikeyV2() {
                return instance.getApikeyV2();
            }

            @Override
            public ByteString getApikeyV2Bytes() {
                return instance.getApikeyV2Bytes();
            }

            @Override
            public String getApikeyV3() {
                return instance.getApikeyV3();
            }

            @Override
            public ByteString getApikeyV3Bytes() {
                return instance.getApikeyV3Bytes();
            }

            @Override
            public String getNote1() {
                return instance.getNote1();
            }

            @Override
            public ByteString getNote1Bytes() {
                return instance.getNote1Bytes();
            }

            @Override
            public String getNote2() {
                return instance.getNote2();
            }

            @Override
            public ByteString getNote2Bytes() {
                return instance.getNote2Bytes();
            }

            @Override
            public String getNote3() {
                return instance.getNote3();
            }

            @Override
            public ByteString getNote3Bytes() {
                return instance.getNote3Bytes();
            }

            @Override
            public String getWeAppid() {
                return instance.getWeAppid();
            }

            @Override
            public ByteString getWeAppidBytes() {
                return instance.getWeAppidBytes();
            }

            @Override
            public String getWeSubAppid() {
                return instance.getWeSubAppid();
            }

            @Override
            public ByteString getWeSubAppidBytes() {
                return instance.getWeSubAppidBytes();
            }

            @Override
            public String getWemchid() {
                return instance.getWemchid();
            }

            @Override
            public ByteString getWemchidBytes() {
                return instance.getWemchidBytes();
            }

            @Override
            public int getWid() {
                return instance.getWid();
            }

            @Override
            public boolean hasActivity() {
                return instance.hasActivity();
            }

            public Builder mergeActivity(Activity activity) {
                copyOnWrite();
                ((Wemch) instance).mergeActivity(activity);
                return this;
            }

            public Builder setActivity(Activity activity) {
                copyOnWrite();
                ((Wemch) instance).setActivity(activity);
                return this;
            }

            public Builder setApikeyV2(String value) {
                copyOnWrite();
                ((Wemch) instance).setApikeyV2(value);
                return this;
            }

            public Builder setApikeyV2Bytes(ByteString bytes) {
                copyOnWrite();
                ((Wemch) instance).setApikeyV2Bytes(bytes);
                return this;
            }

            public Builder setApikeyV3(String value) {
                copyOnWrite();
                ((Wemch) instance).setApikeyV3(value);
                return this;
            }

            public Builder setApikeyV3Bytes(ByteString bytes) {
                copyOnWrite();
                ((Wemch) instance).setApikeyV3Bytes(bytes);
                return this;
            }

            public Builder setNote1(String value) {
                copyOnWrite();
                ((Wemch) instance).setNote1(value);
                return this;
            }

            public Builder setNote1Bytes(ByteString bytes) {
                copyOnWrite();
                ((Wemch) instance).setNote1Bytes(bytes);
                return this;
            }

            public Builder setNote2(String value) {
                copyOnWrite();
                ((Wemch) instance).setNote2(value);
                return this;
            }

            public Builder setNote2Bytes(ByteString bytes) {
                copyOnWrite();
                ((Wemch) instance).setNote2Bytes(bytes);
                return this;
            }

            public Builder setNote3(String value) {
                copyOnWrite();
                ((Wemch) instance).setNote3(value);
                return this;
            }

            public Builder setNote3Bytes(ByteString bytes) {
                copyOnWrite();
                ((Wemch) instance).setNote3Bytes(bytes);
                return this;
            }

            public Builder setWeAppid(String value) {
                copyOnWrite();
                ((Wemch) instance).setWeAppid(value);
                return this;
            }

            public Builder setWeAppidBytes(ByteString bytes) {
                copyOnWrite();
                ((Wemch) instance).setWeAppidBytes(bytes);
                return this;
            }

            public Builder setWeSubAppid(String value) {
                copyOnWrite();
                ((Wemch) instance).setWeSubAppid(value);
                return this;
            }

            public Builder setWeSubAppidBytes(ByteString bytes) {
                copyOnWrite();
                ((Wemch) instance).setWeSubAppidBytes(bytes);
                return this;
            }

            public Builder setWemchid(String value) {
                copyOnWrite();
                ((Wemch) instance).setWemchid(value);
                return this;
            }

            public Builder setWemchidBytes(ByteString bytes) {
                copyOnWrite();
                ((Wemch) instance).setWemchidBytes(bytes);
                return this;
            }

            public Builder setWid(int value) {
                copyOnWrite();
                ((Wemch) instance).setWid(value);
                return this;
            }

            private Builder() {
                super(Wemch.DEFAULT_INSTANCE);
            }

            public Builder setActivity(Activity.Builder builder) {
                copyOnWrite();
                ((Wemch) instance).setActivity(builder);
                return this;
            }
        }
    }

    public interface WemchOrBuilder extends MessageLiteOrBuilder {
        Activity getActivity();

        String getApikeyV2();

        ByteString getApikeyV2Bytes();

        String getApikeyV3();

        ByteString getApikeyV3Bytes();

        String getNote1();

        ByteString getNote1Bytes();

        String getNote2();

        ByteString getNote2Bytes();

        String getNote3();

        ByteString getNote3Bytes();

        String getWeAppid();

        ByteString getWeAppidBytes();

        String getWeSubAppid();

        ByteString getWeSubAppidBytes();

        String getWemchid();

        ByteString getWemchidBytes();

        int getWid();

        boolean hasActivity();
    }

}
