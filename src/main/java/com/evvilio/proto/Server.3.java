package com.evvilio.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import java.util.List;

public final class Server {

    public interface PrinterContentOrBuilder extends MessageLiteOrBuilder {
        String getContent();

        ByteString getContentBytes();

        long getCopyNumber();

        int getPid();

        String getPrinterFac();

        ByteString getPrinterFacBytes();

        String getPrinterKey();

        ByteString getPrinterKeyBytes();

        int getPrinterModel();

        String getPrinterSn();

        ByteString getPrinterSnBytes();

        int getPrinterType();
    }

    public interface PaymentRecordOrBuilder extends MessageLiteOrBuilder {
        int getAmount();

        int getAmount1();

        int getDebtTotal();

        String getNote();

        ByteString getNoteBytes();

        Server.OrderData getOrderList(int i);

        int getOrderListCount();

        List<Server.OrderData> getOrderListList();

        String getPayaccount();

        ByteString getPayaccountBytes();

        Server.Payment getPaymentList(int i);

        int getPaymentListCount();

        List<Server.Payment> getPaymentListList();

        long getPaytime();

        int getPaytype();

        int getUnverified();

        int getVerified();
    }

    public interface ItemSendOrBuilder extends MessageLiteOrBuilder {
        int getCount();

        int getIid();

        String getName();

        ByteString getNameBytes();

        String getNote();

        ByteString getNoteBytes();

        float getPrice();
    }

    public interface ItemNoteOrBuilder extends MessageLiteOrBuilder {
        int getAmount();

        int getCount();

        int getGid();

        String getHsCode();

        ByteString getHsCodeBytes();

        int getIid();

        String getIntroduce();

        ByteString getIntroduceBytes();

        int getIntroduceNum();

        float getMDiscount();

        String getName();

        ByteString getNameBytes();

        int getNet();

        String getNote();

        ByteString getNoteBytes();

        float getPDiscount();

        float getPrice();

        int getSort();

        String getSpecification();

        ByteString getSpecificationBytes();

        int getSubMtbp();

        int getTbox();

        int getTboxList(int i);

        int getTboxListCount();

        List<Integer> getTboxListList();

        String getTboxNote();

        ByteString getTboxNoteBytes();

        float getTboxPrice();

        float getTboxWeight();

        int getType();

        String getUnit();

        ByteString getUnitBytes();

        float getUprice();

        int getWastage();
    }

    public static final class Order extends GeneratedMessageLite<Order, Order.Builder> implements OrderOrBuilder {
        private static volatile Parser<Server.Order> PARSER;
        private static final Server.Order DEFAULT_INSTANCE = new Server.Order();
        private Server.Activity activity_;
        private int assignment_;
        private int branchId_;
        private Server.CustomerInfo customerInfo_;
        private Server.DeliveryTime deliveryTime_;
        private int deliveryman_;
        private int finishTime_;
        private int mchId_;
        private Server.WmerchantInfo merchantInfo_;
        private int oid_;
        private int orderStatus_;
        private int orderTime_;
        private int orderType_;
        private int paytype_;
        private float price_;
        private int printNum_;
        private int printerSignal_;
        private Server.Prize prize_;
        private int recharge_;
        private float reward_;
        private int sAnchor_;
        private int serial_;
        private boolean sortedMode_;
        private int tag_;
        private int tradeType_;
        private int ts_;
        private int updateTime_;
        private Server.User user_;
        private Server.WxCouponInfo wxCouponInfo_;
        private boolean wxCouponUse_;
        private boolean wxProfitsharingTag_;
        private String name_ = "";
        private String address_ = "";
        private String note_ = "";
        private String note1_ = "";
        private String note2_ = "";
        private Internal.ProtobufList<Server.ItemNote> itemNote_ = GeneratedMessageLite.emptyProtobufList();
        private String content_ = "";
        private String token_ = "";
        private Internal.IntList itemUpdata_ = GeneratedMessageLite.emptyIntList();
        private String orderid_ = "";
        private String aidCreator_ = "";
        private Internal.ProtobufList<Server.PrinterContent> printerContent_ = GeneratedMessageLite.emptyProtobufList();
        private Internal.ProtobufList<Server.RecordData> recordData_ = GeneratedMessageLite.emptyProtobufList();
        private Internal.ProtobufList<Server.ItemSend> itemSend_ = GeneratedMessageLite.emptyProtobufList();
        private String note3_ = "";
        private String address2_ = "";
        private String wxTransactionId_ = "";
        private String wxProfitsharingId_ = "";
        private Internal.ProtobufList<Server.WxProfitsharingData> wxProfitsharingData_ = GeneratedMessageLite.emptyProtobufList();
        private String orderNo_ = "";
        private Internal.ProtobufList<String> tboxData_ = GeneratedMessageLite.emptyProtobufList();
        private Internal.ProtobufList<Server.SortedList> sortedList_ = GeneratedMessageLite.emptyProtobufList();
        private Internal.ProtobufList<Server.PaymentRecord> paymentRecord_ = GeneratedMessageLite.emptyProtobufList();

        private void setDeliveryTime(Server.DeliveryTime deliveryTime_) {
            if (deliveryTime_ == null) {
                throw new NullPointerException();
            }
            this.deliveryTime_ = deliveryTime_;
        }

        private void setDeliveryman(int deliveryman_) {
            this.deliveryman_ = deliveryman_;
        }

        private void setFinishTime(int finishTime_) {
            this.finishTime_ = finishTime_;
        }

        private void setItemNote(int index, Server.ItemNote value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureItemNoteIsMutable();
            this.itemNote_.set(index, value);
        }

        private void setItemSend(int index, Server.ItemSend value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureItemSendIsMutable();
            this.itemSend_.set(index, value);
        }

        private void setItemUpdata(int index, int value) {
            ensureItemUpdataIsMutable();
            this.itemUpdata_.setInt(index, value);
        }

        private void setMchId(int mchId_) {
            this.mchId_ = mchId_;
        }

        private void setMerchantInfo(Server.WmerchantInfo merchantInfo_) {
            if (merchantInfo_ == null) {
                throw new NullPointerException();
            }
            this.merchantInfo_ = merchantInfo_;
        }

        private void setName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.name_ = value;
        }

        private void setNameBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                checkByteStringIsUtf8(value);
                this.name_ = value.toStringUtf8();
            }
        }

        private void setNote(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.note_ = value;
        }

        private void setNote1(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.note1_ = value;
        }

        private void setNote1Bytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                checkByteStringIsUtf8(value);
                this.note1_ = value.toStringUtf8();
            }
        }

        private void setNote2(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.note2_ = value;
        }

        private void setNote2Bytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                checkByteStringIsUtf8(value);
                this.note2_ = value.toStringUtf8();
            }
        }

        private void setNote3(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.note3_ = value;
        }

        private void setNote3Bytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                checkByteStringIsUtf8(value);
                this.note3_ = value.toStringUtf8();
            }
        }

        private void setNoteBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                checkByteStringIsUtf8(value);
                this.note_ = value.toStringUtf8();
            }
        }

        private void setOid(int oid_) {
            this.oid_ = oid_;
        }

        private void setOrderNo(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.orderNo_ = value;
        }

        private void setOrderNoBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                checkByteStringIsUtf8(value);
                this.orderNo_ = value.toStringUtf8();
            }
        }

        private void setOrderStatus(int orderStatus_) {
            this.orderStatus_ = orderStatus_;
        }

        private void setOrderTime(int orderTime_) {
            this.orderTime_ = orderTime_;
        }

        private void setOrderType(int orderType_) {
            this.orderType_ = orderType_;
        }

        private void setOrderid(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.orderid_ = value;
        }

        private void setOrderidBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                checkByteStringIsUtf8(value);
                this.orderid_ = value.toStringUtf8();
            }
        }

        private void setPaymentRecord(int index, Server.PaymentRecord value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensurePaymentRecordIsMutable();
            this.paymentRecord_.set(index, value);
        }

        private void setPaytype(int paytype_) {
            this.paytype_ = paytype_;
        }

        private void setPrice(float price_) {
            this.price_ = price_;
        }

        private void setPrintNum(int printNum_) {
            this.printNum_ = printNum_;
        }

        private void setPrinterContent(int index, Server.PrinterContent value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensurePrinterContentIsMutable();
            this.printerContent_.set(index, value);
        }

        private void setPrinterSignal(int printerSignal_) {
            this.printerSignal_ = printerSignal_;
        }

        private void setPrize(Server.Prize prize_) {
            if (prize_ == null) {
                throw new NullPointerException();
            }
            this.prize_ = prize_;
        }

        private void setRecharge(int recharge_) {
            this.recharge_ = recharge_;
        }

        private void setRecordData(int index, Server.RecordData value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureRecordDataIsMutable();
            this.recordData_.set(index, value);
        }

        private void setReward(float reward_) {
            this.reward_ = reward_;
        }

        private void setSAnchor(int sAnchor_) {
            this.sAnchor_ = sAnchor_;
        }

        private void setSerial(int serial_) {
            this.serial_ = serial_;
        }

        private void setSortedList(int index, Server.SortedList value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureSortedListIsMutable();
            this.sortedList_.set(index, value);
        }

        private void setSortedMode(boolean sortedMode_) {
            this.sortedMode_ = sortedMode_;
        }

        private void setTag(int tag_) {
            this.tag_ = tag_;
        }

        private void setTboxData(int index, String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureTboxDataIsMutable();
            this.tboxData_.set(index, value);
        }

        private void setToken(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.token_ = value;
        }

        private void setTokenBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                checkByteStringIsUtf8(value);
                this.token_ = value.toStringUtf8();
            }
        }

        private void setTradeType(int tradeType_) {
            this.tradeType_ = tradeType_;
        }

        private void setTs(int ts_) {
            this.ts_ = ts_;
        }

        private void setUpdateTime(int updateTime_) {
            this.updateTime_ = updateTime_;
        }

        private void setUser(Server.User user_) {
            if (user_ == null) {
                throw new NullPointerException();
            }
            this.user_ = user_;
        }

        private void setWxCouponInfo(Server.WxCouponInfo wxCouponInfo_) {
            if (wxCouponInfo_ == null) {
                throw new NullPointerException();
            }
            this.wxCouponInfo_ = wxCouponInfo_;
        }

        private void setWxCouponUse(boolean wxCouponUse_) {
            this.wxCouponUse_ = wxCouponUse_;
        }

        private void setWxProfitsharingData(int index, Server.WxProfitsharingData value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureWxProfitsharingDataIsMutable();
            this.wxProfitsharingData_.set(index, value);
        }

        private void setWxProfitsharingId(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.wxProfitsharingId_ = value;
        }

        private void setWxProfitsharingIdBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                checkByteStringIsUtf8(value);
                this.wxProfitsharingId_ = value.toStringUtf8();
            }
        }

        private void setWxProfitsharingTag(boolean wxProfitsharingTag_) {
            this.wxProfitsharingTag_ = wxProfitsharingTag_;
        }

        private void setWxTransactionId(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.wxTransactionId_ = value;
        }

        private void setWxTransactionIdBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                checkByteStringIsUtf8(value);
                this.wxTransactionId_ = value.toStringUtf8();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Server.Order();
                case NEW_BUILDER:
                    return new Server.Order.Builder();
                case BUILD_MESSAGE_INFO: {
                    // field names and message classes in the order the schema string expects
                    Object[] objects = new Object[] {"oid_", "user_", "price_", "orderTime_", "finishTime_", "name_",
                            "address_", "note_", "note1_", "note2_", "activity_", "prize_", "paytype_", "ts_",
                            "itemNote_", Server.ItemNote.class, "content_", "token_", "itemUpdata_", "orderid_",
                            "recharge_", "aidCreator_", "mchId_", "orderType_", "orderStatus_", "reward_",
                            "printerSignal_", "printerContent_", Server.PrinterContent.class, "recordData_",
                            Server.RecordData.class, "serial_", "itemSend_", Server.ItemSend.class, "tradeType_",
                            "note3_", "address2_", "tag_", "deliveryman_", "deliveryTime_", "assignment_",
                            "wxTransactionId_", "wxProfitsharingId_", "wxProfitsharingTag_", "wxProfitsharingData_",
                            Server.WxProfitsharingData.class, "wxCouponUse_", "wxCouponInfo_", "customerInfo_",
                            "merchantInfo_", "orderNo_", "sAnchor_", "updateTime_", "tboxData_", "sortedList_",
                            Server.SortedList.class, "sortedMode_", "branchId_", "printNum_", "paymentRecord_",
                            Server.PaymentRecord.class};

                    return GeneratedMessageLite.newMessageInfo(
                        DEFAULT_INSTANCE,
                        "\u00006\0\0\u000166\0\t\0\u0001\u0004\u0002\t\u0003\u0001\u0004\u0004\u0005\u0004\u0006\u0208\u0007\u0208\b\u0208\t\u0208\n\u0208\u000b\t\f\t\r\u0004\u000e\u0004\u000f\u001b\u0010\u0208\u0011\u0208\u0012'\u0013\u0208\u0014\u0004\u0015\u0208\u0016\u0004\u0017\u0004\u0018\u0004\u0019\u0001\u001a\u0004\u001b\u001b\u001c\u001b\u001d\u0004\u001e\u001b\u001f\u0004 \u0208!\u0208\"\u0004#\u0004$\t%\u0004&\u0208'\u0208(\u0007)\u001b*\u0007+\t,\t-\t.\u0208/\u00040\u00041\u021a2\u001b3\u00074\u00045\u00046\u001b",
                        objects
                    );
                }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER: {
                    Parser<Server.Order> parser = PARSER;
                    if (parser == null) {
                        synchronized (Server.Order.class) {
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
        public Server.Activity getActivity() {
            Server.Activity localActivity = this.activity_;
            if (localActivity == null) {
                localActivity = Server.Activity.getDefaultInstance();
            }
            return localActivity;
        }

        @Override
        public String getAddress() {
            return this.address_;
        }

        @Override
        public String getAddress2() {
            return this.address2_;
        }

        @Override
        public ByteString getAddress2Bytes() {
            return ByteString.copyFromUtf8(this.address2_);
        }

        @Override
        public ByteString getAddressBytes() {
            return ByteString.copyFromUtf8(this.address_);
        }

        @Override
        public String getAidCreator() {
            return this.aidCreator_;
        }

        @Override
        public ByteString getAidCreatorBytes() {
            return ByteString.copyFromUtf8(this.aidCreator_);
        }

        @Override
        public int getAssignment() {
            return this.assignment_;
        }

        @Override
        public int getBranchId() {
            return this.branchId_;
        }

        @Override
        public String getContent() {
            return this.content_;
        }

        @Override
        public ByteString getContentBytes() {
            return ByteString.copyFromUtf8(this.content_);
        }

        @Override
        public Server.CustomerInfo getCustomerInfo() {
            Server.CustomerInfo localCustomerInfo = this.customerInfo_;
            if (localCustomerInfo == null) {
                localCustomerInfo = Server.CustomerInfo.getDefaultInstance();
            }
            return localCustomerInfo;
        }

        @Override
        public Server.DeliveryTime getDeliveryTime() {
            Server.DeliveryTime localDeliveryTime = this.deliveryTime_;
            if (localDeliveryTime == null) {
                localDeliveryTime = Server.DeliveryTime.getDefaultInstance();
            }
            return localDeliveryTime;
        }

        @Override
        public int getDeliveryman() {
            return this.deliveryman_;
        }

        @Override
        public int getFinishTime() {
            return this.finishTime_;
        }

        @Override
        public Server.ItemNote getItemNote(int index) {
            return this.itemNote_.get(index);
        }

        @Override
        public int getItemNoteCount() {
            return this.itemNote_.size();
        }

        @Override
        public List<Server.ItemNote> getItemNoteList() {
            return this.itemNote_;
        }

        public Server.ItemNoteOrBuilder getItemNoteOrBuilder(int index) {
            return this.itemNote_.get(index);
        }

        public List<? extends Server.ItemNoteOrBuilder> getItemNoteOrBuilderList() {
            return this.itemNote_;
        }

        @Override
        public Server.ItemSend getItemSend(int index) {
            return this.itemSend_.get(index);
        }

        @Override
        public int getItemSendCount() {
            return this.itemSend_.size();
        }

        @Override
        public List<Server.ItemSend> getItemSendList() {
            return this.itemSend_;
        }

        public Server.ItemSendOrBuilder getItemSendOrBuilder(int index) {
            return this.itemSend_.get(index);
        }

        public List<? extends Server.ItemSendOrBuilder> getItemSendOrBuilderList() {
            return this.itemSend_;
        }

        @Override
        public int getItemUpdata(int index) {
            return this.itemUpdata_.getInt(index);
        }

        @Override
        public int getItemUpdataCount() {
            return this.itemUpdata_.size();
        }

        @Override
        public List<Integer> getItemUpdataList() {
            return this.itemUpdata_;
        }

        @Override
        public int getMchId() {
            return this.mchId_;
        }

        @Override
        public Server.WmerchantInfo getMerchantInfo() {
            Server.WmerchantInfo localWMerchantInfo = this.merchantInfo_;
            if (localWMerchantInfo == null) {
                localWMerchantInfo = Server.WmerchantInfo.getDefaultInstance();
            }
            return localWMerchantInfo;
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
        public String getNote() {
            return this.note_;
        }

        @Override
        public String getNote1() {
            return this.note1_;
        }

        @Override
        public ByteString getNote1Bytes() {
            return ByteString.copyFromUtf8(this.note1_);
        }

        @Override
        public String getNote2() {
            return this.note2_;
        }

        @Override
        public ByteString getNote2Bytes() {
            return ByteString.copyFromUtf8(this.note2_);
        }

        @Override
        public String getNote3() {
            return this.note3_;
        }

        @Override
        public ByteString getNote3Bytes() {
            return ByteString.copyFromUtf8(this.note3_);
        }

        @Override
        public ByteString getNoteBytes() {
            return ByteString.copyFromUtf8(this.note_);
        }

        @Override
        public int getOid() {
            return this.oid_;
        }

        @Override
        public String getOrderNo() {
            return this.orderNo_;
        }

        @Override
        public ByteString getOrderNoBytes() {
            return ByteString.copyFromUtf8(this.orderNo_);
        }

        @Override
        public int getOrderStatus() {
            return this.orderStatus_;
        }

        @Override
        public int getOrderTime() {
            return this.orderTime_;
        }

        @Override
        public int getOrderType() {
            return this.orderType_;
        }

        @Override
        public String getOrderid() {
            return this.orderid_;
        }

        @Override
        public ByteString getOrderidBytes() {
            return ByteString.copyFromUtf8(this.orderid_);
        }

        @Override
        public Server.PaymentRecord getPaymentRecord(int index) {
            return this.paymentRecord_.get(index);
        }

        @Override
        public int getPaymentRecordCount() {
            return this.paymentRecord_.size();
        }

        @Override
        public List<Server.PaymentRecord> getPaymentRecordList() {
            return this.paymentRecord_;
        }

        public Server.PaymentRecordOrBuilder getPaymentRecordOrBuilder(int index) {
            return this.paymentRecord_.get(index);
        }

        public List<? extends Server.PaymentRecordOrBuilder> getPaymentRecordOrBuilderList() {
            return this.paymentRecord_;
        }

        @Override
        public int getPaytype() {
            return this.paytype_;
        }

        @Override
        public float getPrice() {
            return this.price_;
        }

        @Override
        public int getPrintNum() {
            return this.printNum_;
        }

        @Override
        public Server.PrinterContent getPrinterContent(int index) {
            return this.printerContent_.get(index);
        }

        @Override
        public int getPrinterContentCount() {
            return this.printerContent_.size();
        }

        @Override
        public List<Server.PrinterContent> getPrinterContentList() {
            return this.printerContent_;
        }

        public Server.PrinterContentOrBuilder getPrinterContentOrBuilder(int index) {
            return this.printerContent_.get(index);
        }

        public List<? extends Server.PrinterContentOrBuilder> getPrinterContentOrBuilderList() {
            return this.printerContent_;
        }

        @Override
        public int getPrinterSignal() {
            return this.printerSignal_;
        }

        @Override
        public Server.Prize getPrize() {
            Server.Prize localPrize = this.prize_;
            if (localPrize == null) {
                localPrize = Server.Prize.getDefaultInstance();
            }
            return localPrize;
        }

        @Override
        public int getRecharge() {
            return this.recharge_;
        }

        @Override
        public Server.RecordData getRecordData(int index) {
            return this.recordData_.get(index);
        }

        @Override
        public int getRecordDataCount() {
            return this.recordData_.size();
        }

        @Override
        public List<Server.RecordData> getRecordDataList() {
            return this.recordData_;
        }

        public Server.RecordDataOrBuilder getRecordDataOrBuilder(int index) {
            return this.recordData_.get(index);
        }

        public List<? extends Server.RecordDataOrBuilder> getRecordDataOrBuilderList() {
            return this.recordData_;
        }

        @Override
        public float getReward() {
            return this.reward_;
        }

        @Override
        public int getSAnchor() {
            return this.sAnchor_;
        }

        @Override
        public int getSerial() {
            return this.serial_;
        }

        @Override
        public Server.SortedList getSortedList(int index) {
            return this.sortedList_.get(index);
        }

        @Override
        public int getSortedListCount() {
            return this.sortedList_.size();
        }
    }
}
