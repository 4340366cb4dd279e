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
import java.util.List;

public final class Server {

    public static final class Trace extends
            GeneratedMessageLite<Trace, Trace.Builder> implements
            TraceOrBuilder {
        private static final Trace DEFAULT_INSTANCE = new Trace();

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        Trace, Builder>
                implements
                TraceOrBuilder {

            public Builder setUnloadIdBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setUnloadIdBytes(value);
                return this;
            }

            public Builder setUnloadName(
                    String value) {
                copyOnWrite();
                instance.setUnloadName(value);
                return this;
            }

            public Builder setUnloadNameBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setUnloadNameBytes(value);
                return this;
            }

            private Builder() {
                super(Trace.DEFAULT_INSTANCE);
            }
        }
    }

    public interface TraceOrBuilder extends
            MessageLiteOrBuilder {

        int getAid();

        int getTid();

        String getNickname();

        ByteString
        getNicknameBytes();

        String getTraceCode();

        ByteString
        getTraceCodeBytes();

        String getTraceUrl();

        ByteString
        getTraceUrlBytes();

        String getQcreportId();

        ByteString
        getQcreportIdBytes();

        String getOrderNo();

        ByteString
        getOrderNoBytes();

        String getMchCode();

        ByteString
        getMchCodeBytes();

        int getMchId();

        String getMchName();

        ByteString
        getMchNameBytes();

        List<String>
        getTracePicList();

        int getTracePicCount();

        String getTracePic(int index);

        ByteString
        getTracePicBytes(int index);

        String getProductCode();

        ByteString
        getProductCodeBytes();

        String getProductName();

        ByteString
        getProductNameBytes();

        String getProductPc();

        ByteString
        getProductPcBytes();

        String getSupplierName();

        ByteString
        getSupplierNameBytes();

        String getSupplierCode();

        ByteString
        getSupplierCodeBytes();

        String getSupplierAddress();

        ByteString
        getSupplierAddressBytes();

        String getSupplierId();

        ByteString
        getSupplierIdBytes();

        long getInTimeWh();

        long getOutTimeWh();

        String getOpnameWh();

        ByteString
        getOpnameWhBytes();

        String getOpidWh();

        ByteString
        getOpidWhBytes();

        long getArrivaltime();

        long getDeparturetime();

        String getEnduserId();

        ByteString
        getEnduserIdBytes();

        String getEnduserName();

        ByteString
        getEnduserNameBytes();

        String getEnduserAddress();

        ByteString
        getEnduserAddressBytes();

        String getLoadingId();

        ByteString
        getLoadingIdBytes();

        String getLoadingName();

        ByteString
        getLoadingNameBytes();

        String getUnloadId();

        ByteString
        getUnloadIdBytes();

        String getUnloadName();

        ByteString
        getUnloadNameBytes();

        String getCarNo();

        ByteString
        getCarNoBytes();

        String getNscmode();

        ByteString
        getNscmodeBytes();

        String getExp();

        ByteString
        getExpBytes();

        String getDepartureplace();

        ByteString
        getDepartureplaceBytes();

        String getAssemblycountry();

        ByteString
        getAssemblycountryBytes();

        String getOrigincountry();

        ByteString
        getOrigincountryBytes();

        String getTransMode();

        ByteString
        getTransModeBytes();

        String getNote1();

        ByteString
        getNote1Bytes();

        String getNote2();

        ByteString
        getNote2Bytes();

        String getNote3();

        ByteString
        getNote3Bytes();
    }

    /**
     * <pre>
     *微信分账信息
     * </pre>
     */
    public static final class WxProfitsharingData extends
            GeneratedMessageLite<WxProfitsharingData, WxProfitsharingData.Builder> implements
            WxProfitsharingDataOrBuilder {
        private static final WxProfitsharingData DEFAULT_INSTANCE;
        public static final int WID_FIELD_NUMBER = 1;
        public static final int MERCHANT_NAME_FIELD_NUMBER = 2;
        public static final int MCH_ID_FIELD_NUMBER = 3;
        public static final int UID_FIELD_NUMBER = 4;
        public static final int TYPE_FIELD_NUMBER = 5;
        public static final int ACCOUNT_FIELD_NUMBER = 6;
        public static final int AMOUNT_FIELD_NUMBER = 7;
        public static final int DESCRIPTION_FIELD_NUMBER = 8;
        private static volatile Parser<WxProfitsharingData> PARSER;
        private int wid_;
        private String merchantName_ = "";
        private int mchId_;
        private int uid_;
        private String type_ = "";
        private String account_ = "";
        private int amount_;
        private String description_ = "";

        static {
            DEFAULT_INSTANCE = new WxProfitsharingData();
            GeneratedMessageLite.registerDefaultInstance(WxProfitsharingData.class, DEFAULT_INSTANCE);
        }

        private WxProfitsharingData() {
        }

        public static WxProfitsharingData getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<WxProfitsharingData> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        @Override
        public int getWid() {
            return wid_;
        }

        private void setWid(int value) {
            wid_ = value;
        }

        private void clearWid() {
            wid_ = 0;
        }

        @Override
        public String getMerchantName() {
            return merchantName_;
        }

        @Override
        public ByteString getMerchantNameBytes() {
            return ByteString.copyFromUtf8(merchantName_);
        }

        private void setMerchantName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            merchantName_ = value;
        }

        private void setMerchantNameBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);
            merchantName_ = value.toStringUtf8();
        }

        private void clearMerchantName() {
            merchantName_ = getDefaultInstance().getMerchantName();
        }

        @Override
        public int getMchId() {
            return mchId_;
        }

        private void setMchId(int value) {
            mchId_ = value;
        }

        private void clearMchId() {
            mchId_ = 0;
        }

        @Override
        public int getUid() {
            return uid_;
        }

        private void setUid(int value) {
            uid_ = value;
        }

        private void clearUid() {
            uid_ = 0;
        }

        @Override
        public String getType() {
            return type_;
        }

        @Override
        public ByteString getTypeBytes() {
            return ByteString.copyFromUtf8(type_);
        }

        private void setType(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            type_ = value;
        }

        private void setTypeBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);
            type_ = value.toStringUtf8();
        }

        private void clearType() {
            type_ = getDefaultInstance().getType();
        }

        @Override
        public String getAccount() {
            return account_;
        }

        @Override
        public ByteString getAccountBytes() {
            return ByteString.copyFromUtf8(account_);
        }

        private void setAccount(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            account_ = value;
        }

        private void setAccountBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);
            account_ = value.toStringUtf8();
        }

        private void clearAccount() {
            account_ = getDefaultInstance().getAccount();
        }

        @Override
        public int getAmount() {
            return amount_;
        }

        private void setAmount(int value) {
            amount_ = value;
        }

        private void clearAmount() {
            amount_ = 0;
        }

        @Override
        public String getDescription() {
            return description_;
        }

        @Override
        public ByteString getDescriptionBytes() {
            return ByteString.copyFromUtf8(description_);
        }

        private void setDescription(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            description_ = value;
        }

        private void setDescriptionBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);
            description_ = value.toStringUtf8();
        }

        private void clearDescription() {
            description_ = getDefaultInstance().getDescription();
        }

        public static WxProfitsharingData parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static WxProfitsharingData parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static WxProfitsharingData parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static WxProfitsharingData parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static WxProfitsharingData parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static WxProfitsharingData parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static WxProfitsharingData parseFrom(CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static WxProfitsharingData parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(WxProfitsharingData prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static WxProfitsharingData parseDelimitedFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static WxProfitsharingData parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static WxProfitsharingData parseFrom(ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static WxProfitsharingData parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new WxProfitsharingData();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                            "wid_",
                            "merchantName_",
                            "mchId_",
                            "uid_",
                            "type_",
                            "account_",
                            "amount_",
                            "description_",
                    };
                    String info =
                            "\u0000\b\u0000\u0000\u0001\b\b\u0000\u0000\u0000\u0001\u0004\u0002\u0208\u0003" +
                                    "\u0004\u0004\u0004\u0005\u0208\u0006\u0208\u0007\u0004\b\u0208";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<WxProfitsharingData> parser = PARSER;
                    if (parser == null) {
                        synchronized (WxProfitsharingData.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<WxProfitsharingData>(DEFAULT_INSTANCE);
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
         * <pre>
         *微信分账信息
         * </pre>
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        WxProfitsharingData, Builder>
                implements
                WxProfitsharingDataOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public int getWid() {
                return instance.getWid();
            }

            public Builder setWid(int value) {
                copyOnWrite();
                instance.setWid(value);
                return this;
            }

            public Builder clearWid() {
                copyOnWrite();
                instance.clearWid();
                return this;
            }

            @Override
            public String getMerchantName() {
                return instance.getMerchantName();
            }

            @Override
            public ByteString getMerchantNameBytes() {
                return instance.getMerchantNameBytes();
            }

            public Builder setMerchantName(
                    String value) {
                copyOnWrite();
                instance.setMerchantName(value);
                return this;
            }

            public Builder setMerchantNameBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setMerchantNameBytes(value);
                return this;
            }

            public Builder clearMerchantName() {
                copyOnWrite();
                instance.clearMerchantName();
                return this;
            }

            @Override
            public int getMchId() {
                return instance.getMchId();
            }

            public Builder setMchId(int value) {
                copyOnWrite();
                instance.setMchId(value);
                return this;
            }

            public Builder clearMchId() {
                copyOnWrite();
                instance.clearMchId();
                return this;
            }

            @Override
            public int getUid() {
                return instance.getUid();
            }

            public Builder setUid(int value) {
                copyOnWrite();
                instance.setUid(value);
                return this;
            }

            public Builder clearUid() {
                copyOnWrite();
                instance.clearUid();
                return this;
            }

            @Override
            public String getType() {
                return instance.getType();
            }

            @Override
            public ByteString getTypeBytes() {
                return instance.getTypeBytes();
            }

            public Builder setType(
                    String value) {
                copyOnWrite();
                instance.setType(value);
                return this;
            }

            public Builder setTypeBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setTypeBytes(value);
                return this;
            }

            public Builder clearType() {
                copyOnWrite();
                instance.clearType();
                return this;
            }

            @Override
            public String getAccount() {
                return instance.getAccount();
            }

            @Override
            public ByteString getAccountBytes() {
                return instance.getAccountBytes();
            }

            public Builder setAccount(
                    String value) {
                copyOnWrite();
                instance.setAccount(value);
                return this;
            }

            public Builder setAccountBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setAccountBytes(value);
                return this;
            }

            public Builder clearAccount() {
                copyOnWrite();
                instance.clearAccount();
                return this;
            }

            @Override
            public int getAmount() {
                return instance.getAmount();
            }

            public Builder setAmount(int value) {
                copyOnWrite();
                instance.setAmount(value);
                return this;
            }

            public Builder clearAmount() {
                copyOnWrite();
                instance.clearAmount();
                return this;
            }

            @Override
            public String getDescription() {
                return instance.getDescription();
            }

            @Override
            public ByteString getDescriptionBytes() {
                return instance.getDescriptionBytes();
            }

            public Builder setDescription(
                    String value) {
                copyOnWrite();
                instance.setDescription(value);
                return this;
            }

            public Builder setDescriptionBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setDescriptionBytes(value);
                return this;
            }

            public Builder clearDescription() {
                copyOnWrite();
                instance.clearDescription();
                return this;
            }
        }
    }

    public interface WxProfitsharingDataOrBuilder extends
            MessageLiteOrBuilder {

        int getWid();

        String getMerchantName();

        ByteString
        getMerchantNameBytes();

        int getMchId();

        int getUid();

        String getType();

        ByteString
        getTypeBytes();

        String getAccount();

        ByteString
        getAccountBytes();

        int getAmount();

        String getDescription();

        ByteString
        getDescriptionBytes();
    }
}
