package com.evvilio.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class Server {

  public static final class User extends GeneratedMessageLite<User, User.Builder> implements UserOrBuilder {

    public static final class Builder extends GeneratedMessageLite.Builder<User, Builder> implements UserOrBuilder {

      public Builder addAllPermission(Iterable<? extends Integer> values) {
        copyOnWrite();
        ((User) this.instance).addAllPermission(values);
        return this;
      }

      public Builder addAllRole(Iterable<? extends Integer> values) {
        copyOnWrite();
        ((User) this.instance).addAllRole(values);
        return this;
      }

      public Builder addAllTask(Iterable<? extends Integer> values) {
        copyOnWrite();
        ((User) this.instance).addAllTask(values);
        return this;
      }

      public Builder addPermission(int value) {
        copyOnWrite();
        ((User) this.instance).addPermission(value);
        return this;
      }

      public Builder addRole(int value) {
        copyOnWrite();
        ((User) this.instance).addRole(value);
        return this;
      }

      public Builder addTask(int value) {
        copyOnWrite();
        ((User) this.instance).addTask(value);
        return this;
      }

      public Builder clearAddress() {
        copyOnWrite();
        ((User) this.instance).clearAddress();
        return this;
      }

      public Builder clearAgencyId() {
        copyOnWrite();
        ((User) this.instance).clearAgencyId();
        return this;
      }

      public Builder clearAid() {
        copyOnWrite();
        ((User) this.instance).clearAid();
        return this;
      }

      public Builder clearAidMode() {
        copyOnWrite();
        ((User) this.instance).clearAidMode();
        return this;
      }

      public Builder clearAuthEndline() {
        copyOnWrite();
        ((User) this.instance).clearAuthEndline();
        return this;
      }

      public Builder clearAuthUser() {
        copyOnWrite();
        ((User) this.instance).clearAuthUser();
        return this;
      }

      public Builder clearAuthority() {
        copyOnWrite();
        ((User) this.instance).clearAuthority();
        return this;
      }

      public Builder clearAvatar() {
        copyOnWrite();
        ((User) this.instance).clearAvatar();
        return this;
      }

      public Builder clearClosureTime() {
        copyOnWrite();
        ((User) this.instance).clearClosureTime();
        return this;
      }

      public Builder clearCtime() {
        copyOnWrite();
        ((User) this.instance).clearCtime();
        return this;
      }

      public Builder clearDeleted() {
        copyOnWrite();
        ((User) this.instance).clearDeleted();
        return this;
      }

      public Builder clearEmployeeId() {
        copyOnWrite();
        ((User) this.instance).clearEmployeeId();
        return this;
      }

      public Builder clearExpire() {
        copyOnWrite();
        ((User) this.instance).clearExpire();
        return this;
      }

      public Builder clearFreeTry() {
        copyOnWrite();
        ((User) this.instance).clearFreeTry();
        return this;
      }

      public Builder clearFromId() {
        copyOnWrite();
        ((User) this.instance).clearFromId();
        return this;
      }

      public Builder clearGender() {
        copyOnWrite();
        ((User) this.instance).clearGender();
        return this;
      }

      public Builder clearGzhOpenid() {
        copyOnWrite();
        ((User) this.instance).clearGzhOpenid();
        return this;
      }

      public Builder clearHomePic() {
        copyOnWrite();
        ((User) this.instance).clearHomePic();
        return this;
      }

      public Builder clearMchId() {
        copyOnWrite();
        ((User) this.instance).clearMchId();
        return this;
      }

      public Builder clearMchLtd() {
        copyOnWrite();
        ((User) this.instance).clearMchLtd();
        return this;
      }

      public Builder clearMchMember() {
        copyOnWrite();
        ((User) this.instance).clearMchMember();
        return this;
      }

      public Builder clearMchName() {
        copyOnWrite();
        ((User) this.instance).clearMchName();
        return this;
      }

      public Builder clearMchSn() {
        copyOnWrite();
        ((User) this.instance).clearMchSn();
        return this;
      }

      public Builder clearMerchantAddress() {
        copyOnWrite();
        ((User) this.instance).clearMerchantAddress();
        return this;
      }

      public Builder clearMerchantBusinessScope() {
        copyOnWrite();
        ((User) this.instance).clearMerchantBusinessScope();
        return this;
      }

      public Builder clearMerchantLinkman() {
        copyOnWrite();
        ((User) this.instance).clearMerchantLinkman();
        return this;
      }

      public Builder clearMerchantLinkmanPhone() {
        copyOnWrite();
        ((User) this.instance).clearMerchantLinkmanPhone();
        return this;
      }

      public Builder clearMerchantLinkmanQq() {
        copyOnWrite();
        ((User) this.instance).clearMerchantLinkmanQq();
        return this;
      }

      public Builder clearMerchantLinkmanWechat() {
        copyOnWrite();
        ((User) this.instance).clearMerchantLinkmanWechat();
        return this;
      }

      public Builder clearMerchantName() {
        copyOnWrite();
        ((User) this.instance).clearMerchantName();
        return this;
      }

      public Builder clearMerchantPhone() {
        copyOnWrite();
        ((User) this.instance).clearMerchantPhone();
        return this;
      }

      public Builder clearMerchantRegion() {
        copyOnWrite();
        ((User) this.instance).clearMerchantRegion();
        return this;
      }

      public Builder clearMobile() {
        copyOnWrite();
        ((User) this.instance).clearMobile();
        return this;
      }

      public Builder clearMtime() {
        copyOnWrite();
        ((User) this.instance).clearMtime();
        return this;
      }

      public Builder clearMtype() {
        copyOnWrite();
        ((User) this.instance).clearMtype();
        return this;
      }

      public Builder clearNickname() {
        copyOnWrite();
        ((User) this.instance).clearNickname();
        return this;
      }

      public Builder clearOpenid() {
        copyOnWrite();
        ((User) this.instance).clearOpenid();
        return this;
      }

      public Builder clearPassword() {
        copyOnWrite();
        ((User) this.instance).clearPassword();
        return this;
      }

      public Builder clearPermission() {
        copyOnWrite();
        ((User) this.instance).clearPermission();
        return this;
      }
    }

    private static volatile Parser<User> PARSER;
    private static final User DEFAULT_INSTANCE = new User();
    private int aidMode_;
    private int aid_;
    private int authEndline_;
    private int authUser_;
    private int authority_;
    private int closureTime_;
    private int ctime_;
    private int deleted_;
    private int expire_;
    private int freeTry_;
    private int fromId_;
    private int gender_;
    private int mchId_;
    private int mchLtd_;
    private MchMember mchMember_;
    private int mtime_;
    private int mtype_;
    private int qrkeyTs_;
    private int qrkey_;
    private int senior_;
    private int staffPosition_;
    private int status_;
    private int uid_;
    private String username_ = "";
    private String password_ = "";
    private String nickname_ = "";
    private String avatar_ = "";
    private String signature_ = "";
    private String region_ = "";
    private String address_ = "";
    private String homePic_ = "";
    private String openid_ = "";
    private String merchantName_ = "";
    private String merchantRegion_ = "";
    private String merchantAddress_ = "";
    private String merchantPhone_ = "";
    private String merchantBusinessScope_ = "";
    private String merchantLinkman_ = "";
    private String merchantLinkmanPhone_ = "";
    private String merchantLinkmanWechat_ = "";
    private String merchantLinkmanQq_ = "";
    private String mchSn_ = "";
    private String mchName_ = "";
    private String staffName_ = "";
    private String staffSn_ = "";
    private String staffPics_ = "";
    private String staffBirthday_ = "";
    private String staffSex_ = "";
    private String staffHiredate_ = "";
    private String staffNote1_ = "";
    private String gzhOpenid_ = "";
    private Internal.IntList permission_ = GeneratedMessageLite.emptyIntList();
    private Internal.IntList role_ = GeneratedMessageLite.emptyIntList();
    private Internal.IntList task_ = GeneratedMessageLite.emptyIntList();
    private String employeeId_ = "";
    private String remark_ = "";
    private String mobile_ = "";
    private String agencyId_ = "";

    private void setStaffNote1Bytes(ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      } else {
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
        this.staffNote1_ = value.toStringUtf8();
      }
    }

    private void setStaffPics(String value) {
      if (value == null) {
        throw new NullPointerException();
      } else {
        this.staffPics_ = value;
      }
    }

    private void setStaffPicsBytes(ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      } else {
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
        this.staffPics_ = value.toStringUtf8();
      }
    }

    private void setStaffPosition(int value) {
      this.staffPosition_ = value;
    }

    private void setStaffSex(String value) {
      if (value == null) {
        throw new NullPointerException();
      } else {
        this.staffSex_ = value;
      }
    }

    private void setStaffSexBytes(ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      } else {
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
        this.staffSex_ = value.toStringUtf8();
      }
    }

    private void setStaffSn(String value) {
      if (value == null) {
        throw new NullPointerException();
      } else {
        this.staffSn_ = value;
      }
    }

    private void setStaffSnBytes(ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      } else {
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
        this.staffSn_ = value.toStringUtf8();
      }
    }

    private void setStatus(int value) {
      this.status_ = value;
    }

    private void setTask(int index, int value) {
      ensureTaskIsMutable();
      this.task_.setInt(index, value);
    }

    private void setUid(int value) {
      this.uid_ = value;
    }

    private void setUsername(String value) {
      if (value == null) {
        throw new NullPointerException();
      } else {
        this.username_ = value;
      }
    }

    private void setUsernameBytes(ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      } else {
        com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
        this.username_ = value.toStringUtf8();
      }
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new User();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
                "uid_",
                "username_",
                "password_",
                "nickname_",
                "avatar_",
                "gender_",
                "signature_",
                "region_",
                "address_",
                "homePic_",
                "ctime_",
                "mtime_",
                "status_",
                "authority_",
                "senior_",
                "closureTime_",
                "freeTry_",
                "authEndline_",
                "authUser_",
                "fromId_",
                "openid_",
                "merchantName_",
                "merchantRegion_",
                "merchantAddress_",
                "merchantPhone_",
                "merchantBusinessScope_",
                "merchantLinkman_",
                "merchantLinkmanPhone_",
                "merchantLinkmanWechat_",
                "merchantLinkmanQq_",
                "qrkey_",
                "qrkeyTs_",
                "mchId_",
                "mchSn_",
                "mchName_",
                "mchMember_",
                "staffName_",
                "staffSn_",
                "staffPics_",
                "staffBirthday_",
                "staffSex_",
                "staffPosition_",
                "staffHiredate_",
                "staffNote1_",
                "mtype_",
                "mchLtd_",
                "expire_",
                "aidMode_",
                "gzhOpenid_",
                "permission_",
                "role_",
                "task_",
                "employeeId_",
                "remark_",
                "aid_",
                "deleted_",
                "mobile_",
                "agencyId_",
            };
          return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0:\0\0\u0001::\0\u0003\0\u0001\u0004\u0002\u0208\u0003\u0208\u0004\u0208\u0005\u0208\u0006\u0004\u0007\u0208\b\u0208\t\u0208\n\u0208\u000b\u0004\f\u0004\r\u0004\u000e\u0004\u000f\u0004\u0010\u0004\u0011\u0004\u0012\u0004\u0013\u0004\u0014\u0004\u0015\u0208\u0016\u0208\u0017\u0208\u0018\u0208\u0019\u0208\u001a\u0208\u001b\u0208\u001c\u0208\u001d\u0208\u001e\u0208\u001f\u0004 \u0004!\u0004\"\u0208#\u0208$\t%\u0208&\u0208'\u0208(\u0208)\u0208*\u0004+\u0208,\u0208-\u0004.\u0004/\u00040\u00041\u02082'3'4'5\u02086\u02087\u00048\u00049\u0208:\u0208", objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          Parser<User> parser = PARSER;
          if (parser == null) {
            synchronized (User.class) {
              parser = PARSER;
              if (parser == null) {
                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
        }
        case GET_MEMOIZED_IS_INITIALIZED: {
          return Byte.valueOf((byte)1);
        }
        case SET_MEMOIZED_IS_INITIALIZED: {
          return null;
        }
      }
      throw new UnsupportedOperationException();
    }

    @Override
    public String getAddress() {
      return this.address_;
    }

    @Override
    public ByteString getAddressBytes() {
      return ByteString.copyFromUtf8(this.address_);
    }

    @Override
    public String getAgencyId() {
      return this.agencyId_;
    }

    @Override
    public ByteString getAgencyIdBytes() {
      return ByteString.copyFromUtf8(this.agencyId_);
    }

    @Override
    public int getAid() {
      return this.aid_;
    }

    @Override
    public int getAidMode() {
      return this.aidMode_;
    }

    @Override
    public int getAuthEndline() {
      return this.authEndline_;
    }

    @Override
    public int getAuthUser() {
      return this.authUser_;
    }

    @Override
    public int getAuthority() {
      return this.authority_;
    }

    @Override
    public String getAvatar() {
      return this.avatar_;
    }

    @Override
    public ByteString getAvatarBytes() {
      return ByteString.copyFromUtf8(this.avatar_);
    }

    @Override
    public int getClosureTime() {
      return this.closureTime_;
    }

    @Override
    public int getCtime() {
      return this.ctime_;
    }

    @Override
    public int getDeleted() {
      return this.deleted_;
    }

    @Override
    public String getEmployeeId() {
      return this.employeeId_;
    }

    @Override
    public ByteString getEmployeeIdBytes() {
      return ByteString.copyFromUtf8(this.employeeId_);
    }

    @Override
    public int getExpire() {
      return this.expire_;
    }

    @Override
    public int getFreeTry() {
      return this.freeTry_;
    }

    @Override
    public int getFromId() {
      return this.fromId_;
    }

    @Override
    public int getGender() {
      return this.gender_;
    }

    @Override
    public String getGzhOpenid() {
      return this.gzhOpenid_;
    }

    @Override
    public ByteString getGzhOpenidBytes() {
      return ByteString.copyFromUtf8(this.gzhOpenid_);
    }

    @Override
    public String getHomePic() {
      return this.homePic_;
    }

    @Override
    public ByteString getHomePicBytes() {
      return ByteString.copyFromUtf8(this.homePic_);
    }

    @Override
    public int getMchId() {
      return this.mchId_;
    }

    @Override
    public int getMchLtd() {
      return this.mchLtd_;
    }

    @Override
    public MchMember getMchMember() {
      MchMember member = this.mchMember_;
      return member == null ? MchMember.getDefaultInstance() : member;
    }

    @Override
    public String getMchName() {
      return this.mchName_;
    }

    @Override
    public ByteString getMchNameBytes() {
      return ByteString.copyFromUtf8(this.mchName_);
    }

    @Override
    public String getMchSn() {
      return this.mchSn_;
    }

    @Override
    public ByteString getMchSnBytes() {
      return ByteString.copyFromUtf8(this.mchSn_);
    }

    @Override
    public String getMerchantAddress() {
      return this.merchantAddress_;
    }

    @Override
    public ByteString getMerchantAddressBytes() {
      return ByteString.copyFromUtf8(this.merchantAddress_);
    }

    @Override
    public String getMerchantBusinessScope() {
      return this.merchantBusinessScope_;
    }

    @Override
    public ByteString getMerchantBusinessScopeBytes() {
      return ByteString.copyFromUtf8(this.merchantBusinessScope_);
    }

    @Override
    public String getMerchantLinkman() {
      return this.merchantLinkman_;
    }

    @Override
    public ByteString getMerchantLinkmanBytes() {
      return ByteString.copyFromUtf8(this.merchantLinkman_);
    }

    @Override
    public String getMerchantLinkmanPhone() {
      return this.merchantLinkmanPhone_;
    }

    @Override
    public ByteString getMerchantLinkmanPhoneBytes() {
      return ByteString.copyFromUtf8(this.merchantLinkmanPhone_);
    }

    @Override
    public String getMerchantLinkmanQq() {
      return this.merchantLinkmanQq_;
    }

    @Override
    public ByteString getMerchantLinkmanQqBytes() {
      return ByteString.copyFromUtf8(this.merchantLinkmanQq_);
    }

    @Override
    public String getMerchantLinkmanWechat() {
      return this.merchantLinkmanWechat_;
    }

    @Override
    public ByteString getMerchantLinkmanWechatBytes() {
      return ByteString.copyFromUtf8(this.merchantLinkmanWechat_);
    }

    @Override
    public String getMerchantName() {
      return this.merchantName_;
    }

    @Override
    public ByteString getMerchantNameBytes() {
      return ByteString.copyFromUtf8(this.merchantName_);
    }

    @Override
    public String getMerchantPhone() {
      return this.merchantPhone_;
    }

    @Override
    public ByteString getMerchantPhoneBytes() {
      return ByteString.copyFromUtf8(this.merchantPhone_);
    }

    @Override
    public String getMerchantRegion() {
      return this.merchantRegion_;
    }

    @Override
    public ByteString getMerchantRegionBytes() {
      return ByteString.copyFromUtf8(this.merchantRegion_);
    }

    @Override
    public String getMobile() {
      return this.mobile_;
    }

    @Override
    public ByteString getMobileBytes() {
      return ByteString.copyFromUtf8(this.mobile_);
    }

    @Override
    public int getMtime() {
      return this.mtime_;
    }

    @Override
    public int getMtype() {
      return this.mtype_;
    }

    @Override
    public String getNickname() {
      return this.nickname_;
    }

    @Override
    public ByteString getNicknameBytes() {
      return ByteString.copyFromUtf8(this.nickname_);
    }

    @Override
    public String getOpenid() {
      return this.openid_;
    }

    @Override
    public ByteString getOpenidBytes() {
      return ByteString.copyFromUtf8(this.openid_);
    }

    @Override
    public String getPassword() {
      return this.password_;
    }

    @Override
    public ByteString getPasswordBytes() {
      return ByteString.copyFromUtf8(this.password_);
    }

    @Override
    public int getPermission(int index) {
      return this.permission_.getInt(index);
    }

    @Override
    public int getPermissionCount() {
      return this.permission_.size();
    }

    @Override
    public List<Integer> getPermissionList() {
      return this.permission_;
    }

    @Override
    public int getQrkey() {
      return this.qrkey_;
    }

    @Override
    public int getQrkeyTs() {
      return this.qrkeyTs_;
    }

    @Override
    public String getRegion() {
      return this.region_;
    }

    @Override
    public ByteString getRegionBytes() {
      return ByteString.copyFromUtf8(this.region_);
    }

    @Override
    public String getRemark() {
      return this.remark_;
    }

    @Override
    public ByteString getRemarkBytes() {
      return ByteString.copyFromUtf8(this.remark_);
    }

    @Override
    public int getRole(int index) {
      return this.role_.getInt(index);
    }

    @Override
    public int getRoleCount() {
      return this.role_.size();
    }

    @Override
    public List<Integer> getRoleList() {
      return this.role_;
    }

    @Override
    public int getSenior() {
      return this.senior_;
    }

    @Override
    public String getSignature() {
      return this.signature_;
    }

    @Override
    public ByteString getSignatureBytes() {
      return ByteString.copyFromUtf8(this.signature_);
    }

    @Override
    public String getStaffBirthday() {
      return this.staffBirthday_;
    }

    @Override
    public ByteString getStaffBirthdayBytes() {
      return ByteString.copyFromUtf8(this.staffBirthday_);
    }

    @Override
    public String getStaffHiredate() {
      return this.staffHiredate_;
    }

    @Override
    public ByteString getStaffHiredateBytes() {
      return ByteString.copyFromUtf8(this.staffHiredate_);
    }

    @Override
    public String getStaffName() {
      return this.staffName_;
    }

    @Override
    public ByteString getStaffNameBytes() {
      return ByteString.copyFromUtf8(this.staffName_);
    }

    @Override
    public String getStaffNote1() {
      return this.staffNote1_;
    }

    @Override
    public ByteString getStaffNote1Bytes() {
      return ByteString.copyFromUtf8(this.staffNote1_);
    }

    @Override
    public String getStaffPics() {
      return this.staffPics_;
    }

    @Override
    public ByteString getStaffPicsBytes() {
      return ByteString.copyFromUtf8(this.staffPics_);
    }

    @Override
    public int getStaffPosition() {
      return this.staffPosition_;
    }

    @Override
    public String getStaffSex() {
      return this.staffSex_;
    }

    @Override
    public ByteString getStaffSexBytes() {
      return ByteString.copyFromUtf8(this.staffSex_);
    }

    @Override
    public String getStaffSn() {
      return this.staffSn_;
    }

    @Override
    public ByteString getStaffSnBytes() {
      return ByteString.copyFromUtf8(this.staffSn_);
    }

    @Override
    public int getStatus() {
      return this.status_;
    }

    @Override
    public int getTask(int index) {
      return this.task_.getInt(index);
    }

    @Override
    public int getTaskCount() {
      return this.task_.size();
    }

    @Override
    public List<Integer> getTaskList() {
      return this.task_;
    }

    @Override
    public int getUid() {
      return this.uid_;
    }

    @Override
    public String getUsername() {
      return this.username_;
    }

    @Override
    public ByteString getUsernameBytes() {
      return ByteString.copyFromUtf8(this.username_);
    }

    @Override
    public boolean hasMchMember() {
      return this.mchMember_ != null;
    }

    public static Builder newBuilder(User prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static User parseDelimitedFrom(InputStream stream, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream, extensionRegistry);
    }

    public static User parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static User parseFrom(ByteString data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    private void setMchMember(MchMember.Builder builderForValue) {
      this.mchMember_ = builderForValue.build();
    }

    public static User parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static User parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static User parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static User parseFrom(InputStream stream) throws IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream);
    }

    public static User parseFrom(InputStream stream, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream, extensionRegistry);
    }

    public static User parseFrom(CodedInputStream input) throws IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static User parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
  }

}
