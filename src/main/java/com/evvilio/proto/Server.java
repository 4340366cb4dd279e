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
  private Server() {}
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
  /**
   * Protobuf type {@code ResponseSortedList}
   */
  public  static final class ResponseSortedList extends
      GeneratedMessageLite<
          ResponseSortedList, ResponseSortedList.Builder> implements
      ResponseSortedListOrBuilder {
    private ResponseSortedList() {
      message_ = "";
      data_ = emptyProtobufList();
    }
    public static final int MESSAGE_FIELD_NUMBER = 1;
    private String message_;
    /**
     * <code>string message = 1;</code>
     */
    @Override
    public String getMessage() {
      return message_;
    }
    /**
     * <code>string message = 1;</code>
     */
    @Override
    public ByteString
        getMessageBytes() {
      return ByteString.copyFromUtf8(message_);
    }
    /**
     * <code>string message = 1;</code>
     */
    private void setMessage(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }

      message_ = value;
    }
    /**
     * <code>string message = 1;</code>
     */
    private void clearMessage() {

      message_ = getDefaultInstance().getMessage();
    }
    /**
     * <code>string message = 1;</code>
     */
    private void setMessageBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  AbstractMessageLite.checkByteStringIsUtf8(value);
      message_ = value.toStringUtf8();
    }

    public static final int CODE_FIELD_NUMBER = 2;
    private int code_;
    /**
     * <code>int32 code = 2;</code>
     */
    @Override
    public int getCode() {
      return code_;
    }
    /**
     * <code>int32 code = 2;</code>
     */
    private void setCode(int value) {

      code_ = value;
    }
    /**
     * <code>int32 code = 2;</code>
     */
    private void clearCode() {

      code_ = 0;
    }

    public static final int TOTAL_NUM_FIELD_NUMBER = 3;
    private int totalNum_;
    /**
     * <pre>
     *总条目数
     * </pre>
     *
     * <code>int32 total_num = 3;</code>
     */
    @Override
    public int getTotalNum() {
      return totalNum_;
    }
    /**
     * <pre>
     *总条目数
     * </pre>
     *
     * <code>int32 total_num = 3;</code>
     */
    private void setTotalNum(int value) {

      totalNum_ = value;
    }
    /**
     * <pre>
     *总条目数
     * </pre>
     *
     * <code>int32 total_num = 3;</code>
     */
    private void clearTotalNum() {

      totalNum_ = 0;
    }

    public static final int DATA_FIELD_NUMBER = 4;
    private Internal.ProtobufList<SortedList> data_;
    /**
     * <pre>
     *结构体数据
     * </pre>
     *
     * <code>repeated SortedList data = 4;</code>
     */
    @Override
    public List<SortedList> getDataList() {
      return data_;
    }
    /**
     * <pre>
     *结构体数据
     * </pre>
     *
     * <code>repeated SortedList data = 4;</code>
     */
    public List<? extends SortedListOrBuilder>
        getDataOrBuilderList() {
      return data_;
    }
    /**
     * <pre>
     *结构体数据
     * </pre>
     *
     * <code>repeated SortedList data = 4;</code>
     */
    @Override
    public int getDataCount() {
      return data_.size();
    }
    /**
     * <pre>
     *结构体数据
     * </pre>
     *
     * <code>repeated SortedList data = 4;</code>
     */
    @Override
    public SortedList getData(int index) {
      return data_.get(index);
    }
    /**
     * <pre>
     *结构体数据
     * </pre>
     *
     * <code>repeated SortedList data = 4;</code>
     */
    public SortedListOrBuilder getDataOrBuilder(
        int index) {
      return data_.get(index);
    }
    private void ensureDataIsMutable() {
      if (!data_.isModifiable()) {
        data_ = mutableCopy(data_);
       }
    }
    /**
     * <pre>
     *结构体数据
     * </pre>
     *
     * <code>repeated SortedList data = 4;</code>
     */
    private void setData(
        int index, SortedList value) {
      if (value == null) {
    throw new NullPointerException();
  }
  ensureDataIsMutable();
      data_.set(index, value);
    }
    /**
     * <pre>
     *结构体数据
     * </pre>
     *
     * <code>repeated SortedList data = 4;</code>
     */
    private void setData(
        int index, SortedList.Builder builderForValue) {
      ensureDataIsMutable();
      data_.set(index, builderForValue.build());
    }
    /**
     * <pre>
     *结构体数据
     * </pre>
     *
     * <code>repeated SortedList data = 4;</code>
     */
    private void addData(SortedList value) {
      if (value == null) {
    throw new NullPointerException();
  }
  ensureDataIsMutable();
      data_.add(value);
    }
    /**
     * <pre>
     *结构体数据
     * </pre>
     *
     * <code>repeated SortedList data = 4;</code>
     */
    private void addData(
        int index, SortedList value) {
      if (value == null) {
    throw new NullPointerException();
  }
  ensureDataIsMutable();
      data_.add(index, value);
    }
    /**
     * <pre>
     *结构体数据
     * </pre>
     *
     * <code>repeated SortedList data = 4;</code>
     */
    private void addData(
        SortedList.Builder builderForValue) {
      ensureDataIsMutable();
      data_.add(builderForValue.build());
    }
    /**
     * <pre>
     *结构体数据
     * </pre>
     *
     * <code>repeated SortedList data = 4;</code>
     */
    private void addData(
        int index, SortedList.Builder builderForValue) {
      ensureDataIsMutable();
      data_.add(index, builderForValue.build());
    }
    /**
     * <pre>
     *结构体数据
     * </pre>
     *
     * <code>repeated SortedList data = 4;</code>
     */
    private void addAllData(
        Iterable<? extends SortedList> values) {
      ensureDataIsMutable();
      AbstractMessageLite.addAll(
          values, data_);
    }
    /**
     * <pre>
     *结构体数据
     * </pre>
     *
     * <code>repeated SortedList data = 4;</code>
     */
    private void clearData() {
      data_ = emptyProtobufList();
    }
    /**
     * <pre>
     *结构体数据
     * </pre>
     *
     * <code>repeated SortedList data = 4;</code>
     */
    private void removeData(int index) {
      ensureDataIsMutable();
      data_.remove(index);
    }

    public static ResponseSortedList parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static ResponseSortedList parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ResponseSortedList parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static ResponseSortedList parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ResponseSortedList parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static ResponseSortedList parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ResponseSortedList parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static ResponseSortedList parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ResponseSortedList parseDelimitedFrom(InputStream input)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static ResponseSortedList parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ResponseSortedList parseFrom(CodedInputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static ResponseSortedList parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(ResponseSortedList prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code ResponseSortedList}
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          ResponseSortedList, Builder> implements
        ResponseSortedListOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>string message = 1;</code>
       */
      @Override
      public String getMessage() {
        return instance.getMessage();
      }
      /**
       * <code>string message = 1;</code>
       */
      @Override
      public ByteString
          getMessageBytes() {
        return instance.getMessageBytes();
      }
      /**
       * <code>string message = 1;</code>
       */
      public Builder setMessage(
          String value) {
        copyOnWrite();
        instance.setMessage(value);
        return this;
      }
      /**
       * <code>string message = 1;</code>
       */
      public Builder clearMessage() {
        copyOnWrite();
        instance.clearMessage();
        return this;
      }
      /**
       * <code>string message = 1;</code>
       */
      public Builder setMessageBytes(
          ByteString value) {
        copyOnWrite();
        instance.setMessageBytes(value);
        return this;
      }

      /**
       * <code>int32 code = 2;</code>
       */
      @Override
      public int getCode() {
        return instance.getCode();
      }
      /**
       * <code>int32 code = 2;</code>
       */
      public Builder setCode(int value) {
        copyOnWrite();
        instance.setCode(value);
        return this;
      }
      /**
       * <code>int32 code = 2;</code>
       */
      public Builder clearCode() {
        copyOnWrite();
        instance.clearCode();
        return this;
      }

      /**
       * <pre>
       *总条目数
       * </pre>
       *
       * <code>int32 total_num = 3;</code>
       */
      @Override
      public int getTotalNum() {
        return instance.getTotalNum();
      }
      /**
       * <pre>
       *总条目数
       * </pre>
       *
       * <code>int32 total_num = 3;</code>
       */
      public Builder setTotalNum(int value) {
        copyOnWrite();
        instance.setTotalNum(value);
        return this;
      }
      /**
       * <pre>
       *总条目数
       * </pre>
       *
       * <code>int32 total_num = 3;</code>
       */
      public Builder clearTotalNum() {
        copyOnWrite();
        instance.clearTotalNum();
        return this;
      }

      /**
       * <pre>
       *结构体数据
       * </pre>
       *
       * <code>repeated SortedList data = 4;</code>
       */
      @Override
      public List<SortedList> getDataList() {
        return Collections.unmodifiableList(
            instance.getDataList());
      }
      /**
       * <pre>
       *结构体数据
       * </pre>
       *
       * <code>repeated SortedList data = 4;</code>
       */
      @Override
      public int getDataCount() {
        return instance.getDataCount();
      }/**
       * <pre>
       *结构体数据
       * </pre>
       *
       * <code>repeated SortedList data = 4;</code>
       */
      @Override
      public SortedList getData(int index) {
        return instance.getData(index);
      }
      /**
       * <pre>
       *结构体数据
       * </pre>
       *
       * <code>repeated SortedList data = 4;</code>
       */
      public Builder setData(
          int index, SortedList value) {
        copyOnWrite();
        instance.setData(index, value);
        return this;
      }
      /**
       * <pre>
       *结构体数据
       * </pre>
       *
       * <code>repeated SortedList data = 4;</code>
       */
      public Builder setData(
          int index, SortedList.Builder builderForValue) {
        copyOnWrite();
        instance.setData(index, builderForValue);
        return this;
      }
      /**
       * <pre>
       *结构体数据
       * </pre>
       *
       * <code>repeated SortedList data = 4;</code>
       */
      public Builder addData(SortedList value) {
        copyOnWrite();
        instance.addData(value);
        return this;
      }
      /**
       * <pre>
       *结构体数据
       * </pre>
       *
       * <code>repeated SortedList data = 4;</code>
       */
      public Builder addData(
          int index, SortedList value) {
        copyOnWrite();
        instance.addData(index, value);
        return this;
      }
      /**
       * <pre>
       *结构体数据
       * </pre>
       *
       * <code>repeated SortedList data = 4;</code>
       */
      public Builder addData(
          SortedList.Builder builderForValue) {
        copyOnWrite();
        instance.addData(builderForValue);
        return this;
      }
      /**
       * <pre>
       *结构体数据
       * </pre>
       *
       * <code>repeated SortedList data = 4;</code>
       */
      public Builder addData(
          int index, SortedList.Builder builderForValue) {
        copyOnWrite();
        instance.addData(index, builderForValue);
        return this;
      }
      /**
       * <pre>
       *结构体数据
       * </pre>
       *
       * <code>repeated SortedList data = 4;</code>
       */
      public Builder addAllData(
          Iterable<? extends SortedList> values) {
        copyOnWrite();
        instance.addAllData(values);
        return this;
      }
      /**
       * <pre>
       *结构体数据
       * </pre>
       *
       * <code>repeated SortedList data = 4;</code>
       */
      public Builder clearData() {
        copyOnWrite();
        instance.clearData();
        return this;
      }
      /**
       * <pre>
       *结构体数据
       * </pre>
       *
       * <code>repeated SortedList data = 4;</code>
       */
      public Builder removeData(int index) {
        copyOnWrite();
        instance.removeData(index);
        return this;
      }
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new ResponseSortedList();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "message_",
              "code_",
              "totalNum_",
              "data_",
              SortedList.class,
            };
            String info =
                "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0001\u0000\u0001Ȉ\u0002\u0004" +
                "\u0003\u0004\u0004\u001b";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          Parser<ResponseSortedList> parser = PARSER;
          if (parser == null) {
            synchronized (ResponseSortedList.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<ResponseSortedList>(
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


    private static final ResponseSortedList DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new ResponseSortedList();
      GeneratedMessageLite.registerDefaultInstance(
        ResponseSortedList.class, DEFAULT_INSTANCE);
    }
    public static ResponseSortedList getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<ResponseSortedList> PARSER;

    public static Parser<ResponseSortedList> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface ResponseSortedListOrBuilder extends
      MessageLiteOrBuilder {

    /**
     * <code>string message = 1;</code>
     */
    String getMessage();
    /**
     * <code>string message = 1;</code>
     */
    ByteString
        getMessageBytes();

    /**
     * <code>int32 code = 2;</code>
     */
    int getCode();

    /**
     * <pre>
     *总条目数
     * </pre>
     *
     * <code>int32 total_num = 3;</code>
     */
    int getTotalNum();

    /**
     * <pre>
     *结构体数据
     * </pre>
     *
     * <code>repeated SortedList data = 4;</code>
     */
    List<SortedList> getDataList();
    /**
     * <pre>
     *结构体数据
     * </pre>
     *
     * <code>repeated SortedList data = 4;</code>
     */
    SortedList getData(int index);
    /**
     * <pre>
     *结构体数据
     * </pre>
     *
     * <code>repeated SortedList data = 4;</code>
     */
    int getDataCount();
  }
  /**
   * Protobuf type {@code ResponseOrder}
   */
  public  static final class ResponseOrder extends
      GeneratedMessageLite<
          ResponseOrder, ResponseOrder.Builder> implements
      ResponseOrderOrBuilder {
    private ResponseOrder() {
      message_ = "";
      data_ = emptyProtobufList();
    }
    public static final int MESSAGE_FIELD_NUMBER = 1;
    private String message_;
    /**
     * <code>string message = 1;</code>
     */
    @Override
    public String getMessage() {
      return message_;
    }
    /**
     * <code>string message = 1;</code>
     */
    @Override
    public ByteString
        getMessageBytes() {
      return ByteString.copyFromUtf8(message_);
    }
    /**
     * <code>string message = 1;</code>
     */
    private void setMessage(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }

      message_ = value;
    }
    /**
     * <code>string message = 1;</code>
     */
    private void clearMessage() {

      message_ = getDefaultInstance().getMessage();
    }
    /**
     * <code>string message = 1;</code>
     */
    private void setMessageBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  AbstractMessageLite.checkByteStringIsUtf8(value);
      message_ = value.toStringUtf8();
    }

    public static final int CODE_FIELD_NUMBER = 2;
    private int code_;
    /**
     * <code>int32 code = 2;</code>
     */
    @Override
    public int getCode() {
      return code_;
    }
    /**
     * <code>int32 code = 2;</code>
     */
    private void setCode(int value) {

      code_ = value;
    }
    /**
     * <code>int32 code = 2;</code>
     */
    private void clearCode() {

      code_ = 0;
    }

    public static final int TOTAL_NUM_FIELD_NUMBER = 3;
    private int totalNum_;
    /**
     * <pre>
     *总条目数
     * </pre>
     *
     * <code>int32 total_num = 3;</code>
     */
    @Override
    public int getTotalNum() {
      return totalNum_;
    }
    /**
     * <pre>
     *总条目数
     * </pre>
     *
     * <code>int32 total_num = 3;</code>
     */
    private void setTotalNum(int value) {

      totalNum_ = value;
    }
    /**
     * <pre>
     *总条目数
     * </pre>
     *
     * <code>int32 total_num = 3;</code>
     */
    private void clearTotalNum() {

      totalNum_ = 0;
    }

    public static final int DATA_FIELD_NUMBER = 4;
    private Internal.ProtobufList<Order> data_;
    /**
     * <pre>
     *结构体数据
     * </pre>
     *
     * <code>repeated Order data = 4;</code>
     */
    @Override
    public List<Order> getDataList() {
      return data_;
    }
    /**
     * <pre>
     *结构体数据
     * </pre>
     *
     * <code>repeated Order data = 4;</code>
     */
    public List<? extends OrderOrBuilder>
        getDataOrBuilderList() {
      return data_;
    }
    /**
     * <pre>
     *结构体数据
     * </pre>
     *
     * <code>repeated Order data = 4;</code>
     */
    @Override
    public int getDataCount() {
      return data_.size();
    }
    /**
     * <pre>
     *结构体数据
     * </pre>
     *
     * <code>repeated Order data = 4;</code>
     */
    @Override
    public Order getData(int index) {
      return data_.get(index);
    }
    /**
     * <pre>
     *结构体数据
     * </pre>
     *
     * <code>repeated Order data = 4;</code>
     */
    public OrderOrBuilder getDataOrBuilder(
        int index) {
      return data_.get(index);
    }
    private void ensureDataIsMutable() {
      if (!data_.isModifiable()) {
        data_ = mutableCopy(data_);
       }
    }
    /**
     * <pre>
     *结构体数据
     * </pre>
     *
     * <code>repeated Order data = 4;</code>
     */
    private void setData(
        int index, Order value) {
      if (value == null) {
    throw new NullPointerException();
  }
  ensureDataIsMutable();
      data_.set(index, value);
    }
    /**
     * <pre>
     *结构体数据
     * </pre>
     *
     * <code>repeated Order data = 4;</code>
     */
    private void setData(
        int index, Order.Builder builderForValue) {
      ensureDataIsMutable();
      data_.set(index, builderForValue.build());
    }
    /**
     * <pre>
     *结构体数据
     * </pre>
     *
     * <code>repeated Order data = 4;</code>
     */
    private void addData(Order value) {
      if (value == null) {
    throw new NullPointerException();
  }
  ensureDataIsMutable();
      data_.add(value);
    }
    /**
     * <pre>
     *结构体数据
     * </pre>
     *
     * <code>repeated Order data = 4;</code>
     */
    private void addData(
        int index, Order value) {
      if (value == null) {
    throw new NullPointerException();
  }
  ensureDataIsMutable();
      data_.add(index, value);
    }
    /**
     * <pre>
     *结构体数据
     * </pre>
     *
     * <code>repeated Order data = 4;</code>
     */
    private void addData(
        Order.Builder builderForValue) {
      ensureDataIsMutable();
      data_.add(builderForValue.build());
    }
    /**
     * <pre>
     *结构体数据
     * </pre>
     *
     * <code>repeated Order data = 4;</code>
     */
    private void addData(
        int index, Order.Builder builderForValue) {
      ensureDataIsMutable();
      data_.add(index, builderForValue.build());
    }
    /**
     * <pre>
     *结构体数据
     * </pre>
     *
     * <code>repeated Order data = 4;</code>
     */
    private void addAllData(
        Iterable<? extends Order> values) {
      ensureDataIsMutable();
      AbstractMessageLite.addAll(
          values, data_);
    }
    /**
     * <pre>
     *结构体数据
     * </pre>
     *
     * <code>repeated Order data = 4;</code>
     */
    private void clearData() {
      data_ = emptyProtobufList();
    }
    /**
     * <pre>
     *结构体数据
     * </pre>
     *
     * <code>repeated Order data = 4;</code>
     */
    private void removeData(int index) {
      ensureDataIsMutable();
      data_.remove(index);
    }

    public static ResponseOrder parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static ResponseOrder parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ResponseOrder parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static ResponseOrder parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ResponseOrder parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static ResponseOrder parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ResponseOrder parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static ResponseOrder parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ResponseOrder parseDelimitedFrom(InputStream input)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static ResponseOrder parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ResponseOrder parseFrom(CodedInputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static ResponseOrder parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(ResponseOrder prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code ResponseOrder}
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          ResponseOrder, Builder> implements
        ResponseOrderOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>string message = 1;</code>
       */
      @Override
      public String getMessage() {
        return instance.getMessage();
      }
      /**
       * <code>string message = 1;</code>
       */
      @Override
      public ByteString
          getMessageBytes() {
        return instance.getMessageBytes();
      }
      /**
       * <code>string message = 1;</code>
       */
      public Builder setMessage(
          String value) {
        copyOnWrite();
        instance.setMessage(value);
        return this;
      }
      /**
       * <code>string message = 1;</code>
       */
      public Builder clearMessage() {
        copyOnWrite();
        instance.clearMessage();
        return this;
      }
      /**
       * <code>string message = 1;</code>
       */
      public Builder setMessageBytes(
          ByteString value) {
        copyOnWrite();
        instance.setMessageBytes(value);
        return this;
      }

      /**
       * <code>int32 code = 2;</code>
       */
      @Override
      public int getCode() {
        return instance.getCode();
      }
      /**
       * <code>int32 code = 2;</code>
       */
      public Builder setCode(int value) {
        copyOnWrite();
        instance.setCode(value);
        return this;
      }
      /**
       * <code>int32 code = 2;</code>
       */
      public Builder clearCode() {
        copyOnWrite();
        instance.clearCode();
        return this;
      }

      /**
       * <pre>
       *总条目数
       * </pre>
       *
       * <code>int32 total_num = 3;</code>
       */
      @Override
      public int getTotalNum() {
        return instance.getTotalNum();
      }
      /**
       * <pre>
       *总条目数
       * </pre>
       *
       * <code>int32 total_num = 3;</code>
       */
      public Builder setTotalNum(int value) {
        copyOnWrite();
        instance.setTotalNum(value);
        return this;
      }
      /**
       * <pre>
       *总条目数
       * </pre>
       *
       * <code>int32 total_num = 3;</code>
       */
      public Builder clearTotalNum() {
        copyOnWrite();
        instance.clearTotalNum();
        return this;
      }

      /**
       * <pre>
       *结构体数据
       * </pre>
       *
       * <code>repeated Order data = 4;</code>
       */
      @Override
      public List<Order> getDataList() {
        return Collections.unmodifiableList(
            instance.getDataList());
      }
      /**
       * <pre>
       *结构体数据
       * </pre>
       *
       * <code>repeated Order data = 4;</code>
       */
      @Override
      public int getDataCount() {
        return instance.getDataCount();
      }/**
       * <pre>
       *结构体数据
       * </pre>
       *
       * <code>repeated Order data = 4;</code>
       */
      @Override
      public Order getData(int index) {
        return instance.getData(index);
      }
      /**
       * <pre>
       *结构体数据
       * </pre>
       *
       * <code>repeated Order data = 4;</code>
       */
      public Builder setData(
          int index, Order value) {
        copyOnWrite();
        instance.setData(index, value);
        return this;
      }
      /**
       * <pre>
       *结构体数据
       * </pre>
       *
       * <code>repeated Order data = 4;</code>
       */
      public Builder setData(
          int index, Order.Builder builderForValue) {
        copyOnWrite();
        instance.setData(index, builderForValue);
        return this;
      }
      /**
       * <pre>
       *结构体数据
       * </pre>
       *
       * <code>repeated Order data = 4;</code>
       */
      public Builder addData(Order value) {
        copyOnWrite();
        instance.addData(value);
        return this;
      }
      /**
       * <pre>
       *结构体数据
       * </pre>
       *
       * <code>repeated Order data = 4;</code>
       */
      public Builder addData(
          int index, Order value) {
        copyOnWrite();
        instance.addData(index, value);
        return this;
      }
      /**
       * <pre>
       *结构体数据
       * </pre>
       *
       * <code>repeated Order data = 4;</code>
       */
      public Builder addData(
          Order.Builder builderForValue) {
        copyOnWrite();
        instance.addData(builderForValue);
        return this;
      }
      /**
       * <pre>
       *结构体数据
       * </pre>
       *
       * <code>repeated Order data = 4;</code>
       */
      public Builder addData(
          int index, Order.Builder builderForValue) {
        copyOnWrite();
        instance.addData(index, builderForValue);
        return this;
      }
      /**
       * <pre>
       *结构体数据
       * </pre>
       *
       * <code>repeated Order data = 4;</code>
       */
      public Builder addAllData(
          Iterable<? extends Order> values) {
        copyOnWrite();
        instance.addAllData(values);
        return this;
      }
      /**
       * <pre>
       *结构体数据
       * </pre>
       *
       * <code>repeated Order data = 4;</code>
       */
      public Builder clearData() {
        copyOnWrite();
        instance.clearData();
        return this;
      }
      /**
       * <pre>
       *结构体数据
       * </pre>
       *
       * <code>repeated Order data = 4;</code>
       */
      public Builder removeData(int index) {
        copyOnWrite();
        instance.removeData(index);
        return this;
      }
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new ResponseOrder();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "message_",
              "code_",
              "totalNum_",
              "data_",
              Order.class,
            };
            String info =
                "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0001\u0000\u0001Ȉ\u0002\u0004" +
                "\u0003\u0004\u0004\u001b";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          Parser<ResponseOrder> parser = PARSER;
          if (parser == null) {
            synchronized (ResponseOrder.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<ResponseOrder>(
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


    private static final ResponseOrder DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new ResponseOrder();
      GeneratedMessageLite.registerDefaultInstance(
        ResponseOrder.class, DEFAULT_INSTANCE);
    }
    public static ResponseOrder getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<ResponseOrder> PARSER;

    public static Parser<ResponseOrder> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface ResponseOrderOrBuilder extends
      MessageLiteOrBuilder {

    /**
     * <code>string message = 1;</code>
     */
    String getMessage();
    /**
     * <code>string message = 1;</code>
     */
    ByteString
        getMessageBytes();

    /**
     * <code>int32 code = 2;</code>
     */
    int getCode();

    /**
     * <pre>
     *总条目数
     * </pre>
     *
     * <code>int32 total_num = 3;</code>
     */
    int getTotalNum();

    /**
     * <pre>
     *结构体数据
     * </pre>
     *
     * <code>repeated Order data = 4;</code>
     */
    List<Order> getDataList();
    /**
     * <pre>
     *结构体数据
     * </pre>
     *
     * <code>repeated Order data = 4;</code>
     */
    Order getData(int index);
    /**
     * <pre>
     *结构体数据
     * </pre>
     *
     * <code>repeated Order data = 4;</code>
     */
    int getDataCount();
  }
  /**
   * Protobuf type {@code Order}
   */
  public  static final class Order extends
      GeneratedMessageLite<
          Order, Order.Builder> implements
      OrderOrBuilder {
    public static final int ACTIVITY_FIELD_NUMBER = 11;
    public static final int ADDRESS2_FIELD_NUMBER = 33;
    public static final int ADDRESS_FIELD_NUMBER = 7;
    public static final int AID_CREATOR_FIELD_NUMBER = 21;
    public static final int ASSIGNMENT_FIELD_NUMBER = 37;
  }
}
