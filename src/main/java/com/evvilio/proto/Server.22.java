package com.evvilio.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.util.List;

public final class Server {
  public interface TicketOrBuilder extends MessageLiteOrBuilder {
    int getTid();

    String getTicketDescribe();
    ByteString getTicketDescribeBytes();

    int getTicketType();

    String getTicketPic();
    ByteString getTicketPicBytes();

    int getTicketTime();

    List<String> getTicketAwardsList();
    int getTicketAwardsCount();
    String getTicketAwards(int i);
    ByteString getTicketAwardsBytes(int i);

    boolean hasActivity();
    Activity getActivity();

    int getAlreadyLottery();

    int getLikeStyle();

    int getTicketBeginTime();

    String getUsername();
    ByteString getUsernameBytes();

    String getMobile();
    ByteString getMobileBytes();

    boolean hasPrice();
    Price getPrice();

    int getCard();
  }
  public static final class Ticket extends
      GeneratedMessageLite<Ticket, Ticket.Builder> implements
      TicketOrBuilder {
    public static final int TID_FIELD_NUMBER = 1;
    private int tid_;
    public static final int TICKET_DESCRIBE_FIELD_NUMBER = 2;
    private String ticketDescribe_;
    public static final int TICKET_TYPE_FIELD_NUMBER = 3;
    private int ticketType_;
    public static final int TICKET_PIC_FIELD_NUMBER = 4;
    private String ticketPic_;
    public static final int TICKET_TIME_FIELD_NUMBER = 5;
    private int ticketTime_;
    public static final int TICKET_AWARDS_FIELD_NUMBER = 6;
    private Internal.ProtobufList<String> ticketAwards_;
    public static final int ACTIVITY_FIELD_NUMBER = 7;
    private Activity activity_;
    public static final int ALREADY_LOTTERY_FIELD_NUMBER = 8;
    private int alreadyLottery_;
    public static final int LIKE_STYLE_FIELD_NUMBER = 9;
    private int likeStyle_;
    public static final int TICKET_BEGIN_TIME_FIELD_NUMBER = 10;
    private int ticketBeginTime_;
    public static final int USERNAME_FIELD_NUMBER = 11;
    private String username_;
    public static final int MOBILE_FIELD_NUMBER = 12;
    private String mobile_;
    public static final int PRICE_FIELD_NUMBER = 13;
    private Price price_;
    public static final int CARD_FIELD_NUMBER = 14;
    private int card_;
    private Ticket() {
      ticketDescribe_ = "";
      ticketPic_ = "";
      ticketAwards_ = emptyProtobufList();
      username_ = "";
      mobile_ = "";
    }
    public int getTid() {
      return tid_;
    }
    private void setTid(int value) {
      
      tid_ = value;
    }
    private void clearTid() {
      
      tid_ = 0;
    }
    public String getTicketDescribe() {
      return ticketDescribe_;
    }
    public ByteString
        getTicketDescribeBytes() {
      return ByteString.copyFromUtf8(ticketDescribe_);
    }
    private void setTicketDescribe(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      ticketDescribe_ = value;
    }
    private void clearTicketDescribe() {
      
      ticketDescribe_ = getDefaultInstance().getTicketDescribe();
    }
    private void setTicketDescribeBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      ticketDescribe_ = value.toStringUtf8();
    }
    public int getTicketType() {
      return ticketType_;
    }
    private void setTicketType(int value) {
      
      ticketType_ = value;
    }
    private void clearTicketType() {
      
      ticketType_ = 0;
    }
    public String getTicketPic() {
      return ticketPic_;
    }
    public ByteString
        getTicketPicBytes() {
      return ByteString.copyFromUtf8(ticketPic_);
    }
    private void setTicketPic(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      ticketPic_ = value;
    }
    private void clearTicketPic() {
      
      ticketPic_ = getDefaultInstance().getTicketPic();
    }
    private void setTicketPicBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      ticketPic_ = value.toStringUtf8();
    }
    public int getTicketTime() {
      return ticketTime_;
    }
    private void setTicketTime(int value) {
      
      ticketTime_ = value;
    }
    private void clearTicketTime() {
      
      ticketTime_ = 0;
    }
    public List<String>
        getTicketAwardsList() {
      return ticketAwards_;
    }
    public int getTicketAwardsCount() {
      return ticketAwards_.size();
    }
    public String getTicketAwards(int index) {
      return ticketAwards_.get(index);
    }
    public ByteString
        getTicketAwardsBytes(int index) {
      return ByteString.copyFromUtf8(ticketAwards_.get(index));
    }
    private void ensureTicketAwardsIsMutable() {
      if (!ticketAwards_.isModifiable()) {
        ticketAwards_ =
            GeneratedMessageLite.mutableCopy(ticketAwards_);
       }
    }
    private void setTicketAwards(
        int index, String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  ensureTicketAwardsIsMutable();
      ticketAwards_.set(index, value);
    }
    private void addTicketAwards(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  ensureTicketAwardsIsMutable();
      ticketAwards_.add(value);
    }
    private void addAllTicketAwards(
        Iterable<String> values) {
      ensureTicketAwardsIsMutable();
      com.google.protobuf.AbstractMessageLite.addAll(
          values, ticketAwards_);
    }
    private void clearTicketAwards() {
      ticketAwards_ = emptyProtobufList();
    }
    private void addTicketAwardsBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
  ensureTicketAwardsIsMutable();
      ticketAwards_.add(value.toStringUtf8());
    }
    public boolean hasActivity() {
      return activity_ != null;
    }
    public Activity getActivity() {
      return activity_ == null ? Activity.getDefaultInstance() : activity_;
    }
    private void setActivity(Activity value) {
      if (value == null) {
    throw new NullPointerException();
  }
  activity_ = value;
      
    }
    private void setActivity(
        Activity.Builder builderForValue) {
      activity_ = builderForValue.build();
      
    }
    private void mergeActivity(Activity value) {
      if (value == null) {
    throw new NullPointerException();
  }
  if (activity_ != null &&
        activity_ != Activity.getDefaultInstance()) {
      activity_ =
        Activity.newBuilder(activity_).mergeFrom(value).buildPartial();
    } else {
      activity_ = value;
    }
      
    }
    private void clearActivity() {  activity_ = null;
      
    }
    public int getAlreadyLottery() {
      return alreadyLottery_;
    }
    private void setAlreadyLottery(int value) {
      
      alreadyLottery_ = value;
    }
    private void clearAlreadyLottery() {
      
      alreadyLottery_ = 0;
    }
    public int getLikeStyle() {
      return likeStyle_;
    }
    private void setLikeStyle(int value) {
      
      likeStyle_ = value;
    }
    private void clearLikeStyle() {
      
      likeStyle_ = 0;
    }
    public int getTicketBeginTime() {
      return ticketBeginTime_;
    }
    private void setTicketBeginTime(int value) {
      
      ticketBeginTime_ = value;
    }
    private void clearTicketBeginTime() {
      
      ticketBeginTime_ = 0;
    }
    public String getUsername() {
      return username_;
    }
    public ByteString
        getUsernameBytes() {
      return ByteString.copyFromUtf8(username_);
    }
    private void setUsername(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      username_ = value;
    }
    private void clearUsername() {
      
      username_ = getDefaultInstance().getUsername();
    }
    private void setUsernameBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      username_ = value.toStringUtf8();
    }
    public String getMobile() {
      return mobile_;
    }
    public ByteString
        getMobileBytes() {
      return ByteString.copyFromUtf8(mobile_);
    }
    private void setMobile(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      mobile_ = value;
    }
    private void clearMobile() {
      
      mobile_ = getDefaultInstance().getMobile();
    }
    private void setMobileBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      mobile_ = value.toStringUtf8();
    }
    public boolean hasPrice() {
      return price_ != null;
    }
    public Price getPrice() {
      return price_ == null ? Price.getDefaultInstance() : price_;
    }
    private void setPrice(Price value) {
      if (value == null) {
    throw new NullPointerException();
  }
  price_ = value;
      
    }
    private void setPrice(
        Price.Builder builderForValue) {
      price_ = builderForValue.build();
      
    }
    private void mergePrice(Price value) {
      if (value == null) {
    throw new NullPointerException();
  }
  if (price_ != null &&
        price_ != Price.getDefaultInstance()) {
      price_ =
        Price.newBuilder(price_).mergeFrom(value).buildPartial();
    } else {
      price_ = value;
    }
      
    }
    private void clearPrice() {  price_ = null;
      
    }
    public int getCard() {
      return card_;
    }
    private void setCard(int value) {
      
      card_ = value;
    }
    private void clearCard() {
      
      card_ = 0;
    }
    public static Ticket parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static Ticket parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Ticket parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static Ticket parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Ticket parseFrom(java.io.InputStream input)
        throws IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static Ticket parseFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Ticket parseFrom(
        CodedInputStream input)
        throws IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static Ticket parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Ticket parseFrom(java.nio.ByteBuffer data)
        throws InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static Ticket parseFrom(
        java.nio.ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Ticket parseDelimitedFrom(java.io.InputStream input)
        throws IOException {
      return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(
          DEFAULT_INSTANCE, input);
    }
    public static Ticket parseDelimitedFrom(
        java.io.InputStream input, ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(Ticket prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          Ticket, Builder> implements
        TicketOrBuilder {
      // Construct using com.evvilio.proto.Server.Ticket.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }
      public int getTid() {
        return instance.getTid();
      }
      public Builder setTid(int value) {
        copyOnWrite();
        instance.setTid(value);
        return this;
      }
      public Builder clearTid() {
        copyOnWrite();
        instance.clearTid();
        return this;
      }
      public String getTicketDescribe() {
        return instance.getTicketDescribe();
      }
      public ByteString
          getTicketDescribeBytes() {
        return instance.getTicketDescribeBytes();
      }
      public Builder setTicketDescribe(
          String value) {
        copyOnWrite();
        instance.setTicketDescribe(value);
        return this;
      }
      public Builder clearTicketDescribe() {
        copyOnWrite();
        instance.clearTicketDescribe();
        return this;
      }
      public Builder setTicketDescribeBytes(
          ByteString value) {
        copyOnWrite();
        instance.setTicketDescribeBytes(value);
        return this;
      }
      public int getTicketType() {
        return instance.getTicketType();
      }
      public Builder setTicketType(int value) {
        copyOnWrite();
        instance.setTicketType(value);
        return this;
      }
      public Builder clearTicketType() {
        copyOnWrite();
        instance.clearTicketType();
        return this;
      }
      public String getTicketPic() {
        return instance.getTicketPic();
      }
      public ByteString
          getTicketPicBytes() {
        return instance.getTicketPicBytes();
      }
      public Builder setTicketPic(
          String value) {
        copyOnWrite();
        instance.setTicketPic(value);
        return this;
      }
      public Builder clearTicketPic() {
        copyOnWrite();
        instance.clearTicketPic();
        return this;
      }
      public Builder setTicketPicBytes(
          ByteString value) {
        copyOnWrite();
        instance.setTicketPicBytes(value);
        return this;
      }
      public int getTicketTime() {
        return instance.getTicketTime();
      }
      public Builder setTicketTime(int value) {
        copyOnWrite();
        instance.setTicketTime(value);
        return this;
      }
      public Builder clearTicketTime() {
        copyOnWrite();
        instance.clearTicketTime();
        return this;
      }
      public List<String>
          getTicketAwardsList() {
        return java.util.Collections.unmodifiableList(
            instance.getTicketAwardsList());
      }
      public int getTicketAwardsCount() {
        return instance.getTicketAwardsCount();
      }
      public String getTicketAwards(int index) {
        return instance.getTicketAwards(index);
      }
      public ByteString
          getTicketAwardsBytes(int index) {
        return instance.getTicketAwardsBytes(index);
      }
      public Builder setTicketAwards(
          int index, String value) {
        copyOnWrite();
        instance.setTicketAwards(index, value);
        return this;
      }
      public Builder addTicketAwards(
          String value) {
        copyOnWrite();
        instance.addTicketAwards(value);
        return this;
      }
      public Builder addAllTicketAwards(
          Iterable<String> values) {
        copyOnWrite();
        instance.addAllTicketAwards(values);
        return this;
      }
      public Builder clearTicketAwards() {
        copyOnWrite();
        instance.clearTicketAwards();
        return this;
      }
      public Builder addTicketAwardsBytes(
          ByteString value) {
        copyOnWrite();
        instance.addTicketAwardsBytes(value);
        return this;
      }
      public boolean hasActivity() {
        return instance.hasActivity();
      }
      public Activity getActivity() {
        return instance.getActivity();
      }
      public Builder setActivity(Activity value) {
        copyOnWrite();
        instance.setActivity(value);
        return this;
        }
      public Builder setActivity(
          Activity.Builder builderForValue) {
        copyOnWrite();
        instance.setActivity(builderForValue);
        return this;
      }
      public Builder mergeActivity(Activity value) {
        copyOnWrite();
        instance.mergeActivity(value);
        return this;
      }
      public Builder clearActivity() {  copyOnWrite();
        instance.clearActivity();
        return this;
      }
      public int getAlreadyLottery() {
        return instance.getAlreadyLottery();
      }
      public Builder setAlreadyLottery(int value) {
        copyOnWrite();
        instance.setAlreadyLottery(value);
        return this;
      }
      public Builder clearAlreadyLottery() {
        copyOnWrite();
        instance.clearAlreadyLottery();
        return this;
      }
      public int getLikeStyle() {
        return instance.getLikeStyle();
      }
      public Builder setLikeStyle(int value) {
        copyOnWrite();
        instance.setLikeStyle(value);
        return this;
      }
      public Builder clearLikeStyle() {
        copyOnWrite();
        instance.clearLikeStyle();
        return this;
      }
      public int getTicketBeginTime() {
        return instance.getTicketBeginTime();
      }
      public Builder setTicketBeginTime(int value) {
        copyOnWrite();
        instance.setTicketBeginTime(value);
        return this;
      }
      public Builder clearTicketBeginTime() {
        copyOnWrite();
        instance.clearTicketBeginTime();
        return this;
      }
      public String getUsername() {
        return instance.getUsername();
      }
      public ByteString
          getUsernameBytes() {
        return instance.getUsernameBytes();
      }
      public Builder setUsername(
          String value) {
        copyOnWrite();
        instance.setUsername(value);
        return this;
      }
      public Builder clearUsername() {
        copyOnWrite();
        instance.clearUsername();
        return this;
      }
      public Builder setUsernameBytes(
          ByteString value) {
        copyOnWrite();
        instance.setUsernameBytes(value);
        return this;
      }
      public String getMobile() {
        return instance.getMobile();
      }
      public ByteString
          getMobileBytes() {
        return instance.getMobileBytes();
      }
      public Builder setMobile(
          String value) {
        copyOnWrite();
        instance.setMobile(value);
        return this;
      }
      public Builder clearMobile() {
        copyOnWrite();
        instance.clearMobile();
        return this;
      }
      public Builder setMobileBytes(
          ByteString value) {
        copyOnWrite();
        instance.setMobileBytes(value);
        return this;
      }
      public boolean hasPrice() {
        return instance.hasPrice();
      }
      public Price getPrice() {
        return instance.getPrice();
      }
      public Builder setPrice(Price value) {
        copyOnWrite();
        instance.setPrice(value);
        return this;
        }
      public Builder setPrice(
          Price.Builder builderForValue) {
        copyOnWrite();
        instance.setPrice(builderForValue);
        return this;
      }
      public Builder mergePrice(Price value) {
        copyOnWrite();
        instance.mergePrice(value);
        return this;
      }
      public Builder clearPrice() {  copyOnWrite();
        instance.clearPrice();
        return this;
      }
      public int getCard() {
        return instance.getCard();
      }
      public Builder setCard(int value) {
        copyOnWrite();
        instance.setCard(value);
        return this;
      }
      public Builder clearCard() {
        copyOnWrite();
        instance.clearCard();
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
          return new Ticket();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "tid_",
              "ticketDescribe_",
              "ticketType_",
              "ticketPic_",
              "ticketTime_",
              "ticketAwards_",
              "activity_",
              "alreadyLottery_",
              "likeStyle_",
              "ticketBeginTime_",
              "username_",
              "mobile_",
              "price_",
              "card_",
            };
            String info =
                "\u0000\u000e\u0000\u0000\u0001\u000e\u000e\u0000\u0001\u0000\u0001\u0004\u0002\u0208" +
                "\u0003\u0004\u0004\u0208\u0005\u0004\u0006\u021a\u0007\t\b\u0004\t\u0004\n\u0004" +
                "\u000b\u0208\f\u0208\r\t\u000e\u0004";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          Parser<Ticket> parser = PARSER;
          if (parser == null) {
            synchronized (Ticket.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new GeneratedMessageLite.DefaultInstanceBasedParser<Ticket>(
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


    private static final Ticket DEFAULT_INSTANCE;
    static {
      Ticket defaultInstance = new Ticket();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
        Ticket.class, defaultInstance);
    }

    public static Ticket getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<Ticket> PARSER;

    public static Parser<Ticket> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public static final class Activity extends
      GeneratedMessageLite<Activity, Activity.Builder> implements
      ActivityOrBuilder {
    public static final int ACTIVITY_NAME_FIELD_NUMBER = 4;
    public static final int ACTIVITY_DESCRIBE_FIELD_NUMBER = 5;
    public static final int ACTIVITY_DEADLINE_FIELD_NUMBER = 6;
    public static final int ACTIVE_TICKET_FIELD_NUMBER = 19;
    public static final int ACTIVITY_MODE_FIELD_NUMBER = 21;
  }
}
