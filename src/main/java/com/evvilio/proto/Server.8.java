package com.evvilio.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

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

    public static final class SortedList extends GeneratedMessageLite<SortedList, SortedList.Builder> implements SortedListOrBuilder {
        public static final int NOTE1_FIELD_NUMBER = 12;
        public static final int NOTE2_FIELD_NUMBER = 13;
        public static final int NOTE3_FIELD_NUMBER = 14;
        public static final int NUM_FIELD_NUMBER = 6;
        public static final int OP_ID_FIELD_NUMBER = 21;
        public static final int OP_NAME_FIELD_NUMBER = 23;
        public static final int OP_TYPE_FIELD_NUMBER = 27;
        public static final int ORDER_FIELD_NUMBER = 33;
        public static final int ORDER_ID_FIELD_NUMBER = 18;
        public static final int ORDER_NET_FIELD_NUMBER = 3;
        public static final int ORDER_NO_FIELD_NUMBER = 17;
        public static final int ORDER_TIME_FIELD_NUMBER = 19;
        private static volatile Parser<SortedList> PARSER;
        public static final int PID_FIELD_NUMBER = 15;
        public static final int PID_NAME_FIELD_NUMBER = 22;
        public static final int PRINT_NUM_FIELD_NUMBER = 25;
        public static final int SID_FIELD_NUMBER = 1;
        public static final int SORTED_TIME_FIELD_NUMBER = 28;
        public static final int SPECIFICATION_FIELD_NUMBER = 8;
        public static final int STATUS_FIELD_NUMBER = 24;
        public static final int S_ANCHOR_FIELD_NUMBER = 31;
        public static final int TBOX_LIST_FIELD_NUMBER = 29;
        public static final int TRACE_LIST_FIELD_NUMBER = 32;
        public static final int UNIT_FIELD_NUMBER = 5;
        public static final int UPRICE_FIELD_NUMBER = 4;
        private static final SortedList DEFAULT_INSTANCE = new SortedList();
        private int actualNet_;
        private int amount_;
        private int branchId_;
        private int finishTime_;
        private int gid_;
        private int mchId_;
        private int mid_;
        private int num_;
        private int opId_;
        private int opType_;
        private int orderId_;
        private int orderNet_;
        private int orderTime_;
        private Order order_;
        private int pid_;
        private int printNum_;
        private int sAnchor_;
        private int sid_;
        private int sortedTime_;
        private int status_;
        private int uprice_;
        private String name_ = "";
        private String unit_ = "";
        private String specification_ = "";
        private String hsCode_ = "";
        private String exp_ = "";
        private String note1_ = "";
        private String note2_ = "";
        private String note3_ = "";
        private String orderNo_ = "";
        private String pidName_ = "";
        private String opName_ = "";
        private Internal.ProtobufList<TboxList> tboxList_ = emptyProtobufList();
        private Internal.ProtobufList<Trace> traceList_ = emptyProtobufList();

        static {
            GeneratedMessageLite.registerDefaultInstance(SortedList.class, DEFAULT_INSTANCE);
        }

        private SortedList() {
        }

        public static SortedList getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(SortedList prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static SortedList parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static SortedList parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static SortedList parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SortedList parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static SortedList parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SortedList parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static SortedList parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SortedList parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Parser<SortedList> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        @Override
        public boolean hasOrder() {
            return this.order_ != null;
        }

        @Override
        public Order getOrder() {
            return this.order_ == null ? Order.getDefaultInstance() : this.order_;
        }

        private void setOrder(Order value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.order_ = value;
        }

        private void setOrder(Order.Builder builderForValue) {
            this.order_ = builderForValue.build();
        }

        private void mergeOrder(Order value) {
            if (value == null) {
                throw new NullPointerException();
            } else if (this.order_ == null || this.order_ == Order.getDefaultInstance()) {
                this.order_ = value;
            } else {
                this.order_ = Order.newBuilder(this.order_).mergeFrom(value).buildPartial();
            }
        }

        private void clearOrder() {
            this.order_ = null;
        }

        @Override
        public int getSid() {
            return this.sid_;
        }

        private void setSid(int value) {
            this.sid_ = value;
        }

        private void clearSid() {
            this.sid_ = 0;
        }

        @Override
        public String getName() {
            return this.name_;
        }

        @Override
        public ByteString getNameBytes() {
            return ByteString.copyFromUtf8(this.name_);
        }

        private void setName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.name_ = value;
        }

        private void clearName() {
            this.name_ = getDefaultInstance().getName();
        }

        private void setNameBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.name_ = value.toStringUtf8();
        }

        @Override
        public int getOrderNet() {
            return this.orderNet_;
        }

        private void setOrderNet(int value) {
            this.orderNet_ = value;
        }

        private void clearOrderNet() {
            this.orderNet_ = 0;
        }

        @Override
        public int getUprice() {
            return this.uprice_;
        }

        private void setUprice(int value) {
            this.uprice_ = value;
        }

        private void clearUprice() {
            this.uprice_ = 0;
        }

        @Override
        public String getUnit() {
            return this.unit_;
        }

        @Override
        public ByteString getUnitBytes() {
            return ByteString.copyFromUtf8(this.unit_);
        }

        private void setUnit(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.unit_ = value;
        }

        private void clearUnit() {
            this.unit_ = getDefaultInstance().getUnit();
        }

        private void setUnitBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.unit_ = value.toStringUtf8();
        }

        @Override
        public int getNum() {
            return this.num_;
        }

        private void setNum(int value) {
            this.num_ = value;
        }

        private void clearNum() {
            this.num_ = 0;
        }

        @Override
        public int getAmount() {
            return this.amount_;
        }

        private void setAmount(int value) {
            this.amount_ = value;
        }

        private void clearAmount() {
            this.amount_ = 0;
        }

        @Override
        public String getSpecification() {
            return this.specification_;
        }

        @Override
        public ByteString getSpecificationBytes() {
            return ByteString.copyFromUtf8(this.specification_);
        }

        private void setSpecification(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.specification_ = value;
        }

        private void clearSpecification() {
            this.specification_ = getDefaultInstance().getSpecification();
        }

        private void setSpecificationBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.specification_ = value.toStringUtf8();
        }

        @Override
        public String getHsCode() {
            return this.hsCode_;
        }

        @Override
        public ByteString getHsCodeBytes() {
            return ByteString.copyFromUtf8(this.hsCode_);
        }

        private void setHsCode(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.hsCode_ = value;
        }

        private void clearHsCode() {
            this.hsCode_ = getDefaultInstance().getHsCode();
        }

        private void setHsCodeBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.hsCode_ = value.toStringUtf8();
        }

        @Override
        public int getGid() {
            return this.gid_;
        }

        private void setGid(int value) {
            this.gid_ = value;
        }

        private void clearGid() {
            this.gid_ = 0;
        }

        @Override
        public String getExp() {
            return this.exp_;
        }

        @Override
        public ByteString getExpBytes() {
            return ByteString.copyFromUtf8(this.exp_);
        }

        private void setExp(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.exp_ = value;
        }

        private void clearExp() {
            this.exp_ = getDefaultInstance().getExp();
        }

        private void setExpBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.exp_ = value.toStringUtf8();
        }

        @Override
        public String getNote1() {
            return this.note1_;
        }

        @Override
        public ByteString getNote1Bytes() {
            return ByteString.copyFromUtf8(this.note1_);
        }

        private void setNote1(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.note1_ = value;
        }

        private void clearNote1() {
            this.note1_ = getDefaultInstance().getNote1();
        }

        private void setNote1Bytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.note1_ = value.toStringUtf8();
        }

        @Override
        public String getNote2() {
            return this.note2_;
        }

        @Override
        public ByteString getNote2Bytes() {
            return ByteString.copyFromUtf8(this.note2_);
        }

        private void setNote2(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.note2_ = value;
        }

        private void clearNote2() {
            this.note2_ = getDefaultInstance().getNote2();
        }

        private void setNote2Bytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.note2_ = value.toStringUtf8();
        }

        @Override
        public String getNote3() {
            return this.note3_;
        }

        @Override
        public ByteString getNote3Bytes() {
            return ByteString.copyFromUtf8(this.note3_);
        }

        private void setNote3(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.note3_ = value;
        }

        private void clearNote3() {
            this.note3_ = getDefaultInstance().getNote3();
        }

        private void setNote3Bytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.note3_ = value.toStringUtf8();
        }

        @Override
        public int getPid() {
            return this.pid_;
        }

        private void setPid(int value) {
            this.pid_ = value;
        }

        private void clearPid() {
            this.pid_ = 0;
        }

        @Override
        public int getBranchId() {
            return this.branchId_;
        }

        private void setBranchId(int value) {
            this.branchId_ = value;
        }

        private void clearBranchId() {
            this.branchId_ = 0;
        }

        @Override
        public String getOrderNo() {
            return this.orderNo_;
        }

        @Override
        public ByteString getOrderNoBytes() {
            return ByteString.copyFromUtf8(this.orderNo_);
        }

        private void setOrderNo(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.orderNo_ = value;
        }

        private void clearOrderNo() {
            this.orderNo_ = getDefaultInstance().getOrderNo();
        }

        private void setOrderNoBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.orderNo_ = value.toStringUtf8();
        }

        @Override
        public int getOrderId() {
            return this.orderId_;
        }

        private void setOrderId(int value) {
            this.orderId_ = value;
        }

        private void clearOrderId() {
            this.orderId_ = 0;
        }

        @Override
        public int getOrderTime() {
            return this.orderTime_;
        }

        private void setOrderTime(int value) {
            this.orderTime_ = value;
        }

        private void clearOrderTime() {
            this.orderTime_ = 0;
        }

        @Override
        public int getFinishTime() {
            return this.finishTime_;
        }

        private void setFinishTime(int value) {
            this.finishTime_ = value;
        }

        private void clearFinishTime() {
            this.finishTime_ = 0;
        }

        @Override
        public int getOpId() {
            return this.opId_;
        }

        private void setOpId(int value) {
            this.opId_ = value;
        }

        private void clearOpId() {
            this.opId_ = 0;
        }

        @Override
        public String getPidName() {
            return this.pidName_;
        }

        @Override
        public ByteString getPidNameBytes() {
            return ByteString.copyFromUtf8(this.pidName_);
        }

        private void setPidName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.pidName_ = value;
        }

        private void clearPidName() {
            this.pidName_ = getDefaultInstance().getPidName();
        }

        private void setPidNameBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.pidName_ = value.toStringUtf8();
        }

        @Override
        public String getOpName() {
            return this.opName_;
        }

        @Override
        public ByteString getOpNameBytes() {
            return ByteString.copyFromUtf8(this.opName_);
        }

        private void setOpName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.opName_ = value;
        }

        private void clearOpName() {
            this.opName_ = getDefaultInstance().getOpName();
        }

        private void setOpNameBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.opName_ = value.toStringUtf8();
        }

        @Override
        public int getStatus() {
            return this.status_;
        }

        private void setStatus(int value) {
            this.status_ = value;
        }

        private void clearStatus() {
            this.status_ = 0;
        }

        @Override
        public int getPrintNum() {
            return this.printNum_;
        }

        private void setPrintNum(int value) {
            this.printNum_ = value;
        }

        private void clearPrintNum() {
            this.printNum_ = 0;
        }

        @Override
        public int getMid() {
            return this.mid_;
        }

        private void setMid(int value) {
            this.mid_ = value;
        }

        private void clearMid() {
            this.mid_ = 0;
        }

        @Override
        public int getOpType() {
            return this.opType_;
        }

        private void setOpType(int value) {
            this.opType_ = value;
        }

        private void clearOpType() {
            this.opType_ = 0;
        }

        @Override
        public int getSortedTime() {
            return this.sortedTime_;
        }

        private void setSortedTime(int value) {
            this.sortedTime_ = value;
        }

        private void clearSortedTime() {
            this.sortedTime_ = 0;
        }

        @Override
        public List<TboxList> getTboxListList() {
            return this.tboxList_;
        }

        public List<? extends TboxListOrBuilder> getTboxListOrBuilderList() {
            return this.tboxList_;
        }

        @Override
        public int getTboxListCount() {
            return this.tboxList_.size();
        }

        @Override
        public TboxList getTboxList(int index) {
            return this.tboxList_.get(index);
        }

        public TboxListOrBuilder getTboxListOrBuilder(int index) {
            return this.tboxList_.get(index);
        }

        private void ensureTboxListIsMutable() {
            if (!this.tboxList_.isModifiable()) {
                this.tboxList_ = GeneratedMessageLite.mutableCopy(this.tboxList_);
            }
        }

        private void setTboxList(int index, TboxList value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureTboxListIsMutable();
            this.tboxList_.set(index, value);
        }

        private void setTboxList(int index, TboxList.Builder builderForValue) {
            ensureTboxListIsMutable();
            this.tboxList_.set(index, builderForValue.build());
        }

        private void addTboxList(TboxList value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureTboxListIsMutable();
            this.tboxList_.add(value);
        }

        private void addTboxList(int index, TboxList value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureTboxListIsMutable();
            this.tboxList_.add(index, value);
        }

        private void addTboxList(TboxList.Builder builderForValue) {
            ensureTboxListIsMutable();
            this.tboxList_.add(builderForValue.build());
        }

        private void addAllTboxList(Iterable<? extends TboxList> values) {
            ensureTboxListIsMutable();
            AbstractMessageLite.addAll(values, this.tboxList_);
        }

        private void removeTboxList(int index) {
            ensureTboxListIsMutable();
            this.tboxList_.remove(index);
        }

        private void clearTboxList() {
            this.tboxList_ = emptyProtobufList();
        }

        @Override
        public int getMchId() {
            return this.mchId_;
        }

        private void setMchId(int value) {
            this.mchId_ = value;
        }

        private void clearMchId() {
            this.mchId_ = 0;
        }

        @Override
        public int getSAnchor() {
            return this.sAnchor_;
        }

        private void setSAnchor(int value) {
            this.sAnchor_ = value;
        }

        private void clearSAnchor() {
            this.sAnchor_ = 0;
        }

        @Override
        public int getActualNet() {
            return this.actualNet_;
        }

        private void setActualNet(int value) {
            this.actualNet_ = value;
        }

        private void clearActualNet() {
            this.actualNet_ = 0;
        }

        @Override
        public List<Trace> getTraceListList() {
            return this.traceList_;
        }

        public List<? extends TraceOrBuilder> getTraceListOrBuilderList() {
            return this.traceList_;
        }

        @Override
        public int getTraceListCount() {
            return this.traceList_.size();
        }

        @Override
        public Trace getTraceList(int index) {
            return this.traceList_.get(index);
        }

        public TraceOrBuilder getTraceListOrBuilder(int index) {
            return this.traceList_.get(index);
        }

        private void ensureTraceListIsMutable() {
            if (!this.traceList_.isModifiable()) {
                this.traceList_ = GeneratedMessageLite.mutableCopy(this.traceList_);
            }
        }

        private void setTraceList(int index, Trace value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureTraceListIsMutable();
            this.traceList_.set(index, value);
        }

        private void setTraceList(int index, Trace.Builder builderForValue) {
            ensureTraceListIsMutable();
            this.traceList_.set(index, builderForValue.build());
        }

        private void addTraceList(Trace value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureTraceListIsMutable();
            this.traceList_.add(value);
        }

        private void addTraceList(int index, Trace value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureTraceListIsMutable();
            this.traceList_.add(index, value);
        }

        private void addAllTraceList(Iterable<? extends Trace> values) {
            ensureTraceListIsMutable();
            AbstractMessageLite.addAll(values, this.traceList_);
        }

        private void removeTraceList(int index) {
            ensureTraceListIsMutable();
            this.traceList_.remove(index);
        }

        private void clearTraceList() {
            this.traceList_ = emptyProtobufList();
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new SortedList();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return newMessageInfo(DEFAULT_INSTANCE, "\0\"\0\0\u0001\"\"\0\u0002\0\u0001\u0004\u0002\u0208\u0003\u0004\u0004\u0004\u0005\u0208\u0006\u0004\u0007\u0004\b\u0208\t\u0208\n\u0004\u000b\u0208\f\u0208\r\u0208\u000e\u0208\u000f\u0004\u0010\u0004\u0011\u0208\u0012\u0004\u0013\u0004\u0014\u0004\u0015\u0004\u0016\u0208\u0017\u0208\u0018\u0004\u0019\u0004\u001a\u0004\u001b\u0004\u001c\u0004\u001d\u001b\u001e\u0004\u001f\u0004 \u001b!\t\"\u0004", new Object[]{"sid_", "name_", "orderNet_", "uprice_", "unit_", "num_", "amount_", "specification_", "hsCode_", "gid_", "exp_", "note1_", "note2_", "note3_", "pid_", "branchId_", "orderNo_", "orderId_", "orderTime_", "finishTime_", "opId_", "pidName_", "opName_", "status_", "printNum_", "mid_", "opType_", "sortedTime_", "tboxList_", TboxList.class, "mchId_", "sAnchor_", "traceList_", Trace.class, "order_", "actualNet_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<SortedList> parser = PARSER;
                    if (parser == null) {
                        synchronized (SortedList.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return Byte.valueOf((byte) 1);
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }
    }

}
