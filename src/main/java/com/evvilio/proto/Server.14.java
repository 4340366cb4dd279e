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

  public interface ItemNoteOrBuilder extends
      MessageLiteOrBuilder {

    /**
     * @return The iid.
     */
    int getIid();

    /**
     * @return The name.
     */
    String getName();
    /**
     * @return The bytes for name.
     */
    ByteString
        getNameBytes();

    /**
     * @return The count.
     */
    int getCount();

    /**
     * @return The type.
     */
    int getType();

    /**
     * @return The net.
     */
    int getNet();

    /**
     * @return The wastage.
     */
    int getWastage();

    /**
     * @return The tbox.
     */
    int getTbox();

    /**
     * @return The tboxPrice.
     */
    float getTboxPrice();

    /**
     * @return The tboxWeight.
     */
    float getTboxWeight();

    /**
     * @return The tboxNote.
     */
    String getTboxNote();
    /**
     * @return The bytes for tboxNote.
     */
    ByteString
        getTboxNoteBytes();

    /**
     * @return The introduce.
     */
    String getIntroduce();
    /**
     * @return The bytes for introduce.
     */
    ByteString
        getIntroduceBytes();

    /**
     * @return The introduceNum.
     */
    int getIntroduceNum();

    /**
     * @return The subMtbp.
     */
    int getSubMtbp();

    /**
     * @return The note.
     */
    String getNote();
    /**
     * @return The bytes for note.
     */
    ByteString
        getNoteBytes();

    /**
     * @return The price.
     */
    float getPrice();

    /**
     * @return The uprice.
     */
    float getUprice();

    /**
     * @return The unit.
     */
    String getUnit();
    /**
     * @return The bytes for unit.
     */
    ByteString
        getUnitBytes();

    /**
     * @return The hsCode.
     */
    String getHsCode();
    /**
     * @return The bytes for hsCode.
     */
    ByteString
        getHsCodeBytes();

    /**
     * @return The specification.
     */
    String getSpecification();
    /**
     * @return The bytes for specification.
     */
    ByteString
        getSpecificationBytes();

    /**
     * @return The gid.
     */
    int getGid();

    /**
     * @return The sort.
     */
    int getSort();

    /**
     * @return A list containing the tboxList.
     */
    List<Integer> getTboxListList();
    /**
     * @return The count of tboxList.
     */
    int getTboxListCount();
    /**
     * @param index The index of the element to return.
     * @return The tboxList at the given index.
     */
    int getTboxList(int index);

    /**
     * @return The amount.
     */
    int getAmount();

    /**
     * @return The pDiscount.
     */
    float getPDiscount();

    /**
     * @return The mDiscount.
     */
    float getMDiscount();
  }

  public static final class ItemNote extends
      GeneratedMessageLite<
          ItemNote, ItemNote.Builder> implements
      ItemNoteOrBuilder {
    private ItemNote() {
      name_ = "";
      tboxNote_ = "";
      introduce_ = "";
      note_ = "";
      unit_ = "";
      hsCode_ = "";
      specification_ = "";
      tboxList_ = emptyIntList();
    }
    public static final int IID_FIELD_NUMBER = 1;
    private int iid_;
    private void clearIid() {
      iid_ = 0;
    }

    public static final int NAME_FIELD_NUMBER = 2;
    private String name_;
    private void clearName() {
      name_ = getDefaultInstance().getName();
    }

    public static final int COUNT_FIELD_NUMBER = 3;
    private int count_;
    private void clearCount() {
      count_ = 0;
    }

    public static final int TYPE_FIELD_NUMBER = 4;
    private int type_;
    private void clearType() {
      type_ = 0;
    }

    public static final int NET_FIELD_NUMBER = 5;
    private int net_;
    private void clearNet() {
      net_ = 0;
    }

    public static final int WASTAGE_FIELD_NUMBER = 6;
    private int wastage_;
    private void clearWastage() {
      wastage_ = 0;
    }

    public static final int TBOX_FIELD_NUMBER = 7;
    private int tbox_;
    private void clearTbox() {
      tbox_ = 0;
    }

    public static final int TBOX_PRICE_FIELD_NUMBER = 8;
    private float tboxPrice_;
    private void clearTboxPrice() {
      tboxPrice_ = 0F;
    }

    public static final int TBOX_WEIGHT_FIELD_NUMBER = 9;
    private float tboxWeight_;
    private void clearTboxWeight() {
      tboxWeight_ = 0F;
    }

    public static final int TBOX_NOTE_FIELD_NUMBER = 10;
    private String tboxNote_;
    private void clearTboxNote() {
      tboxNote_ = getDefaultInstance().getTboxNote();
    }

    public static final int INTRODUCE_FIELD_NUMBER = 11;
    private String introduce_;
    private void clearIntroduce() {
      introduce_ = getDefaultInstance().getIntroduce();
    }

    public static final int INTRODUCE_NUM_FIELD_NUMBER = 12;
    private int introduceNum_;
    private void clearIntroduceNum() {
      introduceNum_ = 0;
    }

    public static final int SUB_MTBP_FIELD_NUMBER = 13;
    private int subMtbp_;
    private void clearSubMtbp() {
      subMtbp_ = 0;
    }

    public static final int NOTE_FIELD_NUMBER = 14;
    private String note_;
    private void clearNote() {
      note_ = getDefaultInstance().getNote();
    }

    public static final int PRICE_FIELD_NUMBER = 15;
    private float price_;
    private void clearPrice() {
      price_ = 0F;
    }

    public static final int UPRICE_FIELD_NUMBER = 16;
    private float uprice_;
    private void clearUprice() {
      uprice_ = 0F;
    }

    public static final int UNIT_FIELD_NUMBER = 17;
    private String unit_;
    private void clearUnit() {
      unit_ = getDefaultInstance().getUnit();
    }

    public static final int HS_CODE_FIELD_NUMBER = 18;
    private String hsCode_;
    private void clearHsCode() {
      hsCode_ = getDefaultInstance().getHsCode();
    }

    public static final int SPECIFICATION_FIELD_NUMBER = 19;
    private String specification_;
    private void clearSpecification() {
      specification_ = getDefaultInstance().getSpecification();
    }

    public static final int GID_FIELD_NUMBER = 20;
    private int gid_;
    private void clearGid() {
      gid_ = 0;
    }

    public static final int SORT_FIELD_NUMBER = 21;
    private int sort_;
    private void clearSort() {
      sort_ = 0;
    }

    public static final int TBOX_LIST_FIELD_NUMBER = 22;
    private Internal.IntList tboxList_;
    private int tboxListMemoizedSerializedSize = -1;
    /**
     * @param value The tboxList to add.
     */
    private void addTboxList(int value) {
      ensureTboxListIsMutable();
      tboxList_.addInt(value);
    }
    /**
     * @param values The tboxList to add.
     */
    private void addAllTboxList(
        Iterable<? extends Integer> values) {
      ensureTboxListIsMutable();
      AbstractMessageLite.addAll(
          values, tboxList_);
    }
    private void clearTboxList() {
      tboxList_ = emptyIntList();
    }

    public static final int AMOUNT_FIELD_NUMBER = 23;
    private int amount_;
    private void clearAmount() {
      amount_ = 0;
    }

    public static final int P_DISCOUNT_FIELD_NUMBER = 24;
    private float pDiscount_;
    private void clearPDiscount() {
      pDiscount_ = 0F;
    }

    public static final int M_DISCOUNT_FIELD_NUMBER = 25;
    private float mDiscount_;
    private void clearMDiscount() {
      mDiscount_ = 0F;
    }

    private static final ItemNote DEFAULT_INSTANCE;
    static {
      ItemNote defaultInstance = new ItemNote();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
        ItemNote.class, defaultInstance);
    }

    private static volatile Parser<ItemNote> PARSER;
  }

  public interface ItemSendOrBuilder extends
      MessageLiteOrBuilder {

    /**
     * @return The iid.
     */
    int getIid();

    /**
     * @return The name.
     */
    String getName();
    /**
     * @return The bytes for name.
     */
    ByteString
        getNameBytes();

    /**
     * @return The count.
     */
    int getCount();

    /**
     * @return The price.
     */
    float getPrice();

    /**
     * @return The note.
     */
    String getNote();
    /**
     * @return The bytes for note.
     */
    ByteString
        getNoteBytes();
  }

  public static final class ItemSend extends
      GeneratedMessageLite<
          ItemSend, ItemSend.Builder> implements
      ItemSendOrBuilder {
    private ItemSend() {
      name_ = "";
      note_ = "";
    }
    public static final int IID_FIELD_NUMBER = 1;
    private int iid_;
    /**
     * @return The iid.
     */
    @Override
    public int getIid() {
      return iid_;
    }
    /**
     * @param value The iid to set.
     */
    private void setIid(int value) {
      iid_ = value;
    }
    private void clearIid() {
      iid_ = 0;
    }

    public static final int NAME_FIELD_NUMBER = 2;
    private String name_;
    /**
     * @return The name.
     */
    @Override
    public String getName() {
      return name_;
    }
    /**
     * @return The bytes for name.
     */
    @Override
    public ByteString
        getNameBytes() {
      return ByteString.copyFromUtf8(name_);
    }
    /**
     * @param value The name to set.
     */
    private void setName(
        String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      name_ = value;
    }
    private void clearName() {
      name_ = getDefaultInstance().getName();
    }
    /**
     * @param value The bytes for name to set.
     */
    private void setNameBytes(
        ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      checkByteStringIsUtf8(value);
      name_ = value.toStringUtf8();
    }

    public static final int COUNT_FIELD_NUMBER = 3;
    private int count_;
    /**
     * @return The count.
     */
    @Override
    public int getCount() {
      return count_;
    }
    /**
     * @param value The count to set.
     */
    private void setCount(int value) {
      count_ = value;
    }
    private void clearCount() {
      count_ = 0;
    }

    public static final int PRICE_FIELD_NUMBER = 4;
    private float price_;
    /**
     * @return The price.
     */
    @Override
    public float getPrice() {
      return price_;
    }
    /**
     * @param value The price to set.
     */
    private void setPrice(float value) {
      price_ = value;
    }
    private void clearPrice() {
      price_ = 0F;
    }

    public static final int NOTE_FIELD_NUMBER = 5;
    private String note_;
    /**
     * @return The note.
     */
    @Override
    public String getNote() {
      return note_;
    }
    /**
     * @return The bytes for note.
     */
    @Override
    public ByteString
        getNoteBytes() {
      return ByteString.copyFromUtf8(note_);
    }
    /**
     * @param value The note to set.
     */
    private void setNote(
        String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      note_ = value;
    }
    private void clearNote() {
      note_ = getDefaultInstance().getNote();
    }
    /**
     * @param value The bytes for note to set.
     */
    private void setNoteBytes(
        ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      checkByteStringIsUtf8(value);
      note_ = value.toStringUtf8();
    }

    public static ItemSend getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static Parser<ItemSend> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(ItemSend prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        GeneratedMessageLite.Builder<
          ItemSend, Builder> implements
        ItemSendOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      /**
       * @return The iid.
       */
      @Override
      public int getIid() {
        return instance.getIid();
      }
      /**
       * @param value The iid to set.
       * @return This builder for chaining.
       */
      public Builder setIid(int value) {
        copyOnWrite();
        instance.setIid(value);
        return this;
      }
      /**
       * @return This builder for chaining.
       */
      public Builder clearIid() {
        copyOnWrite();
        instance.clearIid();
        return this;
      }

      /**
       * @return The name.
       */
      @Override
      public String getName() {
        return instance.getName();
      }
      /**
       * @return The bytes for name.
       */
      @Override
      public ByteString
          getNameBytes() {
        return instance.getNameBytes();
      }
      /**
       * @param value The name to set.
       * @return This builder for chaining.
       */
      public Builder setName(
          String value) {
        copyOnWrite();
        instance.setName(value);
        return this;
      }
      /**
       * @return This builder for chaining.
       */
      public Builder clearName() {
        copyOnWrite();
        instance.clearName();
        return this;
      }
      /**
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
       * @return The count.
       */
      @Override
      public int getCount() {
        return instance.getCount();
      }
      /**
       * @param value The count to set.
       * @return This builder for chaining.
       */
      public Builder setCount(int value) {
        copyOnWrite();
        instance.setCount(value);
        return this;
      }
      /**
       * @return This builder for chaining.
       */
      public Builder clearCount() {
        copyOnWrite();
        instance.clearCount();
        return this;
      }

      /**
       * @return The price.
       */
      @Override
      public float getPrice() {
        return instance.getPrice();
      }
      /**
       * @param value The price to set.
       * @return This builder for chaining.
       */
      public Builder setPrice(float value) {
        copyOnWrite();
        instance.setPrice(value);
        return this;
      }
      /**
       * @return This builder for chaining.
       */
      public Builder clearPrice() {
        copyOnWrite();
        instance.clearPrice();
        return this;
      }

      /**
       * @return The note.
       */
      @Override
      public String getNote() {
        return instance.getNote();
      }
      /**
       * @return The bytes for note.
       */
      @Override
      public ByteString
          getNoteBytes() {
        return instance.getNoteBytes();
      }
      /**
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
       * @return This builder for chaining.
       */
      public Builder clearNote() {
        copyOnWrite();
        instance.clearNote();
        return this;
      }
      /**
       * @param value The bytes for note to set.
       * @return This builder for chaining.
       */
      public Builder setNoteBytes(
          ByteString value) {
        copyOnWrite();
        instance.setNoteBytes(value);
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
          return new ItemSend();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "iid_",
              "name_",
              "count_",
              "price_",
              "note_",
            };
            // Field layout read by the protobuf runtime, in the order of the names above.
            String info =
                "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u0004\u0002" +
                "\u0208\u0003\u0004\u0004\u0001\u0005\u0208";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          Parser<ItemSend> parser = PARSER;
          if (parser == null) {
            synchronized (ItemSend.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<ItemSend>(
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

    private static final ItemSend DEFAULT_INSTANCE;
    static {
      ItemSend defaultInstance = new ItemSend();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
        ItemSend.class, defaultInstance);
    }

    public static ItemSend parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static ItemSend parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ItemSend parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static ItemSend parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ItemSend parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static ItemSend parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ItemSend parseDelimitedFrom(InputStream input)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static ItemSend parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ItemSend parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static ItemSend parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ItemSend parseFrom(ByteBuffer data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static ItemSend parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }

    private static volatile Parser<ItemSend> PARSER;
  }

  public interface DeliveryTimeOrBuilder extends
      MessageLiteOrBuilder {

    /**
     * @return The did.
     */
    int getDid();

    /**
     * @return The time1.
     */
    int getTime1();

    /**
     * @return The time2.
     */
    int getTime2();

    /**
     * @return The time3.
     */
    int getTime3();

    /**
     * @return The time4.
     */
    int getTime4();
  }

  public static final class DeliveryTime extends
      GeneratedMessageLite<
          DeliveryTime, DeliveryTime.Builder> implements
      DeliveryTimeOrBuilder {
    private DeliveryTime() {
    }
    public static final int DID_FIELD_NUMBER = 1;
    private int did_;
    /**
     * @return The did.
     */
    @Override
    public int getDid() {
      return did_;
    }
    /**
     * @param value The did to set.
     */
    private void setDid(int value) {
      did_ = value;
    }
    private void clearDid() {
      did_ = 0;
    }

    public static final int TIME1_FIELD_NUMBER = 2;
    private int time1_;
    /**
     * @return The time1.
     */
    @Override
    public int getTime1() {
      return time1_;
    }
    /**
     * @param value The time1 to set.
     */
    private void setTime1(int value) {
      time1_ = value;
    }
    private void clearTime1() {
      time1_ = 0;
    }

    public static final int TIME2_FIELD_NUMBER = 3;
    private int time2_;
    /**
     * @return The time2.
     */
    @Override
    public int getTime2() {
      return time2_;
    }
    /**
     * @param value The time2 to set.
     */
    private void setTime2(int value) {
      time2_ = value;
    }
    private void clearTime2() {
      time2_ = 0;
    }

    public static final int TIME3_FIELD_NUMBER = 4;
    private int time3_;
    /**
     * @return The time3.
     */
    @Override
    public int getTime3() {
      return time3_;
    }
    /**
     * @param value The time3 to set.
     */
    private void setTime3(int value) {
      time3_ = value;
    }
    private void clearTime3() {
      time3_ = 0;
    }

    public static final int TIME4_FIELD_NUMBER = 5;
    private int time4_;
    /**
     * @return The time4.
     */
    @Override
    public int getTime4() {
      return time4_;
    }
    /**
     * @param value The time4 to set.
     */
    private void setTime4(int value) {
      time4_ = value;
    }
    private void clearTime4() {
      time4_ = 0;
    }

    public static DeliveryTime getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static Parser<DeliveryTime> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(DeliveryTime prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        GeneratedMessageLite.Builder<
          DeliveryTime, Builder> implements
        DeliveryTimeOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      /**
       * @return The did.
       */
      @Override
      public int getDid() {
        return instance.getDid();
      }
      /**
       * @param value The did to set.
       * @return This builder for chaining.
       */
      public Builder setDid(int value) {
        copyOnWrite();
        instance.setDid(value);
        return this;
      }
      /**
       * @return This builder for chaining.
       */
      public Builder clearDid() {
        copyOnWrite();
        instance.clearDid();
        return this;
      }

      /**
       * @return The time1.
       */
      @Override
      public int getTime1() {
        return instance.getTime1();
      }
      /**
       * @param value The time1 to set.
       * @return This builder for chaining.
       */
      public Builder setTime1(int value) {
        copyOnWrite();
        instance.setTime1(value);
        return this;
      }
      /**
       * @return This builder for chaining.
       */
      public Builder clearTime1() {
        copyOnWrite();
        instance.clearTime1();
        return this;
      }

      /**
       * @return The time2.
       */
      @Override
      public int getTime2() {
        return instance.getTime2();
      }
      /**
       * @param value The time2 to set.
       * @return This builder for chaining.
       */
      public Builder setTime2(int value) {
        copyOnWrite();
        instance.setTime2(value);
        return this;
      }
      /**
       * @return This builder for chaining.
       */
      public Builder clearTime2() {
        copyOnWrite();
        instance.clearTime2();
        return this;
      }

      /**
       * @return The time3.
       */
      @Override
      public int getTime3() {
        return instance.getTime3();
      }
      /**
       * @param value The time3 to set.
       * @return This builder for chaining.
       */
      public Builder setTime3(int value) {
        copyOnWrite();
        instance.setTime3(value);
        return this;
      }
      /**
       * @return This builder for chaining.
       */
      public Builder clearTime3() {
        copyOnWrite();
        instance.clearTime3();
        return this;
      }

      /**
       * @return The time4.
       */
      @Override
      public int getTime4() {
        return instance.getTime4();
      }
      /**
       * @param value The time4 to set.
       * @return This builder for chaining.
       */
      public Builder setTime4(int value) {
        copyOnWrite();
        instance.setTime4(value);
        return this;
      }
      /**
       * @return This builder for chaining.
       */
      public Builder clearTime4() {
        copyOnWrite();
        instance.clearTime4();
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
          return new DeliveryTime();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "did_",
              "time1_",
              "time2_",
              "time3_",
              "time4_",
            };
            // Field layout read by the protobuf runtime, in the order of the names above.
            String info =
                "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u0004\u0002" +
                "\u0004\u0003\u0004\u0004\u0004\u0005\u0004";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          Parser<DeliveryTime> parser = PARSER;
          if (parser == null) {
            synchronized (DeliveryTime.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<DeliveryTime>(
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

    private static final DeliveryTime DEFAULT_INSTANCE;
    static {
      DeliveryTime defaultInstance = new DeliveryTime();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
        DeliveryTime.class, defaultInstance);
    }

    public static DeliveryTime parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static DeliveryTime parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static DeliveryTime parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static DeliveryTime parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static DeliveryTime parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static DeliveryTime parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static DeliveryTime parseDelimitedFrom(InputStream input)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static DeliveryTime parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static DeliveryTime parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static DeliveryTime parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static DeliveryTime parseFrom(ByteBuffer data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static DeliveryTime parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }

    private static volatile Parser<DeliveryTime> PARSER;
  }
}
