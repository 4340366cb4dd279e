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
    public interface LastModifyOrBuilder extends MessageLiteOrBuilder {
        int getCount();

        int getGid();

        String getHsCode();

        ByteString getHsCodeBytes();

        int getLid();

        int getMDiscount();

        String getName();

        ByteString getNameBytes();

        int getNet();

        String getNote();

        int getNote1();

        ByteString getNoteBytes();

        int getPDiscount();

        int getPrice();

        int getPrice1();

        String getSpecification();

        ByteString getSpecificationBytes();

        int getTbox();

        int getTboxNote();

        int getTboxPrice();

        int getTboxWeight();

        int getType();

        String getUnit();

        ByteString getUnitBytes();

        int getUprice();

        int getWastage();
    }

    public static final class RecordData extends GeneratedMessageLite<RecordData, RecordData.Builder> implements RecordDataOrBuilder {
        private static volatile Parser<RecordData> PARSER;
        private static final RecordData DEFAULT_INSTANCE = new RecordData();
        private int amount1_;
        private int amount_;
        private int debetActual_;
        private int debtReturn_;
        private int deposit_;
        private int operator_;
        private int paytype_;
        private int preDebt_;
        private float price_;
        private int rid_;
        private int tboxAmount_;
        private long time_;
        private int type_;
        private Internal.ProtobufList<LastModify> listModify_ = GeneratedMessageLite.emptyProtobufList();
        private String address_ = "";
        private String note1_ = "";
        private String note2_ = "";
        private String note3_ = "";
        private String remark_ = "";

        private void clearAmount1() {
            this.amount1_ = 0;
        }

        private void clearDebetActual() {
            this.debetActual_ = 0;
        }

        private void clearDebtReturn() {
            this.debtReturn_ = 0;
        }

        private void clearDeposit() {
            this.deposit_ = 0;
        }

        private void clearListModify() {
            this.listModify_ = GeneratedMessageLite.emptyProtobufList();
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

        private void clearOperator() {
            this.operator_ = 0;
        }

        private void clearPaytype() {
            this.paytype_ = 0;
        }

        private void clearPreDebt() {
            this.preDebt_ = 0;
        }

        private void clearPrice() {
            this.price_ = 0.0f;
        }

        private void clearRemark() {
            this.remark_ = getDefaultInstance().getRemark();
        }

        private void clearRid() {
            this.rid_ = 0;
        }

        private void clearTboxAmount() {
            this.tboxAmount_ = 0;
        }

        private void clearTime() {
            this.time_ = 0;
        }

        private void clearType() {
            this.type_ = 0;
        }

        private void ensureListModifyIsMutable() {
            Internal.ProtobufList<LastModify> list = this.listModify_;
            if (list.isModifiable()) {
                return;
            }
            this.listModify_ = GeneratedMessageLite.mutableCopy(list);
        }

        public static RecordData getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static RecordData parseDelimitedFrom(InputStream inputStream) throws IOException {
            return (RecordData) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static RecordData parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return (RecordData) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
        }

        public static Parser<RecordData> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        private void removeListModify(int index) {
            ensureListModifyIsMutable();
            this.listModify_.remove(index);
        }

        private void setAddress(String value) {
            value.getClass();
            this.address_ = value;
        }

        private void setAddressBytes(ByteString bytes) {
            bytes.getClass();
            AbstractMessageLite.checkByteStringIsUtf8(bytes);
            this.address_ = bytes.toStringUtf8();
        }

        private void setAmount(int value) {
            this.amount_ = value;
        }

        private void setAmount1(int value) {
            this.amount1_ = value;
        }

        private void setDebetActual(int value) {
            this.debetActual_ = value;
        }

        private void setDebtReturn(int value) {
            this.debtReturn_ = value;
        }

        private void setDeposit(int value) {
            this.deposit_ = value;
        }

        private void setListModify(int index, LastModify lastModify) {
            lastModify.getClass();
            ensureListModifyIsMutable();
            this.listModify_.set(index, lastModify);
        }

        private void setNote1(String value) {
            value.getClass();
            this.note1_ = value;
        }

        private void setNote1Bytes(ByteString bytes) {
            bytes.getClass();
            AbstractMessageLite.checkByteStringIsUtf8(bytes);
            this.note1_ = bytes.toStringUtf8();
        }

        private void setNote2(String value) {
            value.getClass();
            this.note2_ = value;
        }

        private void setNote2Bytes(ByteString bytes) {
            bytes.getClass();
            AbstractMessageLite.checkByteStringIsUtf8(bytes);
            this.note2_ = bytes.toStringUtf8();
        }

        private void setNote3(String value) {
            value.getClass();
            this.note3_ = value;
        }

        private void setNote3Bytes(ByteString bytes) {
            bytes.getClass();
            AbstractMessageLite.checkByteStringIsUtf8(bytes);
            this.note3_ = bytes.toStringUtf8();
        }

        private void setOperator(int value) {
            this.operator_ = value;
        }

        private void setPaytype(int value) {
            this.paytype_ = value;
        }

        private void setPreDebt(int value) {
            this.preDebt_ = value;
        }

        private void setPrice(float value) {
            this.price_ = value;
        }

        private void setRemark(String value) {
            value.getClass();
            this.remark_ = value;
        }

        private void setRemarkBytes(ByteString bytes) {
            bytes.getClass();
            AbstractMessageLite.checkByteStringIsUtf8(bytes);
            this.remark_ = bytes.toStringUtf8();
        }

        private void setRid(int value) {
            this.rid_ = value;
        }

        private void setTboxAmount(int value) {
            this.tboxAmount_ = value;
        }

        private void setTime(long value) {
            this.time_ = value;
        }

        private void setType(int value) {
            this.type_ = value;
        }

        @Override // com.google.protobuf.GeneratedMessageLite
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new RecordData();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0013\u0000\u0000\u0001\u0013\u0013\u0000\u0001\u0000\u0001\u0004\u0002\u0004\u0003\u0004\u0004\u001b\u0005\u0002\u0006\u0208\u0007\u0004\b\u0001\t\u0208\n\u0208\u000b\u0208\f\u0208\r\u0004\u000e\u0004\u000f\u0004\u0010\u0004\u0011\u0004\u0012\u0004\u0013\u0004", new Object[]{"rid_", "operator_", "type_", "listModify_", LastModify.class, "time_", "address_", "paytype_", "price_", "note1_", "note2_", "note3_", "remark_", "deposit_", "debtReturn_", "debetActual_", "preDebt_", "amount_", "amount1_", "tboxAmount_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<RecordData> parser = PARSER;
                    if (parser == null) {
                        synchronized (RecordData.class) {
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

        public String getAddress() {
            return this.address_;
        }

        public ByteString getAddressBytes() {
            return ByteString.copyFromUtf8(this.address_);
        }

        public int getAmount() {
            return this.amount_;
        }

        public int getAmount1() {
            return this.amount1_;
        }

        public int getDebetActual() {
            return this.debetActual_;
        }

        public int getDebtReturn() {
            return this.debtReturn_;
        }

        public int getDeposit() {
            return this.deposit_;
        }

        public LastModify getListModify(int index) {
            return this.listModify_.get(index);
        }

        public int getListModifyCount() {
            return this.listModify_.size();
        }

        public List<LastModify> getListModifyList() {
            return this.listModify_;
        }

        public LastModifyOrBuilder getListModifyOrBuilder(int index) {
            return this.listModify_.get(index);
        }

        public List<? extends LastModifyOrBuilder> getListModifyOrBuilderList() {
            return this.listModify_;
        }

        public String getNote1() {
            return this.note1_;
        }

        public ByteString getNote1Bytes() {
            return ByteString.copyFromUtf8(this.note1_);
        }

        public String getNote2() {
            return this.note2_;
        }

        public ByteString getNote2Bytes() {
            return ByteString.copyFromUtf8(this.note2_);
        }

        public String getNote3() {
            return this.note3_;
        }

        public ByteString getNote3Bytes() {
            return ByteString.copyFromUtf8(this.note3_);
        }

        public int getOperator() {
            return this.operator_;
        }

        public int getPaytype() {
            return this.paytype_;
        }

        public int getPreDebt() {
            return this.preDebt_;
        }

        public float getPrice() {
            return this.price_;
        }

        public String getRemark() {
            return this.remark_;
        }

        public ByteString getRemarkBytes() {
            return ByteString.copyFromUtf8(this.remark_);
        }

        public int getRid() {
            return this.rid_;
        }

        public int getTboxAmount() {
            return this.tboxAmount_;
        }

        public long getTime() {
            return this.time_;
        }

        public int getType() {
            return this.type_;
        }

        private void addListModify(int index, LastModify lastModify) {
            lastModify.getClass();
            ensureListModifyIsMutable();
            this.listModify_.add(index, lastModify);
        }

        private void setListModify(int index, LastModify.Builder builder) {
            ensureListModifyIsMutable();
            this.listModify_.set(index, (LastModify) builder.build());
        }

        public static Builder newBuilder(RecordData recordData) {
            return DEFAULT_INSTANCE.createBuilder(recordData);
        }

        public static RecordData parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (RecordData) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
        }

        public static RecordData parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (RecordData) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
        }

        public static RecordData parseFrom(ByteString bytes) throws InvalidProtocolBufferException {
            return (RecordData) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static RecordData parseFrom(ByteString bytes, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (RecordData) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
        }

        private void addListModify(LastModify.Builder builder) {
            ensureListModifyIsMutable();
            this.listModify_.add((LastModify) builder.build());
        }

        public static RecordData parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (RecordData) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        private void addListModify(int index, LastModify.Builder builder) {
            ensureListModifyIsMutable();
            this.listModify_.add(index, (LastModify) builder.build());
        }

        public static RecordData parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (RecordData) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RecordData parseFrom(InputStream inputStream) throws IOException {
            return (RecordData) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static RecordData parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (RecordData) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
        }

        public static RecordData parseFrom(CodedInputStream input) throws IOException {
            return (RecordData) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static RecordData parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (RecordData) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<RecordData, Builder> implements RecordDataOrBuilder {
            public Builder addAllListModify(Iterable<? extends LastModify> iterable) {
                copyOnWrite();
                ((RecordData) this.instance).addAllListModify(iterable);
                return this;
            }

            public Builder addListModify(LastModify lastModify) {
                copyOnWrite();
                ((RecordData) this.instance).addListModify(lastModify);
                return this;
            }

            public Builder clearAddress() {
                copyOnWrite();
                ((RecordData) this.instance).clearAddress();
                return this;
            }

            public Builder clearAmount() {
                copyOnWrite();
                ((RecordData) this.instance).clearAmount();
                return this;
            }

            public Builder clearAmount1() {
                copyOnWrite();
                ((RecordData) this.instance).clearAmount1();
                return this;
            }

            public Builder clearDebetActual() {
                copyOnWrite();
                ((RecordData) this.instance).clearDebetActual();
                return this;
            }

            public Builder clearDebtReturn() {
                copyOnWrite();
                ((RecordData) this.instance).clearDebtReturn();
                return this;
            }

            public Builder clearDeposit() {
                copyOnWrite();
                ((RecordData) this.instance).clearDeposit();
                return this;
            }

            public Builder clearListModify() {
                copyOnWrite();
                ((RecordData) this.instance).clearListModify();
                return this;
            }

            public Builder clearNote1() {
                copyOnWrite();
                ((RecordData) this.instance).clearNote1();
                return this;
            }

            public Builder clearNote2() {
                copyOnWrite();
                ((RecordData) this.instance).clearNote2();
                return this;
            }

            public Builder clearNote3() {
                copyOnWrite();
                ((RecordData) this.instance).clearNote3();
                return this;
            }

            public Builder clearOperator() {
                copyOnWrite();
                ((RecordData) this.instance).clearOperator();
                return this;
            }

            public Builder clearPaytype() {
                copyOnWrite();
                ((RecordData) this.instance).clearPaytype();
                return this;
            }

            public Builder clearPreDebt() {
                copyOnWrite();
                ((RecordData) this.instance).clearPreDebt();
                return this;
            }

            public Builder clearPrice() {
                copyOnWrite();
                ((RecordData) this.instance).clearPrice();
                return this;
            }

            public Builder clearRemark() {
                copyOnWrite();
                ((RecordData) this.instance).clearRemark();
                return this;
            }

            public Builder clearRid() {
                copyOnWrite();
                ((RecordData) this.instance).clearRid();
                return this;
            }

            public Builder clearTboxAmount() {
                copyOnWrite();
                ((RecordData) this.instance).clearTboxAmount();
                return this;
            }

            public Builder clearTime() {
                copyOnWrite();
                ((RecordData) this.instance).clearTime();
                return this;
            }

            public Builder clearType() {
                copyOnWrite();
                ((RecordData) this.instance).clearType();
                return this;
            }

            @Override // com.evvilio.proto.Server.RecordDataOrBuilder
            public String getAddress() {
                return ((RecordData) this.instance).getAddress();
            }

            @Override // com.evvilio.proto.Server.RecordDataOrBuilder
            public ByteString getAddressBytes() {
                return ((RecordData) this.instance).getAddressBytes();
            }

            @Override // com.evvilio.proto.Server.RecordDataOrBuilder
            public int getAmount() {
                return ((RecordData) this.instance).getAmount();
            }

            @Override // com.evvilio.proto.Server.RecordDataOrBuilder
            public int getAmount1() {
                return ((RecordData) this.instance).getAmount1();
            }

            @Override // com.evvilio.proto.Server.RecordDataOrBuilder
            public int getDebetActual() {
                return ((RecordData) this.instance).getDebetActual();
            }

            @Override // com.evvilio.proto.Server.RecordDataOrBuilder
            public int getDebtReturn() {
                return ((RecordData) this.instance).getDebtReturn();
            }

            @Override // com.evvilio.proto.Server.RecordDataOrBuilder
            public int getDeposit() {
                return ((RecordData) this.instance).getDeposit();
            }

            @Override // com.evvilio.proto.Server.RecordDataOrBuilder
            public LastModify getListModify(int index) {
                return ((RecordData) this.instance).getListModify(index);
            }

            @Override // com.evvilio.proto.Server.RecordDataOrBuilder
            public int getListModifyCount() {
                return ((RecordData) this.instance).getListModifyCount();
            }

            @Override // com.evvilio.proto.Server.RecordDataOrBuilder
            public List<LastModify> getListModifyList() {
                return Collections.unmodifiableList(((RecordData) this.instance).getListModifyList());
            }

            @Override // com.evvilio.proto.Server.RecordDataOrBuilder
            public String getNote1() {
                return ((RecordData) this.instance).getNote1();
            }

            @Override // com.evvilio.proto.Server.RecordDataOrBuilder
            public ByteString getNote1Bytes() {
                return ((RecordData) this.instance).getNote1Bytes();
            }

            @Override // com.evvilio.proto.Server.RecordDataOrBuilder
            public String getNote2() {
                return ((RecordData) this.instance).getNote2();
            }

            @Override // com.evvilio.proto.Server.RecordDataOrBuilder
            public ByteString getNote2Bytes() {
                return ((RecordData) this.instance).getNote2Bytes();
            }

            @Override // com.evvilio.proto.Server.RecordDataOrBuilder
            public String getNote3() {
                return ((RecordData) this.instance).getNote3();
            }

            @Override // com.evvilio.proto.Server.RecordDataOrBuilder
            public ByteString getNote3Bytes() {
                return ((RecordData) this.instance).getNote3Bytes();
            }

            @Override // com.evvilio.proto.Server.RecordDataOrBuilder
            public int getOperator() {
                return ((RecordData) this.instance).getOperator();
            }

            @Override // com.evvilio.proto.Server.RecordDataOrBuilder
            public int getPaytype() {
                return ((RecordData) this.instance).getPaytype();
            }

            @Override // com.evvilio.proto.Server.RecordDataOrBuilder
            public int getPreDebt() {
                return ((RecordData) this.instance).getPreDebt();
            }

            @Override // com.evvilio.proto.Server.RecordDataOrBuilder
            public float getPrice() {
                return ((RecordData) this.instance).getPrice();
            }

            @Override // com.evvilio.proto.Server.RecordDataOrBuilder
            public String getRemark() {
                return ((RecordData) this.instance).getRemark();
            }

            @Override // com.evvilio.proto.Server.RecordDataOrBuilder
            public ByteString getRemarkBytes() {
                return ((RecordData) this.instance).getRemarkBytes();
            }

            @Override // com.evvilio.proto.Server.RecordDataOrBuilder
            public int getRid() {
                return ((RecordData) this.instance).getRid();
            }

            @Override // com.evvilio.proto.Server.RecordDataOrBuilder
            public int getTboxAmount() {
                return ((RecordData) this.instance).getTboxAmount();
            }

            @Override // com.evvilio.proto.Server.RecordDataOrBuilder
            public long getTime() {
                return ((RecordData) this.instance).getTime();
            }

            @Override // com.evvilio.proto.Server.RecordDataOrBuilder
            public int getType() {
                return ((RecordData) this.instance).getType();
            }

            public Builder removeListModify(int index) {
                copyOnWrite();
                ((RecordData) this.instance).removeListModify(index);
                return this;
            }

            public Builder setAddress(String value) {
                copyOnWrite();
                ((RecordData) this.instance).setAddress(value);
                return this;
            }

            public Builder setAddressBytes(ByteString bytes) {
                copyOnWrite();
                ((RecordData) this.instance).setAddressBytes(bytes);
                return this;
            }

            public Builder setAmount(int value) {
                copyOnWrite();
                ((RecordData) this.instance).setAmount(value);
                return this;
            }

            public Builder setAmount1(int value) {
                copyOnWrite();
                ((RecordData) this.instance).setAmount1(value);
                return this;
            }

            public Builder setDebetActual(int value) {
                copyOnWrite();
                ((RecordData) this.instance).setDebetActual(value);
                return this;
            }

            public Builder setDebtReturn(int value) {
                copyOnWrite();
                ((RecordData) this.instance).setDebtReturn(value);
                return this;
            }

            public Builder setDeposit(int value) {
                copyOnWrite();
                ((RecordData) this.instance).setDeposit(value);
                return this;
            }

            public Builder setListModify(int index, LastModify lastModify) {
                copyOnWrite();
                ((RecordData) this.instance).setListModify(index, lastModify);
                return this;
            }

            public Builder setNote1(String value) {
                copyOnWrite();
                ((RecordData) this.instance).setNote1(value);
                return this;
            }

            public Builder setNote1Bytes(ByteString bytes) {
                copyOnWrite();
                ((RecordData) this.instance).setNote1Bytes(bytes);
                return this;
            }

            public Builder setNote2(String value) {
                copyOnWrite();
                ((RecordData) this.instance).setNote2(value);
                return this;
            }

            public Builder setNote2Bytes(ByteString bytes) {
                copyOnWrite();
                ((RecordData) this.instance).setNote2Bytes(bytes);
                return this;
            }

            public Builder setNote3(String value) {
                copyOnWrite();
                ((RecordData) this.instance).setNote3(value);
                return this;
            }

            public Builder setNote3Bytes(ByteString bytes) {
                copyOnWrite();
                ((RecordData) this.instance).setNote3Bytes(bytes);
                return this;
            }

            public Builder setOperator(int value) {
                copyOnWrite();
                ((RecordData) this.instance).setOperator(value);
                return this;
            }

            public Builder setPaytype(int value) {
                copyOnWrite();
                ((RecordData) this.instance).setPaytype(value);
                return this;
            }

            public Builder setPreDebt(int value) {
                copyOnWrite();
                ((RecordData) this.instance).setPreDebt(value);
                return this;
            }

            public Builder setPrice(float value) {
                copyOnWrite();
                ((RecordData) this.instance).setPrice(value);
                return this;
            }

            public Builder setRemark(String value) {
                copyOnWrite();
                ((RecordData) this.instance).setRemark(value);
                return this;
            }

            public Builder setRemarkBytes(ByteString bytes) {
                copyOnWrite();
                ((RecordData) this.instance).setRemarkBytes(bytes);
                return this;
            }

            public Builder setRid(int value) {
                copyOnWrite();
                ((RecordData) this.instance).setRid(value);
                return this;
            }

            public Builder setTboxAmount(int value) {
                copyOnWrite();
                ((RecordData) this.instance).setTboxAmount(value);
                return this;
            }

            public Builder setTime(long value) {
                copyOnWrite();
                ((RecordData) this.instance).setTime(value);
                return this;
            }

            public Builder setType(int value) {
                copyOnWrite();
                ((RecordData) this.instance).setType(value);
                return this;
            }

            private Builder() {
                super(RecordData.DEFAULT_INSTANCE);
            }

            public Builder addListModify(int index, LastModify lastModify) {
                copyOnWrite();
                ((RecordData) this.instance).addListModify(index, lastModify);
                return this;
            }

            public Builder setListModify(int index, LastModify.Builder builder) {
                copyOnWrite();
                ((RecordData) this.instance).setListModify(index, builder);
                return this;
            }

            public Builder addListModify(LastModify.Builder builder) {
                copyOnWrite();
                ((RecordData) this.instance).addListModify(builder);
                return this;
            }

            public Builder addListModify(int index, LastModify.Builder builder) {
                copyOnWrite();
                ((RecordData) this.instance).addListModify(index, builder);
                return this;
            }
        }
    }

    public interface RecordDataOrBuilder extends MessageLiteOrBuilder {
        String getAddress();

        ByteString getAddressBytes();

        int getAmount();

        int getAmount1();

        int getDebetActual();

        int getDebtReturn();

        int getDeposit();

        LastModify getListModify(int index);

        int getListModifyCount();

        List<LastModify> getListModifyList();

        String getNote1();

        ByteString getNote1Bytes();

        String getNote2();

        ByteString getNote2Bytes();

        String getNote3();

        ByteString getNote3Bytes();

        int getOperator();

        int getPaytype();

        int getPreDebt();

        float getPrice();

        String getRemark();

        ByteString getRemarkBytes();

        int getRid();

        int getTboxAmount();

        long getTime();

        int getType();
    }
}
