package com.evvilio.proto;

import com.google.protobuf.GeneratedMessageLite;

public final class Server {

  /**
   * <pre>
   *微信票券信息
   * </pre>
   *
   * Protobuf type {@code WxCouponInfo}
   */
  public static final class WxCouponInfo extends
      com.google.protobuf.GeneratedMessageLite<
          WxCouponInfo, WxCouponInfo.Builder> implements
      // @@protoc_insertion_point(message_implements:WxCouponInfo)
      WxCouponInfoOrBuilder {
    private WxCouponInfo() {
      stockId_ = "";
      useTime_ = "";
      useRequestNo_ = "";
      appid_ = "";
      openid_ = "";
      agentInfo_ = "";
      note_ = "";
    }
    public static final int CODE_FIELD_NUMBER = 1;
    private int code_;
    /**
     * <pre>
     *券码
     * </pre>
     *
     * <code>int32 code = 1;</code>
     * @return The code.
     */
    @java.lang.Override
    public int getCode() {
      return code_;
    }
    /**
     * <pre>
     *券码
     * </pre>
     *
     * <code>int32 code = 1;</code>
     * @param value The code to set.
     */
    private void setCode(int value) {
      
      code_ = value;
    }
    /**
     * <pre>
     *券码
     * </pre>
     *
     * <code>int32 code = 1;</code>
     */
    private void clearCode() {
      
      code_ = 0;
    }

    public static final int STOCK_ID_FIELD_NUMBER = 2;
    private java.lang.String stockId_;
    /**
     * <pre>
     *券id
     * </pre>
     *
     * <code>string stock_id = 2;</code>
     * @return The stockId.
     */
    @java.lang.Override
    public java.lang.String getStockId() {
      return stockId_;
    }
    /**
     * <pre>
     *券id
     * </pre>
     *
     * <code>string stock_id = 2;</code>
     * @return The bytes for stockId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getStockIdBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(stockId_);
    }
    /**
     * <pre>
     *券id
     * </pre>
     *
     * <code>string stock_id = 2;</code>
     * @param value The stockId to set.
     */
    private void setStockId(
        java.lang.String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      stockId_ = value;
    }
    /**
     * <pre>
     *券id
     * </pre>
     *
     * <code>string stock_id = 2;</code>
     */
    private void clearStockId() {
      
      stockId_ = getDefaultInstance().getStockId();
    }
    /**
     * <pre>
     *券id
     * </pre>
     *
     * <code>string stock_id = 2;</code>
     * @param value The bytes for stockId to set.
     */
    private void setStockIdBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      stockId_ = value.toStringUtf8();
    }

    public static final int USE_TIME_FIELD_NUMBER = 3;
    private java.lang.String useTime_;
    /**
     * <pre>
     *使用时间
     * </pre>
     *
     * <code>string use_time = 3;</code>
     * @return The useTime.
     */
    @java.lang.Override
    public java.lang.String getUseTime() {
      return useTime_;
    }
    /**
     * <pre>
     *使用时间
     * </pre>
     *
     * <code>string use_time = 3;</code>
     * @return The bytes for useTime.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getUseTimeBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(useTime_);
    }
    /**
     * <pre>
     *使用时间
     * </pre>
     *
     * <code>string use_time = 3;</code>
     * @param value The useTime to set.
     */
    private void setUseTime(
        java.lang.String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      useTime_ = value;
    }
    /**
     * <pre>
     *使用时间
     * </pre>
     *
     * <code>string use_time = 3;</code>
     */
    private void clearUseTime() {
      
      useTime_ = getDefaultInstance().getUseTime();
    }
    /**
     * <pre>
     *使用时间
     * </pre>
     *
     * <code>string use_time = 3;</code>
     * @param value The bytes for useTime to set.
     */
    private void setUseTimeBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      useTime_ = value.toStringUtf8();
    }

    public static final int USE_REQUEST_NO_FIELD_NUMBER = 4;
    private java.lang.String useRequestNo_;
    /**
     * <pre>
     * 标识一次核销标识
     * </pre>
     *
     * <code>string use_request_no = 4;</code>
     * @return The useRequestNo.
     */
    @java.lang.Override
    public java.lang.String getUseRequestNo() {
      return useRequestNo_;
    }
    /**
     * <pre>
     * 标识一次核销标识
     * </pre>
     *
     * <code>string use_request_no = 4;</code>
     * @return The bytes for useRequestNo.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getUseRequestNoBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(useRequestNo_);
    }
    /**
     * <pre>
     * 标识一次核销标识
     * </pre>
     *
     * <code>string use_request_no = 4;</code>
     * @param value The useRequestNo to set.
     */
    private void setUseRequestNo(
        java.lang.String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      useRequestNo_ = value;
    }
    /**
     * <pre>
     * 标识一次核销标识
     * </pre>
     *
     * <code>string use_request_no = 4;</code>
     */
    private void clearUseRequestNo() {
      
      useRequestNo_ = getDefaultInstance().getUseRequestNo();
    }
    /**
     * <pre>
     * 标识一次核销标识
     * </pre>
     *
     * <code>string use_request_no = 4;</code>
     * @param value The bytes for useRequestNo to set.
     */
    private void setUseRequestNoBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      useRequestNo_ = value.toStringUtf8();
    }

    public static final int DISCOUNT_AMOUNT_FIELD_NUMBER = 5;
    private int discountAmount_;
    /**
     * <pre>
     *抵扣减免金额
     * </pre>
     *
     * <code>int32 discount_amount = 5;</code>
     * @return The discountAmount.
     */
    @java.lang.Override
    public int getDiscountAmount() {
      return discountAmount_;
    }
    /**
     * <pre>
     *抵扣减免金额
     * </pre>
     *
     * <code>int32 discount_amount = 5;</code>
     * @param value The discountAmount to set.
     */
    private void setDiscountAmount(int value) {
      
      discountAmount_ = value;
    }
    /**
     * <pre>
     *抵扣减免金额
     * </pre>
     *
     * <code>int32 discount_amount = 5;</code>
     */
    private void clearDiscountAmount() {
      
      discountAmount_ = 0;
    }

    public static final int APPID_FIELD_NUMBER = 6;
    private java.lang.String appid_;
    /**
     * <pre>
     *券客户appid
     * </pre>
     *
     * <code>string appid = 6;</code>
     * @return The appid.
     */
    @java.lang.Override
    public java.lang.String getAppid() {
      return appid_;
    }
    /**
     * <pre>
     *券客户appid
     * </pre>
     *
     * <code>string appid = 6;</code>
     * @return The bytes for appid.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAppidBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(appid_);
    }
    /**
     * <pre>
     *券客户appid
     * </pre>
     *
     * <code>string appid = 6;</code>
     * @param value The appid to set.
     */
    private void setAppid(
        java.lang.String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      appid_ = value;
    }
    /**
     * <pre>
     *券客户appid
     * </pre>
     *
     * <code>string appid = 6;</code>
     */
    private void clearAppid() {
      
      appid_ = getDefaultInstance().getAppid();
    }
    /**
     * <pre>
     *券客户appid
     * </pre>
     *
     * <code>string appid = 6;</code>
     * @param value The bytes for appid to set.
     */
    private void setAppidBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      appid_ = value.toStringUtf8();
    }

    public static final int OPENID_FIELD_NUMBER = 7;
    private java.lang.String openid_;
    /**
     * <pre>
     *券用户openid
     * </pre>
     *
     * <code>string openid = 7;</code>
     * @return The openid.
     */
    @java.lang.Override
    public java.lang.String getOpenid() {
      return openid_;
    }
    /**
     * <pre>
     *券用户openid
     * </pre>
     *
     * <code>string openid = 7;</code>
     * @return The bytes for openid.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getOpenidBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(openid_);
    }
    /**
     * <pre>
     *券用户openid
     * </pre>
     *
     * <code>string openid = 7;</code>
     * @param value The openid to set.
     */
    private void setOpenid(
        java.lang.String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      openid_ = value;
    }
    /**
     * <pre>
     *券用户openid
     * </pre>
     *
     * <code>string openid = 7;</code>
     */
    private void clearOpenid() {
      
      openid_ = getDefaultInstance().getOpenid();
    }
    /**
     * <pre>
     *券用户openid
     * </pre>
     *
     * <code>string openid = 7;</code>
     * @param value The bytes for openid to set.
     */
    private void setOpenidBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      openid_ = value.toStringUtf8();
    }

    public static final int AGENT_FEE_FIELD_NUMBER = 8;
    private int agentFee_;
    /**
     * <pre>
     *券代理商抽成金额
     * </pre>
     *
     * <code>int32 agent_fee = 8;</code>
     * @return The agentFee.
     */
    @java.lang.Override
    public int getAgentFee() {
      return agentFee_;
    }
    /**
     * <pre>
     *券代理商抽成金额
     * </pre>
     *
     * <code>int32 agent_fee = 8;</code>
     * @param value The agentFee to set.
     */
    private void setAgentFee(int value) {
      
      agentFee_ = value;
    }
    /**
     * <pre>
     *券代理商抽成金额
     * </pre>
     *
     * <code>int32 agent_fee = 8;</code>
     */
    private void clearAgentFee() {
      
      agentFee_ = 0;
    }

    public static final int AGENT_INFO_FIELD_NUMBER = 9;
    private java.lang.String agentInfo_;
    /**
     * <pre>
     *券代理商信息
     * </pre>
     *
     * <code>string agent_info = 9;</code>
     * @return The agentInfo.
     */
    @java.lang.Override
    public java.lang.String getAgentInfo() {
      return agentInfo_;
    }
    /**
     * <pre>
     *券代理商信息
     * </pre>
     *
     * <code>string agent_info = 9;</code>
     * @return The bytes for agentInfo.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAgentInfoBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(agentInfo_);
    }
    /**
     * <pre>
     *券代理商信息
     * </pre>
     *
     * <code>string agent_info = 9;</code>
     * @param value The agentInfo to set.
     */
    private void setAgentInfo(
        java.lang.String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      agentInfo_ = value;
    }
    /**
     * <pre>
     *券代理商信息
     * </pre>
     *
     * <code>string agent_info = 9;</code>
     */
    private void clearAgentInfo() {
      
      agentInfo_ = getDefaultInstance().getAgentInfo();
    }
    /**
     * <pre>
     *券代理商信息
     * </pre>
     *
     * <code>string agent_info = 9;</code>
     * @param value The bytes for agentInfo to set.
     */
    private void setAgentInfoBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      agentInfo_ = value.toStringUtf8();
    }

    public static final int NOTE_FIELD_NUMBER = 10;
    private java.lang.String note_;
    /**
     * <pre>
     *备注信息
     * </pre>
     *
     * <code>string note = 10;</code>
     * @return The note.
     */
    @java.lang.Override
    public java.lang.String getNote() {
      return note_;
    }
    /**
     * <pre>
     *备注信息
     * </pre>
     *
     * <code>string note = 10;</code>
     * @return The bytes for note.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getNoteBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(note_);
    }
    /**
     * <pre>
     *备注信息
     * </pre>
     *
     * <code>string note = 10;</code>
     * @param value The note to set.
     */
    private void setNote(
        java.lang.String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      note_ = value;
    }
    /**
     * <pre>
     *备注信息
     * </pre>
     *
     * <code>string note = 10;</code>
     */
    private void clearNote() {
      
      note_ = getDefaultInstance().getNote();
    }
    /**
     * <pre>
     *备注信息
     * </pre>
     *
     * <code>string note = 10;</code>
     * @param value The bytes for note to set.
     */
    private void setNoteBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      note_ = value.toStringUtf8();
    }

    public static WxCouponInfo parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static WxCouponInfo parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static WxCouponInfo parseFrom(com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static WxCouponInfo parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static WxCouponInfo parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static WxCouponInfo parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static WxCouponInfo parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static WxCouponInfo parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static WxCouponInfo parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static WxCouponInfo parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static WxCouponInfo parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static WxCouponInfo parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(WxCouponInfo prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * <pre>
     *微信票券信息
     * </pre>
     *
     * Protobuf type {@code WxCouponInfo}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          WxCouponInfo, Builder> implements
        // @@protoc_insertion_point(builder_implements:WxCouponInfo)
        WxCouponInfoOrBuilder {
      // Construct using Server.WxCouponInfo.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <pre>
       *券码
       * </pre>
       *
       * <code>int32 code = 1;</code>
       * @return The code.
       */
      @java.lang.Override
      public int getCode() {
        return instance.getCode();
      }
      /**
       * <pre>
       *券码
       * </pre>
       *
       * <code>int32 code = 1;</code>
       * @param value The code to set.
       * @return This builder for chaining.
       */
      public Builder setCode(int value) {
        copyOnWrite();
        instance.setCode(value);
        return this;
      }
      /**
       * <pre>
       *券码
       * </pre>
       *
       * <code>int32 code = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearCode() {
        copyOnWrite();
        instance.clearCode();
        return this;
      }

      /**
       * <pre>
       *券id
       * </pre>
       *
       * <code>string stock_id = 2;</code>
       * @return The stockId.
       */
      @java.lang.Override
      public java.lang.String getStockId() {
        return instance.getStockId();
      }
      /**
       * <pre>
       *券id
       * </pre>
       *
       * <code>string stock_id = 2;</code>
       * @return The bytes for stockId.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getStockIdBytes() {
        return instance.getStockIdBytes();
      }
      /**
       * <pre>
       *券id
       * </pre>
       *
       * <code>string stock_id = 2;</code>
       * @param value The stockId to set.
       * @return This builder for chaining.
       */
      public Builder setStockId(
          java.lang.String value) {
        copyOnWrite();
        instance.setStockId(value);
        return this;
      }
      /**
       * <pre>
       *券id
       * </pre>
       *
       * <code>string stock_id = 2;</code>
       * @return This builder for chaining.
       */
      public Builder clearStockId() {
        copyOnWrite();
        instance.clearStockId();
        return this;
      }
      /**
       * <pre>
       *券id
       * </pre>
       *
       * <code>string stock_id = 2;</code>
       * @param value The bytes for stockId to set.
       * @return This builder for chaining.
       */
      public Builder setStockIdBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setStockIdBytes(value);
        return this;
      }

      /**
       * <pre>
       *使用时间
       * </pre>
       *
       * <code>string use_time = 3;</code>
       * @return The useTime.
       */
      @java.lang.Override
      public java.lang.String getUseTime() {
        return instance.getUseTime();
      }
      /**
       * <pre>
       *使用时间
       * </pre>
       *
       * <code>string use_time = 3;</code>
       * @return The bytes for useTime.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getUseTimeBytes() {
        return instance.getUseTimeBytes();
      }
      /**
       * <pre>
       *使用时间
       * </pre>
       *
       * <code>string use_time = 3;</code>
       * @param value The useTime to set.
       * @return This builder for chaining.
       */
      public Builder setUseTime(
          java.lang.String value) {
        copyOnWrite();
        instance.setUseTime(value);
        return this;
      }
      /**
       * <pre>
       *使用时间
       * </pre>
       *
       * <code>string use_time = 3;</code>
       * @return This builder for chaining.
       */
      public Builder clearUseTime() {
        copyOnWrite();
        instance.clearUseTime();
        return this;
      }
      /**
       * <pre>
       *使用时间
       * </pre>
       *
       * <code>string use_time = 3;</code>
       * @param value The bytes for useTime to set.
       * @return This builder for chaining.
       */
      public Builder setUseTimeBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setUseTimeBytes(value);
        return this;
      }

      /**
       * <pre>
       * 标识一次核销标识
       * </pre>
       *
       * <code>string use_request_no = 4;</code>
       * @return The useRequestNo.
       */
      @java.lang.Override
      public java.lang.String getUseRequestNo() {
        return instance.getUseRequestNo();
      }
      /**
       * <pre>
       * 标识一次核销标识
       * </pre>
       *
       * <code>string use_request_no = 4;</code>
       * @return The bytes for useRequestNo.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getUseRequestNoBytes() {
        return instance.getUseRequestNoBytes();
      }
      /**
       * <pre>
       * 标识一次核销标识
       * </pre>
       *
       * <code>string use_request_no = 4;</code>
       * @param value The useRequestNo to set.
       * @return This builder for chaining.
       */
      public Builder setUseRequestNo(
          java.lang.String value) {
        copyOnWrite();
        instance.setUseRequestNo(value);
        return this;
      }
      /**
       * <pre>
       * 标识一次核销标识
       * </pre>
       *
       * <code>string use_request_no = 4;</code>
       * @return This builder for chaining.
       */
      public Builder clearUseRequestNo() {
        copyOnWrite();
        instance.clearUseRequestNo();
        return this;
      }
      /**
       * <pre>
       * 标识一次核销标识
       * </pre>
       *
       * <code>string use_request_no = 4;</code>
       * @param value The bytes for useRequestNo to set.
       * @return This builder for chaining.
       */
      public Builder setUseRequestNoBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setUseRequestNoBytes(value);
        return this;
      }

      /**
       * <pre>
       *抵扣减免金额
       * </pre>
       *
       * <code>int32 discount_amount = 5;</code>
       * @return The discountAmount.
       */
      @java.lang.Override
      public int getDiscountAmount() {
        return instance.getDiscountAmount();
      }
      /**
       * <pre>
       *抵扣减免金额
       * </pre>
       *
       * <code>int32 discount_amount = 5;</code>
       * @param value The discountAmount to set.
       * @return This builder for chaining.
       */
      public Builder setDiscountAmount(int value) {
        copyOnWrite();
        instance.setDiscountAmount(value);
        return this;
      }
      /**
       * <pre>
       *抵扣减免金额
       * </pre>
       *
       * <code>int32 discount_amount = 5;</code>
       * @return This builder for chaining.
       */
      public Builder clearDiscountAmount() {
        copyOnWrite();
        instance.clearDiscountAmount();
        return this;
      }

      /**
       * <pre>
       *券客户appid
       * </pre>
       *
       * <code>string appid = 6;</code>
       * @return The appid.
       */
      @java.lang.Override
      public java.lang.String getAppid() {
        return instance.getAppid();
      }
      /**
       * <pre>
       *券客户appid
       * </pre>
       *
       * <code>string appid = 6;</code>
       * @return The bytes for appid.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getAppidBytes() {
        return instance.getAppidBytes();
      }
      /**
       * <pre>
       *券客户appid
       * </pre>
       *
       * <code>string appid = 6;</code>
       * @param value The appid to set.
       * @return This builder for chaining.
       */
      public Builder setAppid(
          java.lang.String value) {
        copyOnWrite();
        instance.setAppid(value);
        return this;
      }
      /**
       * <pre>
       *券客户appid
       * </pre>
       *
       * <code>string appid = 6;</code>
       * @return This builder for chaining.
       */
      public Builder clearAppid() {
        copyOnWrite();
        instance.clearAppid();
        return this;
      }
      /**
       * <pre>
       *券客户appid
       * </pre>
       *
       * <code>string appid = 6;</code>
       * @param value The bytes for appid to set.
       * @return This builder for chaining.
       */
      public Builder setAppidBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setAppidBytes(value);
        return this;
      }

      /**
       * <pre>
       *券用户openid
       * </pre>
       *
       * <code>string openid = 7;</code>
       * @return The openid.
       */
      @java.lang.Override
      public java.lang.String getOpenid() {
        return instance.getOpenid();
      }
      /**
       * <pre>
       *券用户openid
       * </pre>
       *
       * <code>string openid = 7;</code>
       * @return The bytes for openid.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getOpenidBytes() {
        return instance.getOpenidBytes();
      }
      /**
       * <pre>
       *券用户openid
       * </pre>
       *
       * <code>string openid = 7;</code>
       * @param value The openid to set.
       * @return This builder for chaining.
       */
      public Builder setOpenid(
          java.lang.String value) {
        copyOnWrite();
        instance.setOpenid(value);
        return this;
      }
      /**
       * <pre>
       *券用户openid
       * </pre>
       *
       * <code>string openid = 7;</code>
       * @return This builder for chaining.
       */
      public Builder clearOpenid() {
        copyOnWrite();
        instance.clearOpenid();
        return this;
      }
      /**
       * <pre>
       *券用户openid
       * </pre>
       *
       * <code>string openid = 7;</code>
       * @param value The bytes for openid to set.
       * @return This builder for chaining.
       */
      public Builder setOpenidBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setOpenidBytes(value);
        return this;
      }

      /**
       * <pre>
       *券代理商抽成金额
       * </pre>
       *
       * <code>int32 agent_fee = 8;</code>
       * @return The agentFee.
       */
      @java.lang.Override
      public int getAgentFee() {
        return instance.getAgentFee();
      }
      /**
       * <pre>
       *券代理商抽成金额
       * </pre>
       *
       * <code>int32 agent_fee = 8;</code>
       * @param value The agentFee to set.
       * @return This builder for chaining.
       */
      public Builder setAgentFee(int value) {
        copyOnWrite();
        instance.setAgentFee(value);
        return this;
      }
      /**
       * <pre>
       *券代理商抽成金额
       * </pre>
       *
       * <code>int32 agent_fee = 8;</code>
       * @return This builder for chaining.
       */
      public Builder clearAgentFee() {
        copyOnWrite();
        instance.clearAgentFee();
        return this;
      }

      /**
       * <pre>
       *券代理商信息
       * </pre>
       *
       * <code>string agent_info = 9;</code>
       * @return The agentInfo.
       */
      @java.lang.Override
      public java.lang.String getAgentInfo() {
        return instance.getAgentInfo();
      }
      /**
       * <pre>
       *券代理商信息
       * </pre>
       *
       * <code>string agent_info = 9;</code>
       * @return The bytes for agentInfo.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getAgentInfoBytes() {
        return instance.getAgentInfoBytes();
      }
      /**
       * <pre>
       *券代理商信息
       * </pre>
       *
       * <code>string agent_info = 9;</code>
       * @param value The agentInfo to set.
       * @return This builder for chaining.
       */
      public Builder setAgentInfo(
          java.lang.String value) {
        copyOnWrite();
        instance.setAgentInfo(value);
        return this;
      }
      /**
       * <pre>
       *券代理商信息
       * </pre>
       *
       * <code>string agent_info = 9;</code>
       * @return This builder for chaining.
       */
      public Builder clearAgentInfo() {
        copyOnWrite();
        instance.clearAgentInfo();
        return this;
      }
      /**
       * <pre>
       *券代理商信息
       * </pre>
       *
       * <code>string agent_info = 9;</code>
       * @param value The bytes for agentInfo to set.
       * @return This builder for chaining.
       */
      public Builder setAgentInfoBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setAgentInfoBytes(value);
        return this;
      }

      /**
       * <pre>
       *备注信息
       * </pre>
       *
       * <code>string note = 10;</code>
       * @return The note.
       */
      @java.lang.Override
      public java.lang.String getNote() {
        return instance.getNote();
      }
      /**
       * <pre>
       *备注信息
       * </pre>
       *
       * <code>string note = 10;</code>
       * @return The bytes for note.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getNoteBytes() {
        return instance.getNoteBytes();
      }
      /**
       * <pre>
       *备注信息
       * </pre>
       *
       * <code>string note = 10;</code>
       * @param value The note to set.
       * @return This builder for chaining.
       */
      public Builder setNote(
          java.lang.String value) {
        copyOnWrite();
        instance.setNote(value);
        return this;
      }
      /**
       * <pre>
       *备注信息
       * </pre>
       *
       * <code>string note = 10;</code>
       * @return This builder for chaining.
       */
      public Builder clearNote() {
        copyOnWrite();
        instance.clearNote();
        return this;
      }
      /**
       * <pre>
       *备注信息
       * </pre>
       *
       * <code>string note = 10;</code>
       * @param value The bytes for note to set.
       * @return This builder for chaining.
       */
      public Builder setNoteBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setNoteBytes(value);
        return this;
      }

      // @@protoc_insertion_point(builder_scope:WxCouponInfo)
    }
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new WxCouponInfo();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            java.lang.Object[] objects = new java.lang.Object[] {
              "code_",
              "stockId_",
              "useTime_",
              "useRequestNo_",
              "discountAmount_",
              "appid_",
              "openid_",
              "agentFee_",
              "agentInfo_",
              "note_",
            };
            java.lang.String info =
                "\u0000\n\u0000\u0000\u0001\n\n\u0000\u0000\u0000\u0001\u0004\u0002\u0208\u0003" +
                "\u0208\u0004\u0208\u0005\u0004\u0006\u0208\u0007\u0208\b\u0004\t\u0208\n\u0208";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<WxCouponInfo> parser = PARSER;
          if (parser == null) {
            synchronized (WxCouponInfo.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<WxCouponInfo>(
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


    // @@protoc_insertion_point(class_scope:WxCouponInfo)
    private static final WxCouponInfo DEFAULT_INSTANCE;
    static {
      WxCouponInfo defaultInstance = new WxCouponInfo();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
        WxCouponInfo.class, defaultInstance);
    }

    public static WxCouponInfo getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<WxCouponInfo> PARSER;

    public static com.google.protobuf.Parser<WxCouponInfo> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface WxCouponInfoOrBuilder extends
      // @@protoc_insertion_point(interface_extends:WxCouponInfo)
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <pre>
     *券码
     * </pre>
     *
     * <code>int32 code = 1;</code>
     * @return The code.
     */
    int getCode();

    /**
     * <pre>
     *券id
     * </pre>
     *
     * <code>string stock_id = 2;</code>
     * @return The stockId.
     */
    java.lang.String getStockId();
    /**
     * <pre>
     *券id
     * </pre>
     *
     * <code>string stock_id = 2;</code>
     * @return The bytes for stockId.
     */
    com.google.protobuf.ByteString
        getStockIdBytes();

    /**
     * <pre>
     *使用时间
     * </pre>
     *
     * <code>string use_time = 3;</code>
     * @return The useTime.
     */
    java.lang.String getUseTime();
    /**
     * <pre>
     *使用时间
     * </pre>
     *
     * <code>string use_time = 3;</code>
     * @return The bytes for useTime.
     */
    com.google.protobuf.ByteString
        getUseTimeBytes();

    /**
     * <pre>
     * 标识一次核销标识
     * </pre>
     *
     * <code>string use_request_no = 4;</code>
     * @return The useRequestNo.
     */
    java.lang.String getUseRequestNo();
    /**
     * <pre>
     * 标识一次核销标识
     * </pre>
     *
     * <code>string use_request_no = 4;</code>
     * @return The bytes for useRequestNo.
     */
    com.google.protobuf.ByteString
        getUseRequestNoBytes();

    /**
     * <pre>
     *抵扣减免金额
     * </pre>
     *
     * <code>int32 discount_amount = 5;</code>
     * @return The discountAmount.
     */
    int getDiscountAmount();

    /**
     * <pre>
     *券客户appid
     * </pre>
     *
     * <code>string appid = 6;</code>
     * @return The appid.
     */
    java.lang.String getAppid();
    /**
     * <pre>
     *券客户appid
     * </pre>
     *
     * <code>string appid = 6;</code>
     * @return The bytes for appid.
     */
    com.google.protobuf.ByteString
        getAppidBytes();

    /**
     * <pre>
     *券用户openid
     * </pre>
     *
     * <code>string openid = 7;</code>
     * @return The openid.
     */
    java.lang.String getOpenid();
    /**
     * <pre>
     *券用户openid
     * </pre>
     *
     * <code>string openid = 7;</code>
     * @return The bytes for openid.
     */
    com.google.protobuf.ByteString
        getOpenidBytes();

    /**
     * <pre>
     *券代理商抽成金额
     * </pre>
     *
     * <code>int32 agent_fee = 8;</code>
     * @return The agentFee.
     */
    int getAgentFee();

    /**
     * <pre>
     *券代理商信息
     * </pre>
     *
     * <code>string agent_info = 9;</code>
     * @return The agentInfo.
     */
    java.lang.String getAgentInfo();
    /**
     * <pre>
     *券代理商信息
     * </pre>
     *
     * <code>string agent_info = 9;</code>
     * @return The bytes for agentInfo.
     */
    com.google.protobuf.ByteString
        getAgentInfoBytes();

    /**
     * <pre>
     *备注信息
     * </pre>
     *
     * <code>string note = 10;</code>
     * @return The note.
     */
    java.lang.String getNote();
    /**
     * <pre>
     *备注信息
     * </pre>
     *
     * <code>string note = 10;</code>
     * @return The bytes for note.
     */
    com.google.protobuf.ByteString
        getNoteBytes();
  }
}
