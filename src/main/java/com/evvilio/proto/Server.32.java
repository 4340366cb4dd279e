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
  // 店员信息
  public static final class MchMember extends
          GeneratedMessageLite<MchMember, MchMember.Builder> implements
          MchMemberOrBuilder {
    private MchMember() {
      staffUid_ = "";
      staffName_ = "";
      staffAuthLevel_ = "";
      staffSn_ = "";
      staffPics_ = "";
      staffBirthday_ = "";
      staffSex_ = "";
      staffHiredate_ = "";
      staffNote1_ = "";
      staffNote2_ = "";
    }
    public static final int MID_FIELD_NUMBER = 1;
    private int mid_;
    /**
     * <pre>
     **店员id
     * </pre>
     *
     * <code>int32 mid = 1;</code>
     */
    @Override
    public int getMid() {
      return mid_;
    }
    /**
     * <pre>
     **店员id
     * </pre>
     *
     * <code>int32 mid = 1;</code>
     */
    private void setMid(int value) {
      mid_ = value;
    }
    /**
     * <pre>
     **店员id
     * </pre>
     *
     * <code>int32 mid = 1;</code>
     */
    private void clearMid() {
      mid_ = 0;
    }

    public static final int STAFF_UID_FIELD_NUMBER = 2;
    private String staffUid_;
    /**
     * <pre>
     **员工id
     * </pre>
     *
     * <code>string staff_uid = 2;</code>
     */
    @Override
    public String getStaffUid() {
      return staffUid_;
    }
    /**
     * <pre>
     **员工id
     * </pre>
     *
     * <code>string staff_uid = 2;</code>
     */
    @Override
    public ByteString
    getStaffUidBytes() {
      return ByteString.copyFromUtf8(staffUid_);
    }
    /**
     * <pre>
     **员工id
     * </pre>
     *
     * <code>string staff_uid = 2;</code>
     */
    private void setStaffUid(
            String value) {
      if (value == null) {
        throw new NullPointerException();
      }

      staffUid_ = value;
    }
    /**
     * <pre>
     **员工id
     * </pre>
     *
     * <code>string staff_uid = 2;</code>
     */
    private void clearStaffUid() {

      staffUid_ = getDefaultInstance().getStaffUid();
    }
    /**
     * <pre>
     **员工id
     * </pre>
     *
     * <code>string staff_uid = 2;</code>
     */
    private void setStaffUidBytes(
        ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      staffUid_ = value.toStringUtf8();
    }

    public static final int STAFF_NAME_FIELD_NUMBER = 3;
    private String staffName_;
    /**
     * <pre>
     **员工姓名
     * </pre>
     *
     * <code>string staff_name = 3;</code>
     */
    @Override
    public String getStaffName() {
      return staffName_;
    }
    /**
     * <pre>
     **员工姓名
     * </pre>
     *
     * <code>string staff_name = 3;</code>
     */
    @Override
    public ByteString
    getStaffNameBytes() {
      return ByteString.copyFromUtf8(staffName_);
    }
    /**
     * <pre>
     **员工姓名
     * </pre>
     *
     * <code>string staff_name = 3;</code>
     */
    private void setStaffName(
            String value) {
      if (value == null) {
        throw new NullPointerException();
      }

      staffName_ = value;
    }
    /**
     * <pre>
     **员工姓名
     * </pre>
     *
     * <code>string staff_name = 3;</code>
     */
    private void clearStaffName() {

      staffName_ = getDefaultInstance().getStaffName();
    }
    /**
     * <pre>
     **员工姓名
     * </pre>
     *
     * <code>string staff_name = 3;</code>
     */
    private void setStaffNameBytes(
        ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      staffName_ = value.toStringUtf8();
    }

    public static final int STAFF_AUTH_LEVEL_FIELD_NUMBER = 4;
    private String staffAuthLevel_;
    /**
     * <pre>
     **权限等级
     * </pre>
     *
     * <code>string staff_auth_level= 4;</code>
     */
    @Override
    public String getStaffAuthLevel() {
      return staffAuthLevel_;
    }
    /**
     * <pre>
     **权限等级
     * </pre>
     *
     * <code>string staff_auth_level= 4;</code>
     */
    @Override
    public ByteString
    getStaffAuthLevelBytes() {
      return ByteString.copyFromUtf8(staffAuthLevel_);
    }
    /**
     * <pre>
     **权限等级
     * </pre>
     *
     * <code>string staff_auth_level= 4;</code>
     */
    private void setStaffAuthLevel(
            String value) {
      if (value == null) {
        throw new NullPointerException();
      }

      staffAuthLevel_ = value;
    }
    /**
     * <pre>
     **权限等级
     * </pre>
     *
     * <code>string staff_auth_level= 4;</code>
     */
    private void clearStaffAuthLevel() {

      staffAuthLevel_ = getDefaultInstance().getStaffAuthLevel();
    }
    /**
     * <pre>
     **权限等级
     * </pre>
     *
     * <code>string staff_auth_level= 4;</code>
     */
    private void setStaffAuthLevelBytes(
        ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      staffAuthLevel_ = value.toStringUtf8();
    }

    public static final int STAFF_SN_FIELD_NUMBER = 5;
    private String staffSn_;
    /**
     * <pre>
     **图片SN
     * </pre>
     *
     * <code>string staff_sn = 5;</code>
     */
    @Override
    public String getStaffSn() {
      return staffSn_;
    }
    /**
     * <pre>
     **图片SN
     * </pre>
     *
     * <code>string staff_sn = 5;</code>
     */
    @Override
    public ByteString
    getStaffSnBytes() {
      return ByteString.copyFromUtf8(staffSn_);
    }
    /**
     * <pre>
     **图片SN
     * </pre>
     *
     * <code>string staff_sn = 5;</code>
     */
    private void setStaffSn(
            String value) {
      if (value == null) {
        throw new NullPointerException();
      }

      staffSn_ = value;
    }
    /**
     * <pre>
     **图片SN
     * </pre>
     *
     * <code>string staff_sn = 5;</code>
     */
    private void clearStaffSn() {

      staffSn_ = getDefaultInstance().getStaffSn();
    }
    /**
     * <pre>
     **图片SN
     * </pre>
     *
     * <code>string staff_sn = 5;</code>
     */
    private void setStaffSnBytes(
        ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      staffSn_ = value.toStringUtf8();
    }

    public static final int STAFF_PICS_FIELD_NUMBER = 6;
    private String staffPics_;
    /**
     * <pre>
     **图片链接
     * </pre>
     *
     * <code>string staff_pics = 6;</code>
     */
    @Override
    public String getStaffPics() {
      return staffPics_;
    }
    /**
     * <pre>
     **图片链接
     * </pre>
     *
     * <code>string staff_pics = 6;</code>
     */
    @Override
    public ByteString
    getStaffPicsBytes() {
      return ByteString.copyFromUtf8(staffPics_);
    }
    /**
     * <pre>
     **图片链接
     * </pre>
     *
     * <code>string staff_pics = 6;</code>
     */
    private void setStaffPics(
            String value) {
      if (value == null) {
        throw new NullPointerException();
      }

      staffPics_ = value;
    }
    /**
     * <pre>
     **图片链接
     * </pre>
     *
     * <code>string staff_pics = 6;</code>
     */
    private void clearStaffPics() {

      staffPics_ = getDefaultInstance().getStaffPics();
    }
    /**
     * <pre>
     **图片链接
     * </pre>
     *
     * <code>string staff_pics = 6;</code>
     */
    private void setStaffPicsBytes(
        ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      staffPics_ = value.toStringUtf8();
    }

    public static final int STAFF_BIRTHDAY_FIELD_NUMBER = 7;
    private String staffBirthday_;
    /**
     * <pre>
     **生日
     * </pre>
     *
     * <code>string staff_birthday = 7;</code>
     */
    @Override
    public String getStaffBirthday() {
      return staffBirthday_;
    }
    /**
     * <pre>
     **生日
     * </pre>
     *
     * <code>string staff_birthday = 7;</code>
     */
    @Override
    public ByteString
    getStaffBirthdayBytes() {
      return ByteString.copyFromUtf8(staffBirthday_);
    }
    /**
     * <pre>
     **生日
     * </pre>
     *
     * <code>string staff_birthday = 7;</code>
     */
    private void setStaffBirthday(
            String value) {
      if (value == null) {
        throw new NullPointerException();
      }

      staffBirthday_ = value;
    }
    /**
     * <pre>
     **生日
     * </pre>
     *
     * <code>string staff_birthday = 7;</code>
     */
    private void clearStaffBirthday() {

      staffBirthday_ = getDefaultInstance().getStaffBirthday();
    }
    /**
     * <pre>
     **生日
     * </pre>
     *
     * <code>string staff_birthday = 7;</code>
     */
    private void setStaffBirthdayBytes(
        ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      staffBirthday_ = value.toStringUtf8();
    }

    public static final int STAFF_SEX_FIELD_NUMBER = 8;
    private String staffSex_;
    /**
     * <pre>
     **性别
     * </pre>
     *
     * <code>string staff_sex = 8;</code>
     */
    @Override
    public String getStaffSex() {
      return staffSex_;
    }
    /**
     * <pre>
     **性别
     * </pre>
     *
     * <code>string staff_sex = 8;</code>
     */
    @Override
    public ByteString
    getStaffSexBytes() {
      return ByteString.copyFromUtf8(staffSex_);
    }
    /**
     * <pre>
     **性别
     * </pre>
     *
     * <code>string staff_sex = 8;</code>
     */
    private void setStaffSex(
            String value) {
      if (value == null) {
        throw new NullPointerException();
      }

      staffSex_ = value;
    }
    /**
     * <pre>
     **性别
     * </pre>
     *
     * <code>string staff_sex = 8;</code>
     */
    private void clearStaffSex() {

      staffSex_ = getDefaultInstance().getStaffSex();
    }
    /**
     * <pre>
     **性别
     * </pre>
     *
     * <code>string staff_sex = 8;</code>
     */
    private void setStaffSexBytes(
        ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      staffSex_ = value.toStringUtf8();
    }

    public static final int STAFF_POSITION_FIELD_NUMBER = 9;
    private int staffPosition_;
    /**
     * <pre>
     **职位
     * </pre>
     *
     * <code>int32 staff_position= 9;</code>
     */
    @Override
    public int getStaffPosition() {
      return staffPosition_;
    }
    /**
     * <pre>
     **职位
     * </pre>
     *
     * <code>int32 staff_position= 9;</code>
     */
    private void setStaffPosition(int value) {

      staffPosition_ = value;
    }
    /**
     * <pre>
     **职位
     * </pre>
     *
     * <code>int32 staff_position= 9;</code>
     */
    private void clearStaffPosition() {

      staffPosition_ = 0;
    }

    public static final int STAFF_HIREDATE_FIELD_NUMBER = 10;
    private String staffHiredate_;
    /**
     * <pre>
     **入职时间
     * </pre>
     *
     * <code>string staff_hiredate = 10;</code>
     */
    @Override
    public String getStaffHiredate() {
      return staffHiredate_;
    }
    /**
     * <pre>
     **入职时间
     * </pre>
     *
     * <code>string staff_hiredate = 10;</code>
     */
    @Override
    public ByteString
    getStaffHiredateBytes() {
      return ByteString.copyFromUtf8(staffHiredate_);
    }
    /**
     * <pre>
     **入职时间
     * </pre>
     *
     * <code>string staff_hiredate = 10;</code>
     */
    private void setStaffHiredate(
            String value) {
      if (value == null) {
        throw new NullPointerException();
      }

      staffHiredate_ = value;
    }
    /**
     * <pre>
     **入职时间
     * </pre>
     *
     * <code>string staff_hiredate = 10;</code>
     */
    private void clearStaffHiredate() {

      staffHiredate_ = getDefaultInstance().getStaffHiredate();
    }
    /**
     * <pre>
     **入职时间
     * </pre>
     *
     * <code>string staff_hiredate = 10;</code>
     */
    private void setStaffHiredateBytes(
        ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      staffHiredate_ = value.toStringUtf8();
    }

    public static final int STAFF_NOTE1_FIELD_NUMBER = 11;
    private String staffNote1_;
    /**
     * <pre>
     **店员备注1
     * </pre>
     *
     * <code>string staff_note1 = 11;</code>
     */
    @Override
    public String getStaffNote1() {
      return staffNote1_;
    }
    /**
     * <pre>
     **店员备注1
     * </pre>
     *
     * <code>string staff_note1 = 11;</code>
     */
    @Override
    public ByteString
    getStaffNote1Bytes() {
      return ByteString.copyFromUtf8(staffNote1_);
    }
    /**
     * <pre>
     **店员备注1
     * </pre>
     *
     * <code>string staff_note1 = 11;</code>
     */
    private void setStaffNote1(
            String value) {
      if (value == null) {
        throw new NullPointerException();
      }

      staffNote1_ = value;
    }
    /**
     * <pre>
     **店员备注1
     * </pre>
     *
     * <code>string staff_note1 = 11;</code>
     */
    private void clearStaffNote1() {

      staffNote1_ = getDefaultInstance().getStaffNote1();
    }
    /**
     * <pre>
     **店员备注1
     * </pre>
     *
     * <code>string staff_note1 = 11;</code>
     */
    private void setStaffNote1Bytes(
        ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      staffNote1_ = value.toStringUtf8();
    }

    public static final int STAFF_NOTE2_FIELD_NUMBER = 12;
    private String staffNote2_;
    /**
     * <pre>
     **店员备注2
     * </pre>
     *
     * <code>string staff_note2 = 12;</code>
     */
    @Override
    public String getStaffNote2() {
      return staffNote2_;
    }
    /**
     * <pre>
     **店员备注2
     * </pre>
     *
     * <code>string staff_note2 = 12;</code>
     */
    @Override
    public ByteString
    getStaffNote2Bytes() {
      return ByteString.copyFromUtf8(staffNote2_);
    }
    /**
     * <pre>
     **店员备注2
     * </pre>
     *
     * <code>string staff_note2 = 12;</code>
     */
    private void setStaffNote2(
            String value) {
      if (value == null) {
        throw new NullPointerException();
      }

      staffNote2_ = value;
    }
    /**
     * <pre>
     **店员备注2
     * </pre>
     *
     * <code>string staff_note2 = 12;</code>
     */
    private void clearStaffNote2() {

      staffNote2_ = getDefaultInstance().getStaffNote2();
    }
    /**
     * <pre>
     **店员备注2
     * </pre>
     *
     * <code>string staff_note2 = 12;</code>
     */
    private void setStaffNote2Bytes(
        ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      staffNote2_ = value.toStringUtf8();
    }

    public static MchMember parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data);
    }
    public static MchMember parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static MchMember parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data);
    }
    public static MchMember parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static MchMember parseFrom(InputStream input)
            throws IOException {
      return GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, input);
    }
    public static MchMember parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
      return GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static MchMember parseDelimitedFrom(InputStream input)
            throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static MchMember parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static MchMember parseFrom(
            CodedInputStream input)
            throws IOException {
      return GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, input);
    }
    public static MchMember parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
      return GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static MchMember parseFrom(ByteBuffer data)
            throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data);
    }

    public static MchMember parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(MchMember prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code Server.MchMember}
     *
     * <pre>
     * 店员信息
     * </pre>
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<MchMember, Builder> implements
            MchMemberOrBuilder {
      // Construct using com.evvilio.proto.Server.MchMember.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <pre>
       **店员id
       * </pre>
       *
       * <code>int32 mid = 1;</code>
       */
      @Override
      public int getMid() {
        return instance.getMid();
      }
      /**
       * <pre>
       **店员id
       * </pre>
       *
       * <code>int32 mid = 1;</code>
       */
      public Builder setMid(int value) {
        copyOnWrite();
        instance.setMid(value);
        return this;
      }
      /**
       * <pre>
       **店员id
       * </pre>
       *
       * <code>int32 mid = 1;</code>
       */
      public Builder clearMid() {
        copyOnWrite();
        instance.clearMid();
        return this;
      }

      /**
       * <pre>
       **员工id
       * </pre>
       *
       * <code>string staff_uid = 2;</code>
       */
      @Override
      public String getStaffUid() {
        return instance.getStaffUid();
      }
      /**
       * <pre>
       **员工id
       * </pre>
       *
       * <code>string staff_uid = 2;</code>
       */
      @Override
      public ByteString
      getStaffUidBytes() {
        return instance.getStaffUidBytes();
      }
      /**
       * <pre>
       **员工id
       * </pre>
       *
       * <code>string staff_uid = 2;</code>
       */
      public Builder setStaffUid(
              String value) {
        copyOnWrite();
        instance.setStaffUid(value);
        return this;
      }
      /**
       * <pre>
       **员工id
       * </pre>
       *
       * <code>string staff_uid = 2;</code>
       */
      public Builder clearStaffUid() {
        copyOnWrite();
        instance.clearStaffUid();
        return this;
      }
      /**
       * <pre>
       **员工id
       * </pre>
       *
       * <code>string staff_uid = 2;</code>
       */
      public Builder setStaffUidBytes(
              ByteString value) {
        copyOnWrite();
        instance.setStaffUidBytes(value);
        return this;
      }

      /**
       * <pre>
       **员工姓名
       * </pre>
       *
       * <code>string staff_name = 3;</code>
       */
      @Override
      public String getStaffName() {
        return instance.getStaffName();
      }
      /**
       * <pre>
       **员工姓名
       * </pre>
       *
       * <code>string staff_name = 3;</code>
       */
      @Override
      public ByteString
      getStaffNameBytes() {
        return instance.getStaffNameBytes();
      }
      /**
       * <pre>
       **员工姓名
       * </pre>
       *
       * <code>string staff_name = 3;</code>
       */
      public Builder setStaffName(
              String value) {
        copyOnWrite();
        instance.setStaffName(value);
        return this;
      }
      /**
       * <pre>
       **员工姓名
       * </pre>
       *
       * <code>string staff_name = 3;</code>
       */
      public Builder clearStaffName() {
        copyOnWrite();
        instance.clearStaffName();
        return this;
      }
      /**
       * <pre>
       **员工姓名
       * </pre>
       *
       * <code>string staff_name = 3;</code>
       */
      public Builder setStaffNameBytes(
              ByteString value) {
        copyOnWrite();
        instance.setStaffNameBytes(value);
        return this;
      }

      /**
       * <pre>
       **权限等级
       * </pre>
       *
       * <code>string staff_auth_level= 4;</code>
       */
      @Override
      public String getStaffAuthLevel() {
        return instance.getStaffAuthLevel();
      }
      /**
       * <pre>
       **权限等级
       * </pre>
       *
       * <code>string staff_auth_level= 4;</code>
       */
      @Override
      public ByteString
      getStaffAuthLevelBytes() {
        return instance.getStaffAuthLevelBytes();
      }
      /**
       * <pre>
       **权限等级
       * </pre>
       *
       * <code>string staff_auth_level= 4;</code>
       */
      public Builder setStaffAuthLevel(
              String value) {
        copyOnWrite();
        instance.setStaffAuthLevel(value);
        return this;
      }
      /**
       * <pre>
       **权限等级
       * </pre>
       *
       * <code>string staff_auth_level= 4;</code>
       */
      public Builder clearStaffAuthLevel() {
        copyOnWrite();
        instance.clearStaffAuthLevel();
        return this;
      }
      /**
       * <pre>
       **权限等级
       * </pre>
       *
       * <code>string staff_auth_level= 4;</code>
       */
      public Builder setStaffAuthLevelBytes(
              ByteString value) {
        copyOnWrite();
        instance.setStaffAuthLevelBytes(value);
        return this;
      }

      /**
       * <pre>
       **图片SN
       * </pre>
       *
       * <code>string staff_sn = 5;</code>
       */
      @Override
      public String getStaffSn() {
        return instance.getStaffSn();
      }
      /**
       * <pre>
       **图片SN
       * </pre>
       *
       * <code>string staff_sn = 5;</code>
       */
      @Override
      public ByteString
      getStaffSnBytes() {
        return instance.getStaffSnBytes();
      }
      /**
       * <pre>
       **图片SN
       * </pre>
       *
       * <code>string staff_sn = 5;</code>
       */
      public Builder setStaffSn(
              String value) {
        copyOnWrite();
        instance.setStaffSn(value);
        return this;
      }
      /**
       * <pre>
       **图片SN
       * </pre>
       *
       * <code>string staff_sn = 5;</code>
       */
      public Builder clearStaffSn() {
        copyOnWrite();
        instance.clearStaffSn();
        return this;
      }
      /**
       * <pre>
       **图片SN
       * </pre>
       *
       * <code>string staff_sn = 5;</code>
       */
      public Builder setStaffSnBytes(
              ByteString value) {
        copyOnWrite();
        instance.setStaffSnBytes(value);
        return this;
      }

      /**
       * <pre>
       **图片链接
       * </pre>
       *
       * <code>string staff_pics = 6;</code>
       */
      @Override
      public String getStaffPics() {
        return instance.getStaffPics();
      }
      /**
       * <pre>
       **图片链接
       * </pre>
       *
       * <code>string staff_pics = 6;</code>
       */
      @Override
      public ByteString
      getStaffPicsBytes() {
        return instance.getStaffPicsBytes();
      }
      /**
       * <pre>
       **图片链接
       * </pre>
       *
       * <code>string staff_pics = 6;</code>
       */
      public Builder setStaffPics(
              String value) {
        copyOnWrite();
        instance.setStaffPics(value);
        return this;
      }
      /**
       * <pre>
       **图片链接
       * </pre>
       *
       * <code>string staff_pics = 6;</code>
       */
      public Builder clearStaffPics() {
        copyOnWrite();
        instance.clearStaffPics();
        return this;
      }
      /**
       * <pre>
       **图片链接
       * </pre>
       *
       * <code>string staff_pics = 6;</code>
       */
      public Builder setStaffPicsBytes(
              ByteString value) {
        copyOnWrite();
        instance.setStaffPicsBytes(value);
        return this;
      }

      /**
       * <pre>
       **生日
       * </pre>
       *
       * <code>string staff_birthday = 7;</code>
       */
      @Override
      public String getStaffBirthday() {
        return instance.getStaffBirthday();
      }
      /**
       * <pre>
       **生日
       * </pre>
       *
       * <code>string staff_birthday = 7;</code>
       */
      @Override
      public ByteString
      getStaffBirthdayBytes() {
        return instance.getStaffBirthdayBytes();
      }
      /**
       * <pre>
       **生日
       * </pre>
       *
       * <code>string staff_birthday = 7;</code>
       */
      public Builder setStaffBirthday(
              String value) {
        copyOnWrite();
        instance.setStaffBirthday(value);
        return this;
      }
      /**
       * <pre>
       **生日
       * </pre>
       *
       * <code>string staff_birthday = 7;</code>
       */
      public Builder clearStaffBirthday() {
        copyOnWrite();
        instance.clearStaffBirthday();
        return this;
      }
      /**
       * <pre>
       **生日
       * </pre>
       *
       * <code>string staff_birthday = 7;</code>
       */
      public Builder setStaffBirthdayBytes(
              ByteString value) {
        copyOnWrite();
        instance.setStaffBirthdayBytes(value);
        return this;
      }

      /**
       * <pre>
       **性别
       * </pre>
       *
       * <code>string staff_sex = 8;</code>
       */
      @Override
      public String getStaffSex() {
        return instance.getStaffSex();
      }
      /**
       * <pre>
       **性别
       * </pre>
       *
       * <code>string staff_sex = 8;</code>
       */
      @Override
      public ByteString
      getStaffSexBytes() {
        return instance.getStaffSexBytes();
      }
      /**
       * <pre>
       **性别
       * </pre>
       *
       * <code>string staff_sex = 8;</code>
       */
      public Builder setStaffSex(
              String value) {
        copyOnWrite();
        instance.setStaffSex(value);
        return this;
      }
      /**
       * <pre>
       **性别
       * </pre>
       *
       * <code>string staff_sex = 8;</code>
       */
      public Builder clearStaffSex() {
        copyOnWrite();
        instance.clearStaffSex();
        return this;
      }
      /**
       * <pre>
       **性别
       * </pre>
       *
       * <code>string staff_sex = 8;</code>
       */
      public Builder setStaffSexBytes(
              ByteString value) {
        copyOnWrite();
        instance.setStaffSexBytes(value);
        return this;
      }

      /**
       * <pre>
       **职位
       * </pre>
       *
       * <code>int32 staff_position= 9;</code>
       */
      @Override
      public int getStaffPosition() {
        return instance.getStaffPosition();
      }
      /**
       * <pre>
       **职位
       * </pre>
       *
       * <code>int32 staff_position= 9;</code>
       */
      public Builder setStaffPosition(int value) {
        copyOnWrite();
        instance.setStaffPosition(value);
        return this;
      }
      /**
       * <pre>
       **职位
       * </pre>
       *
       * <code>int32 staff_position= 9;</code>
       */
      public Builder clearStaffPosition() {
        copyOnWrite();
        instance.clearStaffPosition();
        return this;
      }

      /**
       * <pre>
       **入职时间
       * </pre>
       *
       * <code>string staff_hiredate = 10;</code>
       */
      @Override
      public String getStaffHiredate() {
        return instance.getStaffHiredate();
      }
      /**
       * <pre>
       **入职时间
       * </pre>
       *
       * <code>string staff_hiredate = 10;</code>
       */
      @Override
      public ByteString
      getStaffHiredateBytes() {
        return instance.getStaffHiredateBytes();
      }
      /**
       * <pre>
       **入职时间
       * </pre>
       *
       * <code>string staff_hiredate = 10;</code>
       */
      public Builder setStaffHiredate(
              String value) {
        copyOnWrite();
        instance.setStaffHiredate(value);
        return this;
      }
      /**
       * <pre>
       **入职时间
       * </pre>
       *
       * <code>string staff_hiredate = 10;</code>
       */
      public Builder clearStaffHiredate() {
        copyOnWrite();
        instance.clearStaffHiredate();
        return this;
      }
      /**
       * <pre>
       **入职时间
       * </pre>
       *
       * <code>string staff_hiredate = 10;</code>
       */
      public Builder setStaffHiredateBytes(
              ByteString value) {
        copyOnWrite();
        instance.setStaffHiredateBytes(value);
        return this;
      }

      /**
       * <pre>
       **店员备注1
       * </pre>
       *
       * <code>string staff_note1 = 11;</code>
       */
      @Override
      public String getStaffNote1() {
        return instance.getStaffNote1();
      }
      /**
       * <pre>
       **店员备注1
       * </pre>
       *
       * <code>string staff_note1 = 11;</code>
       */
      @Override
      public ByteString
      getStaffNote1Bytes() {
        return instance.getStaffNote1Bytes();
      }
      /**
       * <pre>
       **店员备注1
       * </pre>
       *
       * <code>string staff_note1 = 11;</code>
       */
      public Builder setStaffNote1(
              String value) {
        copyOnWrite();
        instance.setStaffNote1(value);
        return this;
      }
      /**
       * <pre>
       **店员备注1
       * </pre>
       *
       * <code>string staff_note1 = 11;</code>
       */
      public Builder clearStaffNote1() {
        copyOnWrite();
        instance.clearStaffNote1();
        return this;
      }
      /**
       * <pre>
       **店员备注1
       * </pre>
       *
       * <code>string staff_note1 = 11;</code>
       */
      public Builder setStaffNote1Bytes(
              ByteString value) {
        copyOnWrite();
        instance.setStaffNote1Bytes(value);
        return this;
      }

      /**
       * <pre>
       **店员备注2
       * </pre>
       *
       * <code>string staff_note2 = 12;</code>
       */
      @Override
      public String getStaffNote2() {
        return instance.getStaffNote2();
      }
      /**
       * <pre>
       **店员备注2
       * </pre>
       *
       * <code>string staff_note2 = 12;</code>
       */
      @Override
      public ByteString
      getStaffNote2Bytes() {
        return instance.getStaffNote2Bytes();
      }
      /**
       * <pre>
       **店员备注2
       * </pre>
       *
       * <code>string staff_note2 = 12;</code>
       */
      public Builder setStaffNote2(
              String value) {
        copyOnWrite();
        instance.setStaffNote2(value);
        return this;
      }
      /**
       * <pre>
       **店员备注2
       * </pre>
       *
       * <code>string staff_note2 = 12;</code>
       */
      public Builder clearStaffNote2() {
        copyOnWrite();
        instance.clearStaffNote2();
        return this;
      }
      /**
       * <pre>
       **店员备注2
       * </pre>
       *
       * <code>string staff_note2 = 12;</code>
       */
      public Builder setStaffNote2Bytes(
              ByteString value) {
        copyOnWrite();
        instance.setStaffNote2Bytes(value);
        return this;
      }

    }

    @Override
    protected final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new MchMember();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
          // field names in the order the message info string refers to them
          Object[] objects = new Object[] {
              "mid_",
              "staffUid_",
              "staffName_",
              "staffAuthLevel_",
              "staffSn_",
              "staffPics_",
              "staffBirthday_",
              "staffSex_",
              "staffPosition_",
              "staffHiredate_",
              "staffNote1_",
              "staffNote2_",
          };
          String info =
              "\0\f\0\0\u0001\f\f\0\0\0\u0001\u0004\u0002\u0208\u0003\u0208\u0004\u0208\u0005\u0208\u0006\u0208\u0007\u0208\b\u0208\t\u0004\n\u0208\u000b\u0208\f\u0208";
          return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          Parser<MchMember> parser = PARSER;
          if (parser == null) {
            synchronized (MchMember.class) {
              parser = PARSER;
              if (parser == null) {
                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<MchMember>(DEFAULT_INSTANCE);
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
        default:
          throw new UnsupportedOperationException();
      }
    }

    private static final MchMember DEFAULT_INSTANCE;
    static {
      MchMember defaultInstance = new MchMember();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
              MchMember.class, defaultInstance);
    }

    public static MchMember getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<MchMember> PARSER;

    public static Parser<MchMember> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }
  public interface MchMemberOrBuilder extends
          MessageLiteOrBuilder {

    /**
     * <pre>
     **店员id
     * </pre>
     *
     * <code>int32 mid = 1;</code>
     */
    int getMid();

    /**
     * <pre>
     **员工id
     * </pre>
     *
     * <code>string staff_uid = 2;</code>
     */
    String getStaffUid();
    /**
     * <pre>
     **员工id
     * </pre>
     *
     * <code>string staff_uid = 2;</code>
     */
    ByteString
    getStaffUidBytes();

    /**
     * <pre>
     **员工姓名
     * </pre>
     *
     * <code>string staff_name = 3;</code>
     */
    String getStaffName();
    /**
     * <pre>
     **员工姓名
     * </pre>
     *
     * <code>string staff_name = 3;</code>
     */
    ByteString
    getStaffNameBytes();

    /**
     * <pre>
     **权限等级
     * </pre>
     *
     * <code>string staff_auth_level= 4;</code>
     */
    String getStaffAuthLevel();
    /**
     * <pre>
     **权限等级
     * </pre>
     *
     * <code>string staff_auth_level= 4;</code>
     */
    ByteString
    getStaffAuthLevelBytes();

    /**
     * <pre>
     **图片SN
     * </pre>
     *
     * <code>string staff_sn = 5;</code>
     */
    String getStaffSn();
    /**
     * <pre>
     **图片SN
     * </pre>
     *
     * <code>string staff_sn = 5;</code>
     */
    ByteString
    getStaffSnBytes();

    /**
     * <pre>
     **图片链接
     * </pre>
     *
     * <code>string staff_pics = 6;</code>
     */
    String getStaffPics();
    /**
     * <pre>
     **图片链接
     * </pre>
     *
     * <code>string staff_pics = 6;</code>
     */
    ByteString
    getStaffPicsBytes();

    /**
     * <pre>
     **生日
     * </pre>
     *
     * <code>string staff_birthday = 7;</code>
     */
    String getStaffBirthday();
    /**
     * <pre>
     **生日
     * </pre>
     *
     * <code>string staff_birthday = 7;</code>
     */
    ByteString
    getStaffBirthdayBytes();

    /**
     * <pre>
     **性别
     * </pre>
     *
     * <code>string staff_sex = 8;</code>
     */
    String getStaffSex();
    /**
     * <pre>
     **性别
     * </pre>
     *
     * <code>string staff_sex = 8;</code>
     */
    ByteString
    getStaffSexBytes();

    /**
     * <pre>
     **职位
     * </pre>
     *
     * <code>int32 staff_position= 9;</code>
     */
    int getStaffPosition();

    /**
     * <pre>
     **入职时间
     * </pre>
     *
     * <code>string staff_hiredate = 10;</code>
     */
    String getStaffHiredate();
    /**
     * <pre>
     **入职时间
     * </pre>
     *
     * <code>string staff_hiredate = 10;</code>
     */
    ByteString
    getStaffHiredateBytes();

    /**
     * <pre>
     **店员备注1
     * </pre>
     *
     * <code>string staff_note1 = 11;</code>
     */
    String getStaffNote1();
    /**
     * <pre>
     **店员备注1
     * </pre>
     *
     * <code>string staff_note1 = 11;</code>
     */
    ByteString
    getStaffNote1Bytes();

    /**
     * <pre>
     **店员备注2
     * </pre>
     *
     * <code>string staff_note2 = 12;</code>
     */
    String getStaffNote2();
    /**
     * <pre>
     **店员备注2
     * </pre>
     *
     * <code>string staff_note2 = 12;</code>
     */
    ByteString
    getStaffNote2Bytes();
  }

}
