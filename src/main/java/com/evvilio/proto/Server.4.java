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

  public static final class Order extends
      GeneratedMessageLite<
          Order, Order.Builder> implements
      OrderOrBuilder {

    public static final class Builder extends
        GeneratedMessageLite.Builder<
          Order, Builder> implements
        OrderOrBuilder {

      public Builder setRecordData(
          int index, RecordData.Builder builderForValue) {
        copyOnWrite();
        instance.setRecordData(index, builderForValue);
        return this;
      }
      public Builder setSortedList(
          int index, SortedList.Builder builderForValue) {
        copyOnWrite();
        instance.setSortedList(index, builderForValue);
        return this;
      }
      public Builder setUser(User.Builder builderForValue) {
        copyOnWrite();
        instance.setUser(builderForValue);
        return this;
      }
      public Builder setWxCouponInfo(WxCouponInfo.Builder builderForValue) {
        copyOnWrite();
        instance.setWxCouponInfo(builderForValue);
        return this;
      }
      public Builder setWxProfitsharingData(
          int index, WxProfitsharingData.Builder builderForValue) {
        copyOnWrite();
        instance.setWxProfitsharingData(index, builderForValue);
        return this;
      }
      public Builder addItemNote(ItemNote.Builder builderForValue) {
        copyOnWrite();
        instance.addItemNote(builderForValue);
        return this;
      }
      public Builder addItemSend(ItemSend.Builder builderForValue) {
        copyOnWrite();
        instance.addItemSend(builderForValue);
        return this;
      }
      public Builder addPaymentRecord(PaymentRecord.Builder builderForValue) {
        copyOnWrite();
        instance.addPaymentRecord(builderForValue);
        return this;
      }
      public Builder addPrinterContent(PrinterContent.Builder builderForValue) {
        copyOnWrite();
        instance.addPrinterContent(builderForValue);
        return this;
      }
      public Builder addRecordData(RecordData.Builder builderForValue) {
        copyOnWrite();
        instance.addRecordData(builderForValue);
        return this;
      }
      public Builder addSortedList(SortedList.Builder builderForValue) {
        copyOnWrite();
        instance.addSortedList(builderForValue);
        return this;
      }
      public Builder addWxProfitsharingData(WxProfitsharingData.Builder builderForValue) {
        copyOnWrite();
        instance.addWxProfitsharingData(builderForValue);
        return this;
      }
      public Builder addItemNote(
          int index, ItemNote.Builder builderForValue) {
        copyOnWrite();
        instance.addItemNote(index, builderForValue);
        return this;
      }
      public Builder addItemSend(
          int index, ItemSend.Builder builderForValue) {
        copyOnWrite();
        instance.addItemSend(index, builderForValue);
        return this;
      }
      public Builder addPaymentRecord(
          int index, PaymentRecord.Builder builderForValue) {
        copyOnWrite();
        instance.addPaymentRecord(index, builderForValue);
        return this;
      }
      public Builder addPrinterContent(
          int index, PrinterContent.Builder builderForValue) {
        copyOnWrite();
        instance.addPrinterContent(index, builderForValue);
        return this;
      }
      public Builder addRecordData(
          int index, RecordData.Builder builderForValue) {
        copyOnWrite();
        instance.addRecordData(index, builderForValue);
        return this;
      }
      public Builder addSortedList(
          int index, SortedList.Builder builderForValue) {
        copyOnWrite();
        instance.addSortedList(index, builderForValue);
        return this;
      }
      public Builder addWxProfitsharingData(
          int index, WxProfitsharingData.Builder builderForValue) {
        copyOnWrite();
        instance.addWxProfitsharingData(index, builderForValue);
        return this;
      }
    }
  }

  public static final class PrinterContent extends
      GeneratedMessageLite<
          PrinterContent, PrinterContent.Builder> implements
      PrinterContentOrBuilder {
    private PrinterContent() {
    }
    public static final int CONTENT_FIELD_NUMBER = 2;
    private String content_ = "";
    public static final int COPY_NUMBER_FIELD_NUMBER = 6;
    private long copyNumber_;
    public static final int PID_FIELD_NUMBER = 1;
    private int pid_;
    public static final int PRINTER_FAC_FIELD_NUMBER = 4;
    private String printerFac_ = "";
    public static final int PRINTER_KEY_FIELD_NUMBER = 5;
    private String printerKey_ = "";
    public static final int PRINTER_MODEL_FIELD_NUMBER = 8;
    private int printerModel_;
    public static final int PRINTER_SN_FIELD_NUMBER = 3;
    private String printerSn_ = "";
    public static final int PRINTER_TYPE_FIELD_NUMBER = 7;
    private int printerType_;
    private static volatile Parser<PrinterContent> PARSER;
    private static final PrinterContent DEFAULT_INSTANCE = new PrinterContent();

    static {
      GeneratedMessageLite.registerDefaultInstance(
          PrinterContent.class, DEFAULT_INSTANCE);
    }

    private void clearContent() {
      content_ = getDefaultInstance().getContent();
    }
    private void clearCopyNumber() {
      copyNumber_ = 0L;
    }
    private void clearPid() {
      pid_ = 0;
    }
    private void clearPrinterFac() {
      printerFac_ = getDefaultInstance().getPrinterFac();
    }
    private void clearPrinterKey() {
      printerKey_ = getDefaultInstance().getPrinterKey();
    }
    private void clearPrinterModel() {
      printerModel_ = 0;
    }
    private void clearPrinterSn() {
      printerSn_ = getDefaultInstance().getPrinterSn();
    }
    private void clearPrinterType() {
      printerType_ = 0;
    }

    private void setContent(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      content_ = value;
    }
    private void setContentBytes(ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      AbstractMessageLite.checkByteStringIsUtf8(value);
      content_ = value.toStringUtf8();
    }
    private void setCopyNumber(long value) {
      copyNumber_ = value;
    }
    private void setPid(int value) {
      pid_ = value;
    }
    private void setPrinterFac(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      printerFac_ = value;
    }
    private void setPrinterFacBytes(ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      AbstractMessageLite.checkByteStringIsUtf8(value);
      printerFac_ = value.toStringUtf8();
    }
    private void setPrinterKey(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      printerKey_ = value;
    }
    private void setPrinterKeyBytes(ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      AbstractMessageLite.checkByteStringIsUtf8(value);
      printerKey_ = value.toStringUtf8();
    }
    private void setPrinterModel(int value) {
      printerModel_ = value;
    }
    private void setPrinterSn(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      printerSn_ = value;
    }
    private void setPrinterSnBytes(ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      AbstractMessageLite.checkByteStringIsUtf8(value);
      printerSn_ = value.toStringUtf8();
    }
    private void setPrinterType(int value) {
      printerType_ = value;
    }

    @Override
    public String getContent() {
      return content_;
    }
    @Override
    public ByteString getContentBytes() {
      return ByteString.copyFromUtf8(content_);
    }
    @Override
    public long getCopyNumber() {
      return copyNumber_;
    }
    @Override
    public int getPid() {
      return pid_;
    }
    @Override
    public String getPrinterFac() {
      return printerFac_;
    }
    @Override
    public ByteString getPrinterFacBytes() {
      return ByteString.copyFromUtf8(printerFac_);
    }
    @Override
    public String getPrinterKey() {
      return printerKey_;
    }
    @Override
    public ByteString getPrinterKeyBytes() {
      return ByteString.copyFromUtf8(printerKey_);
    }
    @Override
    public int getPrinterModel() {
      return printerModel_;
    }
    @Override
    public String getPrinterSn() {
      return printerSn_;
    }
    @Override
    public ByteString getPrinterSnBytes() {
      return ByteString.copyFromUtf8(printerSn_);
    }
    @Override
    public int getPrinterType() {
      return printerType_;
    }

    public static final class Builder extends
        GeneratedMessageLite.Builder<
          PrinterContent, Builder> implements
        PrinterContentOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      public Builder clearContent() {
        copyOnWrite();
        instance.clearContent();
        return this;
      }
      public Builder clearCopyNumber() {
        copyOnWrite();
        instance.clearCopyNumber();
        return this;
      }
      public Builder clearPid() {
        copyOnWrite();
        instance.clearPid();
        return this;
      }
      public Builder clearPrinterFac() {
        copyOnWrite();
        instance.clearPrinterFac();
        return this;
      }
      public Builder clearPrinterKey() {
        copyOnWrite();
        instance.clearPrinterKey();
        return this;
      }
      public Builder clearPrinterModel() {
        copyOnWrite();
        instance.clearPrinterModel();
        return this;
      }
      public Builder clearPrinterSn() {
        copyOnWrite();
        instance.clearPrinterSn();
        return this;
      }
      public Builder clearPrinterType() {
        copyOnWrite();
        instance.clearPrinterType();
        return this;
      }

      @Override
      public String getContent() {
        return instance.getContent();
      }
      @Override
      public ByteString getContentBytes() {
        return instance.getContentBytes();
      }
      @Override
      public long getCopyNumber() {
        return instance.getCopyNumber();
      }
      @Override
      public int getPid() {
        return instance.getPid();
      }
      @Override
      public String getPrinterFac() {
        return instance.getPrinterFac();
      }
      @Override
      public ByteString getPrinterFacBytes() {
        return instance.getPrinterFacBytes();
      }
      @Override
      public String getPrinterKey() {
        return instance.getPrinterKey();
      }
      @Override
      public ByteString getPrinterKeyBytes() {
        return instance.getPrinterKeyBytes();
      }
      @Override
      public int getPrinterModel() {
        return instance.getPrinterModel();
      }
      @Override
      public String getPrinterSn() {
        return instance.getPrinterSn();
      }
      @Override
      public ByteString getPrinterSnBytes() {
        return instance.getPrinterSnBytes();
      }
      @Override
      public int getPrinterType() {
        return instance.getPrinterType();
      }

      public Builder setContent(String value) {
        copyOnWrite();
        instance.setContent(value);
        return this;
      }
      public Builder setContentBytes(ByteString value) {
        copyOnWrite();
        instance.setContentBytes(value);
        return this;
      }
      public Builder setCopyNumber(long value) {
        copyOnWrite();
        instance.setCopyNumber(value);
        return this;
      }
      public Builder setPid(int value) {
        copyOnWrite();
        instance.setPid(value);
        return this;
      }
      public Builder setPrinterFac(String value) {
        copyOnWrite();
        instance.setPrinterFac(value);
        return this;
      }
      public Builder setPrinterFacBytes(ByteString value) {
        copyOnWrite();
        instance.setPrinterFacBytes(value);
        return this;
      }
      public Builder setPrinterKey(String value) {
        copyOnWrite();
        instance.setPrinterKey(value);
        return this;
      }
      public Builder setPrinterKeyBytes(ByteString value) {
        copyOnWrite();
        instance.setPrinterKeyBytes(value);
        return this;
      }
      public Builder setPrinterModel(int value) {
        copyOnWrite();
        instance.setPrinterModel(value);
        return this;
      }
      public Builder setPrinterSn(String value) {
        copyOnWrite();
        instance.setPrinterSn(value);
        return this;
      }
      public Builder setPrinterSnBytes(ByteString value) {
        copyOnWrite();
        instance.setPrinterSnBytes(value);
        return this;
      }
      public Builder setPrinterType(int value) {
        copyOnWrite();
        instance.setPrinterType(value);
        return this;
      }
    }

    @Override
    protected final Object dynamicMethod(
        GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new PrinterContent();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
          Object[] objects = {"pid_", "content_", "printerSn_", "printerFac_", "printerKey_", "copyNumber_",
              "printerType_", "printerModel_"};
          return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,
              "\0\b\0\0\u0001\b\b\0\0\0\u0001\u0004\u0002\u0208\u0003\u0208\u0004\u0208\u0005\u0208\u0006\u0002\u0007\u0004\b\u0004",
              objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Lazily create the parser with double-checked locking.
          Parser parser = PARSER;
          if (parser == null) {
            synchronized (PrinterContent.class) {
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
        default:
          throw new UnsupportedOperationException();
      }
    }

    public static PrinterContent parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static PrinterContent parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static PrinterContent parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static PrinterContent parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static PrinterContent parseFrom(
        byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static PrinterContent parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static PrinterContent parseFrom(InputStream input) throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static PrinterContent parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static PrinterContent parseDelimitedFrom(InputStream input) throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static PrinterContent parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static PrinterContent parseFrom(
        CodedInputStream input) throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static PrinterContent parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(PrinterContent prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static PrinterContent getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static Parser<PrinterContent> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface OrderOrBuilder extends MessageLiteOrBuilder {

    List<Integer> getItemUpdataList();
    int getItemUpdataCount();
    int getItemUpdata(int index);
    String getOrderid();

    ByteString getOrderidBytes();
    String getName();

    ByteString getNameBytes();
    String getToken();

    ByteString getTokenBytes();
    boolean getSortedMode();

    int getSerial();

    float getReward();

    int getPrintNum();

    List<ItemNote> 
        getItemNoteList();

    ItemNote getItemNote(int index);
    int getItemNoteCount();
    List<ItemSend> 
        getItemSendList();

    ItemSend getItemSend(int index);
    int getItemSendCount();
    List<PrinterContent> 
        getPrinterContentList();

    PrinterContent getPrinterContent(int index);
    int getPrinterContentCount();
    List<RecordData> 
        getRecordDataList();

    RecordData getRecordData(int index);
    int getRecordDataCount();
    List<SortedList> 
        getSortedListList();

    SortedList getSortedList(int index);
    int getSortedListCount();
    List<String> getTboxDataList();
    int getTboxDataCount();
    String getTboxData(int index);
    ByteString getTboxDataBytes(int index);

    String getWxProfitsharingId();

    ByteString getWxProfitsharingIdBytes();

    String getWxTransactionId();

    ByteString getWxTransactionIdBytes();

    Activity getActivity();

    String getAddress();

    String getAddress2();

    ByteString getAddress2Bytes();

    ByteString getAddressBytes();

    String getAidCreator();

    ByteString getAidCreatorBytes();

    int getAssignment();

    int getBranchId();

    String getContent();

    ByteString getContentBytes();

    CustomerInfo getCustomerInfo();

    DeliveryTime getDeliveryTime();

    int getDeliveryman();

    int getFinishTime();

    int getMchId();

    WmerchantInfo getMerchantInfo();

    String getNote();

    String getNote1();

    ByteString getNote1Bytes();

    String getNote2();

    ByteString getNote2Bytes();

    String getNote3();

    ByteString getNote3Bytes();

    ByteString getNoteBytes();

    int getOid();

    String getOrderNo();

    ByteString getOrderNoBytes();

    int getOrderStatus();

    int getOrderTime();

    int getOrderType();

    PaymentRecord getPaymentRecord(int index);

    int getPaymentRecordCount();

    List<PaymentRecord> getPaymentRecordList();

    int getPaytype();

    float getPrice();

    int getPrinterSignal();

    Prize getPrize();

    int getRecharge();

    int getSAnchor();

    int getTag();

    int getTradeType();

    int getTs();

    int getUpdateTime();

    User getUser();

    WxCouponInfo getWxCouponInfo();

    boolean getWxCouponUse();

    WxProfitsharingData getWxProfitsharingData(int index);

    int getWxProfitsharingDataCount();

    List<WxProfitsharingData> getWxProfitsharingDataList();

    boolean getWxProfitsharingTag();

    boolean hasActivity();

    boolean hasCustomerInfo();

    boolean hasDeliveryTime();

    boolean hasMerchantInfo();

    boolean hasPrize();

    boolean hasUser();

    boolean hasWxCouponInfo();
  }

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
}
