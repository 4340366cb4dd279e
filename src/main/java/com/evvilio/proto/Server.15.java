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

    public static final class ItemNote extends GeneratedMessageLite<ItemNote, ItemNote.Builder>
    implements ItemNoteOrBuilder {
    private static final ItemNote DEFAULT_INSTANCE = new ItemNote();
    private static volatile Parser<ItemNote> PARSER;
    private int iid_;
    private String name_ = "";
    private int count_;
    private int type_;
    private int net_;
    private int wastage_;
    private int tbox_;
    private float tboxPrice_;
    private float tboxWeight_;
    private String tboxNote_ = "";
    private String introduce_ = "";
    private int introduceNum_;
    private int subMtbp_;
    private String note_ = "";
    private float price_;
    private float uprice_;
    private String unit_ = "";
    private String hsCode_ = "";
    private String specification_ = "";
    private int gid_;
    private int sort_;
    private Internal.IntList tboxList_ = emptyIntList();
    private int amount_;
    private float pDiscount_;
    private float mDiscount_;

    private void ensureTboxListIsMutable() {
      if (!this.tboxList_.isModifiable()) {
        this.tboxList_ = GeneratedMessageLite.mutableCopy(this.tboxList_);
      }
    }

    public static ItemNote getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static Parser<ItemNote> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(ItemNote prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    @Override
    public int getIid() {
      return this.iid_;
    }

    private void setIid(int value) {
      this.iid_ = value;
    }

    @Override
    public String getName() {
      return this.name_;
    }

    @Override
    public ByteString getNameBytes() {
      return ByteString.copyFromUtf8(this.name_);
    }

    private void setName(String value) {
      if (value != null) {
        this.name_ = value;
        return;
      }
      throw new NullPointerException();
    }

    private void setNameBytes(ByteString value) {
      if (value != null) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.name_ = value.toStringUtf8();
        return;
      }
      throw new NullPointerException();
    }

    @Override
    public int getCount() {
      return this.count_;
    }

    private void setCount(int value) {
      this.count_ = value;
    }

    @Override
    public int getType() {
      return this.type_;
    }

    private void setType(int value) {
      this.type_ = value;
    }

    @Override
    public int getNet() {
      return this.net_;
    }

    private void setNet(int value) {
      this.net_ = value;
    }

    @Override
    public int getWastage() {
      return this.wastage_;
    }

    private void setWastage(int value) {
      this.wastage_ = value;
    }

    @Override
    public int getTbox() {
      return this.tbox_;
    }

    private void setTbox(int value) {
      this.tbox_ = value;
    }

    @Override
    public float getTboxPrice() {
      return this.tboxPrice_;
    }

    private void setTboxPrice(float value) {
      this.tboxPrice_ = value;
    }

    @Override
    public float getTboxWeight() {
      return this.tboxWeight_;
    }

    private void setTboxWeight(float value) {
      this.tboxWeight_ = value;
    }

    @Override
    public String getTboxNote() {
      return this.tboxNote_;
    }

    @Override
    public ByteString getTboxNoteBytes() {
      return ByteString.copyFromUtf8(this.tboxNote_);
    }

    private void setTboxNote(String value) {
      if (value != null) {
        this.tboxNote_ = value;
        return;
      }
      throw new NullPointerException();
    }

    private void setTboxNoteBytes(ByteString value) {
      if (value != null) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.tboxNote_ = value.toStringUtf8();
        return;
      }
      throw new NullPointerException();
    }

    @Override
    public String getIntroduce() {
      return this.introduce_;
    }

    @Override
    public ByteString getIntroduceBytes() {
      return ByteString.copyFromUtf8(this.introduce_);
    }

    private void setIntroduce(String value) {
      if (value != null) {
        this.introduce_ = value;
        return;
      }
      throw new NullPointerException();
    }

    private void setIntroduceBytes(ByteString value) {
      if (value != null) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.introduce_ = value.toStringUtf8();
        return;
      }
      throw new NullPointerException();
    }

    @Override
    public int getIntroduceNum() {
      return this.introduceNum_;
    }

    private void setIntroduceNum(int value) {
      this.introduceNum_ = value;
    }

    @Override
    public int getSubMtbp() {
      return this.subMtbp_;
    }

    private void setSubMtbp(int value) {
      this.subMtbp_ = value;
    }

    @Override
    public String getNote() {
      return this.note_;
    }

    @Override
    public ByteString getNoteBytes() {
      return ByteString.copyFromUtf8(this.note_);
    }

    private void setNote(String value) {
      if (value != null) {
        this.note_ = value;
        return;
      }
      throw new NullPointerException();
    }

    private void setNoteBytes(ByteString value) {
      if (value != null) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.note_ = value.toStringUtf8();
        return;
      }
      throw new NullPointerException();
    }

    @Override
    public float getPrice() {
      return this.price_;
    }

    private void setPrice(float value) {
      this.price_ = value;
    }

    @Override
    public float getUprice() {
      return this.uprice_;
    }

    private void setUprice(float value) {
      this.uprice_ = value;
    }

    @Override
    public String getUnit() {
      return this.unit_;
    }

    @Override
    public ByteString getUnitBytes() {
      return ByteString.copyFromUtf8(this.unit_);
    }

    private void setUnit(String value) {
      if (value != null) {
        this.unit_ = value;
        return;
      }
      throw new NullPointerException();
    }

    private void setUnitBytes(ByteString value) {
      if (value != null) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.unit_ = value.toStringUtf8();
        return;
      }
      throw new NullPointerException();
    }

    @Override
    public String getHsCode() {
      return this.hsCode_;
    }

    @Override
    public ByteString getHsCodeBytes() {
      return ByteString.copyFromUtf8(this.hsCode_);
    }

    private void setHsCode(String value) {
      if (value != null) {
        this.hsCode_ = value;
        return;
      }
      throw new NullPointerException();
    }

    private void setHsCodeBytes(ByteString value) {
      if (value != null) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.hsCode_ = value.toStringUtf8();
        return;
      }
      throw new NullPointerException();
    }

    @Override
    public String getSpecification() {
      return this.specification_;
    }

    @Override
    public ByteString getSpecificationBytes() {
      return ByteString.copyFromUtf8(this.specification_);
    }

    private void setSpecification(String value) {
      if (value != null) {
        this.specification_ = value;
        return;
      }
      throw new NullPointerException();
    }

    private void setSpecificationBytes(ByteString value) {
      if (value != null) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.specification_ = value.toStringUtf8();
        return;
      }
      throw new NullPointerException();
    }

    @Override
    public int getGid() {
      return this.gid_;
    }

    private void setGid(int value) {
      this.gid_ = value;
    }

    @Override
    public int getSort() {
      return this.sort_;
    }

    private void setSort(int value) {
      this.sort_ = value;
    }

    @Override
    public List<Integer> getTboxListList() {
      return this.tboxList_;
    }

    @Override
    public int getTboxListCount() {
      return this.tboxList_.size();
    }

    @Override
    public int getTboxList(int index) {
      return this.tboxList_.getInt(index);
    }

    private void setTboxList(int index, int value) {
      ensureTboxListIsMutable();
      this.tboxList_.setInt(index, value);
    }

    @Override
    public int getAmount() {
      return this.amount_;
    }

    private void setAmount(int value) {
      this.amount_ = value;
    }

    @Override
    public float getPDiscount() {
      return this.pDiscount_;
    }

    private void setPDiscount(float value) {
      this.pDiscount_ = value;
    }

    @Override
    public float getMDiscount() {
      return this.mDiscount_;
    }

    private void setMDiscount(float value) {
      this.mDiscount_ = value;
    }

    public static ItemNote parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ItemNote parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ItemNote parseFrom(ByteString data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ItemNote parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ItemNote parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ItemNote parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ItemNote parseFrom(InputStream input) throws IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ItemNote parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ItemNote parseDelimitedFrom(InputStream input) throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static ItemNote parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ItemNote parseFrom(CodedInputStream input) throws IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ItemNote parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ItemNote();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0019\u0000\u0000\u0001\u0019\u0019\u0000\u0001\u0000\u0001\u0004\u0002\u0208\u0003\u0004\u0004\u0004\u0005\u0004\u0006\u0004\u0007\u0004\b\u0001\t\u0001\n\u0208\u000b\u0208\f\u0004\r\u0004\u000e\u0208\u000f\u0001\u0010\u0001\u0011\u0208\u0012\u0208\u0013\u0208\u0014\u0004\u0015\u0004\u0016'\u0017\u0004\u0018\u0001\u0019\u0001", new Object[]{"iid_", "name_", "count_", "type_", "net_", "wastage_", "tbox_", "tboxPrice_", "tboxWeight_", "tboxNote_", "introduce_", "introduceNum_", "subMtbp_", "note_", "price_", "uprice_", "unit_", "hsCode_", "specification_", "gid_", "sort_", "tboxList_", "amount_", "pDiscount_", "mDiscount_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<ItemNote> parser = PARSER;
                if (parser == null) {
                    synchronized (ItemNote.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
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
                throw new UnsupportedOperationException();
        }
    }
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

}
