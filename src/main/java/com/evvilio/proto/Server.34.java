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

public final class Server {

  public interface WmerchantInfoOrBuilder extends
      MessageLiteOrBuilder {

    String getGzhAppid();
    ByteString
        getGzhAppidBytes();

    String getNote();
    ByteString
        getNoteBytes();

    String getNotifyReceiver1();
    ByteString
        getNotifyReceiver1Bytes();

    String getNotifyReceiver2();
    ByteString
        getNotifyReceiver2Bytes();

    String getNotifyReceiver3();
    ByteString
        getNotifyReceiver3Bytes();

    String getNotifyReceiver4();
    ByteString
        getNotifyReceiver4Bytes();

    String getNotifyReceiver5();
    ByteString
        getNotifyReceiver5Bytes();

    String getNotifyReceiver6();
    ByteString
        getNotifyReceiver6Bytes();

    String getSubAppid();
    ByteString
        getSubAppidBytes();

    String getWxMchId();
    ByteString
        getWxMchIdBytes();

    String getWxSubMchId();
    ByteString
        getWxSubMchIdBytes();
  }

  public  static final class CustomerInfo extends
      GeneratedMessageLite<
          CustomerInfo, CustomerInfo.Builder> implements
          CustomerInfoOrBuilder {
    private CustomerInfo() {
      nickname_ = "";
      gzhAppid_ = "";
      gzhOpenid_ = "";
      subAppid_ = "";
      subOpenid_ = "";
      miniproOpenid_ = "";
      wxCardCode_ = "";
      telephone1_ = "";
      telephone2_ = "";
      address1_ = "";
      address2_ = "";
      address3_ = "";
      address4_ = "";
      note1_ = "";
      note2_ = "";
      note3_ = "";
    }
    public static final int UID_FIELD_NUMBER = 1;
    private int uid_;
    /**
     * @return The uid.
     */
    @Override
    public int getUid() {
      return uid_;
    }
    /**
     * @param value The uid to set.
     */
    private void setUid(int value) {
      
      uid_ = value;
    }
    private void clearUid() {
      
      uid_ = 0;
    }

    public static final int NICKNAME_FIELD_NUMBER = 2;
    private String nickname_;
    /**
     * @return The nickname.
     */
    @Override
    public String getNickname() {
      return nickname_;
    }
    /**
     * @return The bytes for nickname.
     */
    @Override
    public ByteString
        getNicknameBytes() {
      return ByteString.copyFromUtf8(nickname_);
    }
    /**
     * @param value The nickname to set.
     */
    private void setNickname(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      
      nickname_ = value;
    }
    private void clearNickname() {
      
      nickname_ = getDefaultInstance().getNickname();
    }
    /**
     * @param value The bytes for nickname to set.
     */
    private void setNicknameBytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      
      nickname_ = value.toStringUtf8();
    }

    public static final int GZH_APPID_FIELD_NUMBER = 3;
    private String gzhAppid_;
    /**
     * @return The gzhAppid.
     */
    @Override
    public String getGzhAppid() {
      return gzhAppid_;
    }
    /**
     * @return The bytes for gzhAppid.
     */
    @Override
    public ByteString
        getGzhAppidBytes() {
      return ByteString.copyFromUtf8(gzhAppid_);
    }
    /**
     * @param value The gzhAppid to set.
     */
    private void setGzhAppid(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      
      gzhAppid_ = value;
    }
    private void clearGzhAppid() {
      
      gzhAppid_ = getDefaultInstance().getGzhAppid();
    }
    /**
     * @param value The bytes for gzhAppid to set.
     */
    private void setGzhAppidBytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      
      gzhAppid_ = value.toStringUtf8();
    }

    public static final int GZH_OPENID_FIELD_NUMBER = 4;
    private String gzhOpenid_;
    /**
     * @return The gzhOpenid.
     */
    @Override
    public String getGzhOpenid() {
      return gzhOpenid_;
    }
    /**
     * @return The bytes for gzhOpenid.
     */
    @Override
    public ByteString
        getGzhOpenidBytes() {
      return ByteString.copyFromUtf8(gzhOpenid_);
    }
    /**
     * @param value The gzhOpenid to set.
     */
    private void setGzhOpenid(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      
      gzhOpenid_ = value;
    }
    private void clearGzhOpenid() {
      
      gzhOpenid_ = getDefaultInstance().getGzhOpenid();
    }
    /**
     * @param value The bytes for gzhOpenid to set.
     */
    private void setGzhOpenidBytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      
      gzhOpenid_ = value.toStringUtf8();
    }

    public static final int SUB_APPID_FIELD_NUMBER = 5;
    private String subAppid_;
    /**
     * @return The subAppid.
     */
    @Override
    public String getSubAppid() {
      return subAppid_;
    }
    /**
     * @return The bytes for subAppid.
     */
    @Override
    public ByteString
        getSubAppidBytes() {
      return ByteString.copyFromUtf8(subAppid_);
    }
    /**
     * @param value The subAppid to set.
     */
    private void setSubAppid(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      
      subAppid_ = value;
    }
    private void clearSubAppid() {
      
      subAppid_ = getDefaultInstance().getSubAppid();
    }
    /**
     * @param value The bytes for subAppid to set.
     */
    private void setSubAppidBytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      
      subAppid_ = value.toStringUtf8();
    }

    public static final int SUB_OPENID_FIELD_NUMBER = 6;
    private String subOpenid_;
    /**
     * @return The subOpenid.
     */
    @Override
    public String getSubOpenid() {
      return subOpenid_;
    }
    /**
     * @return The bytes for subOpenid.
     */
    @Override
    public ByteString
        getSubOpenidBytes() {
      return ByteString.copyFromUtf8(subOpenid_);
    }
    /**
     * @param value The subOpenid to set.
     */
    private void setSubOpenid(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      
      subOpenid_ = value;
    }
    private void clearSubOpenid() {
      
      subOpenid_ = getDefaultInstance().getSubOpenid();
    }
    /**
     * @param value The bytes for subOpenid to set.
     */
    private void setSubOpenidBytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      
      subOpenid_ = value.toStringUtf8();
    }

    public static final int MINIPRO_OPENID_FIELD_NUMBER = 7;
    private String miniproOpenid_;
    /**
     * @return The miniproOpenid.
     */
    @Override
    public String getMiniproOpenid() {
      return miniproOpenid_;
    }
    /**
     * @return The bytes for miniproOpenid.
     */
    @Override
    public ByteString
        getMiniproOpenidBytes() {
      return ByteString.copyFromUtf8(miniproOpenid_);
    }
    /**
     * @param value The miniproOpenid to set.
     */
    private void setMiniproOpenid(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      
      miniproOpenid_ = value;
    }
    private void clearMiniproOpenid() {
      
      miniproOpenid_ = getDefaultInstance().getMiniproOpenid();
    }
    /**
     * @param value The bytes for miniproOpenid to set.
     */
    private void setMiniproOpenidBytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      
      miniproOpenid_ = value.toStringUtf8();
    }

    public static final int WX_CARD_CODE_FIELD_NUMBER = 8;
    private String wxCardCode_;
    /**
     * @return The wxCardCode.
     */
    @Override
    public String getWxCardCode() {
      return wxCardCode_;
    }
    /**
     * @return The bytes for wxCardCode.
     */
    @Override
    public ByteString
        getWxCardCodeBytes() {
      return ByteString.copyFromUtf8(wxCardCode_);
    }
    /**
     * @param value The wxCardCode to set.
     */
    private void setWxCardCode(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      
      wxCardCode_ = value;
    }
    private void clearWxCardCode() {
      
      wxCardCode_ = getDefaultInstance().getWxCardCode();
    }
    /**
     * @param value The bytes for wxCardCode to set.
     */
    private void setWxCardCodeBytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      
      wxCardCode_ = value.toStringUtf8();
    }

    public static final int TELEPHONE1_FIELD_NUMBER = 9;
    private String telephone1_;
    /**
     * @return The telephone1.
     */
    @Override
    public String getTelephone1() {
      return telephone1_;
    }
    /**
     * @return The bytes for telephone1.
     */
    @Override
    public ByteString
        getTelephone1Bytes() {
      return ByteString.copyFromUtf8(telephone1_);
    }
    /**
     * @param value The telephone1 to set.
     */
    private void setTelephone1(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      
      telephone1_ = value;
    }
    private void clearTelephone1() {
      
      telephone1_ = getDefaultInstance().getTelephone1();
    }
    /**
     * @param value The bytes for telephone1 to set.
     */
    private void setTelephone1Bytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      
      telephone1_ = value.toStringUtf8();
    }

    public static final int TELEPHONE2_FIELD_NUMBER = 10;
    private String telephone2_;
    /**
     * @return The telephone2.
     */
    @Override
    public String getTelephone2() {
      return telephone2_;
    }
    /**
     * @return The bytes for telephone2.
     */
    @Override
    public ByteString
        getTelephone2Bytes() {
      return ByteString.copyFromUtf8(telephone2_);
    }
    /**
     * @param value The telephone2 to set.
     */
    private void setTelephone2(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      
      telephone2_ = value;
    }
    private void clearTelephone2() {
      
      telephone2_ = getDefaultInstance().getTelephone2();
    }
    /**
     * @param value The bytes for telephone2 to set.
     */
    private void setTelephone2Bytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      
      telephone2_ = value.toStringUtf8();
    }

    public static final int ADDRESS1_FIELD_NUMBER = 11;
    private String address1_;
    /**
     * @return The address1.
     */
    @Override
    public String getAddress1() {
      return address1_;
    }
    /**
     * @return The bytes for address1.
     */
    @Override
    public ByteString
        getAddress1Bytes() {
      return ByteString.copyFromUtf8(address1_);
    }
    /**
     * @param value The address1 to set.
     */
    private void setAddress1(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      
      address1_ = value;
    }
    private void clearAddress1() {
      
      address1_ = getDefaultInstance().getAddress1();
    }
    /**
     * @param value The bytes for address1 to set.
     */
    private void setAddress1Bytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      
      address1_ = value.toStringUtf8();
    }

    public static final int ADDRESS2_FIELD_NUMBER = 12;
    private String address2_;
    /**
     * @return The address2.
     */
    @Override
    public String getAddress2() {
      return address2_;
    }
    /**
     * @return The bytes for address2.
     */
    @Override
    public ByteString
        getAddress2Bytes() {
      return ByteString.copyFromUtf8(address2_);
    }
    /**
     * @param value The address2 to set.
     */
    private void setAddress2(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      
      address2_ = value;
    }
    private void clearAddress2() {
      
      address2_ = getDefaultInstance().getAddress2();
    }
    /**
     * @param value The bytes for address2 to set.
     */
    private void setAddress2Bytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      
      address2_ = value.toStringUtf8();
    }

    public static final int ADDRESS3_FIELD_NUMBER = 13;
    private String address3_;
    /**
     * @return The address3.
     */
    @Override
    public String getAddress3() {
      return address3_;
    }
    /**
     * @return The bytes for address3.
     */
    @Override
    public ByteString
        getAddress3Bytes() {
      return ByteString.copyFromUtf8(address3_);
    }
    /**
     * @param value The address3 to set.
     */
    private void setAddress3(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      
      address3_ = value;
    }
    private void clearAddress3() {
      
      address3_ = getDefaultInstance().getAddress3();
    }
    /**
     * @param value The bytes for address3 to set.
     */
    private void setAddress3Bytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      
      address3_ = value.toStringUtf8();
    }

    public static final int ADDRESS4_FIELD_NUMBER = 14;
    private String address4_;
    /**
     * @return The address4.
     */
    @Override
    public String getAddress4() {
      return address4_;
    }
    /**
     * @return The bytes for address4.
     */
    @Override
    public ByteString
        getAddress4Bytes() {
      return ByteString.copyFromUtf8(address4_);
    }
    /**
     * @param value The address4 to set.
     */
    private void setAddress4(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      
      address4_ = value;
    }
    private void clearAddress4() {
      
      address4_ = getDefaultInstance().getAddress4();
    }
    /**
     * @param value The bytes for address4 to set.
     */
    private void setAddress4Bytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      
      address4_ = value.toStringUtf8();
    }

    public static final int NOTE1_FIELD_NUMBER = 15;
    private String note1_;
    /**
     * @return The note1.
     */
    @Override
    public String getNote1() {
      return note1_;
    }
    /**
     * @return The bytes for note1.
     */
    @Override
    public ByteString
        getNote1Bytes() {
      return ByteString.copyFromUtf8(note1_);
    }
    /**
     * @param value The note1 to set.
     */
    private void setNote1(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      
      note1_ = value;
    }
    private void clearNote1() {
      
      note1_ = getDefaultInstance().getNote1();
    }
    /**
     * @param value The bytes for note1 to set.
     */
    private void setNote1Bytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      
      note1_ = value.toStringUtf8();
    }

    public static final int NOTE2_FIELD_NUMBER = 16;
    private String note2_;
    /**
     * @return The note2.
     */
    @Override
    public String getNote2() {
      return note2_;
    }
    /**
     * @return The bytes for note2.
     */
    @Override
    public ByteString
        getNote2Bytes() {
      return ByteString.copyFromUtf8(note2_);
    }
    /**
     * @param value The note2 to set.
     */
    private void setNote2(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      
      note2_ = value;
    }
    private void clearNote2() {
      
      note2_ = getDefaultInstance().getNote2();
    }
    /**
     * @param value The bytes for note2 to set.
     */
    private void setNote2Bytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      
      note2_ = value.toStringUtf8();
    }

    public static final int NOTE3_FIELD_NUMBER = 17;
    private String note3_;
    /**
     * @return The note3.
     */
    @Override
    public String getNote3() {
      return note3_;
    }
    /**
     * @return The bytes for note3.
     */
    @Override
    public ByteString
        getNote3Bytes() {
      return ByteString.copyFromUtf8(note3_);
    }
    /**
     * @param value The note3 to set.
     */
    private void setNote3(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      
      note3_ = value;
    }
    private void clearNote3() {
      
      note3_ = getDefaultInstance().getNote3();
    }
    /**
     * @param value The bytes for note3 to set.
     */
    private void setNote3Bytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      
      note3_ = value.toStringUtf8();
    }

    public static CustomerInfo parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static CustomerInfo parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static CustomerInfo parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static CustomerInfo parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static CustomerInfo parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static CustomerInfo parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static CustomerInfo parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static CustomerInfo parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static CustomerInfo parseDelimitedFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static CustomerInfo parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static CustomerInfo parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static CustomerInfo parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(CustomerInfo prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new CustomerInfo();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
            "uid_",
            "nickname_",
            "gzhAppid_",
            "gzhOpenid_",
            "subAppid_",
            "subOpenid_",
            "miniproOpenid_",
            "wxCardCode_",
            "telephone1_",
            "telephone2_",
            "address1_",
            "address2_",
            "address3_",
            "address4_",
            "note1_",
            "note2_",
            "note3_",
          };
          String info =
              "\u0000\u0011\u0000\u0000\u0001\u0011\u0011\u0000\u0000\u0000\u0001\u0004\u0002\u0208\u0003" +
              "\u0208\u0004\u0208\u0005\u0208\u0006\u0208\u0007\u0208\b\u0208\t\u0208\n\u0208\u000b" +
              "\u0208\f\u0208\r\u0208\u000e\u0208\u000f\u0208\u0010\u0208\u0011\u0208";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          Parser<CustomerInfo> parser = PARSER;
          if (parser == null) {
            synchronized (CustomerInfo.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<CustomerInfo>(
                        DEFAULT_INSTANCE);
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


    private static final CustomerInfo DEFAULT_INSTANCE;
    static {
      CustomerInfo defaultInstance = new CustomerInfo();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
        CustomerInfo.class, defaultInstance);
    }

    public static CustomerInfo getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<CustomerInfo> PARSER;

    public static Parser<CustomerInfo> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  
}
