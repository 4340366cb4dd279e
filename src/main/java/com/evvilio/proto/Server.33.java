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

    public interface WmerchantInfoOrBuilder extends MessageLiteOrBuilder {
        String getGzhAppid();

        ByteString getGzhAppidBytes();

        String getSubAppid();

        ByteString getSubAppidBytes();

        String getWxMchId();

        ByteString getWxMchIdBytes();

        String getWxSubMchId();

        ByteString getWxSubMchIdBytes();

        String getNotifyReceiver1();

        ByteString getNotifyReceiver1Bytes();

        String getNotifyReceiver2();

        ByteString getNotifyReceiver2Bytes();

        String getNotifyReceiver3();

        ByteString getNotifyReceiver3Bytes();

        String getNotifyReceiver4();

        ByteString getNotifyReceiver4Bytes();

        String getNotifyReceiver5();

        ByteString getNotifyReceiver5Bytes();

        String getNotifyReceiver6();

        ByteString getNotifyReceiver6Bytes();

        String getNote();

        ByteString getNoteBytes();
    }

    public static final class WmerchantInfo extends GeneratedMessageLite<WmerchantInfo, WmerchantInfo.Builder>
            implements WmerchantInfoOrBuilder {
        public static final int GZH_APPID_FIELD_NUMBER = 1;
        public static final int SUB_APPID_FIELD_NUMBER = 2;
        public static final int WX_MCH_ID_FIELD_NUMBER = 3;
        public static final int WX_SUB_MCH_ID_FIELD_NUMBER = 4;
        public static final int NOTIFY_RECEIVER_1_FIELD_NUMBER = 5;
        public static final int NOTIFY_RECEIVER_2_FIELD_NUMBER = 6;
        public static final int NOTIFY_RECEIVER_3_FIELD_NUMBER = 7;
        public static final int NOTIFY_RECEIVER_4_FIELD_NUMBER = 8;
        public static final int NOTIFY_RECEIVER_5_FIELD_NUMBER = 9;
        public static final int NOTIFY_RECEIVER_6_FIELD_NUMBER = 10;
        public static final int NOTE_FIELD_NUMBER = 11;
        private static final WmerchantInfo DEFAULT_INSTANCE = new WmerchantInfo();
        private static volatile Parser<WmerchantInfo> PARSER = null;
        private String gzhAppid_ = "";
        private String subAppid_ = "";
        private String wxMchId_ = "";
        private String wxSubMchId_ = "";
        private String notifyReceiver1_ = "";
        private String notifyReceiver2_ = "";
        private String notifyReceiver3_ = "";
        private String notifyReceiver4_ = "";
        private String notifyReceiver5_ = "";
        private String notifyReceiver6_ = "";
        private String note_ = "";

        static {
            GeneratedMessageLite.registerDefaultInstance(WmerchantInfo.class, DEFAULT_INSTANCE);
        }

        private WmerchantInfo() {
        }

        public static WmerchantInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static WmerchantInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static WmerchantInfo parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static WmerchantInfo parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static WmerchantInfo parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static WmerchantInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(WmerchantInfo prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static WmerchantInfo parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static WmerchantInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static WmerchantInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static WmerchantInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static WmerchantInfo parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static WmerchantInfo parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static WmerchantInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Parser<WmerchantInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        private void clearGzhAppid() {
            this.gzhAppid_ = getDefaultInstance().getGzhAppid();
        }

        private void setGzhAppid(String str) {
            if (str == null) {
                throw new NullPointerException();
            }
            this.gzhAppid_ = str;
        }

        private void setGzhAppidBytes(ByteString value) {
            if (value != null) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.gzhAppid_ = value.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        private void clearSubAppid() {
            this.subAppid_ = getDefaultInstance().getSubAppid();
        }

        private void setSubAppid(String str) {
            if (str == null) {
                throw new NullPointerException();
            }
            this.subAppid_ = str;
        }

        private void setSubAppidBytes(ByteString value) {
            if (value != null) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.subAppid_ = value.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        private void clearWxMchId() {
            this.wxMchId_ = getDefaultInstance().getWxMchId();
        }

        private void setWxMchId(String str) {
            if (str == null) {
                throw new NullPointerException();
            }
            this.wxMchId_ = str;
        }

        private void setWxMchIdBytes(ByteString value) {
            if (value != null) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.wxMchId_ = value.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        private void clearWxSubMchId() {
            this.wxSubMchId_ = getDefaultInstance().getWxSubMchId();
        }

        private void setWxSubMchId(String str) {
            if (str == null) {
                throw new NullPointerException();
            }
            this.wxSubMchId_ = str;
        }

        private void setWxSubMchIdBytes(ByteString value) {
            if (value != null) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.wxSubMchId_ = value.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        private void clearNotifyReceiver1() {
            this.notifyReceiver1_ = getDefaultInstance().getNotifyReceiver1();
        }

        private void setNotifyReceiver1(String str) {
            if (str == null) {
                throw new NullPointerException();
            }
            this.notifyReceiver1_ = str;
        }

        private void setNotifyReceiver1Bytes(ByteString value) {
            if (value != null) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.notifyReceiver1_ = value.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        private void clearNotifyReceiver2() {
            this.notifyReceiver2_ = getDefaultInstance().getNotifyReceiver2();
        }

        private void setNotifyReceiver2(String str) {
            if (str == null) {
                throw new NullPointerException();
            }
            this.notifyReceiver2_ = str;
        }

        private void setNotifyReceiver2Bytes(ByteString value) {
            if (value != null) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.notifyReceiver2_ = value.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        private void clearNotifyReceiver3() {
            this.notifyReceiver3_ = getDefaultInstance().getNotifyReceiver3();
        }

        private void setNotifyReceiver3(String str) {
            if (str == null) {
                throw new NullPointerException();
            }
            this.notifyReceiver3_ = str;
        }

        private void setNotifyReceiver3Bytes(ByteString value) {
            if (value != null) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.notifyReceiver3_ = value.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        private void clearNotifyReceiver4() {
            this.notifyReceiver4_ = getDefaultInstance().getNotifyReceiver4();
        }

        private void setNotifyReceiver4(String str) {
            if (str == null) {
                throw new NullPointerException();
            }
            this.notifyReceiver4_ = str;
        }

        private void setNotifyReceiver4Bytes(ByteString value) {
            if (value != null) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.notifyReceiver4_ = value.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        private void clearNotifyReceiver5() {
            this.notifyReceiver5_ = getDefaultInstance().getNotifyReceiver5();
        }

        private void setNotifyReceiver5(String str) {
            if (str == null) {
                throw new NullPointerException();
            }
            this.notifyReceiver5_ = str;
        }

        private void setNotifyReceiver5Bytes(ByteString value) {
            if (value != null) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.notifyReceiver5_ = value.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        private void clearNotifyReceiver6() {
            this.notifyReceiver6_ = getDefaultInstance().getNotifyReceiver6();
        }

        private void setNotifyReceiver6(String str) {
            if (str == null) {
                throw new NullPointerException();
            }
            this.notifyReceiver6_ = str;
        }

        private void setNotifyReceiver6Bytes(ByteString value) {
            if (value != null) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.notifyReceiver6_ = value.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        private void clearNote() {
            this.note_ = getDefaultInstance().getNote();
        }

        private void setNote(String str) {
            if (str == null) {
                throw new NullPointerException();
            }
            this.note_ = str;
        }

        private void setNoteBytes(ByteString value) {
            if (value != null) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.note_ = value.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new WmerchantInfo();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] fields = {"gzhAppid_", "subAppid_", "wxMchId_", "wxSubMchId_", "notifyReceiver1_",
                            "notifyReceiver2_", "notifyReceiver3_", "notifyReceiver4_", "notifyReceiver5_",
                            "notifyReceiver6_", "note_"};
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,
                            "\0\u000b\0\0\u0001\u000b\u000b\0\0\0\u0001\u0208\u0002\u0208\u0003\u0208\u0004\u0208\u0005\u0208\u0006\u0208\u0007\u0208\b\u0208\t\u0208\n\u0208\u000b\u0208",
                            fields);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (WmerchantInfo.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        @Override
        public String getGzhAppid() {
            return this.gzhAppid_;
        }

        @Override
        public ByteString getGzhAppidBytes() {
            return ByteString.copyFromUtf8(this.gzhAppid_);
        }

        @Override
        public String getSubAppid() {
            return this.subAppid_;
        }

        @Override
        public ByteString getSubAppidBytes() {
            return ByteString.copyFromUtf8(this.subAppid_);
        }

        @Override
        public String getWxMchId() {
            return this.wxMchId_;
        }

        @Override
        public ByteString getWxMchIdBytes() {
            return ByteString.copyFromUtf8(this.wxMchId_);
        }

        @Override
        public String getWxSubMchId() {
            return this.wxSubMchId_;
        }

        @Override
        public ByteString getWxSubMchIdBytes() {
            return ByteString.copyFromUtf8(this.wxSubMchId_);
        }

        @Override
        public String getNotifyReceiver1() {
            return this.notifyReceiver1_;
        }

        @Override
        public ByteString getNotifyReceiver1Bytes() {
            return ByteString.copyFromUtf8(this.notifyReceiver1_);
        }

        @Override
        public String getNotifyReceiver2() {
            return this.notifyReceiver2_;
        }

        @Override
        public ByteString getNotifyReceiver2Bytes() {
            return ByteString.copyFromUtf8(this.notifyReceiver2_);
        }

        @Override
        public String getNotifyReceiver3() {
            return this.notifyReceiver3_;
        }

        @Override
        public ByteString getNotifyReceiver3Bytes() {
            return ByteString.copyFromUtf8(this.notifyReceiver3_);
        }

        @Override
        public String getNotifyReceiver4() {
            return this.notifyReceiver4_;
        }

        @Override
        public ByteString getNotifyReceiver4Bytes() {
            return ByteString.copyFromUtf8(this.notifyReceiver4_);
        }

        @Override
        public String getNotifyReceiver5() {
            return this.notifyReceiver5_;
        }

        @Override
        public ByteString getNotifyReceiver5Bytes() {
            return ByteString.copyFromUtf8(this.notifyReceiver5_);
        }

        @Override
        public String getNotifyReceiver6() {
            return this.notifyReceiver6_;
        }

        @Override
        public ByteString getNotifyReceiver6Bytes() {
            return ByteString.copyFromUtf8(this.notifyReceiver6_);
        }

        @Override
        public String getNote() {
            return this.note_;
        }

        @Override
        public ByteString getNoteBytes() {
            return ByteString.copyFromUtf8(this.note_);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<WmerchantInfo, Builder>
                implements WmerchantInfoOrBuilder {
            private Builder() {
                super(WmerchantInfo.DEFAULT_INSTANCE);
            }

            @Override
            public String getGzhAppid() {
                return this.instance.getGzhAppid();
            }

            @Override
            public ByteString getGzhAppidBytes() {
                return this.instance.getGzhAppidBytes();
            }

            public Builder setGzhAppid(String str) {
                copyOnWrite();
                ((WmerchantInfo) this.instance).setGzhAppid(str);
                return this;
            }

            public Builder setGzhAppidBytes(ByteString value) {
                copyOnWrite();
                ((WmerchantInfo) this.instance).setGzhAppidBytes(value);
                return this;
            }

            public Builder clearGzhAppid() {
                copyOnWrite();
                ((WmerchantInfo) this.instance).clearGzhAppid();
                return this;
            }

            @Override
            public String getSubAppid() {
                return this.instance.getSubAppid();
            }

            @Override
            public ByteString getSubAppidBytes() {
                return this.instance.getSubAppidBytes();
            }

            public Builder setSubAppid(String str) {
                copyOnWrite();
                ((WmerchantInfo) this.instance).setSubAppid(str);
                return this;
            }

            public Builder setSubAppidBytes(ByteString value) {
                copyOnWrite();
                ((WmerchantInfo) this.instance).setSubAppidBytes(value);
                return this;
            }

            public Builder clearSubAppid() {
                copyOnWrite();
                ((WmerchantInfo) this.instance).clearSubAppid();
                return this;
            }

            @Override
            public String getWxMchId() {
                return this.instance.getWxMchId();
            }

            @Override
            public ByteString getWxMchIdBytes() {
                return this.instance.getWxMchIdBytes();
            }

            public Builder setWxMchId(String str) {
                copyOnWrite();
                ((WmerchantInfo) this.instance).setWxMchId(str);
                return this;
            }

            public Builder setWxMchIdBytes(ByteString value) {
                copyOnWrite();
                ((WmerchantInfo) this.instance).setWxMchIdBytes(value);
                return this;
            }

            public Builder clearWxMchId() {
                copyOnWrite();
                ((WmerchantInfo) this.instance).clearWxMchId();
                return this;
            }

            @Override
            public String getWxSubMchId() {
                return this.instance.getWxSubMchId();
            }

            @Override
            public ByteString getWxSubMchIdBytes() {
                return this.instance.getWxSubMchIdBytes();
            }

            public Builder setWxSubMchId(String str) {
                copyOnWrite();
                ((WmerchantInfo) this.instance).setWxSubMchId(str);
                return this;
            }

            public Builder setWxSubMchIdBytes(ByteString value) {
                copyOnWrite();
                ((WmerchantInfo) this.instance).setWxSubMchIdBytes(value);
                return this;
            }

            public Builder clearWxSubMchId() {
                copyOnWrite();
                ((WmerchantInfo) this.instance).clearWxSubMchId();
                return this;
            }

            @Override
            public String getNotifyReceiver1() {
                return this.instance.getNotifyReceiver1();
            }

            @Override
            public ByteString getNotifyReceiver1Bytes() {
                return this.instance.getNotifyReceiver1Bytes();
            }

            public Builder setNotifyReceiver1(String str) {
                copyOnWrite();
                ((WmerchantInfo) this.instance).setNotifyReceiver1(str);
                return this;
            }

            public Builder setNotifyReceiver1Bytes(ByteString value) {
                copyOnWrite();
                ((WmerchantInfo) this.instance).setNotifyReceiver1Bytes(value);
                return this;
            }

            public Builder clearNotifyReceiver1() {
                copyOnWrite();
                ((WmerchantInfo) this.instance).clearNotifyReceiver1();
                return this;
            }

            @Override
            public String getNotifyReceiver2() {
                return this.instance.getNotifyReceiver2();
            }

            @Override
            public ByteString getNotifyReceiver2Bytes() {
                return this.instance.getNotifyReceiver2Bytes();
            }

            public Builder setNotifyReceiver2(String str) {
                copyOnWrite();
                ((WmerchantInfo) this.instance).setNotifyReceiver2(str);
                return this;
            }

            public Builder setNotifyReceiver2Bytes(ByteString value) {
                copyOnWrite();
                ((WmerchantInfo) this.instance).setNotifyReceiver2Bytes(value);
                return this;
            }

            public Builder clearNotifyReceiver2() {
                copyOnWrite();
                ((WmerchantInfo) this.instance).clearNotifyReceiver2();
                return this;
            }

            @Override
            public String getNotifyReceiver3() {
                return this.instance.getNotifyReceiver3();
            }

            @Override
            public ByteString getNotifyReceiver3Bytes() {
                return this.instance.getNotifyReceiver3Bytes();
            }

            public Builder setNotifyReceiver3(String str) {
                copyOnWrite();
                ((WmerchantInfo) this.instance).setNotifyReceiver3(str);
                return this;
            }

            public Builder setNotifyReceiver3Bytes(ByteString value) {
                copyOnWrite();
                ((WmerchantInfo) this.instance).setNotifyReceiver3Bytes(value);
                return this;
            }

            public Builder clearNotifyReceiver3() {
                copyOnWrite();
                ((WmerchantInfo) this.instance).clearNotifyReceiver3();
                return this;
            }

            @Override
            public String getNotifyReceiver4() {
                return this.instance.getNotifyReceiver4();
            }

            @Override
            public ByteString getNotifyReceiver4Bytes() {
                return this.instance.getNotifyReceiver4Bytes();
            }

            public Builder setNotifyReceiver4(String str) {
                copyOnWrite();
                ((WmerchantInfo) this.instance).setNotifyReceiver4(str);
                return this;
            }

            public Builder setNotifyReceiver4Bytes(ByteString value) {
                copyOnWrite();
                ((WmerchantInfo) this.instance).setNotifyReceiver4Bytes(value);
                return this;
            }

            public Builder clearNotifyReceiver4() {
                copyOnWrite();
                ((WmerchantInfo) this.instance).clearNotifyReceiver4();
                return this;
            }

            @Override
            public String getNotifyReceiver5() {
                return this.instance.getNotifyReceiver5();
            }

            @Override
            public ByteString getNotifyReceiver5Bytes() {
                return this.instance.getNotifyReceiver5Bytes();
            }

            public Builder setNotifyReceiver5(String str) {
                copyOnWrite();
                ((WmerchantInfo) this.instance).setNotifyReceiver5(str);
                return this;
            }

            public Builder setNotifyReceiver5Bytes(ByteString value) {
                copyOnWrite();
                ((WmerchantInfo) this.instance).setNotifyReceiver5Bytes(value);
                return this;
            }

            public Builder clearNotifyReceiver5() {
                copyOnWrite();
                ((WmerchantInfo) this.instance).clearNotifyReceiver5();
                return this;
            }

            @Override
            public String getNotifyReceiver6() {
                return this.instance.getNotifyReceiver6();
            }

            @Override
            public ByteString getNotifyReceiver6Bytes() {
                return this.instance.getNotifyReceiver6Bytes();
            }

            public Builder setNotifyReceiver6(String str) {
                copyOnWrite();
                ((WmerchantInfo) this.instance).setNotifyReceiver6(str);
                return this;
            }

            public Builder setNotifyReceiver6Bytes(ByteString value) {
                copyOnWrite();
                ((WmerchantInfo) this.instance).setNotifyReceiver6Bytes(value);
                return this;
            }

            public Builder clearNotifyReceiver6() {
                copyOnWrite();
                ((WmerchantInfo) this.instance).clearNotifyReceiver6();
                return this;
            }

            @Override
            public String getNote() {
                return this.instance.getNote();
            }

            @Override
            public ByteString getNoteBytes() {
                return this.instance.getNoteBytes();
            }

            public Builder setNote(String str) {
                copyOnWrite();
                ((WmerchantInfo) this.instance).setNote(str);
                return this;
            }

            public Builder setNoteBytes(ByteString value) {
                copyOnWrite();
                ((WmerchantInfo) this.instance).setNoteBytes(value);
                return this;
            }

            public Builder clearNote() {
                copyOnWrite();
                ((WmerchantInfo) this.instance).clearNote();
                return this;
            }
        }
    }
}
