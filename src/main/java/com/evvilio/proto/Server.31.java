package com.evvilio.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import java.util.Collections;
import java.util.List;

/**
 * Holder class for the generated message types. It is final and only nests them; all behaviour
 * lives in the nested classes.
 */
public final class Server {

  /**
   * Protobuf lite message. A built User is handed out as-is. It is changed only through its
   * Builder, which copies before writing, so a built value stays fixed even if the builder that
   * made it keeps going.
   */
  public static final class User extends GeneratedMessageLite<User, User.Builder> implements UserOrBuilder {

    /**
     * Builder for {@code User}; every call copies the message on write and forwards to it.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<User, Builder> implements UserOrBuilder {

      /**
       * A clear resets just this one field and leaves the others as they are. A later set on the
       * same builder still goes through copyOnWrite first.
       */
      public Builder clearQrkey() {
        // copyOnWrite must come before the change. Once build() has handed out the current
        // instance, this gives the builder a private copy first, so the message already built
        // stays unchanged. Without it, clearing a field here would also change a User that someone
        // else already holds. Every mutator below follows the same order and returns this, so
        // calls can be chained.
        copyOnWrite();
        instance.clearQrkey();
        return this;
      }

      public Builder clearQrkeyTs() {
        copyOnWrite();
        instance.clearQrkeyTs();
        return this;
      }

      public Builder clearRegion() {
        copyOnWrite();
        instance.clearRegion();
        return this;
      }

      public Builder clearRemark() {
        copyOnWrite();
        instance.clearRemark();
        return this;
      }

      public Builder clearRole() {
        copyOnWrite();
        instance.clearRole();
        return this;
      }

      public Builder clearSenior() {
        copyOnWrite();
        instance.clearSenior();
        return this;
      }

      public Builder clearSignature() {
        copyOnWrite();
        instance.clearSignature();
        return this;
      }

      public Builder clearStaffBirthday() {
        copyOnWrite();
        instance.clearStaffBirthday();
        return this;
      }

      public Builder clearStaffHiredate() {
        copyOnWrite();
        instance.clearStaffHiredate();
        return this;
      }

      public Builder clearStaffName() {
        copyOnWrite();
        instance.clearStaffName();
        return this;
      }

      public Builder clearStaffNote1() {
        copyOnWrite();
        instance.clearStaffNote1();
        return this;
      }

      public Builder clearStaffPics() {
        copyOnWrite();
        instance.clearStaffPics();
        return this;
      }

      public Builder clearStaffPosition() {
        copyOnWrite();
        instance.clearStaffPosition();
        return this;
      }

      public Builder clearStaffSex() {
        copyOnWrite();
        instance.clearStaffSex();
        return this;
      }

      public Builder clearStaffSn() {
        copyOnWrite();
        instance.clearStaffSn();
        return this;
      }

      public Builder clearStatus() {
        copyOnWrite();
        instance.clearStatus();
        return this;
      }

      public Builder clearTask() {
        copyOnWrite();
        instance.clearTask();
        return this;
      }

      public Builder clearUid() {
        copyOnWrite();
        instance.clearUid();
        return this;
      }

      public Builder clearUsername() {
        copyOnWrite();
        instance.clearUsername();
        return this;
      }

      /**
       * Getters read the current instance directly and never call copyOnWrite. Only the clear, set
       * and merge methods copy. A read right after build() therefore sees the same values as the
       * built message.
       */
      @Override
      public String getAddress() {
        return instance.getAddress();
      }

      /**
       * Each text field has a String and a ByteString accessor. Both read the same stored field;
       * the ByteString form carries the UTF-8 bytes of the text.
       */
      @Override
      public ByteString getAddressBytes() {
        return instance.getAddressBytes();
      }

      @Override
      public String getAgencyId() {
        return instance.getAgencyId();
      }

      @Override
      public ByteString getAgencyIdBytes() {
        return instance.getAgencyIdBytes();
      }

      @Override
      public int getAid() {
        return instance.getAid();
      }

      @Override
      public int getAidMode() {
        return instance.getAidMode();
      }

      @Override
      public int getAuthEndline() {
        return instance.getAuthEndline();
      }

      @Override
      public int getAuthUser() {
        return instance.getAuthUser();
      }

      @Override
      public int getAuthority() {
        return instance.getAuthority();
      }

      @Override
      public String getAvatar() {
        return instance.getAvatar();
      }

      @Override
      public ByteString getAvatarBytes() {
        return instance.getAvatarBytes();
      }

      @Override
      public int getClosureTime() {
        return instance.getClosureTime();
      }

      @Override
      public int getCtime() {
        return instance.getCtime();
      }

      @Override
      public int getDeleted() {
        return instance.getDeleted();
      }

      @Override
      public String getEmployeeId() {
        return instance.getEmployeeId();
      }

      @Override
      public ByteString getEmployeeIdBytes() {
        return instance.getEmployeeIdBytes();
      }

      @Override
      public int getExpire() {
        return instance.getExpire();
      }

      @Override
      public int getFreeTry() {
        return instance.getFreeTry();
      }

      @Override
      public int getFromId() {
        return instance.getFromId();
      }

      @Override
      public int getGender() {
        return instance.getGender();
      }

      @Override
      public String getGzhOpenid() {
        return instance.getGzhOpenid();
      }

      @Override
      public ByteString getGzhOpenidBytes() {
        return instance.getGzhOpenidBytes();
      }

      @Override
      public String getHomePic() {
        return instance.getHomePic();
      }

      @Override
      public ByteString getHomePicBytes() {
        return instance.getHomePicBytes();
      }

      @Override
      public int getMchId() {
        return instance.getMchId();
      }

      @Override
      public int getMchLtd() {
        return instance.getMchLtd();
      }

      @Override
      public MchMember getMchMember() {
        return instance.getMchMember();
      }

      @Override
      public String getMchName() {
        return instance.getMchName();
      }

      @Override
      public ByteString getMchNameBytes() {
        return instance.getMchNameBytes();
      }

      @Override
      public String getMchSn() {
        return instance.getMchSn();
      }

      @Override
      public ByteString getMchSnBytes() {
        return instance.getMchSnBytes();
      }

      @Override
      public String getMerchantAddress() {
        return instance.getMerchantAddress();
      }

      @Override
      public ByteString getMerchantAddressBytes() {
        return instance.getMerchantAddressBytes();
      }

      @Override
      public String getMerchantBusinessScope() {
        return instance.getMerchantBusinessScope();
      }

      @Override
      public ByteString getMerchantBusinessScopeBytes() {
        return instance.getMerchantBusinessScopeBytes();
      }

      @Override
      public String getMerchantLinkman() {
        return instance.getMerchantLinkman();
      }

      @Override
      public ByteString getMerchantLinkmanBytes() {
        return instance.getMerchantLinkmanBytes();
      }

      @Override
      public String getMerchantLinkmanPhone() {
        return instance.getMerchantLinkmanPhone();
      }

      @Override
      public ByteString getMerchantLinkmanPhoneBytes() {
        return instance.getMerchantLinkmanPhoneBytes();
      }

      @Override
      public String getMerchantLinkmanQq() {
        return instance.getMerchantLinkmanQq();
      }

      @Override
      public ByteString getMerchantLinkmanQqBytes() {
        return instance.getMerchantLinkmanQqBytes();
      }

      @Override
      public String getMerchantLinkmanWechat() {
        return instance.getMerchantLinkmanWechat();
      }

      @Override
      public ByteString getMerchantLinkmanWechatBytes() {
        return instance.getMerchantLinkmanWechatBytes();
      }

      @Override
      public String getMerchantName() {
        return instance.getMerchantName();
      }

      @Override
      public ByteString getMerchantNameBytes() {
        return instance.getMerchantNameBytes();
      }

      @Override
      public String getMerchantPhone() {
        return instance.getMerchantPhone();
      }

      @Override
      public ByteString getMerchantPhoneBytes() {
        return instance.getMerchantPhoneBytes();
      }

      @Override
      public String getMerchantRegion() {
        return instance.getMerchantRegion();
      }

      @Override
      public ByteString getMerchantRegionBytes() {
        return instance.getMerchantRegionBytes();
      }

      @Override
      public String getMobile() {
        return instance.getMobile();
      }

      @Override
      public ByteString getMobileBytes() {
        return instance.getMobileBytes();
      }

      @Override
      public int getMtime() {
        return instance.getMtime();
      }

      @Override
      public int getMtype() {
        return instance.getMtype();
      }

      @Override
      public String getNickname() {
        return instance.getNickname();
      }

      @Override
      public ByteString getNicknameBytes() {
        return instance.getNicknameBytes();
      }

      @Override
      public String getOpenid() {
        return instance.getOpenid();
      }

      @Override
      public ByteString getOpenidBytes() {
        return instance.getOpenidBytes();
      }

      @Override
      public String getPassword() {
        return instance.getPassword();
      }

      @Override
      public ByteString getPasswordBytes() {
        return instance.getPasswordBytes();
      }

      /**
       * Index rule as in setPermission: 0 to getPermissionCount() - 1. The read goes straight to
       * the instance without a copy.
       */
      @Override
      public int getPermission(int index) {
        return instance.getPermission(index);
      }

      @Override
      public int getPermissionCount() {
        return instance.getPermissionCount();
      }

      @Override
      public List<Integer> getPermissionList() {
        // The list is wrapped as unmodifiable so callers cannot edit it in place. An in-place edit
        // would skip copyOnWrite and could reach into a message that has already been built. The
        // wrapper is a view over whatever list the instance holds at call time. A later write may
        // leave the builder holding a different list, so fetch the list again after writing rather
        // than keeping the old view.
        return Collections.unmodifiableList(instance.getPermissionList());
      }

      @Override
      public int getQrkey() {
        return instance.getQrkey();
      }

      @Override
      public int getQrkeyTs() {
        return instance.getQrkeyTs();
      }

      @Override
      public String getRegion() {
        return instance.getRegion();
      }

      @Override
      public ByteString getRegionBytes() {
        return instance.getRegionBytes();
      }

      @Override
      public String getRemark() {
        return instance.getRemark();
      }

      @Override
      public ByteString getRemarkBytes() {
        return instance.getRemarkBytes();
      }

      /**
       * Index range is 0 to getRoleCount() - 1.
       */
      @Override
      public int getRole(int index) {
        return instance.getRole(index);
      }

      @Override
      public int getRoleCount() {
        return instance.getRoleCount();
      }

      @Override
      public List<Integer> getRoleList() {
        // Same rule as getPermissionList: a read-only view that may go stale after the next write
        // through this builder.
        return Collections.unmodifiableList(instance.getRoleList());
      }

      @Override
      public int getSenior() {
        return instance.getSenior();
      }

      @Override
      public String getSignature() {
        return instance.getSignature();
      }

      @Override
      public ByteString getSignatureBytes() {
        return instance.getSignatureBytes();
      }

      @Override
      public String getStaffBirthday() {
        return instance.getStaffBirthday();
      }

      @Override
      public ByteString getStaffBirthdayBytes() {
        return instance.getStaffBirthdayBytes();
      }

      @Override
      public String getStaffHiredate() {
        return instance.getStaffHiredate();
      }

      @Override
      public ByteString getStaffHiredateBytes() {
        return instance.getStaffHiredateBytes();
      }

      @Override
      public String getStaffName() {
        return instance.getStaffName();
      }

      @Override
      public ByteString getStaffNameBytes() {
        return instance.getStaffNameBytes();
      }

      @Override
      public String getStaffNote1() {
        return instance.getStaffNote1();
      }

      @Override
      public ByteString getStaffNote1Bytes() {
        return instance.getStaffNote1Bytes();
      }

      @Override
      public String getStaffPics() {
        return instance.getStaffPics();
      }

      @Override
      public ByteString getStaffPicsBytes() {
        return instance.getStaffPicsBytes();
      }

      @Override
      public int getStaffPosition() {
        return instance.getStaffPosition();
      }

      @Override
      public String getStaffSex() {
        return instance.getStaffSex();
      }

      @Override
      public ByteString getStaffSexBytes() {
        return instance.getStaffSexBytes();
      }

      @Override
      public String getStaffSn() {
        return instance.getStaffSn();
      }

      @Override
      public ByteString getStaffSnBytes() {
        return instance.getStaffSnBytes();
      }

      @Override
      public int getStatus() {
        return instance.getStatus();
      }

      /**
       * Index range is 0 to getTaskCount() - 1.
       */
      @Override
      public int getTask(int index) {
        return instance.getTask(index);
      }

      @Override
      public int getTaskCount() {
        return instance.getTaskCount();
      }

      @Override
      public List<Integer> getTaskList() {
        // Same rule as getPermissionList: a read-only view that may go stale after the next write
        // through this builder.
        return Collections.unmodifiableList(instance.getTaskList());
      }

      @Override
      public int getUid() {
        return instance.getUid();
      }

      @Override
      public String getUsername() {
        return instance.getUsername();
      }

      @Override
      public ByteString getUsernameBytes() {
        return instance.getUsernameBytes();
      }

      /**
       * Check this before relying on getMchMember. It tells whether the sub-message field is set,
       * which the returned value alone does not show.
       */
      @Override
      public boolean hasMchMember() {
        return instance.hasMchMember();
      }

      /**
       * Merge combines the given member into the one already held, following protobuf merge rules:
       * fields set in the argument overwrite, and the rest keep their current values. Use
       * setMchMember to replace the whole sub-message instead.
       */
      public Builder mergeMchMember(MchMember member) {
        copyOnWrite();
        instance.mergeMchMember(member);
        return this;
      }

      /**
       * setAddress and setAddressBytes write the same field, so whichever is called last wins. The
       * same holds for every String/Bytes setter pair below.
       */
      public Builder setAddress(String value) {
        copyOnWrite();
        instance.setAddress(value);
        return this;
      }

      public Builder setAddressBytes(ByteString value) {
        copyOnWrite();
        instance.setAddressBytes(value);
        return this;
      }

      public Builder setAgencyId(String value) {
        copyOnWrite();
        instance.setAgencyId(value);
        return this;
      }

      public Builder setAgencyIdBytes(ByteString value) {
        copyOnWrite();
        instance.setAgencyIdBytes(value);
        return this;
      }

      /**
       * The value is passed through unchanged. This builder applies no range check, so negative
       * and zero values reach the instance as given.
       */
      public Builder setAid(int value) {
        copyOnWrite();
        instance.setAid(value);
        return this;
      }

      public Builder setAidMode(int value) {
        copyOnWrite();
        instance.setAidMode(value);
        return this;
      }

      public Builder setAuthEndline(int value) {
        copyOnWrite();
        instance.setAuthEndline(value);
        return this;
      }

      public Builder setAuthUser(int value) {
        copyOnWrite();
        instance.setAuthUser(value);
        return this;
      }

      public Builder setAuthority(int value) {
        copyOnWrite();
        instance.setAuthority(value);
        return this;
      }

      public Builder setAvatar(String value) {
        copyOnWrite();
        instance.setAvatar(value);
        return this;
      }

      public Builder setAvatarBytes(ByteString value) {
        copyOnWrite();
        instance.setAvatarBytes(value);
        return this;
      }

      public Builder setClosureTime(int value) {
        copyOnWrite();
        instance.setClosureTime(value);
        return this;
      }

      public Builder setCtime(int value) {
        copyOnWrite();
        instance.setCtime(value);
        return this;
      }

      public Builder setDeleted(int value) {
        copyOnWrite();
        instance.setDeleted(value);
        return this;
      }

      public Builder setEmployeeId(String value) {
        copyOnWrite();
        instance.setEmployeeId(value);
        return this;
      }

      public Builder setEmployeeIdBytes(ByteString value) {
        copyOnWrite();
        instance.setEmployeeIdBytes(value);
        return this;
      }

      public Builder setExpire(int value) {
        copyOnWrite();
        instance.setExpire(value);
        return this;
      }

      public Builder setFreeTry(int value) {
        copyOnWrite();
        instance.setFreeTry(value);
        return this;
      }

      public Builder setFromId(int value) {
        copyOnWrite();
        instance.setFromId(value);
        return this;
      }

      public Builder setGender(int value) {
        copyOnWrite();
        instance.setGender(value);
        return this;
      }

      public Builder setGzhOpenid(String value) {
        copyOnWrite();
        instance.setGzhOpenid(value);
        return this;
      }

      public Builder setGzhOpenidBytes(ByteString value) {
        copyOnWrite();
        instance.setGzhOpenidBytes(value);
        return this;
      }

      public Builder setHomePic(String value) {
        copyOnWrite();
        instance.setHomePic(value);
        return this;
      }

      public Builder setHomePicBytes(ByteString value) {
        copyOnWrite();
        instance.setHomePicBytes(value);
        return this;
      }

      public Builder setMchId(int value) {
        copyOnWrite();
        instance.setMchId(value);
        return this;
      }

      public Builder setMchLtd(int value) {
        copyOnWrite();
        instance.setMchLtd(value);
        return this;
      }

      /**
       * Replaces the whole sub-message. Fields held before this call are not kept; mergeMchMember
       * is the call that keeps them.
       */
      public Builder setMchMember(MchMember member) {
        copyOnWrite();
        instance.setMchMember(member);
        return this;
      }

      public Builder setMchName(String value) {
        copyOnWrite();
        instance.setMchName(value);
        return this;
      }

      public Builder setMchNameBytes(ByteString value) {
        copyOnWrite();
        instance.setMchNameBytes(value);
        return this;
      }

      public Builder setMchSn(String value) {
        copyOnWrite();
        instance.setMchSn(value);
        return this;
      }

      public Builder setMchSnBytes(ByteString value) {
        copyOnWrite();
        instance.setMchSnBytes(value);
        return this;
      }

      public Builder setMerchantAddress(String value) {
        copyOnWrite();
        instance.setMerchantAddress(value);
        return this;
      }

      public Builder setMerchantAddressBytes(ByteString value) {
        copyOnWrite();
        instance.setMerchantAddressBytes(value);
        return this;
      }

      public Builder setMerchantBusinessScope(String value) {
        copyOnWrite();
        instance.setMerchantBusinessScope(value);
        return this;
      }

      public Builder setMerchantBusinessScopeBytes(ByteString value) {
        copyOnWrite();
        instance.setMerchantBusinessScopeBytes(value);
        return this;
      }

      public Builder setMerchantLinkman(String value) {
        copyOnWrite();
        instance.setMerchantLinkman(value);
        return this;
      }

      public Builder setMerchantLinkmanBytes(ByteString value) {
        copyOnWrite();
        instance.setMerchantLinkmanBytes(value);
        return this;
      }

      public Builder setMerchantLinkmanPhone(String value) {
        copyOnWrite();
        instance.setMerchantLinkmanPhone(value);
        return this;
      }

      public Builder setMerchantLinkmanPhoneBytes(ByteString value) {
        copyOnWrite();
        instance.setMerchantLinkmanPhoneBytes(value);
        return this;
      }

      public Builder setMerchantLinkmanQq(String value) {
        copyOnWrite();
        instance.setMerchantLinkmanQq(value);
        return this;
      }

      public Builder setMerchantLinkmanQqBytes(ByteString value) {
        copyOnWrite();
        instance.setMerchantLinkmanQqBytes(value);
        return this;
      }

      public Builder setMerchantLinkmanWechat(String value) {
        copyOnWrite();
        instance.setMerchantLinkmanWechat(value);
        return this;
      }

      public Builder setMerchantLinkmanWechatBytes(ByteString value) {
        copyOnWrite();
        instance.setMerchantLinkmanWechatBytes(value);
        return this;
      }

      public Builder setMerchantName(String value) {
        copyOnWrite();
        instance.setMerchantName(value);
        return this;
      }

      public Builder setMerchantNameBytes(ByteString value) {
        copyOnWrite();
        instance.setMerchantNameBytes(value);
        return this;
      }

      public Builder setMerchantPhone(String value) {
        copyOnWrite();
        instance.setMerchantPhone(value);
        return this;
      }

      public Builder setMerchantPhoneBytes(ByteString value) {
        copyOnWrite();
        instance.setMerchantPhoneBytes(value);
        return this;
      }

      public Builder setMerchantRegion(String value) {
        copyOnWrite();
        instance.setMerchantRegion(value);
        return this;
      }

      public Builder setMerchantRegionBytes(ByteString value) {
        copyOnWrite();
        instance.setMerchantRegionBytes(value);
        return this;
      }

      public Builder setMobile(String value) {
        copyOnWrite();
        instance.setMobile(value);
        return this;
      }

      public Builder setMobileBytes(ByteString value) {
        copyOnWrite();
        instance.setMobileBytes(value);
        return this;
      }

      public Builder setMtime(int value) {
        copyOnWrite();
        instance.setMtime(value);
        return this;
      }

      public Builder setMtype(int value) {
        copyOnWrite();
        instance.setMtype(value);
        return this;
      }

      public Builder setNickname(String value) {
        copyOnWrite();
        instance.setNickname(value);
        return this;
      }

      public Builder setNicknameBytes(ByteString value) {
        copyOnWrite();
        instance.setNicknameBytes(value);
        return this;
      }

      public Builder setOpenid(String value) {
        copyOnWrite();
        instance.setOpenid(value);
        return this;
      }

      public Builder setOpenidBytes(ByteString value) {
        copyOnWrite();
        instance.setOpenidBytes(value);
        return this;
      }

      public Builder setPassword(String value) {
        copyOnWrite();
        instance.setPassword(value);
        return this;
      }

      public Builder setPasswordBytes(ByteString value) {
        copyOnWrite();
        instance.setPasswordBytes(value);
        return this;
      }

      /**
       * Replaces one existing element, so the list size stays the same. The index must lie in 0 to
       * getPermissionCount() - 1. For example, with a count of 3, indexes 0, 1 and 2 are valid and
       * 3 is not. This builder adds no bounds check of its own, so range checking is left to the
       * list the instance holds.
       */
      public Builder setPermission(int index, int value) {
        copyOnWrite();
        instance.setPermission(index, value);
        return this;
      }

      public Builder setQrkey(int value) {
        copyOnWrite();
        instance.setQrkey(value);
        return this;
      }

      public Builder setQrkeyTs(int value) {
        copyOnWrite();
        instance.setQrkeyTs(value);
        return this;
      }

      public Builder setRegion(String value) {
        copyOnWrite();
        instance.setRegion(value);
        return this;
      }

      public Builder setRegionBytes(ByteString value) {
        copyOnWrite();
        instance.setRegionBytes(value);
        return this;
      }

      public Builder setRemark(String value) {
        copyOnWrite();
        instance.setRemark(value);
        return this;
      }

      public Builder setRemarkBytes(ByteString value) {
        copyOnWrite();
        instance.setRemarkBytes(value);
        return this;
      }

      /**
       * Replaces an existing element of the role list in place. The valid indexes are 0 to
       * getRoleCount() - 1, and the count is unchanged afterwards.
       */
      public Builder setRole(int index, int value) {
        copyOnWrite();
        instance.setRole(index, value);
        return this;
      }

      public Builder setSenior(int value) {
        copyOnWrite();
        instance.setSenior(value);
        return this;
      }

      public Builder setSignature(String value) {
        copyOnWrite();
        instance.setSignature(value);
        return this;
      }

      public Builder setSignatureBytes(ByteString value) {
        copyOnWrite();
        instance.setSignatureBytes(value);
        return this;
      }

      public Builder setStaffBirthday(String value) {
        copyOnWrite();
        instance.setStaffBirthday(value);
        return this;
      }

      public Builder setStaffBirthdayBytes(ByteString value) {
        copyOnWrite();
        instance.setStaffBirthdayBytes(value);
        return this;
      }

      public Builder setStaffHiredate(String value) {
        copyOnWrite();
        instance.setStaffHiredate(value);
        return this;
      }

      public Builder setStaffHiredateBytes(ByteString value) {
        copyOnWrite();
        instance.setStaffHiredateBytes(value);
        return this;
      }

      public Builder setStaffName(String value) {
        copyOnWrite();
        instance.setStaffName(value);
        return this;
      }

      public Builder setStaffNameBytes(ByteString value) {
        copyOnWrite();
        instance.setStaffNameBytes(value);
        return this;
      }

      public Builder setStaffNote1(String value) {
        copyOnWrite();
        instance.setStaffNote1(value);
        return this;
      }

      public Builder setStaffNote1Bytes(ByteString value) {
        copyOnWrite();
        instance.setStaffNote1Bytes(value);
        return this;
      }

      public Builder setStaffPics(String value) {
        copyOnWrite();
        instance.setStaffPics(value);
        return this;
      }

      public Builder setStaffPicsBytes(ByteString value) {
        copyOnWrite();
        instance.setStaffPicsBytes(value);
        return this;
      }

      public Builder setStaffPosition(int value) {
        copyOnWrite();
        instance.setStaffPosition(value);
        return this;
      }

      public Builder setStaffSex(String value) {
        copyOnWrite();
        instance.setStaffSex(value);
        return this;
      }

      public Builder setStaffSexBytes(ByteString value) {
        copyOnWrite();
        instance.setStaffSexBytes(value);
        return this;
      }

      public Builder setStaffSn(String value) {
        copyOnWrite();
        instance.setStaffSn(value);
        return this;
      }
    }
  }
}
