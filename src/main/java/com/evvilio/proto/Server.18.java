package com.evvilio.proto;

public final class Server {

  public static final class PaymentDate extends
      com.google.protobuf.GeneratedMessageLite<
          PaymentDate, PaymentDate.Builder> implements
      PaymentDateOrBuilder {
    private PaymentDate() {}
    public static final int PID_FIELD_NUMBER = 1;
    private int pid_;
    /**
     * @return The pid.
     */
    @Override
    public int getPid() {
      return pid_;
    }
    /**
     * @param value The pid to set.
     */
    private void setPid(int value) {
      
      pid_ = value;
    }
    private void clearPid() {

      pid_ = 0;
    }

    public static final int WEEK_DAY_FIELD_NUMBER = 2;
    private com.google.protobuf.Internal.IntList weekDay_ =
        emptyIntList();
    /**
     * @return A list containing the weekDay.
     */
    @Override
    public java.util.List<Integer>
        getWeekDayList() {
      return weekDay_;
    }
    /**
     * @return The count of weekDay.
     */
    @Override
    public int getWeekDayCount() {
      return weekDay_.size();
    }
    /**
     * @param index The index of the element to return.
     * @return The weekDay at the given index.
     */
    @Override
    public int getWeekDay(int index) {
      return weekDay_.getInt(index);
    }
    private int weekDayMemoizedSerializedSize = -1;
    /**
     * @param index The index to set the value at.
     * @param value The weekDay to set.
     */
    private void setWeekDay(
        int index, int value) {
      ensureWeekDayIsMutable();
      weekDay_.setInt(index, value);
    }
    /**
     * @param value The weekDay to add.
     */
    private void addWeekDay(int value) {
      ensureWeekDayIsMutable();
      weekDay_.addInt(value);
    }
    /**
     * @param values The weekDay to add.
     */
    private void addAllWeekDay(
        Iterable<? extends Integer> values) {
      ensureWeekDayIsMutable();
      com.google.protobuf.AbstractMessageLite.addAll(
          values, weekDay_);
    }
    private void clearWeekDay() {
      weekDay_ = emptyIntList();
    }
    private void ensureWeekDayIsMutable() {
      if (!weekDay_.isModifiable()) {
        weekDay_ = mutableCopy(weekDay_);
      }
    }

    public static final int MONTH_DAY_FIELD_NUMBER = 3;
    private com.google.protobuf.Internal.IntList monthDay_ =
        emptyIntList();
    /**
     * @return A list containing the monthDay.
     */
    @Override
    public java.util.List<Integer>
        getMonthDayList() {
      return monthDay_;
    }
    /**
     * @return The count of monthDay.
     */
    @Override
    public int getMonthDayCount() {
      return monthDay_.size();
    }
    /**
     * @param index The index of the element to return.
     * @return The monthDay at the given index.
     */
    @Override
    public int getMonthDay(int index) {
      return monthDay_.getInt(index);
    }
    private int monthDayMemoizedSerializedSize = -1;
    /**
     * @param index The index to set the value at.
     * @param value The monthDay to set.
     */
    private void setMonthDay(
        int index, int value) {
      ensureMonthDayIsMutable();
      monthDay_.setInt(index, value);
    }
    /**
     * @param value The monthDay to add.
     */
    private void addMonthDay(int value) {
      ensureMonthDayIsMutable();
      monthDay_.addInt(value);
    }
    /**
     * @param values The monthDay to add.
     */
    private void addAllMonthDay(
        Iterable<? extends Integer> values) {
      ensureMonthDayIsMutable();
      com.google.protobuf.AbstractMessageLite.addAll(
          values, monthDay_);
    }
    private void clearMonthDay() {
      monthDay_ = emptyIntList();
    }
    private void ensureMonthDayIsMutable() {
      if (!monthDay_.isModifiable()) {
        monthDay_ = mutableCopy(monthDay_);
      }
    }

    public static final int DAYS_AFTER_ISSUED_FIELD_NUMBER = 4;
    private int daysAfterIssued_;
    /**
     * @return The daysAfterIssued.
     */
    @Override
    public int getDaysAfterIssued() {
      return daysAfterIssued_;
    }
    /**
     * @param value The daysAfterIssued to set.
     */
    private void setDaysAfterIssued(int value) {
      
      daysAfterIssued_ = value;
    }
    private void clearDaysAfterIssued() {

      daysAfterIssued_ = 0;
    }

    public static PaymentDate parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static PaymentDate parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static PaymentDate parseFrom(com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static PaymentDate parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static PaymentDate parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static PaymentDate parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static PaymentDate parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static PaymentDate parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static PaymentDate parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static PaymentDate parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static PaymentDate parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static PaymentDate parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(PaymentDate prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }


    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          PaymentDate, Builder> implements
        PaymentDateOrBuilder {
      // Construct using PaymentDate.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * @return The pid.
       */
      @Override
      public int getPid() {
        return instance.getPid();
      }
      /**
       * @param value The pid to set.
       * @return This builder for chaining.
       */
      public Builder setPid(int value) {
        copyOnWrite();
        instance.setPid(value);
        return this;
      }
      /**
       * @return This builder for chaining.
       */
      public Builder clearPid() {
        copyOnWrite();
        instance.clearPid();
        return this;
      }

      /**
       * @return A list containing the weekDay.
       */
      @Override
      public java.util.List<Integer>
          getWeekDayList() {
        return java.util.Collections.unmodifiableList(
            instance.getWeekDayList());
      }
      /**
       * @return The count of weekDay.
       */
      @Override
      public int getWeekDayCount() {
        return instance.getWeekDayCount();
      }
      /**
       * @param index The index of the element to return.
       * @return The weekDay at the given index.
       */
      @Override
      public int getWeekDay(int index) {
        return instance.getWeekDay(index);
      }
      /**
       * @param index The index to set the value at.
       * @param value The weekDay to set.
       * @return This builder for chaining.
       */
      public Builder setWeekDay(
          int index, int value) {
        copyOnWrite();
        instance.setWeekDay(index, value);
        return this;
      }
      /**
       * @param value The weekDay to add.
       * @return This builder for chaining.
       */
      public Builder addWeekDay(int value) {
        copyOnWrite();
        instance.addWeekDay(value);
        return this;
      }
      /**
       * @param values The weekDay to add.
       * @return This builder for chaining.
       */
      public Builder addAllWeekDay(
          Iterable<? extends Integer> values) {
        copyOnWrite();
        instance.addAllWeekDay(values);
        return this;
      }
      /**
       * @return This builder for chaining.
       */
      public Builder clearWeekDay() {
        copyOnWrite();
        instance.clearWeekDay();
        return this;
      }

      /**
       * @return A list containing the monthDay.
       */
      @Override
      public java.util.List<Integer>
          getMonthDayList() {
        return java.util.Collections.unmodifiableList(
            instance.getMonthDayList());
      }
      /**
       * @return The count of monthDay.
       */
      @Override
      public int getMonthDayCount() {
        return instance.getMonthDayCount();
      }
      /**
       * @param index The index of the element to return.
       * @return The monthDay at the given index.
       */
      @Override
      public int getMonthDay(int index) {
        return instance.getMonthDay(index);
      }
      /**
       * @param index The index to set the value at.
       * @param value The monthDay to set.
       * @return This builder for chaining.
       */
      public Builder setMonthDay(
          int index, int value) {
        copyOnWrite();
        instance.setMonthDay(index, value);
        return this;
      }
      /**
       * @param value The monthDay to add.
       * @return This builder for chaining.
       */
      public Builder addMonthDay(int value) {
        copyOnWrite();
        instance.addMonthDay(value);
        return this;
      }
      /**
       * @param values The monthDay to add.
       * @return This builder for chaining.
       */
      public Builder addAllMonthDay(
          Iterable<? extends Integer> values) {
        copyOnWrite();
        instance.addAllMonthDay(values);
        return this;
      }
      /**
       * @return This builder for chaining.
       */
      public Builder clearMonthDay() {
        copyOnWrite();
        instance.clearMonthDay();
        return this;
      }

      /**
       * @return The daysAfterIssued.
       */
      @Override
      public int getDaysAfterIssued() {
        return instance.getDaysAfterIssued();
      }
      /**
       * @param value The daysAfterIssued to set.
       * @return This builder for chaining.
       */
      public Builder setDaysAfterIssued(int value) {
        copyOnWrite();
        instance.setDaysAfterIssued(value);
        return this;
      }
      /**
       * @return This builder for chaining.
       */
      public Builder clearDaysAfterIssued() {
        copyOnWrite();
        instance.clearDaysAfterIssued();
        return this;
      }

    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new PaymentDate();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "pid_",
              "weekDay_",
              "monthDay_",
              "daysAfterIssued_",
            };
            String info =
                "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0002\u0000" +
                "\u0001\u0004\u0002'\u0003'\u0004\u0004";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<PaymentDate> parser = PARSER;
          if (parser == null) {
            synchronized (PaymentDate.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<PaymentDate>(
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


    private static final PaymentDate DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new PaymentDate();
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
          PaymentDate.class, DEFAULT_INSTANCE);
    }

    public static PaymentDate getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<PaymentDate> PARSER;

    public static com.google.protobuf.Parser<PaymentDate> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface PaymentDateOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * @return The pid.
     */
    int getPid();

    /**
     * @return A list containing the weekDay.
     */
    java.util.List<Integer> getWeekDayList();
    /**
     * @return The count of weekDay.
     */
    int getWeekDayCount();
    /**
     * @param index The index of the element to return.
     * @return The weekDay at the given index.
     */
    int getWeekDay(int index);

    /**
     * @return A list containing the monthDay.
     */
    java.util.List<Integer> getMonthDayList();
    /**
     * @return The count of monthDay.
     */
    int getMonthDayCount();
    /**
     * @param index The index of the element to return.
     * @return The monthDay at the given index.
     */
    int getMonthDay(int index);

    /**
     * @return The daysAfterIssued.
     */
    int getDaysAfterIssued();
  }
  


  public static final class Mapping extends
      com.google.protobuf.GeneratedMessageLite<
          Mapping, Mapping.Builder> implements
      MappingOrBuilder {
    private Mapping() {
      pidName_ = "";
    }
    public static final int MID_FIELD_NUMBER = 1;
    private int mid_;
    /**
     * @return The mid.
     */
    @Override
    public int getMid() {
      return mid_;
    }
    /**
     * @param value The mid to set.
     */
    private void setMid(int value) {
      
      mid_ = value;
    }
    private void clearMid() {

      mid_ = 0;
    }

    public static final int PID_NAME_FIELD_NUMBER = 2;
    private String pidName_;
    /**
     * @return The pidName.
     */
    @Override
    public String getPidName() {
      return pidName_;
    }
    /**
     * @return The bytes for pidName.
     */
    @Override
    public com.google.protobuf.ByteString
        getPidNameBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(pidName_);
    }
    /**
     * @param value The pidName to set.
     */
    private void setPidName(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }

      pidName_ = value;
    }
    private void clearPidName() {

      pidName_ = getDefaultInstance().getPidName();
    }
    /**
     * @param value The bytes for pidName to set.
     */
    private void setPidNameBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      pidName_ = value.toStringUtf8();
    }

    public static final int PID_FIELD_NUMBER = 3;
    private int pid_;
    /**
     * @return The pid.
     */
    @Override
    public int getPid() {
      return pid_;
    }
    /**
     * @param value The pid to set.
     */
    private void setPid(int value) {
      
      pid_ = value;
    }
    private void clearPid() {

      pid_ = 0;
    }

    public static final int UID_FIELD_NUMBER = 4;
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

    public static final int AID_FIELD_NUMBER = 5;
    private int aid_;
    /**
     * @return The aid.
     */
    @Override
    public int getAid() {
      return aid_;
    }
    /**
     * @param value The aid to set.
     */
    private void setAid(int value) {
      
      aid_ = value;
    }
    private void clearAid() {

      aid_ = 0;
    }

    public static final int MCH_ID_FIELD_NUMBER = 6;
    private int mchId_;
    /**
     * @return The mchId.
     */
    @Override
    public int getMchId() {
      return mchId_;
    }
    /**
     * @param value The mchId to set.
     */
    private void setMchId(int value) {
      
      mchId_ = value;
    }
    private void clearMchId() {

      mchId_ = 0;
    }

    public static final int BRANCH_ID_FIELD_NUMBER = 7;
    private int branchId_;
    /**
     * @return The branchId.
     */
    @Override
    public int getBranchId() {
      return branchId_;
    }
    /**
     * @param value The branchId to set.
     */
    private void setBranchId(int value) {
      
      branchId_ = value;
    }
    private void clearBranchId() {

      branchId_ = 0;
    }

    public static final int BRANCH_MODE_FIELD_NUMBER = 8;
    private boolean branchMode_;
    /**
     * @return The branchMode.
     */
    @Override
    public boolean getBranchMode() {
      return branchMode_;
    }
    /**
     * @param value The branchMode to set.
     */
    private void setBranchMode(boolean value) {
      
      branchMode_ = value;
    }
    private void clearBranchMode() {

      branchMode_ = false;
    }

    public static final int STATUS_FIELD_NUMBER = 9;
    private int status_;
    /**
     * @return The status.
     */
    @Override
    public int getStatus() {
      return status_;
    }
    /**
     * @param value The status to set.
     */
    private void setStatus(int value) {
      
      status_ = value;
    }
    private void clearStatus() {

      status_ = 0;
    }

    public static Mapping parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static Mapping parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Mapping parseFrom(com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static Mapping parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Mapping parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static Mapping parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Mapping parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static Mapping parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Mapping parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static Mapping parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Mapping parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static Mapping parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(Mapping prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }


    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          Mapping, Builder> implements
        MappingOrBuilder {
      // Construct using Mapping.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * @return The mid.
       */
      @Override
      public int getMid() {
        return instance.getMid();
      }
      /**
       * @param value The mid to set.
       * @return This builder for chaining.
       */
      public Builder setMid(int value) {
        copyOnWrite();
        instance.setMid(value);
        return this;
      }
      /**
       * @return This builder for chaining.
       */
      public Builder clearMid() {
        copyOnWrite();
        instance.clearMid();
        return this;
      }

      /**
       * @return The pidName.
       */
      @Override
      public String getPidName() {
        return instance.getPidName();
      }
      /**
       * @return The bytes for pidName.
       */
      @Override
      public com.google.protobuf.ByteString
          getPidNameBytes() {
        return instance.getPidNameBytes();
      }
      /**
       * @param value The pidName to set.
       * @return This builder for chaining.
       */
      public Builder setPidName(
          String value) {
        copyOnWrite();
        instance.setPidName(value);
        return this;
      }
      /**
       * @return This builder for chaining.
       */
      public Builder clearPidName() {
        copyOnWrite();
        instance.clearPidName();
        return this;
      }
      /**
       * @param value The bytes for pidName to set.
       * @return This builder for chaining.
       */
      public Builder setPidNameBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setPidNameBytes(value);
        return this;
      }

      /**
       * @return The pid.
       */
      @Override
      public int getPid() {
        return instance.getPid();
      }
      /**
       * @param value The pid to set.
       * @return This builder for chaining.
       */
      public Builder setPid(int value) {
        copyOnWrite();
        instance.setPid(value);
        return this;
      }
      /**
       * @return This builder for chaining.
       */
      public Builder clearPid() {
        copyOnWrite();
        instance.clearPid();
        return this;
      }

      /**
       * @return The uid.
       */
      @Override
      public int getUid() {
        return instance.getUid();
      }
      /**
       * @param value The uid to set.
       * @return This builder for chaining.
       */
      public Builder setUid(int value) {
        copyOnWrite();
        instance.setUid(value);
        return this;
      }
      /**
       * @return This builder for chaining.
       */
      public Builder clearUid() {
        copyOnWrite();
        instance.clearUid();
        return this;
      }

      /**
       * @return The aid.
       */
      @Override
      public int getAid() {
        return instance.getAid();
      }
      /**
       * @param value The aid to set.
       * @return This builder for chaining.
       */
      public Builder setAid(int value) {
        copyOnWrite();
        instance.setAid(value);
        return this;
      }
      /**
       * @return This builder for chaining.
       */
      public Builder clearAid() {
        copyOnWrite();
        instance.clearAid();
        return this;
      }

      /**
       * @return The mchId.
       */
      @Override
      public int getMchId() {
        return instance.getMchId();
      }
      /**
       * @param value The mchId to set.
       * @return This builder for chaining.
       */
      public Builder setMchId(int value) {
        copyOnWrite();
        instance.setMchId(value);
        return this;
      }
      /**
       * @return This builder for chaining.
       */
      public Builder clearMchId() {
        copyOnWrite();
        instance.clearMchId();
        return this;
      }

      /**
       * @return The branchId.
       */
      @Override
      public int getBranchId() {
        return instance.getBranchId();
      }
      /**
       * @param value The branchId to set.
       * @return This builder for chaining.
       */
      public Builder setBranchId(int value) {
        copyOnWrite();
        instance.setBranchId(value);
        return this;
      }
      /**
       * @return This builder for chaining.
       */
      public Builder clearBranchId() {
        copyOnWrite();
        instance.clearBranchId();
        return this;
      }

      /**
       * @return The branchMode.
       */
      @Override
      public boolean getBranchMode() {
        return instance.getBranchMode();
      }
      /**
       * @param value The branchMode to set.
       * @return This builder for chaining.
       */
      public Builder setBranchMode(boolean value) {
        copyOnWrite();
        instance.setBranchMode(value);
        return this;
      }
      /**
       * @return This builder for chaining.
       */
      public Builder clearBranchMode() {
        copyOnWrite();
        instance.clearBranchMode();
        return this;
      }

      /**
       * @return The status.
       */
      @Override
      public int getStatus() {
        return instance.getStatus();
      }
      /**
       * @param value The status to set.
       * @return This builder for chaining.
       */
      public Builder setStatus(int value) {
        copyOnWrite();
        instance.setStatus(value);
        return this;
      }
      /**
       * @return This builder for chaining.
       */
      public Builder clearStatus() {
        copyOnWrite();
        instance.clearStatus();
        return this;
      }

    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new Mapping();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "mid_",
              "pidName_",
              "pid_",
              "uid_",
              "aid_",
              "mchId_",
              "branchId_",
              "branchMode_",
              "status_",
            };
            String info =
                "\u0000\t\u0000\u0000\u0001\t\t\u0000\u0000\u0000\u0001\u0004" +
                "\u0002\u0208\u0003\u0004\u0004\u0004\u0005\u0004\u0006\u0004\u0007\u0004\b" +
                "\u0007\t\u0004";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<Mapping> parser = PARSER;
          if (parser == null) {
            synchronized (Mapping.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<Mapping>(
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


    private static final Mapping DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new Mapping();
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
          Mapping.class, DEFAULT_INSTANCE);
    }

    public static Mapping getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<Mapping> PARSER;

    public static com.google.protobuf.Parser<Mapping> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface MappingOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * @return The mid.
     */
    int getMid();

    /**
     * @return The pidName.
     */
    String getPidName();
    /**
     * @return The bytes for pidName.
     */
    com.google.protobuf.ByteString
        getPidNameBytes();

    /**
     * @return The pid.
     */
    int getPid();

    /**
     * @return The uid.
     */
    int getUid();

    /**
     * @return The aid.
     */
    int getAid();

    /**
     * @return The mchId.
     */
    int getMchId();

    /**
     * @return The branchId.
     */
    int getBranchId();

    /**
     * @return The branchMode.
     */
    boolean getBranchMode();

    /**
     * @return The status.
     */
    int getStatus();
  }

}
