package com.evvilio.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class Server {

    public static final class Activity extends GeneratedMessageLite<Activity, Activity.Builder>
        implements ActivityOrBuilder {
        public static final int AID_FIELD_NUMBER = 1;
        public static final int GROUP_FIELD_NUMBER = 2;
        public static final int PIC_FIELD_NUMBER = 3;
        public static final int APPLY_DEADLINE_FIELD_NUMBER = 7;
        public static final int VOTE_STARTTIME_FIELD_NUMBER = 8;
        public static final int VOTE_DEADLINE_FIELD_NUMBER = 9;
        public static final int VOTE_NUMBER_FIELD_NUMBER = 10;
        public static final int TS_FIELD_NUMBER = 11;
        public static final int ACTIVITY_RULE_FIELD_NUMBER = 12;
        public static final int USER_FIELD_NUMBER = 13;
        public static final int SPONSOR_FIELD_NUMBER = 14;
        public static final int INVITE_MODE_FIELD_NUMBER = 15;
        public static final int TICKET_MODE_FIELD_NUMBER = 16;
        public static final int CONTRIBUTE_MODE_FIELD_NUMBER = 17;
        public static final int STATUS_FIELD_NUMBER = 18;
        public static final int LIKE_STYLE_FIELD_NUMBER = 20;
        public static final int CARD_FIELD_NUMBER = 22;
        public static final int IS_OPEN_FIELD_NUMBER = 23;
        public static final int WEPAY_FIELD_NUMBER = 24;
        public static final int PSF_FREE_FIELD_NUMBER = 25;
        public static final int PSF_MUST_FIELD_NUMBER = 26;
        public static final int CWF_FIELD_NUMBER = 27;
        public static final int SUB_MCH_ID_FIELD_NUMBER = 28;
        public static final int IS_RECHARGE_YH_FIELD_NUMBER = 29;
        public static final int RECHARGEYH_FIELD_NUMBER = 30;
        public static final int AID_VISUAL_FIELD_NUMBER = 31;
        public static final int WE_APPID_FIELD_NUMBER = 32;
        public static final int MCHKEY_FIELD_NUMBER = 33;
        public static final int BPTM_FIELD_NUMBER = 34;
        public static final int M_SORT_FIELD_NUMBER = 35;
        public static final int CARD_PICS_FIELD_NUMBER = 36;
        public static final int EXPIRED_MODE_FIELD_NUMBER = 37;
        public static final int WEMCH_FIELD_NUMBER = 38;

        private static volatile Parser<Activity> PARSER;
        private static final Activity DEFAULT_INSTANCE = new Activity();

        private int activeTicket_;
        private int activityDeadline_;
        private int activityMode_;
        private int aidVisual_;
        private int aid_;
        private int applyDeadline_;
        private int bptm_;
        private int card_;
        private int contributeMode_;
        private int cwf_;
        private int expiredMode_;
        private Group group_;
        private int inviteMode_;
        private int isOpen_;
        private int isRechargeYh_;
        private int likeStyle_;
        private int psfFree_;
        private int psfMust_;
        private int status_;
        private int ticketMode_;
        private int ts_;
        private User user_;
        private int voteDeadline_;
        private int voteNumber_;
        private int voteStarttime_;
        private int wepay_;
        private int weAppidMemoizedSerializedSize = -1;
        private String pic_ = "";
        private String activityName_ = "";
        private String activityDescribe_ = "";
        private String activityRule_ = "";
        private String sponsor_ = "";
        private String subMchId_ = "";
        private Internal.ProtobufList<Rechargeyh> rechargeyh_ = GeneratedMessageLite.emptyProtobufList();
        private Internal.IntList weAppid_ = GeneratedMessageLite.emptyIntList();
        private Internal.ProtobufList<String> mchkey_ = GeneratedMessageLite.emptyProtobufList();
        private Internal.ProtobufList<ActivitySort> mSort_ = GeneratedMessageLite.emptyProtobufList();
        private String cardPics_ = "";
        private Internal.ProtobufList<Wemch> wemch_ = GeneratedMessageLite.emptyProtobufList();

        static {
            GeneratedMessageLite.registerDefaultInstance(Activity.class, DEFAULT_INSTANCE);
        }

        private Activity() {}

        @Override
        public List<ActivitySort> getMSortList() {
            return mSort_;
        }

        @Override
        public ActivitySort getMSort(int index) {
            return mSort_.get(index);
        }

        @Override
        public int getMSortCount() {
            return mSort_.size();
        }

        private void addWeAppid(int value) {
            ensureWeAppidIsMutable();
            weAppid_.addInt(value);
        }

        private void removeRechargeyh(int index) {
            ensureRechargeyhIsMutable();
            rechargeyh_.remove(index);
        }

        private void addRechargeyh(Rechargeyh value) {
            value.getClass();

            ensureRechargeyhIsMutable();
            rechargeyh_.add(value);
        }

        private void addAllRechargeyh(Iterable<? extends Rechargeyh> values) {
            ensureRechargeyhIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(values, rechargeyh_);
        }

        private void clearRechargeyh() {
            rechargeyh_ = GeneratedMessageLite.emptyProtobufList();
        }

        private void addWemch(Wemch value) {
            value.getClass();

            ensureWemchIsMutable();
            wemch_.add(value);
        }

        private void addAllWemch(Iterable<? extends Wemch> values) {
            ensureWemchIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(values, wemch_);
        }

        private void clearWemch() {
            wemch_ = GeneratedMessageLite.emptyProtobufList();
        }

        private void addAllMSort(Iterable<? extends ActivitySort> values) {
            ensureMSortIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(values, mSort_);
        }

        private void addAllMchkey(Iterable<String> values) {
            ensureMchkeyIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(values, mchkey_);
        }

        private void addAllWeAppid(Iterable<? extends Integer> values) {
            ensureWeAppidIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(values, weAppid_);
        }

        private void addMSort(ActivitySort value) {
            value.getClass();

            ensureMSortIsMutable();
            mSort_.add(value);
        }

        private void addMchkey(String value) {
            value.getClass();

            ensureMchkeyIsMutable();
            mchkey_.add(value);
        }

        private void addMchkeyBytes(ByteString value) {
            value.getClass();

            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            ensureMchkeyIsMutable();
            mchkey_.add(value.toStringUtf8());
        }

        private void clearActiveTicket() {
            activeTicket_ = 0;
        }

        private void clearActivityDeadline() {
            activityDeadline_ = 0;
        }

        private void clearActivityDescribe() {
            activityDescribe_ = getDefaultInstance().getActivityDescribe();
        }

        private void clearActivityMode() {
            activityMode_ = 0;
        }

        private void clearActivityName() {
            activityName_ = getDefaultInstance().getActivityName();
        }

        private void clearActivityRule() {
            activityRule_ = getDefaultInstance().getActivityRule();
        }

        private void clearAid() {
            aid_ = 0;
        }

        private void clearAidVisual() {
            aidVisual_ = 0;
        }

        private void clearApplyDeadline() {
            applyDeadline_ = 0;
        }

        private void clearBptm() {
            bptm_ = 0;
        }

        private void clearCard() {
            card_ = 0;
        }

        private void clearCardPics() {
            cardPics_ = getDefaultInstance().getCardPics();
        }

        private void clearContributeMode() {
            contributeMode_ = 0;
        }

        private void clearCwf() {
            cwf_ = 0;
        }

        private void clearExpiredMode() {
            expiredMode_ = 0;
        }

        private void clearGroup() {
            group_ = null;
        }

        private void clearInviteMode() {
            inviteMode_ = 0;
        }

        private void clearIsOpen() {
            isOpen_ = 0;
        }

        private void clearIsRechargeYh() {
            isRechargeYh_ = 0;
        }

        private void clearLikeStyle() {
            likeStyle_ = 0;
        }

        private void clearMSort() {
            mSort_ = GeneratedMessageLite.emptyProtobufList();
        }

        private void clearMchkey() {
            mchkey_ = GeneratedMessageLite.emptyProtobufList();
        }

        private void clearPic() {
            pic_ = getDefaultInstance().getPic();
        }

        private void clearPsfFree() {
            psfFree_ = 0;
        }

        private void clearPsfMust() {
            psfMust_ = 0;
        }

        private void clearSponsor() {
            sponsor_ = getDefaultInstance().getSponsor();
        }

        private void clearStatus() {
            status_ = 0;
        }

        private void clearSubMchId() {
            subMchId_ = getDefaultInstance().getSubMchId();
        }

        private void clearTicketMode() {
            ticketMode_ = 0;
        }

        private void clearTs() {
            ts_ = 0;
        }

        private void clearUser() {
            user_ = null;
        }

        private void clearVoteDeadline() {
            voteDeadline_ = 0;
        }

        private void clearVoteNumber() {
            voteNumber_ = 0;
        }

        private void clearVoteStarttime() {
            voteStarttime_ = 0;
        }

        private void clearWeAppid() {
            weAppid_ = GeneratedMessageLite.emptyIntList();
        }

        private void clearWepay() {
            wepay_ = 0;
        }

        private void ensureMSortIsMutable() {
            if (!mSort_.isModifiable()) {
                mSort_ = GeneratedMessageLite.mutableCopy(mSort_);
            }
        }

        private void ensureMchkeyIsMutable() {
            if (!mchkey_.isModifiable()) {
                mchkey_ = GeneratedMessageLite.mutableCopy(mchkey_);
            }
        }

        private void ensureRechargeyhIsMutable() {
            if (!rechargeyh_.isModifiable()) {
                rechargeyh_ = GeneratedMessageLite.mutableCopy(rechargeyh_);
            }
        }

        private void ensureWeAppidIsMutable() {
            if (!weAppid_.isModifiable()) {
                weAppid_ = GeneratedMessageLite.mutableCopy(weAppid_);
            }
        }

        private void ensureWemchIsMutable() {
            if (!wemch_.isModifiable()) {
                wemch_ = GeneratedMessageLite.mutableCopy(wemch_);
            }
        }

        public static Activity getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private void mergeGroup(Group value) {
            value.getClass();

            if (group_ != null && group_ != Group.getDefaultInstance()) {
                group_ = Group.newBuilder(group_).mergeFrom(value).buildPartial();
            } else {
                group_ = value;
            }
        }

        private void mergeUser(User value) {
            value.getClass();

            if (user_ != null && user_ != User.getDefaultInstance()) {
                user_ = User.newBuilder(user_).mergeFrom(value).buildPartial();
            } else {
                user_ = value;
            }
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Activity parseDelimitedFrom(InputStream stream) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream);
        }

        public static Activity parseFrom(ByteBuffer buffer) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer);
        }

        public static Parser<Activity> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        private void removeMSort(int index) {
            ensureMSortIsMutable();
            mSort_.remove(index);
        }

        private void removeWemch(int index) {
            ensureWemchIsMutable();
            wemch_.remove(index);
        }

        private void setActiveTicket(int value) {
            activeTicket_ = value;
        }

        private void setActivityDeadline(int value) {
            activityDeadline_ = value;
        }

        private void setActivityDescribe(String value) {
            value.getClass();

            activityDescribe_ = value;
        }

        private void setActivityDescribeBytes(ByteString value) {
            value.getClass();

            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            activityDescribe_ = value.toStringUtf8();
        }

        private void setActivityMode(int value) {
            activityMode_ = value;
        }

        private void setActivityName(String value) {
            value.getClass();

            activityName_ = value;
        }

        private void setActivityNameBytes(ByteString value) {
            value.getClass();

            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            activityName_ = value.toStringUtf8();
        }

        private void setActivityRule(String value) {
            value.getClass();

            activityRule_ = value;
        }

        private void setActivityRuleBytes(ByteString value) {
            value.getClass();

            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            activityRule_ = value.toStringUtf8();
        }

        private void setAid(int value) {
            aid_ = value;
        }

        private void setAidVisual(int value) {
            aidVisual_ = value;
        }

        private void setApplyDeadline(int value) {
            applyDeadline_ = value;
        }

        private void setBptm(int value) {
            bptm_ = value;
        }

        private void setCard(int value) {
            card_ = value;
        }

        private void setCardPics(String value) {
            value.getClass();

            cardPics_ = value;
        }

        private void setCardPicsBytes(ByteString value) {
            value.getClass();

            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            cardPics_ = value.toStringUtf8();
        }

        private void setContributeMode(int value) {
            contributeMode_ = value;
        }

        private void setCwf(int value) {
            cwf_ = value;
        }

        private void setExpiredMode(int value) {
            expiredMode_ = value;
        }

        private void setGroup(Group value) {
            value.getClass();

            group_ = value;
        }

        private void setInviteMode(int value) {
            inviteMode_ = value;
        }

        private void setIsOpen(int value) {
            isOpen_ = value;
        }

        private void setIsRechargeYh(int value) {
            isRechargeYh_ = value;
        }

        private void setLikeStyle(int value) {
            likeStyle_ = value;
        }

        private void setMSort(int index, ActivitySort value) {
            value.getClass();

            ensureMSortIsMutable();
            mSort_.set(index, value);
        }

        private void setMchkey(int index, String value) {
            value.getClass();

            ensureMchkeyIsMutable();
            mchkey_.set(index, value);
        }

        private void setPic(String value) {
            value.getClass();

            pic_ = value;
        }

        private void setPicBytes(ByteString value) {
            value.getClass();

            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            pic_ = value.toStringUtf8();
        }

        private void setPsfFree(int value) {
            psfFree_ = value;
        }

        private void setPsfMust(int value) {
            psfMust_ = value;
        }

        private void setRechargeyh(int index, Rechargeyh value) {
            value.getClass();

            ensureRechargeyhIsMutable();
            rechargeyh_.set(index, value);
        }

        private void setSponsor(String value) {
            value.getClass();

            sponsor_ = value;
        }

        private void setSponsorBytes(ByteString value) {
            value.getClass();

            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            sponsor_ = value.toStringUtf8();
        }

        private void setStatus(int value) {
            status_ = value;
        }

        private void setSubMchId(String value) {
            value.getClass();

            subMchId_ = value;
        }

        private void setSubMchIdBytes(ByteString value) {
            value.getClass();

            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            subMchId_ = value.toStringUtf8();
        }

        private void setTicketMode(int value) {
            ticketMode_ = value;
        }

        private void setTs(int value) {
            ts_ = value;
        }

        private void setUser(User value) {
            value.getClass();

            user_ = value;
        }

        private void setVoteDeadline(int value) {
            voteDeadline_ = value;
        }

        private void setVoteNumber(int value) {
            voteNumber_ = value;
        }

        private void setVoteStarttime(int value) {
            voteStarttime_ = value;
        }

        private void setWeAppid(int index, int value) {
            ensureWeAppidIsMutable();
            weAppid_.setInt(index, value);
        }

        private void setWemch(int index, Wemch value) {
            value.getClass();

            ensureWemchIsMutable();
            wemch_.set(index, value);
        }

        private void setWepay(int value) {
            wepay_ = value;
        }

        @Override
        protected final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new Activity();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    // Field names (and element classes of message lists) in the order the schema string expects
                    Object[] objects = new Object[] {
                        "aid_", "group_", "pic_", "activityName_", "activityDescribe_",
                        "activityDeadline_", "applyDeadline_", "voteStarttime_", "voteDeadline_", "voteNumber_",
                        "ts_", "activityRule_", "user_", "sponsor_", "inviteMode_", "ticketMode_",
                        "contributeMode_", "status_", "activeTicket_", "likeStyle_", "activityMode_", "card_",
                        "isOpen_", "wepay_", "psfFree_", "psfMust_", "cwf_", "subMchId_", "isRechargeYh_",
                        "rechargeyh_", Rechargeyh.class, "aidVisual_", "weAppid_", "mchkey_", "bptm_", "mSort_",
                        ActivitySort.class, "cardPics_", "expiredMode_", "wemch_", Wemch.class,
                    };
                    String info =
                        "\0&\0\0\u0001&&\0\u0005\0\u0001\u0004\u0002\t\u0003\u0208\u0004\u0208\u0005\u0208\u0006\u0004\u0007\u0004\b\u0004\t\u0004\n\u0004\u000b\u0004\f\u0208\r\t\u000e\u0208\u000f\u0004\u0010\u0004\u0011\u0004\u0012\u0004\u0013\u0004\u0014\u0004\u0015\u0004\u0016\u0004\u0017\u0004\u0018\u0004\u0019\u0004\u001a\u0004\u001b\u0004\u001c\u0208\u001d\u0004\u001e\u001b\u001f\u0004 '!\u021a\"\u0004#\u001b$\u0208%\u0004&\u001b";
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<Activity> parser = PARSER;
                    if (parser == null) {
                        synchronized (Activity.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                    new GeneratedMessageLite.DefaultInstanceBasedParser<>(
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
                default: {
                    throw new UnsupportedOperationException();
                }
            }
        }

        @Override
        public int getActiveTicket() {
            return activeTicket_;
        }

        @Override
        public int getActivityDeadline() {
            return activityDeadline_;
        }

        @Override
        public String getActivityDescribe() {
            return activityDescribe_;
        }

        @Override
        public ByteString getActivityDescribeBytes() {
            return ByteString.copyFromUtf8(activityDescribe_);
        }

        @Override
        public int getActivityMode() {
            return activityMode_;
        }

        @Override
        public String getActivityName() {
            return activityName_;
        }

        @Override
        public ByteString getActivityNameBytes() {
            return ByteString.copyFromUtf8(activityName_);
        }

        @Override
        public String getActivityRule() {
            return activityRule_;
        }

        @Override
        public ByteString getActivityRuleBytes() {
            return ByteString.copyFromUtf8(activityRule_);
        }

        @Override
        public int getAid() {
            return aid_;
        }

        @Override
        public int getAidVisual() {
            return aidVisual_;
        }

        @Override
        public int getApplyDeadline() {
            return applyDeadline_;
        }

        @Override
        public int getBptm() {
            return bptm_;
        }

        @Override
        public int getCard() {
            return card_;
        }

        @Override
        public String getCardPics() {
            return cardPics_;
        }

        @Override
        public ByteString getCardPicsBytes() {
            return ByteString.copyFromUtf8(cardPics_);
        }

        @Override
        public int getContributeMode() {
            return contributeMode_;
        }

        @Override
        public int getCwf() {
            return cwf_;
        }

        @Override
        public int getExpiredMode() {
            return expiredMode_;
        }

        @Override
        public Group getGroup() {
            return group_ == null ? Group.getDefaultInstance() : group_;
        }

        @Override
        public int getInviteMode() {
            return inviteMode_;
        }

        @Override
        public int getIsOpen() {
            return isOpen_;
        }

        @Override
        public int getIsRechargeYh() {
            return isRechargeYh_;
        }

        @Override
        public int getLikeStyle() {
            return likeStyle_;
        }
    }
}
