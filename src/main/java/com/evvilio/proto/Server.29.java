package com.evvilio.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Holder for the nested message types; it keeps no state of its own.
 */
public final class Server {

    /**
     * Protobuf lite message. Fields default to 0 or empty, mchMember to null. The message changes
     * only through its private mutators, and each repeated list is copied before its first write.
     */
    public static final class User extends GeneratedMessageLite<User, User.Builder> implements UserOrBuilder {
        private static final User DEFAULT_INSTANCE = new User();
        private int aid_;
        private int closureTime_;
        private int uid_;
        private int ctime_;
        private int mtime_;
        private int status_;
        private int qrkey_;
        private int qrkeyTs_;
        private int senior_;
        private int fromId_;
        private int deleted_;
        private int authority_;
        private int gender_;
        private int authEndline_;
        private int mtype_;
        private int mchId_;
        private int freeTry_;
        private int aidMode_;
        private int mchLtd_;
        private int expire_;
        private int authUser_;
        /**
         * Null until set. Unlike the scalar fields it has no zero value, so null means absent.
         */
        private MchMember mchMember_;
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
        private int staffPosition_;
        private String staffBirthday_ = "";
        private String staffSex_ = "";
        private String staffHiredate_ = "";
        private String staffNote1_ = "";
        private String gzhOpenid_ = "";
        /**
         * Repeated int fields start on the shared read-only empty list. They become writable only
         * through their ensure method.
         */
        private Internal.IntList permission_ = emptyIntList();
        private Internal.IntList role_ = emptyIntList();
        private Internal.IntList task_ = emptyIntList();
        private String employeeId_ = "";
        private String remark_ = "";
        private String mobile_ = "";
        private String agencyId_ = "";

        static {
            // This runs after DEFAULT_INSTANCE is assigned, because the field initializer comes
            // first in the text. Registration lets the runtime find the default instance from the
            // class when it parses or creates builders.
            GeneratedMessageLite.registerDefaultInstance(User.class, DEFAULT_INSTANCE);
        }

        /**
         * Private, so instances come only from DEFAULT_INSTANCE, a builder or parsing.
         */
        private User() {
        }

        /**
         * The mutators are private, so only code inside User, nested classes included, can change
         * a message.
         */
        private void setAid(int value) {
            this.aid_ = value;
        }

        private void clearAid() {
            // Zero is also the value a new User holds, so a cleared field and a never-set field
            // look the same.
            this.aid_ = 0;
        }

        private void setAidMode(int value) {
            this.aidMode_ = value;
        }

        private void clearAidMode() {
            this.aidMode_ = 0;
        }

        private void setAuthEndline(int value) {
            this.authEndline_ = value;
        }

        private void clearAuthEndline() {
            this.authEndline_ = 0;
        }

        private void setAuthUser(int value) {
            this.authUser_ = value;
        }

        private void clearAuthUser() {
            this.authUser_ = 0;
        }

        private void setAuthority(int value) {
            this.authority_ = value;
        }

        private void clearAuthority() {
            this.authority_ = 0;
        }

        private void setClosureTime(int value) {
            this.closureTime_ = value;
        }

        private void clearClosureTime() {
            this.closureTime_ = 0;
        }

        private void setCtime(int value) {
            this.ctime_ = value;
        }

        private void clearCtime() {
            this.ctime_ = 0;
        }

        private void setDeleted(int value) {
            this.deleted_ = value;
        }

        private void clearDeleted() {
            this.deleted_ = 0;
        }

        private void setExpire(int value) {
            this.expire_ = value;
        }

        private void clearExpire() {
            this.expire_ = 0;
        }

        private void setFreeTry(int value) {
            this.freeTry_ = value;
        }

        private void clearFreeTry() {
            this.freeTry_ = 0;
        }

        private void setFromId(int value) {
            this.fromId_ = value;
        }

        private void clearFromId() {
            this.fromId_ = 0;
        }

        private void setGender(int value) {
            this.gender_ = value;
        }

        private void clearGender() {
            this.gender_ = 0;
        }

        private void setMchId(int value) {
            this.mchId_ = value;
        }

        private void clearMchId() {
            this.mchId_ = 0;
        }

        private void setMchLtd(int value) {
            this.mchLtd_ = value;
        }

        private void clearMchLtd() {
            this.mchLtd_ = 0;
        }

        private void setMchMember(MchMember value) {
            // A message field becomes null only through clearMchMember. Passing null here throws
            // NullPointerException.
            if (value == null)
                throw new NullPointerException();
            this.mchMember_ = value;
        }

        // Merges into the current member unless it is unset or the default instance.
        private void mergeMchMember(MchMember value) {
            if (value == null)
                throw new NullPointerException();
            MchMember current = this.mchMember_;
            // This compares by identity with the shared default instance. An empty member that is
            // a separate object still takes the merge path.
            if (current != null && current != MchMember.getDefaultInstance()) {
                // The merge builds on a copy of the current member and stores the result, so the
                // old instance is replaced rather than changed. Fields set in value override the
                // current ones, and repeated fields are appended. buildPartial skips the
                // initialization check.
                this.mchMember_ = MchMember.newBuilder(this.mchMember_).mergeFrom(value).buildPartial();
            } else {
                // With nothing to merge into, value is stored as given, which avoids building a
                // copy of the empty default.
                this.mchMember_ = value;
            }
        }

        private void clearMchMember() {
            // Null marks the member as unset, and mergeMchMember treats it like the default
            // instance.
            this.mchMember_ = null;
        }

        private void setMtime(int value) {
            this.mtime_ = value;
        }

        private void clearMtime() {
            this.mtime_ = 0;
        }

        private void setMtype(int value) {
            this.mtype_ = value;
        }

        private void clearMtype() {
            this.mtype_ = 0;
        }

        private void setQrkey(int value) {
            this.qrkey_ = value;
        }

        private void clearQrkey() {
            this.qrkey_ = 0;
        }

        private void setQrkeyTs(int value) {
            this.qrkeyTs_ = value;
        }

        private void clearQrkeyTs() {
            this.qrkeyTs_ = 0;
        }

        private void setSenior(int value) {
            this.senior_ = value;
        }

        private void clearSenior() {
            this.senior_ = 0;
        }

        private void clearStaffPosition() {
            this.staffPosition_ = 0;
        }

        private void clearStatus() {
            this.status_ = 0;
        }

        private void clearUid() {
            this.uid_ = 0;
        }

        private void clearUsername() {
            // Restores the value the default instance holds, which is the same one a new User
            // starts with. Every string clear method follows this rule.
            this.username_ = getDefaultInstance().getUsername();
        }

        private void setPassword(String value) {
            // Null is rejected up front, so string fields are never null. Clearing restores the
            // default value, not null.
            if (value == null)
                throw new NullPointerException();
            password_ = value;
        }

        private void setPasswordBytes(ByteString value) {
            if (value == null)
                throw new NullPointerException();
            // Throws IllegalArgumentException when the bytes are not valid UTF-8, so the string
            // field never holds a lossy decoding.
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.password_ = value.toStringUtf8();
        }

        private void clearPassword() {
            this.password_ = getDefaultInstance().getPassword();
        }

        private void setNickname(String value) {
            if (value == null)
                throw new NullPointerException();
            nickname_ = value;
        }

        private void setNicknameBytes(ByteString value) {
            if (value == null)
                throw new NullPointerException();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.nickname_ = value.toStringUtf8();
        }

        private void clearNickname() {
            this.nickname_ = getDefaultInstance().getNickname();
        }

        private void setAvatar(String value) {
            if (value == null)
                throw new NullPointerException();
            avatar_ = value;
        }

        private void setAvatarBytes(ByteString value) {
            if (value == null)
                throw new NullPointerException();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.avatar_ = value.toStringUtf8();
        }

        private void clearAvatar() {
            this.avatar_ = getDefaultInstance().getAvatar();
        }

        private void setSignature(String value) {
            if (value == null)
                throw new NullPointerException();
            signature_ = value;
        }

        private void setSignatureBytes(ByteString value) {
            if (value == null)
                throw new NullPointerException();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.signature_ = value.toStringUtf8();
        }

        private void clearSignature() {
            this.signature_ = getDefaultInstance().getSignature();
        }

        private void setRegion(String value) {
            if (value == null)
                throw new NullPointerException();
            region_ = value;
        }

        private void setRegionBytes(ByteString value) {
            if (value == null)
                throw new NullPointerException();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.region_ = value.toStringUtf8();
        }

        private void clearRegion() {
            this.region_ = getDefaultInstance().getRegion();
        }

        private void setAddress(String value) {
            if (value == null)
                throw new NullPointerException();
            address_ = value;
        }

        private void setAddressBytes(ByteString value) {
            if (value == null)
                throw new NullPointerException();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.address_ = value.toStringUtf8();
        }

        private void clearAddress() {
            this.address_ = getDefaultInstance().getAddress();
        }

        private void setHomePic(String value) {
            if (value == null)
                throw new NullPointerException();
            homePic_ = value;
        }

        private void setHomePicBytes(ByteString value) {
            if (value == null)
                throw new NullPointerException();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.homePic_ = value.toStringUtf8();
        }

        private void clearHomePic() {
            this.homePic_ = getDefaultInstance().getHomePic();
        }

        private void setOpenid(String value) {
            if (value == null)
                throw new NullPointerException();
            openid_ = value;
        }

        private void setOpenidBytes(ByteString value) {
            if (value == null)
                throw new NullPointerException();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.openid_ = value.toStringUtf8();
        }

        private void clearOpenid() {
            this.openid_ = getDefaultInstance().getOpenid();
        }

        private void setMerchantName(String value) {
            if (value == null)
                throw new NullPointerException();
            merchantName_ = value;
        }

        private void setMerchantNameBytes(ByteString value) {
            if (value == null)
                throw new NullPointerException();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.merchantName_ = value.toStringUtf8();
        }

        private void clearMerchantName() {
            this.merchantName_ = getDefaultInstance().getMerchantName();
        }

        private void setMerchantRegion(String value) {
            if (value == null)
                throw new NullPointerException();
            merchantRegion_ = value;
        }

        private void setMerchantRegionBytes(ByteString value) {
            if (value == null)
                throw new NullPointerException();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.merchantRegion_ = value.toStringUtf8();
        }

        private void clearMerchantRegion() {
            this.merchantRegion_ = getDefaultInstance().getMerchantRegion();
        }

        private void setMerchantAddress(String value) {
            if (value == null)
                throw new NullPointerException();
            merchantAddress_ = value;
        }

        private void setMerchantAddressBytes(ByteString value) {
            if (value == null)
                throw new NullPointerException();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.merchantAddress_ = value.toStringUtf8();
        }

        private void clearMerchantAddress() {
            this.merchantAddress_ = getDefaultInstance().getMerchantAddress();
        }

        private void setMerchantPhone(String value) {
            if (value == null)
                throw new NullPointerException();
            merchantPhone_ = value;
        }

        private void setMerchantPhoneBytes(ByteString value) {
            if (value == null)
                throw new NullPointerException();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.merchantPhone_ = value.toStringUtf8();
        }

        private void clearMerchantPhone() {
            this.merchantPhone_ = getDefaultInstance().getMerchantPhone();
        }

        private void setMerchantBusinessScope(String value) {
            if (value == null)
                throw new NullPointerException();
            merchantBusinessScope_ = value;
        }

        private void setMerchantBusinessScopeBytes(ByteString value) {
            if (value == null)
                throw new NullPointerException();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.merchantBusinessScope_ = value.toStringUtf8();
        }

        private void clearMerchantBusinessScope() {
            this.merchantBusinessScope_ = getDefaultInstance().getMerchantBusinessScope();
        }

        private void setMerchantLinkman(String value) {
            if (value == null)
                throw new NullPointerException();
            merchantLinkman_ = value;
        }

        private void setMerchantLinkmanBytes(ByteString value) {
            if (value == null)
                throw new NullPointerException();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.merchantLinkman_ = value.toStringUtf8();
        }

        private void clearMerchantLinkman() {
            this.merchantLinkman_ = getDefaultInstance().getMerchantLinkman();
        }

        private void setMerchantLinkmanPhone(String value) {
            if (value == null)
                throw new NullPointerException();
            merchantLinkmanPhone_ = value;
        }

        private void setMerchantLinkmanPhoneBytes(ByteString value) {
            if (value == null)
                throw new NullPointerException();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.merchantLinkmanPhone_ = value.toStringUtf8();
        }

        private void clearMerchantLinkmanPhone() {
            this.merchantLinkmanPhone_ = getDefaultInstance().getMerchantLinkmanPhone();
        }

        private void setMerchantLinkmanWechat(String value) {
            if (value == null)
                throw new NullPointerException();
            merchantLinkmanWechat_ = value;
        }

        private void setMerchantLinkmanWechatBytes(ByteString value) {
            if (value == null)
                throw new NullPointerException();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.merchantLinkmanWechat_ = value.toStringUtf8();
        }

        private void clearMerchantLinkmanWechat() {
            this.merchantLinkmanWechat_ = getDefaultInstance().getMerchantLinkmanWechat();
        }

        private void setMerchantLinkmanQq(String value) {
            if (value == null)
                throw new NullPointerException();
            merchantLinkmanQq_ = value;
        }

        private void setMerchantLinkmanQqBytes(ByteString value) {
            if (value == null)
                throw new NullPointerException();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.merchantLinkmanQq_ = value.toStringUtf8();
        }

        private void clearMerchantLinkmanQq() {
            this.merchantLinkmanQq_ = getDefaultInstance().getMerchantLinkmanQq();
        }

        private void setMchSn(String value) {
            if (value == null)
                throw new NullPointerException();
            mchSn_ = value;
        }

        private void setMchSnBytes(ByteString value) {
            if (value == null)
                throw new NullPointerException();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.mchSn_ = value.toStringUtf8();
        }

        private void clearMchSn() {
            this.mchSn_ = getDefaultInstance().getMchSn();
        }

        private void setMchName(String value) {
            if (value == null)
                throw new NullPointerException();
            mchName_ = value;
        }

        private void setMchNameBytes(ByteString value) {
            if (value == null)
                throw new NullPointerException();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.mchName_ = value.toStringUtf8();
        }

        private void clearMchName() {
            this.mchName_ = getDefaultInstance().getMchName();
        }

        private void setStaffName(String value) {
            if (value == null)
                throw new NullPointerException();
            staffName_ = value;
        }

        private void setStaffNameBytes(ByteString value) {
            if (value == null)
                throw new NullPointerException();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.staffName_ = value.toStringUtf8();
        }

        private void clearStaffName() {
            this.staffName_ = getDefaultInstance().getStaffName();
        }

        private void clearStaffSn() {
            this.staffSn_ = getDefaultInstance().getStaffSn();
        }

        private void clearStaffPics() {
            this.staffPics_ = getDefaultInstance().getStaffPics();
        }

        private void setStaffBirthday(String value) {
            if (value == null)
                throw new NullPointerException();
            staffBirthday_ = value;
        }

        private void setStaffBirthdayBytes(ByteString value) {
            if (value == null)
                throw new NullPointerException();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.staffBirthday_ = value.toStringUtf8();
        }

        private void clearStaffBirthday() {
            this.staffBirthday_ = getDefaultInstance().getStaffBirthday();
        }

        private void clearStaffSex() {
            this.staffSex_ = getDefaultInstance().getStaffSex();
        }

        private void setStaffHiredate(String value) {
            if (value == null)
                throw new NullPointerException();
            staffHiredate_ = value;
        }

        private void setStaffHiredateBytes(ByteString value) {
            if (value == null)
                throw new NullPointerException();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.staffHiredate_ = value.toStringUtf8();
        }

        private void clearStaffHiredate() {
            this.staffHiredate_ = getDefaultInstance().getStaffHiredate();
        }

        private void setStaffNote1(String value) {
            if (value == null)
                throw new NullPointerException();
            staffNote1_ = value;
        }

        private void clearStaffNote1() {
            this.staffNote1_ = getDefaultInstance().getStaffNote1();
        }

        private void setGzhOpenid(String value) {
            if (value == null)
                throw new NullPointerException();
            gzhOpenid_ = value;
        }

        private void setGzhOpenidBytes(ByteString value) {
            if (value == null)
                throw new NullPointerException();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.gzhOpenid_ = value.toStringUtf8();
        }

        private void clearGzhOpenid() {
            this.gzhOpenid_ = getDefaultInstance().getGzhOpenid();
        }

        private void ensurePermissionIsMutable() {
            Internal.IntList tmp = this.permission_;

            // The shared emptyIntList is not modifiable, and writing into it would throw
            // UnsupportedOperationException. Any list that reports itself read-only is therefore
            // copied on first write, and from then on this message alone owns permission_.
            if (!tmp.isModifiable()) {
                this.permission_ = GeneratedMessageLite.mutableCopy(tmp);
            }

        }

        private void setPermission(int index, int value) {
            ensurePermissionIsMutable();
            // index must lie in 0..size-1, because setInt does not grow the list. With three
            // elements, index 3 throws IndexOutOfBoundsException.
            this.permission_.setInt(index, value);
        }

        private void addPermission(int value) {
            ensurePermissionIsMutable();
            // This appends and keeps duplicates, so adding 5 twice leaves two 5s in the list.
            this.permission_.addInt(value);
        }

        private void addAllPermission(Iterable<? extends Integer> values) {
            ensurePermissionIsMutable();
            // A null element in values throws NullPointerException.
            AbstractMessageLite.addAll(values, this.permission_);
        }

        private void clearPermission() {
            // This resets to the shared read-only empty list instead of clearing in place. The
            // next add then makes a fresh copy, and no other holder of the old list sees a change.
            this.permission_ = emptyIntList();
        }

        private void ensureRoleIsMutable() {
            Internal.IntList tmp = this.role_;

            // Same copy-on-first-write rule as for permission_, applied to role_.
            if (!tmp.isModifiable()) {
                this.role_ = GeneratedMessageLite.mutableCopy(tmp);
            }

        }

        private void setRole(int index, int value) {
            ensureRoleIsMutable();
            this.role_.setInt(index, value);
        }

        private void addRole(int value) {
            ensureRoleIsMutable();
            this.role_.addInt(value);
        }

        private void addAllRole(Iterable<? extends Integer> values) {
            ensureRoleIsMutable();
            AbstractMessageLite.addAll(values, this.role_);
        }

        private void clearRole() {
            this.role_ = emptyIntList();
        }

        private void ensureTaskIsMutable() {
            Internal.IntList tmp = this.task_;

            // Same copy-on-first-write rule as for permission_, applied to task_.
            if (!tmp.isModifiable()) {
                this.task_ = GeneratedMessageLite.mutableCopy(tmp);
            }

        }

        private void addTask(int value) {
            ensureTaskIsMutable();
            this.task_.addInt(value);
        }

        private void addAllTask(Iterable<? extends Integer> values) {
            ensureTaskIsMutable();
            AbstractMessageLite.addAll(values, this.task_);
        }

        private void clearTask() {
            this.task_ = emptyIntList();
        }

        private void setEmployeeId(String value) {
            if (value == null)
                throw new NullPointerException();
            employeeId_ = value;
        }

        private void setEmployeeIdBytes(ByteString value) {
            if (value == null)
                throw new NullPointerException();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.employeeId_ = value.toStringUtf8();
        }

        private void clearEmployeeId() {
            this.employeeId_ = getDefaultInstance().getEmployeeId();
        }

        private void setRemark(String value) {
            if (value == null)
                throw new NullPointerException();
            remark_ = value;
        }

        private void setRemarkBytes(ByteString value) {
            if (value == null)
                throw new NullPointerException();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.remark_ = value.toStringUtf8();
        }

        private void clearRemark() {
            this.remark_ = getDefaultInstance().getRemark();
        }

        private void setMobile(String value) {
            if (value == null)
                throw new NullPointerException();
            mobile_ = value;
        }

        private void setMobileBytes(ByteString value) {
            if (value == null)
                throw new NullPointerException();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.mobile_ = value.toStringUtf8();
        }

        private void clearMobile() {
            this.mobile_ = getDefaultInstance().getMobile();
        }

        private void setAgencyId(String value) {
            if (value == null)
                throw new NullPointerException();
            agencyId_ = value;
        }

        private void setAgencyIdBytes(ByteString value) {
            if (value == null)
                throw new NullPointerException();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.agencyId_ = value.toStringUtf8();
        }

        private void clearAgencyId() {
            this.agencyId_ = getDefaultInstance().getAgencyId();
        }

        public static User getDefaultInstance() {
            // Returns the same instance on every call. It is the registered default, and the clear
            // methods take their values from it.
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            // The builder starts from the default instance. Every int begins at 0, every string
            // and list at its default, and mchMember unset.
            return ((User.Builder) DEFAULT_INSTANCE.createBuilder());
        }

        public static User parseDelimitedFrom(InputStream input) throws IOException {
            // Reads a varint length prefix and then that many bytes, so several messages can
            // follow one another in a stream. Returns null when the stream is already at its end
            // before the prefix.
            return ((User) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input));
        }

        public static User parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            // Malformed input throws InvalidProtocolBufferException instead of returning a partial
            // User.
            return ((User) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data));
        }

        public static Parser<User> parser() {
            // Each call returns the parser of the default instance. Every message it parses is a
            // new User.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
