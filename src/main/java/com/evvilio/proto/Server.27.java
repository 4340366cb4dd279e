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

  public interface ActivitySortOrBuilder extends
      MessageLiteOrBuilder {

    /**
     * <code>int32 asid = 1;</code>
     * @return The asid.
     */
    int getAsid();

    /**
     * <code>string sort1 = 2;</code>
     * @return The sort1.
     */
    String getSort1();
    /**
     * <code>string sort1 = 2;</code>
     * @return The bytes for sort1.
     */
    ByteString
        getSort1Bytes();

    /**
     * <code>string sort2 = 3;</code>
     * @return The sort2.
     */
    String getSort2();
    /**
     * <code>string sort2 = 3;</code>
     * @return The bytes for sort2.
     */
    ByteString
        getSort2Bytes();

    /**
     * <code>string sort3 = 4;</code>
     * @return The sort3.
     */
    String getSort3();
    /**
     * <code>string sort3 = 4;</code>
     * @return The bytes for sort3.
     */
    ByteString
        getSort3Bytes();

    /**
     * <code>string sort4 = 5;</code>
     * @return The sort4.
     */
    String getSort4();
    /**
     * <code>string sort4 = 5;</code>
     * @return The bytes for sort4.
     */
    ByteString
        getSort4Bytes();

    /**
     * <code>string sort5 = 6;</code>
     * @return The sort5.
     */
    String getSort5();
    /**
     * <code>string sort5 = 6;</code>
     * @return The bytes for sort5.
     */
    ByteString
        getSort5Bytes();

    /**
     * <code>string sort6 = 7;</code>
     * @return The sort6.
     */
    String getSort6();
    /**
     * <code>string sort6 = 7;</code>
     * @return The bytes for sort6.
     */
    ByteString
        getSort6Bytes();

    /**
     * <code>string sort7 = 8;</code>
     * @return The sort7.
     */
    String getSort7();
    /**
     * <code>string sort7 = 8;</code>
     * @return The bytes for sort7.
     */
    ByteString
        getSort7Bytes();

    /**
     * <code>string sort8 = 9;</code>
     * @return The sort8.
     */
    String getSort8();
    /**
     * <code>string sort8 = 9;</code>
     * @return The bytes for sort8.
     */
    ByteString
        getSort8Bytes();

    /**
     * <code>string sort9 = 10;</code>
     * @return The sort9.
     */
    String getSort9();
    /**
     * <code>string sort9 = 10;</code>
     * @return The bytes for sort9.
     */
    ByteString
        getSort9Bytes();

    /**
     * <code>string sort10 = 11;</code>
     * @return The sort10.
     */
    String getSort10();
    /**
     * <code>string sort10 = 11;</code>
     * @return The bytes for sort10.
     */
    ByteString
        getSort10Bytes();

    /**
     * <code>string sort11 = 12;</code>
     * @return The sort11.
     */
    String getSort11();
    /**
     * <code>string sort11 = 12;</code>
     * @return The bytes for sort11.
     */
    ByteString
        getSort11Bytes();

    /**
     * <code>string sort12 = 13;</code>
     * @return The sort12.
     */
    String getSort12();
    /**
     * <code>string sort12 = 13;</code>
     * @return The bytes for sort12.
     */
    ByteString
        getSort12Bytes();

    /**
     * <code>string sort14 = 14;</code>
     * @return The sort14.
     */
    String getSort14();
    /**
     * <code>string sort14 = 14;</code>
     * @return The bytes for sort14.
     */
    ByteString
        getSort14Bytes();

    /**
     * <code>string sort15 = 15;</code>
     * @return The sort15.
     */
    String getSort15();
    /**
     * <code>string sort15 = 15;</code>
     * @return The bytes for sort15.
     */
    ByteString
        getSort15Bytes();
  }

  public  static final class ActivitySort extends
      GeneratedMessageLite<
          ActivitySort, ActivitySort.Builder> implements
      ActivitySortOrBuilder {
    private int asid_;
    /**
     * <code>int32 asid = 1;</code>
     * @return The asid.
     */
    @Override
    public int getAsid() {
      return asid_;
    }
    /**
     * <code>int32 asid = 1;</code>
     * @param value The asid to set.
     */
    private void setAsid(int value) {
      asid_ = value;
    }
    /**
     * <code>int32 asid = 1;</code>
     */
    private void clearAsid() {
      asid_ = 0;
    }

    private String sort1_ = "";
    /**
     * <code>string sort1 = 2;</code>
     * @return The sort1.
     */
    @Override
    public String getSort1() {
      return sort1_;
    }
    /**
     * <code>string sort1 = 2;</code>
     * @return The bytes for sort1.
     */
    @Override
    public ByteString
        getSort1Bytes() {
      return ByteString.copyFromUtf8(sort1_);
    }
    /**
     * <code>string sort1 = 2;</code>
     * @param value The sort1 to set.
     */
    private void setSort1(
        String value) {
  if (value == null) {
    throw new NullPointerException();
  }
      sort1_ = value;
    }
    /**
     * <code>string sort1 = 2;</code>
     */
    private void clearSort1() {
      sort1_ = getDefaultInstance().getSort1();
    }
    /**
     * <code>string sort1 = 2;</code>
     * @param value The bytes for sort1 to set.
     */
    private void setSort1Bytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      sort1_ = value.toStringUtf8();
    }

    private String sort2_ = "";
    /**
     * <code>string sort2 = 3;</code>
     * @return The sort2.
     */
    @Override
    public String getSort2() {
      return sort2_;
    }
    /**
     * <code>string sort2 = 3;</code>
     * @return The bytes for sort2.
     */
    @Override
    public ByteString
        getSort2Bytes() {
      return ByteString.copyFromUtf8(sort2_);
    }
    /**
     * <code>string sort2 = 3;</code>
     * @param value The sort2 to set.
     */
    private void setSort2(
        String value) {
  if (value == null) {
    throw new NullPointerException();
  }
      sort2_ = value;
    }
    /**
     * <code>string sort2 = 3;</code>
     */
    private void clearSort2() {
      sort2_ = getDefaultInstance().getSort2();
    }
    /**
     * <code>string sort2 = 3;</code>
     * @param value The bytes for sort2 to set.
     */
    private void setSort2Bytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      sort2_ = value.toStringUtf8();
    }

    private String sort3_ = "";
    /**
     * <code>string sort3 = 4;</code>
     * @return The sort3.
     */
    @Override
    public String getSort3() {
      return sort3_;
    }
    /**
     * <code>string sort3 = 4;</code>
     * @return The bytes for sort3.
     */
    @Override
    public ByteString
        getSort3Bytes() {
      return ByteString.copyFromUtf8(sort3_);
    }
    /**
     * <code>string sort3 = 4;</code>
     * @param value The sort3 to set.
     */
    private void setSort3(
        String value) {
  if (value == null) {
    throw new NullPointerException();
  }
      sort3_ = value;
    }
    /**
     * <code>string sort3 = 4;</code>
     */
    private void clearSort3() {
      sort3_ = getDefaultInstance().getSort3();
    }
    /**
     * <code>string sort3 = 4;</code>
     * @param value The bytes for sort3 to set.
     */
    private void setSort3Bytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      sort3_ = value.toStringUtf8();
    }

    private String sort4_ = "";
    /**
     * <code>string sort4 = 5;</code>
     * @return The sort4.
     */
    @Override
    public String getSort4() {
      return sort4_;
    }
    /**
     * <code>string sort4 = 5;</code>
     * @return The bytes for sort4.
     */
    @Override
    public ByteString
        getSort4Bytes() {
      return ByteString.copyFromUtf8(sort4_);
    }
    /**
     * <code>string sort4 = 5;</code>
     * @param value The sort4 to set.
     */
    private void setSort4(
        String value) {
  if (value == null) {
    throw new NullPointerException();
  }
      sort4_ = value;
    }
    /**
     * <code>string sort4 = 5;</code>
     */
    private void clearSort4() {
      sort4_ = getDefaultInstance().getSort4();
    }
    /**
     * <code>string sort4 = 5;</code>
     * @param value The bytes for sort4 to set.
     */
    private void setSort4Bytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      sort4_ = value.toStringUtf8();
    }

    private String sort5_ = "";
    /**
     * <code>string sort5 = 6;</code>
     * @return The sort5.
     */
    @Override
    public String getSort5() {
      return sort5_;
    }
    /**
     * <code>string sort5 = 6;</code>
     * @return The bytes for sort5.
     */
    @Override
    public ByteString
        getSort5Bytes() {
      return ByteString.copyFromUtf8(sort5_);
    }
    /**
     * <code>string sort5 = 6;</code>
     * @param value The sort5 to set.
     */
    private void setSort5(
        String value) {
  if (value == null) {
    throw new NullPointerException();
  }
      sort5_ = value;
    }
    /**
     * <code>string sort5 = 6;</code>
     */
    private void clearSort5() {
      sort5_ = getDefaultInstance().getSort5();
    }
    /**
     * <code>string sort5 = 6;</code>
     * @param value The bytes for sort5 to set.
     */
    private void setSort5Bytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      sort5_ = value.toStringUtf8();
    }

    private String sort6_ = "";
    /**
     * <code>string sort6 = 7;</code>
     * @return The sort6.
     */
    @Override
    public String getSort6() {
      return sort6_;
    }
    /**
     * <code>string sort6 = 7;</code>
     * @return The bytes for sort6.
     */
    @Override
    public ByteString
        getSort6Bytes() {
      return ByteString.copyFromUtf8(sort6_);
    }
    /**
     * <code>string sort6 = 7;</code>
     * @param value The sort6 to set.
     */
    private void setSort6(
        String value) {
  if (value == null) {
    throw new NullPointerException();
  }
      sort6_ = value;
    }
    /**
     * <code>string sort6 = 7;</code>
     */
    private void clearSort6() {
      sort6_ = getDefaultInstance().getSort6();
    }
    /**
     * <code>string sort6 = 7;</code>
     * @param value The bytes for sort6 to set.
     */
    private void setSort6Bytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      sort6_ = value.toStringUtf8();
    }

    private String sort7_ = "";
    /**
     * <code>string sort7 = 8;</code>
     * @return The sort7.
     */
    @Override
    public String getSort7() {
      return sort7_;
    }
    /**
     * <code>string sort7 = 8;</code>
     * @return The bytes for sort7.
     */
    @Override
    public ByteString
        getSort7Bytes() {
      return ByteString.copyFromUtf8(sort7_);
    }
    /**
     * <code>string sort7 = 8;</code>
     * @param value The sort7 to set.
     */
    private void setSort7(
        String value) {
  if (value == null) {
    throw new NullPointerException();
  }
      sort7_ = value;
    }
    /**
     * <code>string sort7 = 8;</code>
     */
    private void clearSort7() {
      sort7_ = getDefaultInstance().getSort7();
    }
    /**
     * <code>string sort7 = 8;</code>
     * @param value The bytes for sort7 to set.
     */
    private void setSort7Bytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      sort7_ = value.toStringUtf8();
    }

    private String sort8_ = "";
    /**
     * <code>string sort8 = 9;</code>
     * @return The sort8.
     */
    @Override
    public String getSort8() {
      return sort8_;
    }
    /**
     * <code>string sort8 = 9;</code>
     * @return The bytes for sort8.
     */
    @Override
    public ByteString
        getSort8Bytes() {
      return ByteString.copyFromUtf8(sort8_);
    }
    /**
     * <code>string sort8 = 9;</code>
     * @param value The sort8 to set.
     */
    private void setSort8(
        String value) {
  if (value == null) {
    throw new NullPointerException();
  }
      sort8_ = value;
    }
    /**
     * <code>string sort8 = 9;</code>
     */
    private void clearSort8() {
      sort8_ = getDefaultInstance().getSort8();
    }
    /**
     * <code>string sort8 = 9;</code>
     * @param value The bytes for sort8 to set.
     */
    private void setSort8Bytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      sort8_ = value.toStringUtf8();
    }

    private String sort9_ = "";
    /**
     * <code>string sort9 = 10;</code>
     * @return The sort9.
     */
    @Override
    public String getSort9() {
      return sort9_;
    }
    /**
     * <code>string sort9 = 10;</code>
     * @return The bytes for sort9.
     */
    @Override
    public ByteString
        getSort9Bytes() {
      return ByteString.copyFromUtf8(sort9_);
    }
    /**
     * <code>string sort9 = 10;</code>
     * @param value The sort9 to set.
     */
    private void setSort9(
        String value) {
  if (value == null) {
    throw new NullPointerException();
  }
      sort9_ = value;
    }
    /**
     * <code>string sort9 = 10;</code>
     */
    private void clearSort9() {
      sort9_ = getDefaultInstance().getSort9();
    }
    /**
     * <code>string sort9 = 10;</code>
     * @param value The bytes for sort9 to set.
     */
    private void setSort9Bytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      sort9_ = value.toStringUtf8();
    }

    private String sort10_ = "";
    /**
     * <code>string sort10 = 11;</code>
     * @return The sort10.
     */
    @Override
    public String getSort10() {
      return sort10_;
    }
    /**
     * <code>string sort10 = 11;</code>
     * @return The bytes for sort10.
     */
    @Override
    public ByteString
        getSort10Bytes() {
      return ByteString.copyFromUtf8(sort10_);
    }
    /**
     * <code>string sort10 = 11;</code>
     * @param value The sort10 to set.
     */
    private void setSort10(
        String value) {
  if (value == null) {
    throw new NullPointerException();
  }
      sort10_ = value;
    }
    /**
     * <code>string sort10 = 11;</code>
     */
    private void clearSort10() {
      sort10_ = getDefaultInstance().getSort10();
    }
    /**
     * <code>string sort10 = 11;</code>
     * @param value The bytes for sort10 to set.
     */
    private void setSort10Bytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      sort10_ = value.toStringUtf8();
    }

    private String sort11_ = "";
    /**
     * <code>string sort11 = 12;</code>
     * @return The sort11.
     */
    @Override
    public String getSort11() {
      return sort11_;
    }
    /**
     * <code>string sort11 = 12;</code>
     * @return The bytes for sort11.
     */
    @Override
    public ByteString
        getSort11Bytes() {
      return ByteString.copyFromUtf8(sort11_);
    }
    /**
     * <code>string sort11 = 12;</code>
     * @param value The sort11 to set.
     */
    private void setSort11(
        String value) {
  if (value == null) {
    throw new NullPointerException();
  }
      sort11_ = value;
    }
    /**
     * <code>string sort11 = 12;</code>
     */
    private void clearSort11() {
      sort11_ = getDefaultInstance().getSort11();
    }
    /**
     * <code>string sort11 = 12;</code>
     * @param value The bytes for sort11 to set.
     */
    private void setSort11Bytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      sort11_ = value.toStringUtf8();
    }

    private String sort12_ = "";
    /**
     * <code>string sort12 = 13;</code>
     * @return The sort12.
     */
    @Override
    public String getSort12() {
      return sort12_;
    }
    /**
     * <code>string sort12 = 13;</code>
     * @return The bytes for sort12.
     */
    @Override
    public ByteString
        getSort12Bytes() {
      return ByteString.copyFromUtf8(sort12_);
    }
    /**
     * <code>string sort12 = 13;</code>
     * @param value The sort12 to set.
     */
    private void setSort12(
        String value) {
  if (value == null) {
    throw new NullPointerException();
  }
      sort12_ = value;
    }
    /**
     * <code>string sort12 = 13;</code>
     */
    private void clearSort12() {
      sort12_ = getDefaultInstance().getSort12();
    }
    /**
     * <code>string sort12 = 13;</code>
     * @param value The bytes for sort12 to set.
     */
    private void setSort12Bytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      sort12_ = value.toStringUtf8();
    }

    private String sort14_ = "";
    /**
     * <code>string sort14 = 14;</code>
     * @return The sort14.
     */
    @Override
    public String getSort14() {
      return sort14_;
    }
    /**
     * <code>string sort14 = 14;</code>
     * @return The bytes for sort14.
     */
    @Override
    public ByteString
        getSort14Bytes() {
      return ByteString.copyFromUtf8(sort14_);
    }
    /**
     * <code>string sort14 = 14;</code>
     * @param value The sort14 to set.
     */
    private void setSort14(
        String value) {
  if (value == null) {
    throw new NullPointerException();
  }
      sort14_ = value;
    }
    /**
     * <code>string sort14 = 14;</code>
     */
    private void clearSort14() {
      sort14_ = getDefaultInstance().getSort14();
    }
    /**
     * <code>string sort14 = 14;</code>
     * @param value The bytes for sort14 to set.
     */
    private void setSort14Bytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      sort14_ = value.toStringUtf8();
    }

    private String sort15_ = "";
    /**
     * <code>string sort15 = 15;</code>
     * @return The sort15.
     */
    @Override
    public String getSort15() {
      return sort15_;
    }
    /**
     * <code>string sort15 = 15;</code>
     * @return The bytes for sort15.
     */
    @Override
    public ByteString
        getSort15Bytes() {
      return ByteString.copyFromUtf8(sort15_);
    }
    /**
     * <code>string sort15 = 15;</code>
     * @param value The sort15 to set.
     */
    private void setSort15(
        String value) {
  if (value == null) {
    throw new NullPointerException();
  }
      sort15_ = value;
    }
    /**
     * <code>string sort15 = 15;</code>
     */
    private void clearSort15() {
      sort15_ = getDefaultInstance().getSort15();
    }
    /**
     * <code>string sort15 = 15;</code>
     * @param value The bytes for sort15 to set.
     */
    private void setSort15Bytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      sort15_ = value.toStringUtf8();
    }

    public static ActivitySort parseFrom(ByteBuffer data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static ActivitySort parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ActivitySort parseFrom(ByteString data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static ActivitySort parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ActivitySort parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static ActivitySort parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ActivitySort parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static ActivitySort parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ActivitySort parseDelimitedFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static ActivitySort parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ActivitySort parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static ActivitySort parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(ActivitySort prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new ActivitySort();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
            "asid_",
            "sort1_",
            "sort2_",
            "sort3_",
            "sort4_",
            "sort5_",
            "sort6_",
            "sort7_",
            "sort8_",
            "sort9_",
            "sort10_",
            "sort11_",
            "sort12_",
            "sort14_",
            "sort15_",
          };
          String info =
              "\u0000\u000f\u0000\u0000\u0001\u000f\u000f\u0000\u0000\u0000\u0001\u0004\u0002"
              + "\u0208\u0003\u0208\u0004\u0208\u0005\u0208\u0006\u0208\u0007\u0208\b\u0208\t\u0208"
              + "\n\u0208\u000b\u0208\f\u0208\r\u0208\u000e\u0208\u000f\u0208";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          Parser<ActivitySort> parser = PARSER;
          if (parser == null) {
            synchronized (ActivitySort.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<ActivitySort>(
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

    private static final ActivitySort DEFAULT_INSTANCE = new ActivitySort();

    public static ActivitySort getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<ActivitySort> PARSER;

  }


}
