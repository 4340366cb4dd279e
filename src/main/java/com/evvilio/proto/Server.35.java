package com.evvilio.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * This outer holder carries the generated protobuf-lite types and has no state of its own.
 */
public final class Server {
  /**
   * This is the read-only view shared by CustomerInfo and its Builder, so code that only reads can
   * accept either one. Every text field is offered both as a String and as its ByteString form;
   * uid is the single int.
   */
  public interface CustomerInfoOrBuilder extends
      MessageLiteOrBuilder {

    String getAddress1();

    ByteString
        getAddress1Bytes();

    String getAddress2();

    ByteString
        getAddress2Bytes();

    String getAddress3();

    ByteString
        getAddress3Bytes();

    String getAddress4();

    ByteString
        getAddress4Bytes();

    String getGzhAppid();

    ByteString
        getGzhAppidBytes();

    String getGzhOpenid();

    ByteString
        getGzhOpenidBytes();

    String getMiniproOpenid();

    ByteString
        getMiniproOpenidBytes();

    String getNickname();

    ByteString
        getNicknameBytes();

    String getNote1();

    ByteString
        getNote1Bytes();

    String getNote2();

    ByteString
        getNote2Bytes();

    String getNote3();

    ByteString
        getNote3Bytes();

    String getSubAppid();

    ByteString
        getSubAppidBytes();

    String getSubOpenid();

    ByteString
        getSubOpenidBytes();

    String getTelephone1();

    ByteString
        getTelephone1Bytes();

    String getTelephone2();

    ByteString
        getTelephone2Bytes();

    int getUid();

    String getWxCardCode();

    ByteString
        getWxCardCodeBytes();

  }

  /**
   * A protobuf-lite message with one int field and seventeen text fields. Callers change it only
   * through its Builder, which works on its own instance and copies before writing once that
   * instance has been built.
   */
  public  static final class CustomerInfo extends
      GeneratedMessageLite<
          CustomerInfo, CustomerInfo.Builder> implements
      CustomerInfoOrBuilder {
    /**
     * This single empty CustomerInfo is handed to every Builder as its starting point. Any code
     * may share it, so nothing may write to it.
     */
    private static final CustomerInfo DEFAULT_INSTANCE = new CustomerInfo();

    /**
     * Each mutator copies the shared instance before writing to it.
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
            CustomerInfo, Builder> implements
        CustomerInfoOrBuilder {
      /**
       * The constructor is private, so only CustomerInfo itself can create builders.
       */
      private Builder() {
        // The builder starts from the one shared empty message. Its mutators call copyOnWrite()
        // before every write, so a message already returned by build() is never changed by later
        // edits on the same builder.
        super(CustomerInfo.DEFAULT_INSTANCE);
      }

      public Builder clearAddress1() {
        // This has to run before the write. Once build() has handed out the current instance, this
        // gives the builder its own copy, so the clear below leaves the built message as it was.
        // Every clear and set method in this builder keeps the same order.
        copyOnWrite();
        ((CustomerInfo) instance).clearAddress1();
        // Returning the same builder lets calls chain, for example
        // builder.clearNote1().setUid(7).setNickname(s).
        return this;
      }

      public Builder clearAddress2() {
        copyOnWrite();
        ((CustomerInfo) instance).clearAddress2();
        return this;
      }

      public Builder clearAddress3() {
        copyOnWrite();
        ((CustomerInfo) instance).clearAddress3();
        return this;
      }

      public Builder clearAddress4() {
        copyOnWrite();
        ((CustomerInfo) instance).clearAddress4();
        return this;
      }

      public Builder clearGzhAppid() {
        copyOnWrite();
        ((CustomerInfo) instance).clearGzhAppid();
        return this;
      }

      public Builder clearGzhOpenid() {
        copyOnWrite();
        ((CustomerInfo) instance).clearGzhOpenid();
        return this;
      }

      public Builder clearMiniproOpenid() {
        copyOnWrite();
        ((CustomerInfo) instance).clearMiniproOpenid();
        return this;
      }

      public Builder clearNickname() {
        copyOnWrite();
        ((CustomerInfo) instance).clearNickname();
        return this;
      }

      public Builder clearNote1() {
        copyOnWrite();
        ((CustomerInfo) instance).clearNote1();
        return this;
      }

      public Builder clearNote2() {
        copyOnWrite();
        ((CustomerInfo) instance).clearNote2();
        return this;
      }

      public Builder clearNote3() {
        copyOnWrite();
        ((CustomerInfo) instance).clearNote3();
        return this;
      }

      public Builder clearSubAppid() {
        copyOnWrite();
        ((CustomerInfo) instance).clearSubAppid();
        return this;
      }

      public Builder clearSubOpenid() {
        copyOnWrite();
        ((CustomerInfo) instance).clearSubOpenid();
        return this;
      }

      public Builder clearTelephone1() {
        copyOnWrite();
        ((CustomerInfo) instance).clearTelephone1();
        return this;
      }

      public Builder clearTelephone2() {
        copyOnWrite();
        ((CustomerInfo) instance).clearTelephone2();
        return this;
      }

      /**
       * Like the text clears, this goes through copyOnWrite() first, so resetting uid never
       * changes a message that was already built.
       */
      public Builder clearUid() {
        copyOnWrite();
        ((CustomerInfo) instance).clearUid();
        return this;
      }

      public Builder clearWxCardCode() {
        copyOnWrite();
        ((CustomerInfo) instance).clearWxCardCode();
        return this;
      }

      /**
       * Reads go straight to the current instance and make no copy. They show every set and clear
       * made on this builder so far, and calling them does not change what build() later returns.
       */
      @Override
      public int getUid() {
        return instance.getUid();
      }

      @Override
      public String getWxCardCode() {
        return instance.getWxCardCode();
      }
      @Override
      public ByteString
          getWxCardCodeBytes() {
        return instance.getWxCardCodeBytes();
      }

      @Override
      public String getGzhOpenid() {
        return instance.getGzhOpenid();
      }
      @Override
      public ByteString
          getGzhOpenidBytes() {
        return instance.getGzhOpenidBytes();
      }

      @Override
      public String getGzhAppid() {
        return instance.getGzhAppid();
      }
      @Override
      public ByteString
          getGzhAppidBytes() {
        return instance.getGzhAppidBytes();
      }

      @Override
      public String getMiniproOpenid() {
        return instance.getMiniproOpenid();
      }
      @Override
      public ByteString
          getMiniproOpenidBytes() {
        return instance.getMiniproOpenidBytes();
      }

      @Override
      public String getSubOpenid() {
        return instance.getSubOpenid();
      }
      @Override
      public ByteString
          getSubOpenidBytes() {
        return instance.getSubOpenidBytes();
      }

      @Override
      public String getSubAppid() {
        return instance.getSubAppid();
      }
      @Override
      public ByteString
          getSubAppidBytes() {
        return instance.getSubAppidBytes();
      }

      @Override
      public String getAddress1() {
        return instance.getAddress1();
      }
      @Override
      public ByteString
          getAddress1Bytes() {
        return instance.getAddress1Bytes();
      }

      @Override
      public String getAddress2() {
        return instance.getAddress2();
      }
      @Override
      public ByteString
          getAddress2Bytes() {
        return instance.getAddress2Bytes();
      }

      @Override
      public String getAddress3() {
        return instance.getAddress3();
      }
      @Override
      public ByteString
          getAddress3Bytes() {
        return instance.getAddress3Bytes();
      }

      @Override
      public String getAddress4() {
        return instance.getAddress4();
      }
      @Override
      public ByteString
          getAddress4Bytes() {
        return instance.getAddress4Bytes();
      }

      @Override
      public String getNickname() {
        return instance.getNickname();
      }
      @Override
      public ByteString
          getNicknameBytes() {
        return instance.getNicknameBytes();
      }

      @Override
      public String getNote1() {
        return instance.getNote1();
      }
      @Override
      public ByteString
          getNote1Bytes() {
        return instance.getNote1Bytes();
      }

      @Override
      public String getNote2() {
        return instance.getNote2();
      }
      @Override
      public ByteString
          getNote2Bytes() {
        return instance.getNote2Bytes();
      }

      @Override
      public String getNote3() {
        return instance.getNote3();
      }
      @Override
      public ByteString
          getNote3Bytes() {
        return instance.getNote3Bytes();
      }

      @Override
      public String getTelephone1() {
        return instance.getTelephone1();
      }
      @Override
      public ByteString
          getTelephone1Bytes() {
        return instance.getTelephone1Bytes();
      }

      @Override
      public String getTelephone2() {
        return instance.getTelephone2();
      }
      @Override
      public ByteString
          getTelephone2Bytes() {
        return instance.getTelephone2Bytes();
      }

      /**
       * Each text field has two setters: this one takes a Java String, and the Bytes variant takes
       * the encoded ByteString. Both write the same field, so whichever is called last wins.
       */
      public Builder setAddress1(String s) {
        copyOnWrite();
        ((CustomerInfo) instance).setAddress1(s);
        return this;
      }

      /**
       * This is the ByteString form of setAddress1. It also copies before writing, and it replaces
       * any value set through the String setter.
       */
      public Builder setAddress1Bytes(ByteString bytes) {
        copyOnWrite();
        ((CustomerInfo) instance).setAddress1Bytes(bytes);
        return this;
      }

      public Builder setAddress2(String s) {
        copyOnWrite();
        ((CustomerInfo) instance).setAddress2(s);
        return this;
      }

      public Builder setAddress2Bytes(ByteString bytes) {
        copyOnWrite();
        ((CustomerInfo) instance).setAddress2Bytes(bytes);
        return this;
      }

      public Builder setAddress3(String s) {
        copyOnWrite();
        ((CustomerInfo) instance).setAddress3(s);
        return this;
      }

      public Builder setAddress3Bytes(ByteString bytes) {
        copyOnWrite();
        ((CustomerInfo) instance).setAddress3Bytes(bytes);
        return this;
      }

      public Builder setAddress4(String s) {
        copyOnWrite();
        ((CustomerInfo) instance).setAddress4(s);
        return this;
      }

      public Builder setAddress4Bytes(ByteString bytes) {
        copyOnWrite();
        ((CustomerInfo) instance).setAddress4Bytes(bytes);
        return this;
      }

      public Builder setGzhAppid(String s) {
        copyOnWrite();
        ((CustomerInfo) instance).setGzhAppid(s);
        return this;
      }

      public Builder setGzhAppidBytes(ByteString bytes) {
        copyOnWrite();
        ((CustomerInfo) instance).setGzhAppidBytes(bytes);
        return this;
      }

      public Builder setGzhOpenid(String s) {
        copyOnWrite();
        ((CustomerInfo) instance).setGzhOpenid(s);
        return this;
      }

      public Builder setGzhOpenidBytes(ByteString bytes) {
        copyOnWrite();
        ((CustomerInfo) instance).setGzhOpenidBytes(bytes);
        return this;
      }

      public Builder setMiniproOpenid(String s) {
        copyOnWrite();
        ((CustomerInfo) instance).setMiniproOpenid(s);
        return this;
      }

      public Builder setMiniproOpenidBytes(ByteString bytes) {
        copyOnWrite();
        ((CustomerInfo) instance).setMiniproOpenidBytes(bytes);
        return this;
      }

      public Builder setNickname(String s) {
        copyOnWrite();
        ((CustomerInfo) instance).setNickname(s);
        return this;
      }

      public Builder setNicknameBytes(ByteString bytes) {
        copyOnWrite();
        ((CustomerInfo) instance).setNicknameBytes(bytes);
        return this;
      }

      public Builder setNote1(String s) {
        copyOnWrite();
        ((CustomerInfo) instance).setNote1(s);
        return this;
      }

      public Builder setNote1Bytes(ByteString bytes) {
        copyOnWrite();
        ((CustomerInfo) instance).setNote1Bytes(bytes);
        return this;
      }

      public Builder setNote2(String s) {
        copyOnWrite();
        ((CustomerInfo) instance).setNote2(s);
        return this;
      }

      public Builder setNote2Bytes(ByteString bytes) {
        copyOnWrite();
        ((CustomerInfo) instance).setNote2Bytes(bytes);
        return this;
      }

      public Builder setNote3(String s) {
        copyOnWrite();
        ((CustomerInfo) instance).setNote3(s);
        return this;
      }

      public Builder setNote3Bytes(ByteString bytes) {
        copyOnWrite();
        ((CustomerInfo) instance).setNote3Bytes(bytes);
        return this;
      }

      public Builder setSubAppid(String s) {
        copyOnWrite();
        ((CustomerInfo) instance).setSubAppid(s);
        return this;
      }

      public Builder setSubAppidBytes(ByteString bytes) {
        copyOnWrite();
        ((CustomerInfo) instance).setSubAppidBytes(bytes);
        return this;
      }

      public Builder setSubOpenid(String s) {
        copyOnWrite();
        ((CustomerInfo) instance).setSubOpenid(s);
        return this;
      }

      public Builder setSubOpenidBytes(ByteString bytes) {
        copyOnWrite();
        ((CustomerInfo) instance).setSubOpenidBytes(bytes);
        return this;
      }

      public Builder setTelephone1(String s) {
        copyOnWrite();
        ((CustomerInfo) instance).setTelephone1(s);
        return this;
      }

      public Builder setTelephone1Bytes(ByteString bytes) {
        copyOnWrite();
        ((CustomerInfo) instance).setTelephone1Bytes(bytes);
        return this;
      }

      public Builder setTelephone2(String s) {
        copyOnWrite();
        ((CustomerInfo) instance).setTelephone2(s);
        return this;
      }

      public Builder setTelephone2Bytes(ByteString bytes) {
        copyOnWrite();
        ((CustomerInfo) instance).setTelephone2Bytes(bytes);
        return this;
      }

      /**
       * At this level any int, including zero and negative values, is passed through unchanged.
       * uid is the only field here that is not text.
       */
      public Builder setUid(int i) {
        copyOnWrite();
        ((CustomerInfo) instance).setUid(i);
        return this;
      }

      /**
       * This is the String setter for wxCardCode. The ByteString form follows it and writes the
       * same field.
       */
      public Builder setWxCardCode(String s) {
        copyOnWrite();
        ((CustomerInfo) instance).setWxCardCode(s);
        return this;
      }

      public Builder setWxCardCodeBytes(ByteString bytes) {
        copyOnWrite();
        ((CustomerInfo) instance).setWxCardCodeBytes(bytes);
        return this;
      }

    }
  }

}
