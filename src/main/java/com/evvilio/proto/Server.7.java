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
  public static final class LastModify extends
          com.google.protobuf.GeneratedMessageLite<LastModify, LastModify.Builder> implements
          LastModifyOrBuilder {
    private LastModify() {
    }
    public static final int LID_FIELD_NUMBER = 1;
    private int lid_ = 0;
    /**
     * <code>int32 lid = 1;</code>
     * @return The lid.
     */
    @Override
    public int getLid() {
      return lid_;
    }
    /**
     * <code>int32 lid = 1;</code>
     * @param value The lid to set.
     */
    private void setLid(int value) {
      lid_ = value;
    }
    /**
     * <code>int32 lid = 1;</code>
     */
    private void clearLid() {
      lid_ = 0;
    }
    public static final int NAME_FIELD_NUMBER = 2;
    private String name_ = "";
    /**
     * <code>string name = 2;</code>
     * @return The name.
     */
    @Override
    public String getName() {
      return name_;
    }
    /**
     * <code>string name = 2;</code>
     * @return The bytes for name.
     */
    @Override
    public ByteString
    getNameBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(name_);
    }
    /**
     * <code>string name = 2;</code>
     * @param value The name to set.
     */
    private void setName(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      name_ = value;
    }
    /**
     * <code>string name = 2;</code>
     */
    private void clearName() {
      name_ = getDefaultInstance().getName();
    }
    /**
     * <code>string name = 2;</code>
     * @param value The bytes for name to set.
     */
    private void setNameBytes(ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      name_ = value.toStringUtf8();
    }
    public static final int COUNT_FIELD_NUMBER = 3;
    private int count_ = 0;
    /**
     * <code>int32 count = 3;</code>
     * @return The count.
     */
    @Override
    public int getCount() {
      return count_;
    }
    /**
     * <code>int32 count = 3;</code>
     * @param value The count to set.
     */
    private void setCount(int value) {
      count_ = value;
    }
    /**
     * <code>int32 count = 3;</code>
     */
    private void clearCount() {
      count_ = 0;
    }
    public static final int TYPE_FIELD_NUMBER = 4;
    private int type_ = 0;
    /**
     * <code>int32 type = 4;</code>
     * @return The type.
     */
    @Override
    public int getType() {
      return type_;
    }
    /**
     * <code>int32 type = 4;</code>
     * @param value The type to set.
     */
    private void setType(int value) {
      type_ = value;
    }
    /**
     * <code>int32 type = 4;</code>
     */
    private void clearType() {
      type_ = 0;
    }
    public static final int M_DISCOUNT_FIELD_NUMBER = 5;
    private int mDiscount_ = 0;
    /**
     * <code>int32 m_discount = 5;</code>
     * @return The mDiscount.
     */
    @Override
    public int getMDiscount() {
      return mDiscount_;
    }
    /**
     * <code>int32 m_discount = 5;</code>
     * @param value The mDiscount to set.
     */
    private void setMDiscount(int value) {
      mDiscount_ = value;
    }
    /**
     * <code>int32 m_discount = 5;</code>
     */
    private void clearMDiscount() {
      mDiscount_ = 0;
    }
    public static final int P_DISCOUNT_FIELD_NUMBER = 6;
    private int pDiscount_ = 0;
    /**
     * <code>int32 p_discount = 6;</code>
     * @return The pDiscount.
     */
    @Override
    public int getPDiscount() {
      return pDiscount_;
    }
    /**
     * <code>int32 p_discount = 6;</code>
     * @param value The pDiscount to set.
     */
    private void setPDiscount(int value) {
      pDiscount_ = value;
    }
    /**
     * <code>int32 p_discount = 6;</code>
     */
    private void clearPDiscount() {
      pDiscount_ = 0;
    }
    public static final int PRICE_FIELD_NUMBER = 7;
    private int price_ = 0;
    /**
     * <code>int32 price = 7;</code>
     * @return The price.
     */
    @Override
    public int getPrice() {
      return price_;
    }
    /**
     * <code>int32 price = 7;</code>
     * @param value The price to set.
     */
    private void setPrice(int value) {
      price_ = value;
    }
    /**
     * <code>int32 price = 7;</code>
     */
    private void clearPrice() {
      price_ = 0;
    }
    public static final int NET_FIELD_NUMBER = 8;
    private int net_ = 0;
    /**
     * <code>int32 net = 8;</code>
     * @return The net.
     */
    @Override
    public int getNet() {
      return net_;
    }
    /**
     * <code>int32 net = 8;</code>
     * @param value The net to set.
     */
    private void setNet(int value) {
      net_ = value;
    }
    /**
     * <code>int32 net = 8;</code>
     */
    private void clearNet() {
      net_ = 0;
    }
    public static final int WASTAGE_FIELD_NUMBER = 9;
    private int wastage_ = 0;
    /**
     * <code>int32 wastage = 9;</code>
     * @return The wastage.
     */
    @Override
    public int getWastage() {
      return wastage_;
    }
    /**
     * <code>int32 wastage = 9;</code>
     * @param value The wastage to set.
     */
    private void setWastage(int value) {
      wastage_ = value;
    }
    /**
     * <code>int32 wastage = 9;</code>
     */
    private void clearWastage() {
      wastage_ = 0;
    }
    public static final int TBOX_FIELD_NUMBER = 10;
    private int tbox_ = 0;
    /**
     * <code>int32 tbox = 10;</code>
     * @return The tbox.
     */
    @Override
    public int getTbox() {
      return tbox_;
    }
    /**
     * <code>int32 tbox = 10;</code>
     * @param value The tbox to set.
     */
    private void setTbox(int value) {
      tbox_ = value;
    }
    /**
     * <code>int32 tbox = 10;</code>
     */
    private void clearTbox() {
      tbox_ = 0;
    }
    public static final int TBOX_PRICE_FIELD_NUMBER = 11;
    private int tboxPrice_ = 0;
    /**
     * <code>int32 tbox_price = 11;</code>
     * @return The tboxPrice.
     */
    @Override
    public int getTboxPrice() {
      return tboxPrice_;
    }
    /**
     * <code>int32 tbox_price = 11;</code>
     * @param value The tboxPrice to set.
     */
    private void setTboxPrice(int value) {
      tboxPrice_ = value;
    }
    /**
     * <code>int32 tbox_price = 11;</code>
     */
    private void clearTboxPrice() {
      tboxPrice_ = 0;
    }
    public static final int TBOX_NOTE_FIELD_NUMBER = 12;
    private int tboxNote_ = 0;
    /**
     * <code>int32 tbox_note = 12;</code>
     * @return The tboxNote.
     */
    @Override
    public int getTboxNote() {
      return tboxNote_;
    }
    /**
     * <code>int32 tbox_note = 12;</code>
     * @param value The tboxNote to set.
     */
    private void setTboxNote(int value) {
      tboxNote_ = value;
    }
    /**
     * <code>int32 tbox_note = 12;</code>
     */
    private void clearTboxNote() {
      tboxNote_ = 0;
    }
    public static final int TBOX_WEIGHT_FIELD_NUMBER = 13;
    private int tboxWeight_ = 0;
    /**
     * <code>int32 tbox_weight = 13;</code>
     * @return The tboxWeight.
     */
    @Override
    public int getTboxWeight() {
      return tboxWeight_;
    }
    /**
     * <code>int32 tbox_weight = 13;</code>
     * @param value The tboxWeight to set.
     */
    private void setTboxWeight(int value) {
      tboxWeight_ = value;
    }
    /**
     * <code>int32 tbox_weight = 13;</code>
     */
    private void clearTboxWeight() {
      tboxWeight_ = 0;
    }
    public static final int PRICE1_FIELD_NUMBER = 14;
    private int price1_ = 0;
    /**
     * <code>int32 price1 = 14;</code>
     * @return The price1.
     */
    @Override
    public int getPrice1() {
      return price1_;
    }
    /**
     * <code>int32 price1 = 14;</code>
     * @param value The price1 to set.
     */
    private void setPrice1(int value) {
      price1_ = value;
    }
    /**
     * <code>int32 price1 = 14;</code>
     */
    private void clearPrice1() {
      price1_ = 0;
    }
    public static final int SPECIFICATION_FIELD_NUMBER = 15;
    private String specification_ = "";
    /**
     * <code>string specification = 15;</code>
     * @return The specification.
     */
    @Override
    public String getSpecification() {
      return specification_;
    }
    /**
     * <code>string specification = 15;</code>
     * @return The bytes for specification.
     */
    @Override
    public ByteString
    getSpecificationBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(specification_);
    }
    /**
     * <code>string specification = 15;</code>
     * @param value The specification to set.
     */
    private void setSpecification(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      specification_ = value;
    }
    /**
     * <code>string specification = 15;</code>
     */
    private void clearSpecification() {
      specification_ = getDefaultInstance().getSpecification();
    }
    /**
     * <code>string specification = 15;</code>
     * @param value The bytes for specification to set.
     */
    private void setSpecificationBytes(ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      specification_ = value.toStringUtf8();
    }
    public static final int HS_CODE_FIELD_NUMBER = 16;
    private String hsCode_ = "";
    /**
     * <code>string hs_code = 16;</code>
     * @return The hsCode.
     */
    @Override
    public String getHsCode() {
      return hsCode_;
    }
    /**
     * <code>string hs_code = 16;</code>
     * @return The bytes for hsCode.
     */
    @Override
    public ByteString
    getHsCodeBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(hsCode_);
    }
    /**
     * <code>string hs_code = 16;</code>
     * @param value The hsCode to set.
     */
    private void setHsCode(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      hsCode_ = value;
    }
    /**
     * <code>string hs_code = 16;</code>
     */
    private void clearHsCode() {
      hsCode_ = getDefaultInstance().getHsCode();
    }
    /**
     * <code>string hs_code = 16;</code>
     * @param value The bytes for hsCode to set.
     */
    private void setHsCodeBytes(ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      hsCode_ = value.toStringUtf8();
    }
    public static final int UPRICE_FIELD_NUMBER = 17;
    private int uprice_ = 0;
    /**
     * <code>int32 uprice = 17;</code>
     * @return The uprice.
     */
    @Override
    public int getUprice() {
      return uprice_;
    }
    /**
     * <code>int32 uprice = 17;</code>
     * @param value The uprice to set.
     */
    private void setUprice(int value) {
      uprice_ = value;
    }
    /**
     * <code>int32 uprice = 17;</code>
     */
    private void clearUprice() {
      uprice_ = 0;
    }
    public static final int UNIT_FIELD_NUMBER = 18;
    private String unit_ = "";
    /**
     * <code>string unit = 18;</code>
     * @return The unit.
     */
    @Override
    public String getUnit() {
      return unit_;
    }
    /**
     * <code>string unit = 18;</code>
     * @return The bytes for unit.
     */
    @Override
    public ByteString
    getUnitBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(unit_);
    }
    /**
     * <code>string unit = 18;</code>
     * @param value The unit to set.
     */
    private void setUnit(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      unit_ = value;
    }
    /**
     * <code>string unit = 18;</code>
     */
    private void clearUnit() {
      unit_ = getDefaultInstance().getUnit();
    }
    /**
     * <code>string unit = 18;</code>
     * @param value The bytes for unit to set.
     */
    private void setUnitBytes(ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      unit_ = value.toStringUtf8();
    }
    public static final int GID_FIELD_NUMBER = 19;
    private int gid_ = 0;
    /**
     * <code>int32 gid = 19;</code>
     * @return The gid.
     */
    @Override
    public int getGid() {
      return gid_;
    }
    /**
     * <code>int32 gid = 19;</code>
     * @param value The gid to set.
     */
    private void setGid(int value) {
      gid_ = value;
    }
    /**
     * <code>int32 gid = 19;</code>
     */
    private void clearGid() {
      gid_ = 0;
    }
    public static final int NOTE_FIELD_NUMBER = 20;
    private String note_ = "";
    /**
     * <code>string note = 20;</code>
     * @return The note.
     */
    @Override
    public String getNote() {
      return note_;
    }
    /**
     * <code>string note = 20;</code>
     * @return The bytes for note.
     */
    @Override
    public ByteString
    getNoteBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(note_);
    }
    /**
     * <code>string note = 20;</code>
     * @param value The note to set.
     */
    private void setNote(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      note_ = value;
    }
    /**
     * <code>string note = 20;</code>
     */
    private void clearNote() {
      note_ = getDefaultInstance().getNote();
    }
    /**
     * <code>string note = 20;</code>
     * @param value The bytes for note to set.
     */
    private void setNoteBytes(ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      note_ = value.toStringUtf8();
    }
    public static final int NOTE1_FIELD_NUMBER = 21;
    private int note1_ = 0;
    /**
     * <code>int32 note1 = 21;</code>
     * @return The note1.
     */
    @Override
    public int getNote1() {
      return note1_;
    }
    /**
     * <code>int32 note1 = 21;</code>
     * @param value The note1 to set.
     */
    private void setNote1(int value) {
      note1_ = value;
    }
    /**
     * <code>int32 note1 = 21;</code>
     */
    private void clearNote1() {
      note1_ = 0;
    }
    public static com.evvilio.proto.Server.LastModify parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.evvilio.proto.Server.LastModify parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.evvilio.proto.Server.LastModify parseFrom(
            ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.evvilio.proto.Server.LastModify parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.evvilio.proto.Server.LastModify parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.evvilio.proto.Server.LastModify parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.evvilio.proto.Server.LastModify parseFrom(java.io.InputStream input)
            throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static com.evvilio.proto.Server.LastModify parseFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static com.evvilio.proto.Server.LastModify parseDelimitedFrom(InputStream input)
            throws IOException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static com.evvilio.proto.Server.LastModify parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
      return GeneratedMessageLite.parseDelimitedFrom(
              DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static com.evvilio.proto.Server.LastModify parseFrom(
            CodedInputStream input)
            throws IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static com.evvilio.proto.Server.LastModify parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
      return GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(com.evvilio.proto.Server.LastModify prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    @Override
    protected final Object dynamicMethod(
            com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new com.evvilio.proto.Server.LastModify();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
                  "lid_",
                  "name_",
                  "count_",
                  "type_",
                  "mDiscount_",
                  "pDiscount_",
                  "price_",
                  "net_",
                  "wastage_",
                  "tbox_",
                  "tboxPrice_",
                  "tboxNote_",
                  "tboxWeight_",
                  "price1_",
                  "specification_",
                  "hsCode_",
                  "uprice_",
                  "unit_",
                  "gid_",
                  "note_",
                  "note1_",
          };
          String info =
                  "\u0000\u0015\u0000\u0000\u0001\u0015\u0015\u0000\u0000\u0000\u0001\u0004\u0002\u0208" +
                          "\u0003\u0004\u0004\u0004\u0005\u0004\u0006\u0004\u0007\u0004\b\u0004\t\u0004\n" +
                          "\u0004\u000b\u0004\f\u0004\r\u0004\u000e\u0004\u000f\u0208\u0010\u0208\u0011\u0004" +
                          "\u0012\u0208\u0013\u0004\u0014\u0208\u0015\u0004";
          return com.google.protobuf.GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<com.evvilio.proto.Server.LastModify> parser = PARSER;
          if (parser == null) {
            synchronized (com.evvilio.proto.Server.LastModify.class) {
              parser = PARSER;
              if (parser == null) {
                PARSER =
                        parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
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

    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    com.evvilio.proto.Server.LastModify, Builder> implements
            com.evvilio.proto.Server.LastModifyOrBuilder {
      // Construct using com.evvilio.proto.Server.LastModify.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>int32 lid = 1;</code>
       * @return The lid.
       */
      @Override
      public int getLid() {
        return instance.getLid();
      }

      /**
       * <code>int32 lid = 1;</code>
       * @param value The lid to set.
       * @return This builder for chaining.
       */
      public Builder setLid(int value) {
        copyOnWrite();
        instance.setLid(value);
        return this;
      }

      /**
       * <code>int32 lid = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearLid() {
        copyOnWrite();
        instance.clearLid();
        return this;
      }

      /**
       * <code>string name = 2;</code>
       * @return The name.
       */
      @Override
      public String getName() {
        return instance.getName();
      }
      /**
       * <code>string name = 2;</code>
       * @return The bytes for name.
       */
      @Override
      public ByteString
      getNameBytes() {
        return instance.getNameBytes();
      }
      /**
       * <code>string name = 2;</code>
       * @param value The name to set.
       * @return This builder for chaining.
       */
      public Builder setName(String value) {
        copyOnWrite();
        instance.setName(value);
        return this;
      }
      /**
       * <code>string name = 2;</code>
       * @return This builder for chaining.
       */
      public Builder clearName() {
        copyOnWrite();
        instance.clearName();
        return this;
      }
      /**
       * <code>string name = 2;</code>
       * @param value The bytes for name to set.
       * @return This builder for chaining.
       */
      public Builder setNameBytes(
              ByteString value) {
        copyOnWrite();
        instance.setNameBytes(value);
        return this;
      }

      /**
       * <code>int32 count = 3;</code>
       * @return The count.
       */
      @Override
      public int getCount() {
        return instance.getCount();
      }
      /**
       * <code>int32 count = 3;</code>
       * @param value The count to set.
       * @return This builder for chaining.
       */
      public Builder setCount(int value) {
        copyOnWrite();
        instance.setCount(value);
        return this;
      }
      /**
       * <code>int32 count = 3;</code>
       * @return This builder for chaining.
       */
      public Builder clearCount() {
        copyOnWrite();
        instance.clearCount();
        return this;
      }

      /**
       * <code>int32 type = 4;</code>
       * @return The type.
       */
      @Override
      public int getType() {
        return instance.getType();
      }
      /**
       * <code>int32 type = 4;</code>
       * @param value The type to set.
       * @return This builder for chaining.
       */
      public Builder setType(int value) {
        copyOnWrite();
        instance.setType(value);
        return this;
      }
      /**
       * <code>int32 type = 4;</code>
       * @return This builder for chaining.
       */
      public Builder clearType() {
        copyOnWrite();
        instance.clearType();
        return this;
      }

      /**
       * <code>int32 m_discount = 5;</code>
       * @return The mDiscount.
       */
      @Override
      public int getMDiscount() {
        return instance.getMDiscount();
      }
      /**
       * <code>int32 m_discount = 5;</code>
       * @param value The mDiscount to set.
       * @return This builder for chaining.
       */
      public Builder setMDiscount(int value) {
        copyOnWrite();
        instance.setMDiscount(value);
        return this;
      }
      /**
       * <code>int32 m_discount = 5;</code>
       * @return This builder for chaining.
       */
      public Builder clearMDiscount() {
        copyOnWrite();
        instance.clearMDiscount();
        return this;
      }

      /**
       * <code>int32 p_discount = 6;</code>
       * @return The pDiscount.
       */
      @Override
      public int getPDiscount() {
        return instance.getPDiscount();
      }
      /**
       * <code>int32 p_discount = 6;</code>
       * @param value The pDiscount to set.
       * @return This builder for chaining.
       */
      public Builder setPDiscount(int value) {
        copyOnWrite();
        instance.setPDiscount(value);
        return this;
      }
      /**
       * <code>int32 p_discount = 6;</code>
       * @return This builder for chaining.
       */
      public Builder clearPDiscount() {
        copyOnWrite();
        instance.clearPDiscount();
        return this;
      }

      /**
       * <code>int32 price = 7;</code>
       * @return The price.
       */
      @Override
      public int getPrice() {
        return instance.getPrice();
      }
      /**
       * <code>int32 price = 7;</code>
       * @param value The price to set.
       * @return This builder for chaining.
       */
      public Builder setPrice(int value) {
        copyOnWrite();
        instance.setPrice(value);
        return this;
      }
      /**
       * <code>int32 price = 7;</code>
       * @return This builder for chaining.
       */
      public Builder clearPrice() {
        copyOnWrite();
        instance.clearPrice();
        return this;
      }

      /**
       * <code>int32 net = 8;</code>
       * @return The net.
       */
      @Override
      public int getNet() {
        return instance.getNet();
      }
      /**
       * <code>int32 net = 8;</code>
       * @param value The net to set.
       * @return This builder for chaining.
       */
      public Builder setNet(int value) {
        copyOnWrite();
        instance.setNet(value);
        return this;
      }
      /**
       * <code>int32 net = 8;</code>
       * @return This builder for chaining.
       */
      public Builder clearNet() {
        copyOnWrite();
        instance.clearNet();
        return this;
      }

      /**
       * <code>int32 wastage = 9;</code>
       * @return The wastage.
       */
      @Override
      public int getWastage() {
        return instance.getWastage();
      }
      /**
       * <code>int32 wastage = 9;</code>
       * @param value The wastage to set.
       * @return This builder for chaining.
       */
      public Builder setWastage(int value) {
        copyOnWrite();
        instance.setWastage(value);
        return this;
      }
      /**
       * <code>int32 wastage = 9;</code>
       * @return This builder for chaining.
       */
      public Builder clearWastage() {
        copyOnWrite();
        instance.clearWastage();
        return this;
      }

      /**
       * <code>int32 tbox = 10;</code>
       * @return The tbox.
       */
      @Override
      public int getTbox() {
        return instance.getTbox();
      }
      /**
       * <code>int32 tbox = 10;</code>
       * @param value The tbox to set.
       * @return This builder for chaining.
       */
      public Builder setTbox(int value) {
        copyOnWrite();
        instance.setTbox(value);
        return this;
      }
      /**
       * <code>int32 tbox = 10;</code>
       * @return This builder for chaining.
       */
      public Builder clearTbox() {
        copyOnWrite();
        instance.clearTbox();
        return this;
      }

      /**
       * <code>int32 tbox_price = 11;</code>
       * @return The tboxPrice.
       */
      @Override
      public int getTboxPrice() {
        return instance.getTboxPrice();
      }
      /**
       * <code>int32 tbox_price = 11;</code>
       * @param value The tboxPrice to set.
       * @return This builder for chaining.
       */
      public Builder setTboxPrice(int value) {
        copyOnWrite();
        instance.setTboxPrice(value);
        return this;
      }
      /**
       * <code>int32 tbox_price = 11;</code>
       * @return This builder for chaining.
       */
      public Builder clearTboxPrice() {
        copyOnWrite();
        instance.clearTboxPrice();
        return this;
      }

      /**
       * <code>int32 tbox_note = 12;</code>
       * @return The tboxNote.
       */
      @Override
      public int getTboxNote() {
        return instance.getTboxNote();
      }
      /**
       * <code>int32 tbox_note = 12;</code>
       * @param value The tboxNote to set.
       * @return This builder for chaining.
       */
      public Builder setTboxNote(int value) {
        copyOnWrite();
        instance.setTboxNote(value);
        return this;
      }
      /**
       * <code>int32 tbox_note = 12;</code>
       * @return This builder for chaining.
       */
      public Builder clearTboxNote() {
        copyOnWrite();
        instance.clearTboxNote();
        return this;
      }

      /**
       * <code>int32 tbox_weight = 13;</code>
       * @return The tboxWeight.
       */
      @Override
      public int getTboxWeight() {
        return instance.getTboxWeight();
      }
      /**
       * <code>int32 tbox_weight = 13;</code>
       * @param value The tboxWeight to set.
       * @return This builder for chaining.
       */
      public Builder setTboxWeight(int value) {
        copyOnWrite();
        instance.setTboxWeight(value);
        return this;
      }
      /**
       * <code>int32 tbox_weight = 13;</code>
       * @return This builder for chaining.
       */
      public Builder clearTboxWeight() {
        copyOnWrite();
        instance.clearTboxWeight();
        return this;
      }

      /**
       * <code>int32 price1 = 14;</code>
       * @return The price1.
       */
      @Override
      public int getPrice1() {
        return instance.getPrice1();
      }
      /**
       * <code>int32 price1 = 14;</code>
       * @param value The price1 to set.
       * @return This builder for chaining.
       */
      public Builder setPrice1(int value) {
        copyOnWrite();
        instance.setPrice1(value);
        return this;
      }
      /**
       * <code>int32 price1 = 14;</code>
       * @return This builder for chaining.
       */
      public Builder clearPrice1() {
        copyOnWrite();
        instance.clearPrice1();
        return this;
      }

      /**
       * <code>string specification = 15;</code>
       * @return The specification.
       */
      @Override
      public String getSpecification() {
        return instance.getSpecification();
      }
      /**
       * <code>string specification = 15;</code>
       * @return The bytes for specification.
       */
      @Override
      public ByteString
      getSpecificationBytes() {
        return instance.getSpecificationBytes();
      }
      /**
       * <code>string specification = 15;</code>
       * @param value The specification to set.
       * @return This builder for chaining.
       */
      public Builder setSpecification(
              String value) {
        copyOnWrite();
        instance.setSpecification(value);
        return this;
      }
      /**
       * <code>string specification = 15;</code>
       * @return This builder for chaining.
       */
      public Builder clearSpecification() {
        copyOnWrite();
        instance.clearSpecification();
        return this;
      }
      /**
       * <code>string specification = 15;</code>
       * @param value The bytes for specification to set.
       * @return This builder for chaining.
       */
      public Builder setSpecificationBytes(
              ByteString value) {
        copyOnWrite();
        instance.setSpecificationBytes(value);
        return this;
      }

      /**
       * <code>string hs_code = 16;</code>
       * @return The hsCode.
       */
      @Override
      public String getHsCode() {
        return instance.getHsCode();
      }
      /**
       * <code>string hs_code = 16;</code>
       * @return The bytes for hsCode.
       */
      @Override
      public ByteString
      getHsCodeBytes() {
        return instance.getHsCodeBytes();
      }
      /**
       * <code>string hs_code = 16;</code>
       * @param value The hsCode to set.
       * @return This builder for chaining.
       */
      public Builder setHsCode(
              String value) {
        copyOnWrite();
        instance.setHsCode(value);
        return this;
      }
      /**
       * <code>string hs_code = 16;</code>
       * @return This builder for chaining.
       */
      public Builder clearHsCode() {
        copyOnWrite();
        instance.clearHsCode();
        return this;
      }
      /**
       * <code>string hs_code = 16;</code>
       * @param value The bytes for hsCode to set.
       * @return This builder for chaining.
       */
      public Builder setHsCodeBytes(
              ByteString value) {
        copyOnWrite();
        instance.setHsCodeBytes(value);
        return this;
      }

      /**
       * <code>int32 uprice = 17;</code>
       * @return The uprice.
       */
      @Override
      public int getUprice() {
        return instance.getUprice();
      }
      /**
       * <code>int32 uprice = 17;</code>
       * @param value The uprice to set.
       * @return This builder for chaining.
       */
      public Builder setUprice(int value) {
        copyOnWrite();
        instance.setUprice(value);
        return this;
      }
      /**
       * <code>int32 uprice = 17;</code>
       * @return This builder for chaining.
       */
      public Builder clearUprice() {
        copyOnWrite();
        instance.clearUprice();
        return this;
      }

      /**
       * <code>string unit = 18;</code>
       * @return The unit.
       */
      @Override
      public String getUnit() {
        return instance.getUnit();
      }
      /**
       * <code>string unit = 18;</code>
       * @return The bytes for unit.
       */
      @Override
      public ByteString
      getUnitBytes() {
        return instance.getUnitBytes();
      }
      /**
       * <code>string unit = 18;</code>
       * @param value The unit to set.
       * @return This builder for chaining.
       */
      public Builder setUnit(
              String value) {
        copyOnWrite();
        instance.setUnit(value);
        return this;
      }
      /**
       * <code>string unit = 18;</code>
       * @return This builder for chaining.
       */
      public Builder clearUnit() {
        copyOnWrite();
        instance.clearUnit();
        return this;
      }
      /**
       * <code>string unit = 18;</code>
       * @param value The bytes for unit to set.
       * @return This builder for chaining.
       */
      public Builder setUnitBytes(
              ByteString value) {
        copyOnWrite();
        instance.setUnitBytes(value);
        return this;
      }

      /**
       * <code>int32 gid = 19;</code>
       * @return The gid.
       */
      @Override
      public int getGid() {
        return instance.getGid();
      }
      /**
       * <code>int32 gid = 19;</code>
       * @param value The gid to set.
       * @return This builder for chaining.
       */
      public Builder setGid(int value) {
        copyOnWrite();
        instance.setGid(value);
        return this;
      }
      /**
       * <code>int32 gid = 19;</code>
       * @return This builder for chaining.
       */
      public Builder clearGid() {
        copyOnWrite();
        instance.clearGid();
        return this;
      }

      /**
       * <code>string note = 20;</code>
       * @return The note.
       */
      @Override
      public String getNote() {
        return instance.getNote();
      }
      /**
       * <code>string note = 20;</code>
       * @return The bytes for note.
       */
      @Override
      public ByteString
      getNoteBytes() {
        return instance.getNoteBytes();
      }
      /**
       * <code>string note = 20;</code>
       * @param value The note to set.
       * @return This builder for chaining.
       */
      public Builder setNote(
              String value) {
        copyOnWrite();
        instance.setNote(value);
        return this;
      }
      /**
       * <code>string note = 20;</code>
       * @return This builder for chaining.
       */
      public Builder clearNote() {
        copyOnWrite();
        instance.clearNote();
        return this;
      }
      /**
       * <code>string note = 20;</code>
       * @param value The bytes for note to set.
       * @return This builder for chaining.
       */
      public Builder setNoteBytes(
              ByteString value) {
        copyOnWrite();
        instance.setNoteBytes(value);
        return this;
      }

      /**
       * <code>int32 note1 = 21;</code>
       * @return The note1.
       */
      @Override
      public int getNote1() {
        return instance.getNote1();
      }
      /**
       * <code>int32 note1 = 21;</code>
       * @param value The note1 to set.
       * @return This builder for chaining.
       */
      public Builder setNote1(int value) {
        copyOnWrite();
        instance.setNote1(value);
        return this;
      }
      /**
       * <code>int32 note1 = 21;</code>
       * @return This builder for chaining.
       */
      public Builder clearNote1() {
        copyOnWrite();
        instance.clearNote1();
        return this;
      }
    }
    private static final com.evvilio.proto.Server.LastModify DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new com.evvilio.proto.Server.LastModify();
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
              com.evvilio.proto.Server.LastModify.class, DEFAULT_INSTANCE);
    }

    public static com.evvilio.proto.Server.LastModify getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<com.evvilio.proto.Server.LastModify> PARSER;

    public static Parser<com.evvilio.proto.Server.LastModify> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface LastModifyOrBuilder extends
          MessageLiteOrBuilder {

    /**
     * <code>int32 lid = 1;</code>
     * @return The lid.
     */
    int getLid();

    /**
     * <code>string name = 2;</code>
     * @return The name.
     */
    String getName();
    /**
     * <code>string name = 2;</code>
     * @return The bytes for name.
     */
    com.google.protobuf.ByteString
    getNameBytes();

    /**
     * <code>int32 count = 3;</code>
     * @return The count.
     */
    int getCount();

    /**
     * <code>int32 type = 4;</code>
     * @return The type.
     */
    int getType();

    /**
     * <code>int32 m_discount = 5;</code>
     * @return The mDiscount.
     */
    int getMDiscount();

    /**
     * <code>int32 p_discount = 6;</code>
     * @return The pDiscount.
     */
    int getPDiscount();

    /**
     * <code>int32 price = 7;</code>
     * @return The price.
     */
    int getPrice();

    /**
     * <code>int32 net = 8;</code>
     * @return The net.
     */
    int getNet();

    /**
     * <code>int32 wastage = 9;</code>
     * @return The wastage.
     */
    int getWastage();

    /**
     * <code>int32 tbox = 10;</code>
     * @return The tbox.
     */
    int getTbox();

    /**
     * <code>int32 tbox_price = 11;</code>
     * @return The tboxPrice.
     */
    int getTboxPrice();

    /**
     * <code>int32 tbox_note = 12;</code>
     * @return The tboxNote.
     */
    int getTboxNote();

    /**
     * <code>int32 tbox_weight = 13;</code>
     * @return The tboxWeight.
     */
    int getTboxWeight();

    /**
     * <code>int32 price1 = 14;</code>
     * @return The price1.
     */
    int getPrice1();

    /**
     * <code>string specification = 15;</code>
     * @return The specification.
     */
    String getSpecification();
    /**
     * <code>string specification = 15;</code>
     * @return The bytes for specification.
     */
    com.google.protobuf.ByteString
    getSpecificationBytes();

    /**
     * <code>string hs_code = 16;</code>
     * @return The hsCode.
     */
    String getHsCode();
    /**
     * <code>string hs_code = 16;</code>
     * @return The bytes for hsCode.
     */
    com.google.protobuf.ByteString
    getHsCodeBytes();

    /**
     * <code>int32 uprice = 17;</code>
     * @return The uprice.
     */
    int getUprice();

    /**
     * <code>string unit = 18;</code>
     * @return The unit.
     */
    String getUnit();
    /**
     * <code>string unit = 18;</code>
     * @return The bytes for unit.
     */
    com.google.protobuf.ByteString
    getUnitBytes();

    /**
     * <code>int32 gid = 19;</code>
     * @return The gid.
     */
    int getGid();

    /**
     * <code>string note = 20;</code>
     * @return The note.
     */
    String getNote();
    /**
     * <code>string note = 20;</code>
     * @return The bytes for note.
     */
    com.google.protobuf.ByteString
    getNoteBytes();

    /**
     * <code>int32 note1 = 21;</code>
     * @return The note1.
     */
    int getNote1();
  }
  public static final class SortedList extends
          com.google.protobuf.GeneratedMessageLite<SortedList, SortedList.Builder> implements
          SortedListOrBuilder {
    public static final int NAME_FIELD_NUMBER = 2;
    public static final int AMOUNT_FIELD_NUMBER = 7;
    public static final int HS_CODE_FIELD_NUMBER = 9;
    public static final int GID_FIELD_NUMBER = 10;
    public static final int EXP_FIELD_NUMBER = 11;
    public static final int BRANCH_ID_FIELD_NUMBER = 16;
    public static final int FINISH_TIME_FIELD_NUMBER = 20;
    public static final int MID_FIELD_NUMBER = 26;
    public static final int MCH_ID_FIELD_NUMBER = 30;
    public static final int ACTUAL_NET_FIELD_NUMBER = 34;

  }
}
