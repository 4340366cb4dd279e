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
import java.util.List;

public final class Server {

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

    public static final class OrderData extends GeneratedMessageLite<OrderData, OrderData.Builder>
            implements OrderDataOrBuilder {
        public static final int AMOUNT_FIELD_NUMBER = 5;
        public static final int NOTE_FIELD_NUMBER = 7;
        public static final int OID_FIELD_NUMBER = 1;
        public static final int ORDER_ID_FIELD_NUMBER = 3;
        public static final int ORDER_NO_FIELD_NUMBER = 2;
        private static volatile Parser<OrderData> PARSER;
        public static final int TIME_FIELD_NUMBER = 6;
        public static final int VERIFIED_FIELD_NUMBER = 4;
        private static final OrderData DEFAULT_INSTANCE = new OrderData();
        private int amount_;
        private int oid_;
        private int orderId_;
        private int time_;
        private int verified_;
        private String orderNo_ = "";
        private String note_ = "";

        static {
            GeneratedMessageLite.registerDefaultInstance(OrderData.class, DEFAULT_INSTANCE);
        }

        private OrderData() {}

        private void clearAmount() {
            amount_ = 0;
        }

        private void clearNote() {
            note_ = getDefaultInstance().getNote();
        }

        private void clearOid() {
            oid_ = 0;
        }

        private void clearOrderId() {
            orderId_ = 0;
        }

        private void clearOrderNo() {
            orderNo_ = getDefaultInstance().getOrderNo();
        }

        private void clearTime() {
            time_ = 0;
        }

        private void clearVerified() {
            verified_ = 0;
        }

        public static OrderData getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static OrderData parseDelimitedFrom(InputStream stream) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream);
        }

        public static OrderData parseFrom(ByteBuffer buffer)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer);
        }

        public static Parser<OrderData> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        private void setAmount(int amount) {
            amount_ = amount;
        }

        private void setNote(String note) {
            if (note == null) {
                throw new NullPointerException();
            }
            note_ = note;
        }

        private void setNoteBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);
            note_ = value.toStringUtf8();
        }

        private void setOid(int oid) {
            oid_ = oid;
        }

        private void setOrderId(int orderId) {
            orderId_ = orderId;
        }

        private void setOrderNo(String orderNo) {
            if (orderNo == null) {
                throw new NullPointerException();
            }
            orderNo_ = orderNo;
        }

        private void setOrderNoBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);
            orderNo_ = value.toStringUtf8();
        }

        private void setTime(int time) {
            time_ = time;
        }

        private void setVerified(int verified) {
            verified_ = verified;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg1, Object arg2) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new OrderData();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[]{
                            "oid_",
                            "orderNo_",
                            "orderId_",
                            "verified_",
                            "amount_",
                            "time_",
                            "note_",};
                    String info =
                            "\u0000\u0007\u0000\u0000\u0001\u0007\u0007\u0000\u0000\u0000\u0001\u0004\u0002"
                                    + "\u0208\u0003\u0004\u0004\u0004\u0005\u0004\u0006\u0004\u0007\u0208";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<OrderData> parser = PARSER;
                    if (parser == null) {
                        synchronized (OrderData.class) {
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
                    break;
            }
            throw new UnsupportedOperationException();
        }

        @Override
        public int getAmount() {
            return amount_;
        }

        @Override
        public String getNote() {
            return note_;
        }

        @Override
        public ByteString getNoteBytes() {
            return ByteString.copyFromUtf8(note_);
        }

        @Override
        public int getOid() {
            return oid_;
        }

        @Override
        public int getOrderId() {
            return orderId_;
        }

        @Override
        public String getOrderNo() {
            return orderNo_;
        }

        @Override
        public ByteString getOrderNoBytes() {
            return ByteString.copyFromUtf8(orderNo_);
        }

        @Override
        public int getTime() {
            return time_;
        }

        @Override
        public int getVerified() {
            return verified_;
        }

        public static Builder newBuilder(OrderData prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static OrderData parseDelimitedFrom(InputStream stream, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream, extensionRegistry);
        }

        public static OrderData parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static OrderData parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static OrderData parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static OrderData parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static OrderData parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static OrderData parseFrom(InputStream stream) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream);
        }

        public static OrderData parseFrom(InputStream stream, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream, extensionRegistry);
        }

        public static OrderData parseFrom(CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static OrderData parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<OrderData, Builder>
                implements OrderDataOrBuilder {
            // Construct using com.evvilio.proto.Server.OrderData.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            public Builder clearAmount() {
                copyOnWrite();
                instance.clearAmount();
                return this;
            }

            public Builder clearNote() {
                copyOnWrite();
                instance.clearNote();
                return this;
            }

            public Builder clearOid() {
                copyOnWrite();
                instance.clearOid();
                return this;
            }

            public Builder clearOrderId() {
                copyOnWrite();
                instance.clearOrderId();
                return this;
            }

            public Builder clearOrderNo() {
                copyOnWrite();
                instance.clearOrderNo();
                return this;
            }

            public Builder clearTime() {
                copyOnWrite();
                instance.clearTime();
                return this;
            }

            public Builder clearVerified() {
                copyOnWrite();
                instance.clearVerified();
                return this;
            }


            @Override
            public int getAmount() {
                return instance.getAmount();
            }

            @Override
            public String getNote() {
                return instance.getNote();
            }

            @Override
            public ByteString getNoteBytes() {
                return instance.getNoteBytes();
            }

            @Override
            public int getOid() {
                return instance.getOid();
            }

            @Override
            public int getOrderId() {
                return instance.getOrderId();
            }

            @Override
            public String getOrderNo() {
                return instance.getOrderNo();
            }

            @Override
            public ByteString getOrderNoBytes() {
                return instance.getOrderNoBytes();
            }

            @Override
            public int getTime() {
                return instance.getTime();
            }

            @Override
            public int getVerified() {
                return instance.getVerified();
            }


            public Builder setAmount(int value) {
                copyOnWrite();
                instance.setAmount(value);
                return this;
            }

            public Builder setNote(String value) {
                copyOnWrite();
                instance.setNote(value);
                return this;
            }

            public Builder setNoteBytes(ByteString value) {
                copyOnWrite();
                instance.setNoteBytes(value);
                return this;
            }

            public Builder setOid(int value) {
                copyOnWrite();
                instance.setOid(value);
                return this;
            }

            public Builder setOrderId(int value) {
                copyOnWrite();
                instance.setOrderId(value);
                return this;
            }

            public Builder setOrderNo(String value) {
                copyOnWrite();
                instance.setOrderNo(value);
                return this;
            }

            public Builder setOrderNoBytes(ByteString value) {
                copyOnWrite();
                instance.setOrderNoBytes(value);
                return this;
            }

            public Builder setTime(int value) {
                copyOnWrite();
                instance.setTime(value);
                return this;
            }

            public Builder setVerified(int value) {
                copyOnWrite();
                instance.setVerified(value);
                return this;
            }
        }
    }

    public interface OrderDataOrBuilder extends MessageLiteOrBuilder {
        int getAmount();

        String getNote();

        ByteString getNoteBytes();

        int getOid();

        int getOrderId();

        String getOrderNo();

        ByteString getOrderNoBytes();

        int getTime();

        int getVerified();
    }

    public static final class Payment extends GeneratedMessageLite<Payment, Payment.Builder> implements PaymentOrBuilder {
        public static final int ACCOUNT_FIELD_NUMBER = 3;
        public static final int AMOUNT_FIELD_NUMBER = 2;
        public static final int NOTE_FIELD_NUMBER = 5;
        private static volatile Parser<Payment> PARSER;
        public static final int PAYTYPE_FIELD_NUMBER = 4;
        public static final int PID_FIELD_NUMBER = 1;
        private static final Payment DEFAULT_INSTANCE = new Payment();
        private int amount_;
        private int paytype_;
        private int pid_;
        private String account_ = "";
        private String note_ = "";

        static {
            GeneratedMessageLite.registerDefaultInstance(Payment.class, DEFAULT_INSTANCE);
        }

        private Payment() {}

        private void clearAccount() {
            account_ = getDefaultInstance().getAccount();
        }

        private void clearAmount() {
            amount_ = 0;
        }

        private void clearNote() {
            note_ = getDefaultInstance().getNote();
        }

        private void clearPaytype() {
            paytype_ = 0;
        }

        private void clearPid() {
            pid_ = 0;
        }

        public static Payment getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Payment parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static Payment parseFrom(ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Parser<Payment> parser() {
            return DEFAULT_INSTANCE.getParserForType();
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

        private void setAmount(int value) {
            amount_ = value;
        }

        private void setNote(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            note_ = value;
        }

        private void setNoteBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);
            note_ = value.toStringUtf8();
        }

        private void setPaytype(int value) {
            paytype_ = value;
        }

        private void setPid(int value) {
            pid_ = value;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method,
                                             Object arg1, Object arg2) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Payment();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "pid_",
                            "amount_",
                            "account_",
                            "paytype_",
                            "note_",
                    };
                    String info =
                            "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u0004\u0002"
                                    + "\u0004\u0003\u0208\u0004\u0004\u0005\u0208";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER: {
                    Parser<Payment> parser = PARSER;
                    if (parser == null) {
                        synchronized (Payment.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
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

        @Override
        public String getAccount() {
            return account_;
        }

        @Override
        public ByteString getAccountBytes() {
            return ByteString.copyFromUtf8(account_);
        }

        @Override
        public int getAmount() {
            return amount_;
        }

        @Override
        public String getNote() {
            return note_;
        }

        @Override
        public ByteString getNoteBytes() {
            return ByteString.copyFromUtf8(note_);
        }

        @Override
        public int getPaytype() {
            return paytype_;
        }

        @Override
        public int getPid() {
            return pid_;
        }

        public static Builder newBuilder(Payment prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static Payment parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Payment parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Payment parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Payment parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Payment parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Payment parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Payment parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Payment parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Payment parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Payment parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<Payment, Builder> implements PaymentOrBuilder {
            // Construct using com.evvilio.proto.Server.Payment.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder clearAccount() {
                copyOnWrite();
                instance.clearAccount();
                return this;
            }

            public Builder clearAmount() {
                copyOnWrite();
                instance.clearAmount();
                return this;
            }

            public Builder clearNote() {
                copyOnWrite();
                instance.clearNote();
                return this;
            }

            public Builder clearPaytype() {
                copyOnWrite();
                instance.clearPaytype();
                return this;
            }

            public Builder clearPid() {
                copyOnWrite();
                instance.clearPid();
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

            @Override
            public int getAmount() {
                return instance.getAmount();
            }

            @Override
            public String getNote() {
                return instance.getNote();
            }

            @Override
            public ByteString getNoteBytes() {
                return instance.getNoteBytes();
            }

            @Override
            public int getPaytype() {
                return instance.getPaytype();
            }

            @Override
            public int getPid() {
                return instance.getPid();
            }

            public Builder setAccount(String value) {
                copyOnWrite();
                instance.setAccount(value);
                return this;
            }

            public Builder setAccountBytes(ByteString value) {
                copyOnWrite();
                instance.setAccountBytes(value);
                return this;
            }

            public Builder setAmount(int value) {
                copyOnWrite();
                instance.setAmount(value);
                return this;
            }

            public Builder setNote(String value) {
                copyOnWrite();
                instance.setNote(value);
                return this;
            }

            public Builder setNoteBytes(ByteString value) {
                copyOnWrite();
                instance.setNoteBytes(value);
                return this;
            }

            public Builder setPaytype(int value) {
                copyOnWrite();
                instance.setPaytype(value);
                return this;
            }

            public Builder setPid(int value) {
                copyOnWrite();
                instance.setPid(value);
                return this;
            }
        }

    }

    public interface PaymentOrBuilder extends
            MessageLiteOrBuilder {

        String getAccount();

        ByteString getAccountBytes();

        int getAmount();

        String getNote();

        ByteString getNoteBytes();

        int getPaytype();

        int getPid();
    }

    public static final class RecordData extends GeneratedMessageLite<RecordData, RecordData.Builder>
            implements RecordDataOrBuilder {
        public static final int ADDRESS_FIELD_NUMBER = 6;
        public static final int AMOUNT1_FIELD_NUMBER = 18;
        public static final int AMOUNT_FIELD_NUMBER = 17;
        public static final int DEBET_ACTUAL_FIELD_NUMBER = 15;
        public static final int DEBT_RETURN_FIELD_NUMBER = 14;
        public static final int DEPOSIT_FIELD_NUMBER = 13;
        public static final int LIST_MODIFY_FIELD_NUMBER = 4;
        public static final int NOTE1_FIELD_NUMBER = 9;
        public static final int NOTE2_FIELD_NUMBER = 10;
        public static final int NOTE3_FIELD_NUMBER = 11;
        public static final int OPERATOR_FIELD_NUMBER = 2;
        private static volatile Parser<RecordData> PARSER;
        public static final int PAYTYPE_FIELD_NUMBER = 7;
        public static final int PRE_DEBT_FIELD_NUMBER = 16;
        public static final int PRICE_FIELD_NUMBER = 8;
        public static final int REMARK_FIELD_NUMBER = 12;
        public static final int RID_FIELD_NUMBER = 1;
        public static final int TBOX_AMOUNT_FIELD_NUMBER = 19;
        public static final int TIME_FIELD_NUMBER = 5;
        public static final int TYPE_FIELD_NUMBER = 3;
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
        private Internal.ProtobufList<LastModify> listModify_ = emptyProtobufList();
        private String address_ = "";
        private String note1_ = "";
        private String note2_ = "";
        private String note3_ = "";
        private String remark_ = "";

        static {
            GeneratedMessageLite.registerDefaultInstance(RecordData.class, DEFAULT_INSTANCE);
        }

        private RecordData() {}

        private void addAllListModify(Iterable<? extends LastModify> values) {
            ensureListModifyIsMutable();
            AbstractMessageLite.addAll(values, listModify_);
        }

        private void addListModify(LastModify value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureListModifyIsMutable();
            listModify_.add(value);
        }

        private void clearAddress() {
            address_ = getDefaultInstance().getAddress();
        }

        private void clearAmount() {
            amount_ = 0;
        }
    }
}
