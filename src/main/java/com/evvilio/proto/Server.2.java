package com.evvilio.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal.IntList;
import com.google.protobuf.Internal.ProtobufList;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class Server {

    public static final class Order extends GeneratedMessageLite<Order, Order.Builder> implements OrderOrBuilder {
        /**
         * Field numbers are the tags written on the wire. Changing or reusing one breaks reading
         * data written with the old number.
         */
        public static final int BRANCH_ID_FIELD_NUMBER = 52;
        public static final int CONTENT_FIELD_NUMBER = 16;
        public static final int CUSTOMER_INFO_FIELD_NUMBER = 44;
        public static final int DELIVERYMAN_FIELD_NUMBER = 35;
        public static final int DELIVERY_TIME_FIELD_NUMBER = 36;
        public static final int FINISH_TIME_FIELD_NUMBER = 5;
        public static final int ITEM_NOTE_FIELD_NUMBER = 15;
        public static final int ITEM_SEND_FIELD_NUMBER = 30;
        public static final int ITEM_UPDATA_FIELD_NUMBER = 18;
        public static final int MCH_ID_FIELD_NUMBER = 22;
        public static final int MERCHANT_INFO_FIELD_NUMBER = 45;
        public static final int NAME_FIELD_NUMBER = 6;
        public static final int NOTE1_FIELD_NUMBER = 9;
        public static final int NOTE2_FIELD_NUMBER = 10;
        public static final int NOTE3_FIELD_NUMBER = 32;
        public static final int NOTE_FIELD_NUMBER = 8;
        public static final int OID_FIELD_NUMBER = 1;
        public static final int ORDERID_FIELD_NUMBER = 19;
        public static final int ORDER_NO_FIELD_NUMBER = 46;
        public static final int ORDER_STATUS_FIELD_NUMBER = 24;
        public static final int ORDER_TIME_FIELD_NUMBER = 4;
        public static final int ORDER_TYPE_FIELD_NUMBER = 23;
        /**
         * Volatile, so a parser assigned by one thread is seen complete by other threads.
         */
        private static volatile Parser<Order> PARSER;
        public static final int PAYMENT_RECORD_FIELD_NUMBER = 54;
        public static final int PAYTYPE_FIELD_NUMBER = 13;
        public static final int PRICE_FIELD_NUMBER = 3;
        public static final int PRINTER_CONTENT_FIELD_NUMBER = 27;
        public static final int PRINTER_SIGNAL_FIELD_NUMBER = 26;
        public static final int PRINT_NUM_FIELD_NUMBER = 53;
        public static final int PRIZE_FIELD_NUMBER = 12;
        public static final int RECHARGE_FIELD_NUMBER = 20;
        public static final int RECORD_DATA_FIELD_NUMBER = 28;
        public static final int REWARD_FIELD_NUMBER = 25;
        public static final int SERIAL_FIELD_NUMBER = 29;
        public static final int SORTED_LIST_FIELD_NUMBER = 50;
        public static final int SORTED_MODE_FIELD_NUMBER = 51;
        public static final int S_ANCHOR_FIELD_NUMBER = 47;
        public static final int TAG_FIELD_NUMBER = 34;
        public static final int TBOX_DATA_FIELD_NUMBER = 49;
        public static final int TOKEN_FIELD_NUMBER = 17;
        public static final int TRADE_TYPE_FIELD_NUMBER = 31;
        public static final int TS_FIELD_NUMBER = 14;
        public static final int UPDATE_TIME_FIELD_NUMBER = 48;
        public static final int USER_FIELD_NUMBER = 2;
        public static final int WX_COUPON_INFO_FIELD_NUMBER = 43;
        public static final int WX_COUPON_USE_FIELD_NUMBER = 42;
        public static final int WX_PROFITSHARING_DATA_FIELD_NUMBER = 41;
        public static final int WX_PROFITSHARING_ID_FIELD_NUMBER = 39;
        public static final int WX_PROFITSHARING_TAG_FIELD_NUMBER = 40;
        public static final int WX_TRANSACTION_ID_FIELD_NUMBER = 38;
        /**
         * Shared immutable default. Newly created lists and cleared message fields fall back to
         * empty or null values rather than to copies of this instance.
         */
        private static final Order DEFAULT_INSTANCE = new Order();
        private Activity activity_;
        private int assignment_;
        private int branchId_;
        private CustomerInfo customerInfo_;
        private DeliveryTime deliveryTime_;
        private int deliveryman_;
        private int finishTime_;
        private int mchId_;
        private WmerchantInfo merchantInfo_;
        private int oid_;
        private int orderStatus_;
        private int orderTime_;
        private int orderType_;
        private int paytype_;
        /**
         * Stored as float, so decimal amounts are approximate. For example, 19.99 is held as about
         * 19.9899998, so compare or total prices with a tolerance, not with ==.
         */
        private float price_;
        private int printNum_;
        private int printerSignal_;
        private Prize prize_;
        private int recharge_;
        private float reward_;
        private int sAnchor_;
        private int serial_;
        private boolean sortedMode_;
        private int tag_;
        private int tradeType_;
        private int ts_;
        private int updateTime_;
        private User user_;
        private WxCouponInfo wxCouponInfo_;
        private boolean wxCouponUse_;
        private boolean wxProfitsharingTag_;
        /**
         * Cached byte size of the packed itemUpdata list. -1 means it has not been computed yet.
         */
        private int itemUpdataMemoizedSerializedSize = -1;
        private String name_ = "";
        private String address_ = "";
        private String note_ = "";
        private String note1_ = "";
        private String note2_ = "";
        private ProtobufList<ItemNote> itemNote_ = emptyProtobufList();
        private String content_ = "";
        private String token_ = "";
        private IntList itemUpdata_ = emptyIntList();
        private String orderid_ = "";
        private String aidCreator_ = "";
        private ProtobufList<PrinterContent> printerContent_ = emptyProtobufList();
        private ProtobufList<RecordData> recordData_ = emptyProtobufList();
        private ProtobufList<ItemSend> itemSend_ = emptyProtobufList();
        private String note3_ = "";
        private String address2_ = "";
        private String wxTransactionId_ = "";
        private String wxProfitsharingId_ = "";
        private ProtobufList<WxProfitsharingData> wxProfitsharingData_ = emptyProtobufList();
        private String orderNo_ = "";
        private ProtobufList<String> tboxData_ = emptyProtobufList();
        private ProtobufList<SortedList> sortedList_ = emptyProtobufList();
        private ProtobufList<PaymentRecord> paymentRecord_ = emptyProtobufList();

        static {
            // Registers the default with the runtime so it can be found by class. This block runs
            // after DEFAULT_INSTANCE is initialized, because that field is declared above it;
            // moving the block up would register null.
            GeneratedMessageLite.registerDefaultInstance(Order.class, DEFAULT_INSTANCE);
        }

        /**
         * Private: instances come from the default instance, the builder or the parsers.
         */
        private Order() {
        }

        /**
         * AbstractMessageLite.addAll throws NullPointerException if the iterable or any element is
         * null.
         */
        private void addAllItemNote(Iterable<? extends ItemNote> iterable) {
            ensureItemNoteIsMutable();
            AbstractMessageLite.addAll(iterable, this.itemNote_);
        }

        private void addAllItemSend(Iterable<? extends ItemSend> iterable) {
            ensureItemSendIsMutable();
            AbstractMessageLite.addAll(iterable, this.itemSend_);
        }

        /**
         * The element type is primitive int, so this is an IntList. Boxed values are unboxed on
         * the way in.
         */
        private void addAllItemUpdata(Iterable<? extends Integer> iterable) {
            ensureItemUpdataIsMutable();
            AbstractMessageLite.addAll(iterable, this.itemUpdata_);
        }

        private void addAllPaymentRecord(Iterable<? extends PaymentRecord> iterable) {
            ensurePaymentRecordIsMutable();
            AbstractMessageLite.addAll(iterable, this.paymentRecord_);
        }

        private void addAllPrinterContent(Iterable<? extends PrinterContent> iterable) {
            ensurePrinterContentIsMutable();
            AbstractMessageLite.addAll(iterable, this.printerContent_);
        }

        private void addAllRecordData(Iterable<? extends RecordData> iterable) {
            ensureRecordDataIsMutable();
            AbstractMessageLite.addAll(iterable, this.recordData_);
        }

        private void addAllSortedList(Iterable<? extends SortedList> iterable) {
            ensureSortedListIsMutable();
            AbstractMessageLite.addAll(iterable, this.sortedList_);
        }

        private void addAllTboxData(Iterable<String> iterable) {
            ensureTboxDataIsMutable();
            AbstractMessageLite.addAll(iterable, this.tboxData_);
        }

        private void addAllWxProfitsharingData(Iterable<? extends WxProfitsharingData> iterable) {
            ensureWxProfitsharingDataIsMutable();
            AbstractMessageLite.addAll(iterable, this.wxProfitsharingData_);
        }

        /**
         * Nulls are rejected up front, before any copy of the list is made, so a bad call leaves
         * the message untouched.
         */
        private void addItemNote(ItemNote itemNote) {
            if (itemNote == null) {
                throw new NullPointerException();
            }
            ensureItemNoteIsMutable();
            this.itemNote_.add(itemNote);
        }

        private void addItemSend(ItemSend itemSend) {
            if (itemSend == null) {
                throw new NullPointerException();
            }
            ensureItemSendIsMutable();
            this.itemSend_.add(itemSend);
        }

        /**
         * Needs no null check because the value is a primitive int.
         */
        private void addItemUpdata(int i) {
            ensureItemUpdataIsMutable();
            this.itemUpdata_.addInt(i);
        }

        private void addPaymentRecord(PaymentRecord paymentRecord) {
            if (paymentRecord == null) {
                throw new NullPointerException();
            }
            ensurePaymentRecordIsMutable();
            this.paymentRecord_.add(paymentRecord);
        }

        private void addPrinterContent(PrinterContent printerContent) {
            if (printerContent == null) {
                throw new NullPointerException();
            }
            ensurePrinterContentIsMutable();
            this.printerContent_.add(printerContent);
        }

        private void addRecordData(RecordData recordData) {
            if (recordData == null) {
                throw new NullPointerException();
            }
            ensureRecordDataIsMutable();
            this.recordData_.add(recordData);
        }

        private void addSortedList(SortedList sortedList) {
            if (sortedList == null) {
                throw new NullPointerException();
            }
            ensureSortedListIsMutable();
            this.sortedList_.add(sortedList);
        }

        /**
         * Adds one element. A null string throws before the list is touched.
         */
        private void addTboxData(String str) {
            if (str == null) {
                throw new NullPointerException();
            }
            ensureTboxDataIsMutable();
            this.tboxData_.add(str);
        }

        private void addTboxDataBytes(ByteString byteString) {
            if (byteString == null) {
                throw new NullPointerException();
            }
            // The UTF-8 check runs before the list is made mutable, so invalid bytes throw
            // IllegalArgumentException with the list left unchanged and no copy made.
            AbstractMessageLite.checkByteStringIsUtf8(byteString);
            ensureTboxDataIsMutable();
            this.tboxData_.add(byteString.toStringUtf8());
        }

        private void addWxProfitsharingData(WxProfitsharingData wxProfitsharingData) {
            if (wxProfitsharingData == null) {
                throw new NullPointerException();
            }
            ensureWxProfitsharingDataIsMutable();
            this.wxProfitsharingData_.add(wxProfitsharingData);
        }

        /**
         * Message fields clear to null, not to the default instance. The merge methods treat both
         * the same way.
         */
        private void clearActivity() {
            this.activity_ = null;
        }

        /**
         * Resets to the default instance's value, so a cleared string matches the default exactly.
         */
        private void clearAddress() {
            this.address_ = getDefaultInstance().getAddress();
        }

        private void clearAddress2() {
            this.address2_ = getDefaultInstance().getAddress2();
        }

        private void clearAidCreator() {
            this.aidCreator_ = getDefaultInstance().getAidCreator();
        }

        private void clearAssignment() {
            this.assignment_ = 0;
        }

        private void clearBranchId() {
            this.branchId_ = 0;
        }

        private void clearContent() {
            this.content_ = getDefaultInstance().getContent();
        }

        private void clearCustomerInfo() {
            this.customerInfo_ = null;
        }

        private void clearDeliveryTime() {
            this.deliveryTime_ = null;
        }

        private void clearDeliveryman() {
            this.deliveryman_ = 0;
        }

        private void clearFinishTime() {
            this.finishTime_ = 0;
        }

        /**
         * Replaces the list with the shared immutable empty list instead of clearing it in place,
         * so a list still referenced elsewhere is not emptied. The next add copies it again.
         */
        private void clearItemNote() {
            this.itemNote_ = emptyProtobufList();
        }

        private void clearItemSend() {
            this.itemSend_ = emptyProtobufList();
        }

        private void clearItemUpdata() {
            this.itemUpdata_ = emptyIntList();
        }

        private void clearMchId() {
            this.mchId_ = 0;
        }

        private void clearMerchantInfo() {
            this.merchantInfo_ = null;
        }

        private void clearName() {
            this.name_ = getDefaultInstance().getName();
        }

        private void clearNote() {
            this.note_ = getDefaultInstance().getNote();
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

        private void clearOid() {
            this.oid_ = 0;
        }

        private void clearOrderNo() {
            this.orderNo_ = getDefaultInstance().getOrderNo();
        }

        private void clearOrderStatus() {
            this.orderStatus_ = 0;
        }

        private void clearOrderTime() {
            this.orderTime_ = 0;
        }

        private void clearOrderType() {
            this.orderType_ = 0;
        }

        private void clearOrderid() {
            this.orderid_ = getDefaultInstance().getOrderid();
        }

        private void clearPaymentRecord() {
            this.paymentRecord_ = emptyProtobufList();
        }

        private void clearPaytype() {
            this.paytype_ = 0;
        }

        /**
         * 0 is the field's default value.
         */
        private void clearPrice() {
            this.price_ = 0.0f;
        }

        private void clearPrintNum() {
            this.printNum_ = 0;
        }

        private void clearPrinterContent() {
            this.printerContent_ = emptyProtobufList();
        }

        private void clearPrinterSignal() {
            this.printerSignal_ = 0;
        }

        private void clearPrize() {
            this.prize_ = null;
        }

        private void clearRecharge() {
            this.recharge_ = 0;
        }

        private void clearRecordData() {
            this.recordData_ = emptyProtobufList();
        }

        private void clearReward() {
            this.reward_ = 0.0f;
        }

        private void clearSAnchor() {
            this.sAnchor_ = 0;
        }

        private void clearSerial() {
            this.serial_ = 0;
        }

        private void clearSortedList() {
            this.sortedList_ = emptyProtobufList();
        }

        private void clearSortedMode() {
            this.sortedMode_ = false;
        }

        private void clearTag() {
            this.tag_ = 0;
        }

        private void clearTboxData() {
            this.tboxData_ = emptyProtobufList();
        }

        private void clearToken() {
            this.token_ = getDefaultInstance().getToken();
        }

        private void clearTradeType() {
            this.tradeType_ = 0;
        }

        private void clearTs() {
            this.ts_ = 0;
        }

        private void clearUpdateTime() {
            this.updateTime_ = 0;
        }

        private void clearUser() {
            this.user_ = null;
        }

        private void clearWxCouponInfo() {
            this.wxCouponInfo_ = null;
        }

        private void clearWxCouponUse() {
            this.wxCouponUse_ = false;
        }

        private void clearWxProfitsharingData() {
            this.wxProfitsharingData_ = emptyProtobufList();
        }

        private void clearWxProfitsharingId() {
            this.wxProfitsharingId_ = getDefaultInstance().getWxProfitsharingId();
        }

        private void clearWxProfitsharingTag() {
            this.wxProfitsharingTag_ = false;
        }

        private void clearWxTransactionId() {
            this.wxTransactionId_ = getDefaultInstance().getWxTransactionId();
        }

        /**
         * Lists start out as the shared immutable empty list or as a list frozen after parsing or
         * building, so every mutator calls this first; it swaps in a private modifiable copy once
         * and then reuses it on later calls. Writing to the list without this step would throw or
         * alter state shared with other messages.
         */
        private void ensureItemNoteIsMutable() {
            if (this.itemNote_.isModifiable()) {
                return;
            }
            this.itemNote_ = mutableCopy(this.itemNote_);
        }

        private void ensureItemSendIsMutable() {
            if (this.itemSend_.isModifiable()) {
                return;
            }
            this.itemSend_ = mutableCopy(this.itemSend_);
        }

        private void ensureItemUpdataIsMutable() {
            if (this.itemUpdata_.isModifiable()) {
                return;
            }
            this.itemUpdata_ = mutableCopy(this.itemUpdata_);
        }

        private void ensurePaymentRecordIsMutable() {
            if (this.paymentRecord_.isModifiable()) {
                return;
            }
            this.paymentRecord_ = mutableCopy(this.paymentRecord_);
        }

        private void ensurePrinterContentIsMutable() {
            if (this.printerContent_.isModifiable()) {
                return;
            }
            this.printerContent_ = mutableCopy(this.printerContent_);
        }

        private void ensureRecordDataIsMutable() {
            if (this.recordData_.isModifiable()) {
                return;
            }
            this.recordData_ = mutableCopy(this.recordData_);
        }

        private void ensureSortedListIsMutable() {
            if (this.sortedList_.isModifiable()) {
                return;
            }
            this.sortedList_ = mutableCopy(this.sortedList_);
        }

        private void ensureTboxDataIsMutable() {
            if (this.tboxData_.isModifiable()) {
                return;
            }
            this.tboxData_ = mutableCopy(this.tboxData_);
        }

        private void ensureWxProfitsharingDataIsMutable() {
            if (this.wxProfitsharingData_.isModifiable()) {
                return;
            }
            this.wxProfitsharingData_ = mutableCopy(this.wxProfitsharingData_);
        }

        /**
         * Always the same single instance. It must not be mutated, since every new message and
         * builder starts from it.
         */
        public static Order getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Merges into the current sub-message. When none is set, or it is the shared default
         * instance (compared by identity, not equals), the argument is stored directly with no
         * copy. Otherwise the two are combined through a builder, so fields set in the argument
         * override the current ones and repeated fields are appended.
         */
        private void mergeActivity(Activity activity) {
            if (activity == null) {
                throw new NullPointerException();
            }
            Activity activity2 = this.activity_;
            if (activity2 == null || activity2 == Activity.getDefaultInstance()) {
                this.activity_ = activity;
            } else {
                // buildPartial skips the initialization check, so a merge never throws for unset
                // required fields.
                this.activity_ = Activity.newBuilder(this.activity_).mergeFrom(activity).buildPartial();
            }
        }

        private void mergeCustomerInfo(CustomerInfo customerInfo) {
            if (customerInfo == null) {
                throw new NullPointerException();
            }
            CustomerInfo customerInfo2 = this.customerInfo_;
            if (customerInfo2 == null || customerInfo2 == CustomerInfo.getDefaultInstance()) {
                this.customerInfo_ = customerInfo;
            } else {
                this.customerInfo_ = CustomerInfo.newBuilder(this.customerInfo_).mergeFrom(customerInfo).buildPartial();
            }
        }

        private void mergeDeliveryTime(DeliveryTime deliveryTime) {
            if (deliveryTime == null) {
                throw new NullPointerException();
            }
            DeliveryTime deliveryTime2 = this.deliveryTime_;
            if (deliveryTime2 == null || deliveryTime2 == DeliveryTime.getDefaultInstance()) {
                this.deliveryTime_ = deliveryTime;
            } else {
                this.deliveryTime_ = DeliveryTime.newBuilder(this.deliveryTime_).mergeFrom(deliveryTime).buildPartial();
            }
        }

        private void mergeMerchantInfo(WmerchantInfo wmerchantInfo) {
            if (wmerchantInfo == null) {
                throw new NullPointerException();
            }
            WmerchantInfo wmerchantInfo2 = this.merchantInfo_;
            if (wmerchantInfo2 == null || wmerchantInfo2 == WmerchantInfo.getDefaultInstance()) {
                this.merchantInfo_ = wmerchantInfo;
            } else {
                this.merchantInfo_ = WmerchantInfo.newBuilder(this.merchantInfo_).mergeFrom(wmerchantInfo).buildPartial();
            }
        }

        private void mergePrize(Prize prize) {
            if (prize == null) {
                throw new NullPointerException();
            }
            Prize prize2 = this.prize_;
            if (prize2 == null || prize2 == Prize.getDefaultInstance()) {
                this.prize_ = prize;
            } else {
                this.prize_ = Prize.newBuilder(this.prize_).mergeFrom(prize).buildPartial();
            }
        }

        private void mergeUser(User user) {
            if (user == null) {
                throw new NullPointerException();
            }
            User user2 = this.user_;
            if (user2 == null || user2 == User.getDefaultInstance()) {
                this.user_ = user;
            } else {
                this.user_ = User.newBuilder(this.user_).mergeFrom(user).buildPartial();
            }
        }

        private void mergeWxCouponInfo(WxCouponInfo wxCouponInfo) {
            if (wxCouponInfo == null) {
                throw new NullPointerException();
            }
            WxCouponInfo wxCouponInfo2 = this.wxCouponInfo_;
            if (wxCouponInfo2 == null || wxCouponInfo2 == WxCouponInfo.getDefaultInstance()) {
                this.wxCouponInfo_ = wxCouponInfo;
            } else {
                this.wxCouponInfo_ = WxCouponInfo.newBuilder(this.wxCouponInfo_).mergeFrom(wxCouponInfo).buildPartial();
            }
        }

        /**
         * The builder starts from the default instance, and every setter on it works on its own
         * copy.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        /**
         * Reads a varint length prefix and then exactly that many bytes, so several messages can
         * be read one after another from one stream. Returns null when the stream is already at
         * its end.
         */
        public static Order parseDelimitedFrom(InputStream inputStream) throws IOException {
            return (Order) parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
        }

        /**
         * Throws InvalidProtocolBufferException on malformed input.
         */
        public static Order parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return (Order) parseFrom(DEFAULT_INSTANCE, byteBuffer);
        }

        public static Parser<Order> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * An index outside 0 to size-1 throws IndexOutOfBoundsException. The list has already been
         * made mutable by then.
         */
        private void removeItemNote(int i) {
            ensureItemNoteIsMutable();
            this.itemNote_.remove(i);
        }

        private void removeItemSend(int i) {
            ensureItemSendIsMutable();
            this.itemSend_.remove(i);
        }

        private void removePaymentRecord(int i) {
            ensurePaymentRecordIsMutable();
            this.paymentRecord_.remove(i);
        }

        private void removePrinterContent(int i) {
            ensurePrinterContentIsMutable();
            this.printerContent_.remove(i);
        }

        private void removeRecordData(int i) {
            ensureRecordDataIsMutable();
            this.recordData_.remove(i);
        }

        private void removeSortedList(int i) {
            ensureSortedListIsMutable();
            this.sortedList_.remove(i);
        }

        private void removeWxProfitsharingData(int i) {
            ensureWxProfitsharingDataIsMutable();
            this.wxProfitsharingData_.remove(i);
        }

        /**
         * Replaces the sub-message outright, unlike mergeActivity. Null is rejected; use
         * clearActivity to unset it.
         */
        private void setActivity(Activity activity) {
            if (activity == null) {
                throw new NullPointerException();
            }
            this.activity_ = activity;
        }

        /**
         * Null is rejected. Clearing goes through clearAddress, which restores the empty default.
         */
        private void setAddress(String str) {
            if (str == null) {
                throw new NullPointerException();
            }
            this.address_ = str;
        }

        private void setAddress2(String str) {
            if (str == null) {
                throw new NullPointerException();
            }
            this.address2_ = str;
        }

        private void setAddress2Bytes(ByteString byteString) {
            if (byteString == null) {
                throw new NullPointerException();
            }
            // Invalid UTF-8 throws IllegalArgumentException before the assignment, so the old
            // value stays.
            AbstractMessageLite.checkByteStringIsUtf8(byteString);
            this.address2_ = byteString.toStringUtf8();
        }

        private void setAddressBytes(ByteString byteString) {
            if (byteString == null) {
                throw new NullPointerException();
            }
            AbstractMessageLite.checkByteStringIsUtf8(byteString);
            this.address_ = byteString.toStringUtf8();
        }

        private void setAidCreator(String str) {
            if (str == null) {
                throw new NullPointerException();
            }
            this.aidCreator_ = str;
        }

        private void setAidCreatorBytes(ByteString byteString) {
            if (byteString == null) {
                throw new NullPointerException();
            }
            AbstractMessageLite.checkByteStringIsUtf8(byteString);
            this.aidCreator_ = byteString.toStringUtf8();
        }

        /**
         * Any int is stored as given, with no range check.
         */
        private void setAssignment(int i) {
            this.assignment_ = i;
        }

        private void setBranchId(int i) {
            this.branchId_ = i;
        }

        private void setContent(String str) {
            if (str == null) {
                throw new NullPointerException();
            }
            this.content_ = str;
        }

        private void setContentBytes(ByteString byteString) {
            if (byteString == null) {
                throw new NullPointerException();
            }
            AbstractMessageLite.checkByteStringIsUtf8(byteString);
            this.content_ = byteString.toStringUtf8();
        }

        /**
         * Stores the reference as given. The setters are private, so only this class and its
         * nested Builder can call them.
         */
        private void setCustomerInfo(CustomerInfo customerInfo) {
            if (customerInfo == null) {
                throw new NullPointerException();
            }
            this.customerInfo_ = customerInfo;
        }
    }
}
