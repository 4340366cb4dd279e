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

public final class Server {

    public interface TboxListOrBuilder extends MessageLiteOrBuilder {

        String getName();

        ByteString getNameBytes();

        int getNum();

        int getPrice();

        String getSpecification();

        ByteString getSpecificationBytes();

        int getTid();

        int getWeight();

    }

    public static final class TboxList extends GeneratedMessageLite<TboxList, TboxList.Builder>
        implements TboxListOrBuilder {

        private static final TboxList DEFAULT_INSTANCE;
        private static volatile Parser<TboxList> PARSER;
        public static final int TID_FIELD_NUMBER = 1;
        private int tid_;
        public static final int NAME_FIELD_NUMBER = 2;
        private String name_ = "";
        public static final int SPECIFICATION_FIELD_NUMBER = 3;
        private String specification_ = "";
        public static final int NUM_FIELD_NUMBER = 4;
        private int num_;
        public static final int WEIGHT_FIELD_NUMBER = 5;
        private int weight_;
        public static final int PRICE_FIELD_NUMBER = 6;
        private int price_;

        public static final class Builder extends GeneratedMessageLite.Builder<TboxList, Builder>
            implements TboxListOrBuilder {

            public Builder clearName() {
                copyOnWrite();
                ((TboxList) this.instance).clearName();
                return this;
            }

            public Builder clearNum() {
                copyOnWrite();
                ((TboxList) this.instance).clearNum();
                return this;
            }

            public Builder clearPrice() {
                copyOnWrite();
                ((TboxList) this.instance).clearPrice();
                return this;
            }

            public Builder clearSpecification() {
                copyOnWrite();
                ((TboxList) this.instance).clearSpecification();
                return this;
            }

            public Builder clearTid() {
                copyOnWrite();
                ((TboxList) this.instance).clearTid();
                return this;
            }

            public Builder clearWeight() {
                copyOnWrite();
                ((TboxList) this.instance).clearWeight();
                return this;
            }

            @Override
            public String getName() {
                return ((TboxList) this.instance).getName();
            }

            @Override
            public ByteString getNameBytes() {
                return ((TboxList) this.instance).getNameBytes();
            }

            @Override
            public int getNum() {
                return ((TboxList) this.instance).getNum();
            }

            @Override
            public int getPrice() {
                return ((TboxList) this.instance).getPrice();
            }

            @Override
            public String getSpecification() {
                return ((TboxList) this.instance).getSpecification();
            }

            @Override
            public ByteString getSpecificationBytes() {
                return ((TboxList) this.instance).getSpecificationBytes();
            }

            @Override
            public int getTid() {
                return ((TboxList) this.instance).getTid();
            }

            @Override
            public int getWeight() {
                return ((TboxList) this.instance).getWeight();
            }

            public Builder setName(String value) {
                copyOnWrite();
                ((TboxList) this.instance).setName(value);
                return this;
            }

            public Builder setNameBytes(ByteString bytes) {
                copyOnWrite();
                ((TboxList) this.instance).setNameBytes(bytes);
                return this;
            }

            public Builder setNum(int value) {
                copyOnWrite();
                ((TboxList) this.instance).setNum(value);
                return this;
            }

            public Builder setPrice(int value) {
                copyOnWrite();
                ((TboxList) this.instance).setPrice(value);
                return this;
            }

            public Builder setSpecification(String value) {
                copyOnWrite();
                ((TboxList) this.instance).setSpecification(value);
                return this;
            }

            public Builder setSpecificationBytes(ByteString bytes) {
                copyOnWrite();
                ((TboxList) this.instance).setSpecificationBytes(bytes);
                return this;
            }

            public Builder setTid(int value) {
                copyOnWrite();
                ((TboxList) this.instance).setTid(value);
                return this;
            }

            public Builder setWeight(int value) {
                copyOnWrite();
                ((TboxList) this.instance).setWeight(value);
                return this;
            }

            private Builder() {
                super(TboxList.DEFAULT_INSTANCE);
            }
        }

        private TboxList() {
        }

        public static Parser<TboxList> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        private void clearName() {
            this.name_ = getDefaultInstance().getName();
        }

        private void clearNum() {
            this.num_ = 0;
        }

        private void clearPrice() {
            this.price_ = 0;
        }

        private void clearSpecification() {
            this.specification_ = getDefaultInstance().getSpecification();
        }

        private void clearTid() {
            this.tid_ = 0;
        }

        private void clearWeight() {
            this.weight_ = 0;
        }

        public static TboxList getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static TboxList parseDelimitedFrom(InputStream inputStream) throws IOException {
            return (TboxList) parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static TboxList parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return (TboxList) parseFrom(DEFAULT_INSTANCE, byteBuffer);
        }

        private void setNum(int value) {
            this.num_ = value;
        }

        private void setPrice(int value) {
            this.price_ = value;
        }

        private void setTid(int value) {
            this.tid_ = value;
        }

        private void setWeight(int value) {
            this.weight_ = value;
        }

        public static Builder newBuilder(TboxList tboxList) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(tboxList);
        }

        public static TboxList parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (TboxList) parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
        }

        public static TboxList parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (TboxList) parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
        }

        public static TboxList parseFrom(ByteString bytes) throws InvalidProtocolBufferException {
            return (TboxList) parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static TboxList parseFrom(CodedInputStream input) throws IOException {
            return (TboxList) parseFrom(DEFAULT_INSTANCE, input);
        }

        private void setNameBytes(ByteString bytes) {
            if (bytes != null) {
                AbstractMessageLite.checkByteStringIsUtf8(bytes);
                this.name_ = bytes.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        public static TboxList parseFrom(ByteString bytes, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (TboxList) parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
        }

        public static TboxList parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (TboxList) parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static TboxList parseFrom(InputStream inputStream) throws IOException {
            return (TboxList) parseFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static TboxList parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (TboxList) parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
        }

        private void setName(String value) {
            if (value != null) {
                this.name_ = value;
                return;
            }
            throw new NullPointerException();
        }

        public static TboxList parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (TboxList) parseFrom(DEFAULT_INSTANCE, data);
        }

        public static TboxList parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (TboxList) parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        private void setSpecification(String value) {
            if (value != null) {
                this.specification_ = value;
                return;
            }
            throw new NullPointerException();
        }

        @Override
        public String getName() {
            return this.name_;
        }

        @Override
        public ByteString getNameBytes() {
            return ByteString.copyFromUtf8(this.name_);
        }

        @Override
        public int getNum() {
            return this.num_;
        }

        @Override
        public int getPrice() {
            return this.price_;
        }

        @Override
        public String getSpecification() {
            return this.specification_;
        }

        @Override
        public ByteString getSpecificationBytes() {
            return ByteString.copyFromUtf8(this.specification_);
        }

        @Override
        public int getTid() {
            return this.tid_;
        }

        @Override
        public int getWeight() {
            return this.weight_;
        }

        private void setSpecificationBytes(ByteString bytes) {
            if (bytes != null) {
                AbstractMessageLite.checkByteStringIsUtf8(bytes);
                this.specification_ = bytes.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new TboxList();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0006\u0000\u0000\u0001\u0006\u0006\u0000\u0000\u0000\u0001\u0004\u0002\u0208\u0003\u0208\u0004\u0004\u0005\u0004\u0006\u0004", new Object[]{"tid_", "name_", "specification_", "num_", "weight_", "price_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER: {
                    // Parser is created lazily with double-checked locking
                    Parser<TboxList> parser = PARSER;
                    if (parser == null) {
                        synchronized (TboxList.class) {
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

        static {
            TboxList tboxList = new TboxList();
            DEFAULT_INSTANCE = tboxList;
            GeneratedMessageLite.registerDefaultInstance(TboxList.class, tboxList);
        }
    }

    public static final class Trace extends GeneratedMessageLite<Trace, Trace.Builder>
        implements TraceOrBuilder {

        private static final Trace DEFAULT_INSTANCE;
        private static volatile Parser<Trace> PARSER;
        public static final int TID_FIELD_NUMBER = 1;
        private int tid_;
        public static final int ORDER_NO_FIELD_NUMBER = 2;
        private String orderNo_ = "";
        public static final int NSCMODE_FIELD_NUMBER = 3;
        private String nscmode_ = "";
        public static final int PRODUCT_NAME_FIELD_NUMBER = 4;
        private String productName_ = "";
        public static final int PRODUCT_PC_FIELD_NUMBER = 5;
        private String productPc_ = "";
        public static final int NICKNAME_FIELD_NUMBER = 6;
        private String nickname_ = "";
        public static final int EXP_FIELD_NUMBER = 7;
        private String exp_ = "";
        public static final int AID_FIELD_NUMBER = 8;
        private int aid_;
        public static final int MCH_ID_FIELD_NUMBER = 9;
        private int mchId_;
        public static final int MCH_NAME_FIELD_NUMBER = 10;
        private String mchName_ = "";
        public static final int MCH_CODE_FIELD_NUMBER = 11;
        private String mchCode_ = "";
        public static final int TRACE_CODE_FIELD_NUMBER = 12;
        private String traceCode_ = "";
        public static final int PRODUCT_CODE_FIELD_NUMBER = 13;
        private String productCode_ = "";
        public static final int TRACE_URL_FIELD_NUMBER = 14;
        private String traceUrl_ = "";
        public static final int QCREPORT_ID_FIELD_NUMBER = 15;
        private String qcreportId_ = "";
        public static final int SUPPLIER_NAME_FIELD_NUMBER = 16;
        private String supplierName_ = "";
        public static final int SUPPLIER_CODE_FIELD_NUMBER = 17;
        private String supplierCode_ = "";
        public static final int SUPPLIER_ID_FIELD_NUMBER = 18;
        private String supplierId_ = "";
        public static final int SUPPLIER_ADDRESS_FIELD_NUMBER = 19;
        private String supplierAddress_ = "";
        public static final int ORIGINCOUNTRY_FIELD_NUMBER = 20;
        private String origincountry_ = "";
        public static final int IN_TIME_WH_FIELD_NUMBER = 21;
        private long inTimeWh_;
        public static final int OUT_TIME_WH_FIELD_NUMBER = 22;
        private long outTimeWh_;
        public static final int OPID_WH_FIELD_NUMBER = 23;
        private String opidWh_ = "";
        public static final int OPNAME_WH_FIELD_NUMBER = 24;
        private String opnameWh_ = "";
        public static final int ASSEMBLYCOUNTRY_FIELD_NUMBER = 25;
        private String assemblycountry_ = "";
        public static final int CAR_NO_FIELD_NUMBER = 26;
        private String carNo_ = "";
        public static final int DEPARTUREPLACE_FIELD_NUMBER = 27;
        private String departureplace_ = "";
        public static final int TRANS_MODE_FIELD_NUMBER = 28;
        private String transMode_ = "";
        public static final int DEPARTURETIME_FIELD_NUMBER = 29;
        private long departuretime_;
        public static final int ARRIVALTIME_FIELD_NUMBER = 30;
        private long arrivaltime_;
        public static final int ENDUSER_NAME_FIELD_NUMBER = 31;
        private String enduserName_ = "";
        public static final int ENDUSER_ADDRESS_FIELD_NUMBER = 32;
        private String enduserAddress_ = "";
        public static final int ENDUSER_ID_FIELD_NUMBER = 33;
        private String enduserId_ = "";
        public static final int LOADING_ID_FIELD_NUMBER = 34;
        private String loadingId_ = "";
        public static final int LOADING_NAME_FIELD_NUMBER = 35;
        private String loadingName_ = "";
        public static final int UNLOAD_ID_FIELD_NUMBER = 36;
        private String unloadId_ = "";
        public static final int UNLOAD_NAME_FIELD_NUMBER = 37;
        private String unloadName_ = "";
        public static final int TRACE_PIC_FIELD_NUMBER = 38;
        private Internal.ProtobufList<String> tracePic_ = GeneratedMessageLite.emptyProtobufList();
        public static final int NOTE1_FIELD_NUMBER = 39;
        private String note1_ = "";
        public static final int NOTE2_FIELD_NUMBER = 40;
        private String note2_ = "";
        public static final int NOTE3_FIELD_NUMBER = 41;
        private String note3_ = "";

        static {
            Trace trace = new Trace();
            DEFAULT_INSTANCE = trace;
            GeneratedMessageLite.registerDefaultInstance(Trace.class, trace);
        }

        private Trace() {
        }

        private void addAllTracePic(Iterable<String> iterable) {
            ensureTracePicIsMutable();
            AbstractMessageLite.addAll(iterable, this.tracePic_);
        }

        private void addTracePic(String value) {
            if (value != null) {
                ensureTracePicIsMutable();
                this.tracePic_.add(value);
                return;
            }
            throw new NullPointerException();
        }

        private void addTracePicBytes(ByteString bytes) {
            if (bytes != null) {
                AbstractMessageLite.checkByteStringIsUtf8(bytes);
                ensureTracePicIsMutable();
                this.tracePic_.add(bytes.toStringUtf8());
                return;
            }
            throw new NullPointerException();
        }

        private void clearAid() {
            this.aid_ = 0;
        }

        private void clearArrivaltime() {
            this.arrivaltime_ = 0;
        }

        private void clearAssemblycountry() {
            this.assemblycountry_ = getDefaultInstance().getAssemblycountry();
        }

        private void clearCarNo() {
            this.carNo_ = getDefaultInstance().getCarNo();
        }

        private void clearDepartureplace() {
            this.departureplace_ = getDefaultInstance().getDepartureplace();
        }

        private void clearDeparturetime() {
            this.departuretime_ = 0;
        }

        private void clearEnduserAddress() {
            this.enduserAddress_ = getDefaultInstance().getEnduserAddress();
        }

        private void clearEnduserId() {
            this.enduserId_ = getDefaultInstance().getEnduserId();
        }

        private void clearEnduserName() {
            this.enduserName_ = getDefaultInstance().getEnduserName();
        }

        private void clearExp() {
            this.exp_ = getDefaultInstance().getExp();
        }

        private void clearInTimeWh() {
            this.inTimeWh_ = 0;
        }

        private void clearLoadingId() {
            this.loadingId_ = getDefaultInstance().getLoadingId();
        }

        private void clearLoadingName() {
            this.loadingName_ = getDefaultInstance().getLoadingName();
        }

        private void clearMchCode() {
            this.mchCode_ = getDefaultInstance().getMchCode();
        }

        private void clearMchId() {
            this.mchId_ = 0;
        }

        private void clearMchName() {
            this.mchName_ = getDefaultInstance().getMchName();
        }

        private void clearNickname() {
            this.nickname_ = getDefaultInstance().getNickname();
        }

        private void clearNote1() {
            this.note1_ = getDefaultInstance().getNote1();
        }

        private void clearNote2() {
            this.note2_ = getDefaultInstance().getNote2();
        }

        private void clearNote3() {
            this.note3_ = getDefaultInstance().getNote3();
        }

        private void clearNscmode() {
            this.nscmode_ = getDefaultInstance().getNscmode();
        }

        private void clearOpidWh() {
            this.opidWh_ = getDefaultInstance().getOpidWh();
        }

        private void clearOpnameWh() {
            this.opnameWh_ = getDefaultInstance().getOpnameWh();
        }

        private void clearOrderNo() {
            this.orderNo_ = getDefaultInstance().getOrderNo();
        }

        private void clearOrigincountry() {
            this.origincountry_ = getDefaultInstance().getOrigincountry();
        }

        private void clearOutTimeWh() {
            this.outTimeWh_ = 0;
        }

        private void clearProductCode() {
            this.productCode_ = getDefaultInstance().getProductCode();
        }

        private void clearProductName() {
            this.productName_ = getDefaultInstance().getProductName();
        }

        private void clearProductPc() {
            this.productPc_ = getDefaultInstance().getProductPc();
        }

        private void clearQcreportId() {
            this.qcreportId_ = getDefaultInstance().getQcreportId();
        }

        private void clearSupplierAddress() {
            this.supplierAddress_ = getDefaultInstance().getSupplierAddress();
        }

        private void clearSupplierCode() {
            this.supplierCode_ = getDefaultInstance().getSupplierCode();
        }

        private void clearSupplierId() {
            this.supplierId_ = getDefaultInstance().getSupplierId();
        }

        private void clearSupplierName() {
            this.supplierName_ = getDefaultInstance().getSupplierName();
        }

        private void clearTid() {
            this.tid_ = 0;
        }

        private void clearTraceCode() {
            this.traceCode_ = getDefaultInstance().getTraceCode();
        }

        private void clearTracePic() {
            this.tracePic_ = GeneratedMessageLite.emptyProtobufList();
        }

        private void clearTraceUrl() {
            this.traceUrl_ = getDefaultInstance().getTraceUrl();
        }

        private void clearTransMode() {
            this.transMode_ = getDefaultInstance().getTransMode();
        }

        private void clearUnloadId() {
            this.unloadId_ = getDefaultInstance().getUnloadId();
        }

        private void clearUnloadName() {
            this.unloadName_ = getDefaultInstance().getUnloadName();
        }

        // Replaces a shared immutable list with a mutable copy before writing to it
        private void ensureTracePicIsMutable() {
            if (!this.tracePic_.isModifiable()) {
                this.tracePic_ = GeneratedMessageLite.mutableCopy(this.tracePic_);
            }
        }

        public static Trace getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Trace parseDelimitedFrom(InputStream inputStream) throws IOException {
            return (Trace) parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static Trace parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return (Trace) parseFrom(DEFAULT_INSTANCE, byteBuffer);
        }

        public static Parser<Trace> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        private void setAid(int value) {
            this.aid_ = value;
        }

        private void setArrivaltime(long value) {
            this.arrivaltime_ = value;
        }

        private void setAssemblycountry(String value) {
            if (value != null) {
                this.assemblycountry_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void setAssemblycountryBytes(ByteString bytes) {
            if (bytes != null) {
                AbstractMessageLite.checkByteStringIsUtf8(bytes);
                this.assemblycountry_ = bytes.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        private void setCarNo(String value) {
            if (value != null) {
                this.carNo_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void setCarNoBytes(ByteString bytes) {
            if (bytes != null) {
                AbstractMessageLite.checkByteStringIsUtf8(bytes);
                this.carNo_ = bytes.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        private void setDepartureplace(String value) {
            if (value != null) {
                this.departureplace_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void setDepartureplaceBytes(ByteString bytes) {
            if (bytes != null) {
                AbstractMessageLite.checkByteStringIsUtf8(bytes);
                this.departureplace_ = bytes.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        private void setDeparturetime(long value) {
            this.departuretime_ = value;
        }

        private void setEnduserAddress(String value) {
            if (value != null) {
                this.enduserAddress_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void setEnduserAddressBytes(ByteString bytes) {
            if (bytes != null) {
                AbstractMessageLite.checkByteStringIsUtf8(bytes);
                this.enduserAddress_ = bytes.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        private void setEnduserId(String value) {
            if (value != null) {
                this.enduserId_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void setEnduserIdBytes(ByteString bytes) {
            if (bytes != null) {
                AbstractMessageLite.checkByteStringIsUtf8(bytes);
                this.enduserId_ = bytes.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        private void setEnduserName(String value) {
            if (value != null) {
                this.enduserName_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void setEnduserNameBytes(ByteString bytes) {
            if (bytes != null) {
                AbstractMessageLite.checkByteStringIsUtf8(bytes);
                this.enduserName_ = bytes.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        private void setExp(String value) {
            if (value != null) {
                this.exp_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void setExpBytes(ByteString bytes) {
            if (bytes != null) {
                AbstractMessageLite.checkByteStringIsUtf8(bytes);
                this.exp_ = bytes.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        private void setInTimeWh(long value) {
            this.inTimeWh_ = value;
        }
    }



}
