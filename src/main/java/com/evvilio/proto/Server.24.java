package com.evvilio.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class Server {

    public interface WemchOrBuilder
            extends
            MessageLiteOrBuilder {

        String getWemchid();

        ByteString getWemchidBytes();

        String getWeAppid();

        ByteString getWeAppidBytes();

        String getWeSubAppid();

        ByteString getWeSubAppidBytes();

        int getWid();

        String getApikeyV2();

        ByteString getApikeyV2Bytes();

        String getApikeyV3();

        ByteString getApikeyV3Bytes();

        String getNote1();

        ByteString getNote1Bytes();

        String getNote2();

        ByteString getNote2Bytes();

        String getNote3();

        ByteString getNote3Bytes();

        /**
         * Presence flag for activity: false means the field was never set, not that it holds
         * default values.
         */
        boolean hasActivity();

        Activity getActivity();
    }

    public interface ActivitySortOrBuilder
            extends
            MessageLiteOrBuilder {

        int getAsid();

        String getSort1();

        String getSort10();

        ByteString getSort10Bytes();

        String getSort11();

        ByteString getSort11Bytes();

        String getSort12();

        ByteString getSort12Bytes();

        String getSort14();

        ByteString getSort14Bytes();

        String getSort15();

        ByteString getSort15Bytes();

        ByteString getSort1Bytes();

        String getSort2();

        ByteString getSort2Bytes();

        String getSort3();

        ByteString getSort3Bytes();

        String getSort4();

        ByteString getSort4Bytes();

        String getSort5();

        ByteString getSort5Bytes();

        String getSort6();

        ByteString getSort6Bytes();

        String getSort7();

        ByteString getSort7Bytes();

        String getSort8();

        ByteString getSort8Bytes();

        String getSort9();

        ByteString getSort9Bytes();
    }

    public interface RechargeyhOrBuilder
            extends
            MessageLiteOrBuilder {

        /**
         * Check hasActivity first when an unset activity must be told apart from an empty one.
         */
        Activity getActivity();

        int getCardLevel();

        int getExpiryDate();

        int getGift();

        int getItemId();

        float getPDiscount();

        int getRecharge();

        String getRemark();

        ByteString getRemarkBytes();

        boolean hasActivity();
    }

    public static final class Activity extends
            GeneratedMessageLite<
                    Activity, Activity.Builder> implements ActivityOrBuilder {
        /**
         * Shared prototype for every parse method and for newBuilder; each parse builds a fresh
         * message from it rather than changing it.
         */
        private static final Activity DEFAULT_INSTANCE = new Activity();

        private Group group_;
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
        private String pic_ = "";
        private String sponsor_ = "";
        private String subMchId_ = "";
        /**
         * Repeated fields start as the library's shared empty lists, which cannot be changed, so
         * every add or set below must first call the matching ensure...IsMutable method.
         */
        private Internal.ProtobufList<Rechargeyh> rechargeyh_ = GeneratedMessageLite.emptyProtobufList();
        private Internal.IntList weAppid_ = GeneratedMessageLite.emptyIntList();
        private Internal.ProtobufList<String> mchkey_ = GeneratedMessageLite.emptyProtobufList();
        private Internal.ProtobufList<ActivitySort> mSort_ = GeneratedMessageLite.emptyProtobufList();
        private Internal.ProtobufList<Wemch> wemch_ = GeneratedMessageLite.emptyProtobufList();

        public ActivitySortOrBuilder getMSortOrBuilder(int i) {
            return mSort_.get(i);
        }

        public List<? extends ActivitySortOrBuilder> getMSortOrBuilderList() {
            return mSort_;
        }

        @Override
        public String getMchkey(int i) {
            return mchkey_.get(i);
        }

        @Override
        public ByteString getMchkeyBytes(int i) {
            // Encodes the string afresh on each call, so callers that need the bytes often should
            // keep the result.
            return ByteString.copyFromUtf8(mchkey_.get(i));
        }

        @Override
        public int getMchkeyCount() {
            return mchkey_.size();
        }

        @Override
        public List<String> getMchkeyList() {
            return mchkey_;
        }

        @Override
        public String getPic() {
            return pic_;
        }

        @Override
        public ByteString getPicBytes() {
            return ByteString.copyFromUtf8(pic_);
        }

        @Override
        public int getPsfFree() {
            return psfFree_;
        }

        @Override
        public int getPsfMust() {
            return psfMust_;
        }

        @Override
        public Rechargeyh getRechargeyh(int i) {
            return rechargeyh_.get(i);
        }

        @Override
        public int getRechargeyhCount() {
            return rechargeyh_.size();
        }

        @Override
        public List<Rechargeyh> getRechargeyhList() {
            return rechargeyh_;
        }

        public RechargeyhOrBuilder getRechargeyhOrBuilder(int i) {
            return rechargeyh_.get(i);
        }

        public List<? extends RechargeyhOrBuilder> getRechargeyhOrBuilderList() {
            return rechargeyh_;
        }

        @Override
        public String getSponsor() {
            return sponsor_;
        }

        @Override
        public ByteString getSponsorBytes() {
            return ByteString.copyFromUtf8(sponsor_);
        }

        @Override
        public int getStatus() {
            return status_;
        }

        @Override
        public String getSubMchId() {
            return subMchId_;
        }

        @Override
        public ByteString getSubMchIdBytes() {
            return ByteString.copyFromUtf8(subMchId_);
        }

        @Override
        public int getTicketMode() {
            return ticketMode_;
        }

        @Override
        public int getTs() {
            return ts_;
        }

        // An unset user reads as the default instance.
        @Override
        public User getUser() {
            User user_ = this.user_;
            return user_ == null ? User.getDefaultInstance() : user_;
        }

        @Override
        public int getVoteDeadline() {
            return voteDeadline_;
        }

        @Override
        public int getVoteNumber() {
            return voteNumber_;
        }

        @Override
        public int getVoteStarttime() {
            return voteStarttime_;
        }

        @Override
        public int getWeAppid(int i) {
            // getInt reads the primitive value and avoids boxing. An index outside 0 to size minus
            // 1 throws.
            return weAppid_.getInt(i);
        }

        @Override
        public int getWeAppidCount() {
            return weAppid_.size();
        }

        @Override
        public List<Integer> getWeAppidList() {
            return weAppid_;
        }

        @Override
        public Wemch getWemch(int i) {
            return wemch_.get(i);
        }

        @Override
        public int getWemchCount() {
            return wemch_.size();
        }

        @Override
        public List<Wemch> getWemchList() {
            return wemch_;
        }

        public WemchOrBuilder getWemchOrBuilder(int i) {
            return wemch_.get(i);
        }

        public List<? extends WemchOrBuilder> getWemchOrBuilderList() {
            return wemch_;
        }

        @Override
        public int getWepay() {
            return wepay_;
        }

        /**
         * Presence is tracked by null alone, so a set but empty Group still counts as present.
         */
        @Override
        public boolean hasGroup() {
            return group_ != null;
        }

        @Override
        public boolean hasUser() {
            return user_ != null;
        }

        /**
         * The builder starts with the fields of the given message, and building it leaves that
         * message unchanged.
         */
        public static Builder newBuilder(Activity activity) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(activity);
        }

        /**
         * Reads a varint length prefix and then exactly that many bytes, so several messages can
         * share one stream. Returns null if the stream is already at its end.
         */
        public static Activity parseDelimitedFrom(InputStream stream, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream, extensionRegistry);
        }

        public static Activity parseFrom(ByteBuffer buffer, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer, extensionRegistry);
        }

        public static Activity parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        /**
         * Stores a snapshot made by build(); later changes to the builder do not reach this
         * message.
         */
        private void setGroup(Group.Builder builder) {
            group_ = builder.build();
        }

        private void setUser(User.Builder builderForValue) {
            user_ = builderForValue.build();

        }

        /**
         * The explicit null check keeps a null element out of the list. The Builder overloads skip
         * it because build() returns a message. The index may range from 0 to the current size.
         */
        private void addMSort(int i, ActivitySort sort) {
            if (sort == null) {
                throw new NullPointerException();
            }
            // Must come before add so the change goes to a list this message owns and not to the
            // shared empty list.
            ensureMSortIsMutable();
            mSort_.add(i, sort);
        }

        private void addRechargeyh(int i, Rechargeyh rechargeyh) {
            if (rechargeyh == null) {
                throw new NullPointerException();
            }
            ensureRechargeyhIsMutable();
            rechargeyh_.add(i, rechargeyh);
        }

        private void addWemch(int i, Wemch wemch) {
            if (wemch == null) {
                throw new NullPointerException();
            }
            ensureWemchIsMutable();
            wemch_.add(i, wemch);
        }

        public static Activity parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Replaces an existing entry, so the index must be below the current count. Unlike add, it
         * cannot append at the end.
         */
        private void setMSort(int i, ActivitySort.Builder builder) {
            ensureMSortIsMutable();
            mSort_.set(i, builder.build());
        }

        private void setRechargeyh(int i, Rechargeyh.Builder builder) {
            ensureRechargeyhIsMutable();
            rechargeyh_.set(i, builder.build());
        }

        private void setWemch(int i, Wemch.Builder builder) {
            ensureWemchIsMutable();
            wemch_.set(i, builder.build());
        }

        public static Activity parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Activity parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Appends at the end. The builder is built at this point, so changes made to it afterwards
         * are not seen here.
         */
        private void addMSort(ActivitySort.Builder builder) {
            ensureMSortIsMutable();
            mSort_.add(builder.build());
        }

        private void addRechargeyh(Rechargeyh.Builder builder) {
            ensureRechargeyhIsMutable();
            rechargeyh_.add(builder.build());
        }

        private void addWemch(Wemch.Builder builder) {
            ensureWemchIsMutable();
            wemch_.add(builder.build());
        }

        public static Activity parseFrom(InputStream stream) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream);
        }

        public static Activity parseFrom(InputStream stream, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream, extensionRegistry);
        }

        private void addMSort(int i, ActivitySort.Builder builder) {
            ensureMSortIsMutable();
            mSort_.add(i, builder.build());
        }

        private void addRechargeyh(int i, Rechargeyh.Builder builder) {
            ensureRechargeyhIsMutable();
            rechargeyh_.add(i, builder.build());
        }

        private void addWemch(int i, Wemch.Builder builder) {
            ensureWemchIsMutable();
            wemch_.add(i, builder.build());
        }

        public static Activity parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Activity parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
    }
}
