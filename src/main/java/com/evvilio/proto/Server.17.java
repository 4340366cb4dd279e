package com.evvilio.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

/**
 * Outer holder for the message classes; it has no state of its own.
 */
public final class Server {

    /**
     * Its fields change only through private methods, which Builder calls after copyOnWrite.
     */
    public static final class Prize
            extends GeneratedMessageLite<Prize, Prize.Builder>
            implements PrizeOrBuilder {

        /**
         * Template for every parse and every builder: all message fields null, infoMch_ empty and
         * wxcardId_ empty. Parsers start from this prototype, so it must never be mutated.
         */
        private static final Prize DEFAULT_INSTANCE = new Prize();

        /**
         * A null message field means the field is unset; the has methods below test exactly that,
         * so a fresh message or DEFAULT_INSTANCE reports false for each of them.
         */
        private Activity activity_;
        private Award award_;
        private Price cPrice_;
        private Mapping mapping_;
        private PaymentDate paymentDate_;
        private User storyAuthor_;
        private Story story_;
        private User user_;
        /**
         * Holds the shared immutable empty list until the first change; every path that alters
         * infoMch_ calls ensureInfoMchIsMutable first.
         */
        private Internal.ProtobufList<InfoMch> infoMch_ = GeneratedMessageLite.emptyProtobufList();
        /**
         * Defaults to the empty string rather than null, so getWxcardIdBytes on a fresh message
         * returns an empty ByteString.
         */
        private String wxcardId_ = "";

        @Override
        public ByteString getWxcardIdBytes() {
            // A new ByteString is encoded from the string on each call, so its size is the UTF-8
            // length, not the char count: "ab" gives 2 bytes, and the single char "é" also gives 2
            // bytes.
            return ByteString.copyFromUtf8(wxcardId_);
        }

        @Override
        public boolean hasActivity() {
            return activity_ != null;
        }

        @Override
        public boolean hasAward() {
            return award_ != null;
        }

        @Override
        public boolean hasCPrice() {
            return cPrice_ != null;
        }

        @Override
        public boolean hasMapping() {
            return mapping_ != null;
        }

        @Override
        public boolean hasPaymentDate() {
            return paymentDate_ != null;
        }

        @Override
        public boolean hasStory() {
            return story_ != null;
        }

        @Override
        public boolean hasStoryAuthor() {
            return storyAuthor_ != null;
        }

        @Override
        public boolean hasUser() {
            return user_ != null;
        }

        /**
         * The new builder starts as a copy of prototype, so edits made through it never change
         * prototype itself.
         */
        public static Builder newBuilder(Prize prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * Reads a varint length prefix, then exactly that many bytes, leaving the stream at the
         * start of the next message, so several messages can share one stream. Returns null if the
         * stream is already at its end.
         */
        public static Prize parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Parses the bytes remaining in data, from its position up to its limit.
         */
        public static Prize parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Malformed or truncated input throws InvalidProtocolBufferException; fields absent
            // from the data keep their defaults.
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Prize parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            // Without an extension registry, extension fields in the data are not recognised as
            // extensions.
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        private void setActivity(
                Activity.Builder builderForValue) {
            // build() snapshots the builder, so later changes to builderForValue do not reach the
            // stored Activity. The field is replaced outright, not merged with an earlier value.
            activity_ = builderForValue.build();
        }

        private void setAward(Award.Builder
                                      builderForValue) {
            award_ = builderForValue.build();
        }

        private void setCPrice(Price.Builder builderForValue) {
            cPrice_ = builderForValue.build();
        }

        private void setMapping(
                Mapping.Builder builderForValue) {
            mapping_ = builderForValue.build();
        }

        @SuppressWarnings("unused")
        private void setPaymentDate(PaymentDate.Builder builderForValue) {
            paymentDate_ = builderForValue.build();
        }

        private void setStory(Story.Builder builderForValue) {
            story_ = builderForValue.build();
        }

        /**
         * Writes storyAuthor_, not user_, even though both hold a User; setting one leaves the
         * other as it was.
         */
        private void setStoryAuthor(User.Builder builderForValue) {
            storyAuthor_ = builderForValue.build();
        }

        private void setUser(User.Builder builderForValue) {
            user_ = builderForValue.build();
        }

        private void addInfoMch(
                int index, InfoMch value) {
            // Calling getClass on the argument throws NullPointerException for a null element
            // before the list is touched, so a rejected call leaves infoMch_ exactly as it was and
            // the list never holds null.
            value.getClass();
            // infoMch_ starts as the library's shared empty list, which can't be modified; this
            // swaps in a modifiable copy and must run before any add or set on the list.
            ensureInfoMchIsMutable();
            // index may range from 0 to the current count; passing the count appends at the end,
            // and anything outside that range throws IndexOutOfBoundsException.
            infoMch_.add(index, value);
        }

        public static Prize parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        private void setInfoMch(
                int index, InfoMch.Builder builderForValue) {
            ensureInfoMchIsMutable();
            // Replaces an existing entry only: index must lie from 0 to count minus 1, so setting
            // at the count does not append.
            infoMch_.set(index, builderForValue.build());
        }

        public static Prize parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static Prize parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // extensionRegistry decides which extension fields are parsed as extensions; pass
            // ExtensionRegistryLite.getEmptyRegistry() when none are used.
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        private void addInfoMch(
                InfoMch.Builder builderForValue) {
            ensureInfoMchIsMutable();
            // Appends after the last entry; on an empty list the new entry lands at index 0.
            infoMch_.add(builderForValue.build());
        }

        public static Prize parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            // Consumes the stream to its end and treats all of it as one message; use
            // parseDelimitedFrom when more data follows in the same stream.
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static Prize parseFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        private void addInfoMch(
                int index, InfoMch.Builder builderForValue) {
            ensureInfoMchIsMutable();
            // A null builderForValue throws NullPointerException at build(), after the list has
            // been made mutable but before anything is inserted.
            infoMch_.add(index, builderForValue.build());
        }

        public static Prize parseFrom(CodedInputStream input)
                throws java.io.IOException {
            // Reads until the input ends or a zero tag is seen, so it can parse a message embedded
            // in a larger CodedInputStream.
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static Prize parseFrom(CodedInputStream input,
                                      ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Each mutator copies the wrapped message on write, then delegates to it.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<Prize, Builder>
                implements PrizeOrBuilder {

            public Builder addAllBranch(Iterable<? extends Integer> values) {
                // copyOnWrite runs before every change because a message already returned by
                // build() may share this instance; copying first leaves that message unchanged, so
                // build, then mutate, then build again yields two distinct messages.
                copyOnWrite();
                instance.addAllBranch(values);
                return this;
            }

            public Builder addAllInfoMch(Iterable<? extends InfoMch> values) {
                copyOnWrite();
                instance.addAllInfoMch(values);
                return this;
            }

            public Builder addBranch(int value) {
                copyOnWrite();
                instance.addBranch(value);
                return this;
            }

            public Builder addInfoMch(InfoMch value) {
                copyOnWrite();
                instance.addInfoMch(value);
                return this;
            }

            public Builder clearActivity() {
                copyOnWrite();
                instance.clearActivity();
                return this;
            }

            public Builder clearAddress1() {
                copyOnWrite();
                instance.clearAddress1();
                return this;
            }

            public Builder clearAddress2() {
                copyOnWrite();
                instance.clearAddress2();
                return this;
            }

            public Builder clearAddress3() {
                copyOnWrite();
                instance.clearAddress3();
                return this;
            }

            public Builder clearAward() {
                copyOnWrite();
                instance.clearAward();
                return this;
            }

            public Builder clearBirthday() {
                copyOnWrite();
                instance.clearBirthday();
                return this;
            }

            public Builder clearBranch() {
                copyOnWrite();
                instance.clearBranch();
                return this;
            }

            public Builder clearBranchMode() {
                copyOnWrite();
                instance.clearBranchMode();
                return this;
            }

            public Builder clearCPrice() {
                copyOnWrite();
                instance.clearCPrice();
                return this;
            }

            public Builder clearCard() {
                copyOnWrite();
                instance.clearCard();
                return this;
            }

            public Builder clearCardIssuer() {
                copyOnWrite();
                instance.clearCardIssuer();
                return this;
            }

            public Builder clearCardLevel() {
                copyOnWrite();
                instance.clearCardLevel();
                return this;
            }

            public Builder clearCardStatus() {
                copyOnWrite();
                instance.clearCardStatus();
                return this;
            }

            public Builder clearConsumeTs() {
                copyOnWrite();
                instance.clearConsumeTs();
                return this;
            }

            public Builder clearCreditLtd() {
                copyOnWrite();
                instance.clearCreditLtd();
                return this;
            }

            public Builder clearCreditUsed() {
                copyOnWrite();
                instance.clearCreditUsed();
                return this;
            }

            public Builder clearGzhOpenid() {
                copyOnWrite();
                instance.clearGzhOpenid();
                return this;
            }

            public Builder clearHit() {
                copyOnWrite();
                instance.clearHit();
                return this;
            }

            public Builder clearInfoMch() {
                copyOnWrite();
                instance.clearInfoMch();
                return this;
            }

            public Builder clearMapping() {
                copyOnWrite();
                instance.clearMapping();
                return this;
            }

            public Builder clearMchAuth() {
                copyOnWrite();
                instance.clearMchAuth();
                return this;
            }

            public Builder clearMchId() {
                copyOnWrite();
                instance.clearMchId();
                return this;
            }

            public Builder clearMchMode() {
                copyOnWrite();
                instance.clearMchMode();
                return this;
            }

            public Builder clearMchName() {
                copyOnWrite();
                instance.clearMchName();
                return this;
            }

            public Builder clearMchSn() {
                copyOnWrite();
                instance.clearMchSn();
                return this;
            }

            public Builder clearMobile() {
                copyOnWrite();
                instance.clearMobile();
                return this;
            }

            public Builder clearNote() {
                copyOnWrite();
                instance.clearNote();
                return this;
            }

            public Builder clearPDiscount() {
                copyOnWrite();
                instance.clearPDiscount();
                return this;
            }

            public Builder clearPEndtime() {
                copyOnWrite();
                instance.clearPEndtime();
                return this;
            }

            public Builder clearPStarttime() {
                copyOnWrite();
                instance.clearPStarttime();
                return this;
            }

            public Builder clearPaymentDate() {
                copyOnWrite();
                instance.clearPaymentDate();
                return this;
            }

            public Builder clearPics() {
                copyOnWrite();
                instance.clearPics();
                return this;
            }

            public Builder clearPid() {
                copyOnWrite();
                instance.clearPid();
                return this;
            }

            public Builder clearPidstr() {
                copyOnWrite();
                instance.clearPidstr();
                return this;
            }

            public Builder clearPrice() {
                copyOnWrite();
                instance.clearPrice();
                return this;
            }

            public Builder clearRemark() {
                copyOnWrite();
                instance.clearRemark();
                return this;
            }

            public Builder clearReward() {
                copyOnWrite();
                instance.clearReward();
                return this;
            }

            public Builder clearSAnchor() {
                copyOnWrite();
                instance.clearSAnchor();
                return this;
            }

            public Builder clearStory() {
                copyOnWrite();
                instance.clearStory();
                return this;
            }

            public Builder clearStoryAuthor() {
                copyOnWrite();
                instance.clearStoryAuthor();
                return this;
            }

            public Builder clearTs() {
                copyOnWrite();
                instance.clearTs();
                return this;
            }

            public Builder clearUpdateTime() {
                copyOnWrite();
                instance.clearUpdateTime();
                return this;
            }

            public Builder clearUser() {
                copyOnWrite();
                instance.clearUser();
                return this;
            }

            public Builder clearUsername() {
                copyOnWrite();
                instance.clearUsername();
                return this;
            }

            public Builder clearWxcardCode() {
                copyOnWrite();
                instance.clearWxcardCode();
                return this;
            }

            public Builder clearWxcardId() {
                copyOnWrite();
                instance.clearWxcardId();
                return this;
            }

            /**
             * Read methods skip copyOnWrite because they change nothing; they report the builder's
             * current state.
             */
            @Override
            public Activity getActivity() {
                return instance.getActivity();
            }

            @Override
            public String getAddress1() {
                return instance.getAddress1();
            }

            @Override
            public ByteString getAddress1Bytes() {
                return instance.getAddress1Bytes();
            }

            @Override
            public String getAddress2() {
                return instance.getAddress2();
            }

            @Override
            public ByteString getAddress2Bytes() {
                return instance.getAddress2Bytes();
            }

            @Override
            public String getAddress3() {
                return instance.getAddress3();
            }

            @Override
            public ByteString getAddress3Bytes() {
                return instance.getAddress3Bytes();
            }

            @Override
            public Award getAward() {
                return instance.getAward();
            }

            @Override
            public String getBirthday() {
                return instance.getBirthday();
            }

            @Override
            public ByteString getBirthdayBytes() {
                return instance.getBirthdayBytes();
            }

            @Override
            public int getBranch(int index) {
                // index must be from 0 to getBranchCount() minus 1; anything else throws
                // IndexOutOfBoundsException.
                return instance.getBranch(index);
            }

            @Override
            public int getBranchCount() {
                return instance.getBranchCount();
            }

            @Override
            public List<Integer> getBranchList() {
                // Wrapped read-only so callers cannot edit the list behind the builder's back;
                // changes must go through addBranch, setBranch or clearBranch so copyOnWrite runs
                // first.
                return Collections.unmodifiableList(instance.getBranchList());
            }

            @Override
            public boolean getBranchMode() {
                return instance.getBranchMode();
            }

            @Override
            public Price getCPrice() {
                return instance.getCPrice();
            }

            @Override
            public int getCard() {
                return instance.getCard();
            }

            @Override
            public int getCardIssuer() {
                return instance.getCardIssuer();
            }

            @Override
            public int getCardLevel() {
                return instance.getCardLevel();
            }

            @Override
            public int getCardStatus() {
                return instance.getCardStatus();
            }

            @Override
            public int getConsumeTs() {
                return instance.getConsumeTs();
            }

            @Override
            public float getCreditLtd() {
                return instance.getCreditLtd();
            }

            @Override
            public float getCreditUsed() {
                return instance.getCreditUsed();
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
            public int getHit() {
                return instance.getHit();
            }

            @Override
            public InfoMch getInfoMch(int index) {
                return instance.getInfoMch(index);
            }

            @Override
            public int getInfoMchCount() {
                return instance.getInfoMchCount();
            }

            @Override
            public List<InfoMch> getInfoMchList() {
                // Same read-only wrapping as getBranchList; change the list through the InfoMch
                // add, set and remove methods instead.
                return Collections.unmodifiableList(instance.getInfoMchList());
            }

            @Override
            public Mapping getMapping() {
                return instance.getMapping();
            }

            @Override
            public String getMchAuth() {
                return instance.getMchAuth();
            }

            @Override
            public ByteString getMchAuthBytes() {
                return instance.getMchAuthBytes();
            }

            @Override
            public int getMchId() {
                return instance.getMchId();
            }

            @Override
            public int getMchMode() {
                return instance.getMchMode();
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
            public String getMobile() {
                return instance.getMobile();
            }

            @Override
            public ByteString getMobileBytes() {
                return instance.getMobileBytes();
            }

            @Override
            public String getNote() {
                return instance.getNote();
            }

            @Override
            public ByteString getNoteBytes() {
                return instance.getNoteBytes();
            }

            @Override
            public float getPDiscount() {
                return instance.getPDiscount();
            }

            @Override
            public int getPEndtime() {
                return instance.getPEndtime();
            }

            @Override
            public int getPStarttime() {
                return instance.getPStarttime();
            }

            @Override
            public PaymentDate getPaymentDate() {
                return instance.getPaymentDate();
            }

            @Override
            public String getPics() {
                return instance.getPics();
            }

            @Override
            public ByteString getPicsBytes() {
                return instance.getPicsBytes();
            }

            @Override
            public int getPid() {
                return instance.getPid();
            }

            @Override
            public String getPidstr() {
                return instance.getPidstr();
            }

            @Override
            public ByteString getPidstrBytes() {
                return instance.getPidstrBytes();
            }

            @Override
            public float getPrice() {
                return instance.getPrice();
            }

            @Override
            public String getRemark() {
                return instance.getRemark();
            }

            @Override
            public ByteString getRemarkBytes() {
                return instance.getRemarkBytes();
            }

            @Override
            public float getReward() {
                return instance.getReward();
            }

            @Override
            public int getSAnchor() {
                return instance.getSAnchor();
            }

            @Override
            public Story getStory() {
                return instance.getStory();
            }

            @Override
            public User getStoryAuthor() {
                return instance.getStoryAuthor();
            }

            @Override
            public int getTs() {
                return instance.getTs();
            }

            @Override
            public int getUpdateTime() {
                return instance.getUpdateTime();
            }

            @Override
            public User getUser() {
                return instance.getUser();
            }

            @Override
            public String getUsername() {
                return instance.getUsername();
            }

            @Override
            public ByteString getUsernameBytes() {
                return instance.getUsernameBytes();
            }

            @Override
            public String getWxcardCode() {
                return instance.getWxcardCode();
            }

            @Override
            public ByteString getWxcardCodeBytes() {
                return instance.getWxcardCodeBytes();
            }

            @Override
            public String getWxcardId() {
                return instance.getWxcardId();
            }

            @Override
            public ByteString getWxcardIdBytes() {
                return instance.getWxcardIdBytes();
            }

            @Override
            public boolean hasActivity() {
                return instance.hasActivity();
            }

            @Override
            public boolean hasAward() {
                return instance.hasAward();
            }

            @Override
            public boolean hasCPrice() {
                return instance.hasCPrice();
            }

            @Override
            public boolean hasMapping() {
                return instance.hasMapping();
            }

            @Override
            public boolean hasPaymentDate() {
                return instance.hasPaymentDate();
            }

            @Override
            public boolean hasStory() {
                return instance.hasStory();
            }

            @Override
            public boolean hasStoryAuthor() {
                return instance.hasStoryAuthor();
            }

            @Override
            public boolean hasUser() {
                return instance.hasUser();
            }

            /**
             * Unlike setActivity, which replaces the field, merging combines value with any
             * Activity already present.
             */
            public Builder mergeActivity(Activity value) {
                copyOnWrite();
                instance.mergeActivity(value);
                return this;
            }

            public Builder mergeAward(Award value) {
                copyOnWrite();
                instance.mergeAward(value);
                return this;
            }

            public Builder mergeCPrice(Price value) {
                copyOnWrite();
                instance.mergeCPrice(value);
                return this;
            }

            public Builder mergeMapping(Mapping value) {
                copyOnWrite();
                instance.mergeMapping(value);
                return this;
            }

            public Builder mergePaymentDate(PaymentDate value) {
                copyOnWrite();
                instance.mergePaymentDate(value);
                return this;
            }

            public Builder mergeStory(Story value) {
                copyOnWrite();
                instance.mergeStory(value);
                return this;
            }

            public Builder mergeStoryAuthor(User value) {
                copyOnWrite();
                instance.mergeStoryAuthor(value);
                return this;
            }

            public Builder mergeUser(User value) {
                copyOnWrite();
                instance.mergeUser(value);
                return this;
            }

            /**
             * index must refer to an existing entry; later entries shift down by one, so removing
             * index 1 from three entries leaves the old third entry at index 1.
             */
            public Builder removeInfoMch(int index) {
                copyOnWrite();
                instance.removeInfoMch(index);
                return this;
            }

            public Builder setActivity(Activity value) {
                copyOnWrite();
                instance.setActivity(value);
                return this;
            }

            public Builder setAddress1(String value) {
                copyOnWrite();
                instance.setAddress1(value);
                return this;
            }

            public Builder setAddress1Bytes(ByteString value) {
                copyOnWrite();
                instance.setAddress1Bytes(value);
                return this;
            }

            public Builder setAddress2(String value) {
                copyOnWrite();
                instance.setAddress2(value);
                return this;
            }

            public Builder setAddress2Bytes(ByteString value) {
                copyOnWrite();
                instance.setAddress2Bytes(value);
                return this;
            }

            public Builder setAddress3(String value) {
                copyOnWrite();
                instance.setAddress3(value);
                return this;
            }

            public Builder setAddress3Bytes(ByteString value) {
                copyOnWrite();
                instance.setAddress3Bytes(value);
                return this;
            }

            public Builder setAward(Award value) {
                copyOnWrite();
                instance.setAward(value);
                return this;
            }

            public Builder setBirthday(String value) {
                copyOnWrite();
                instance.setBirthday(value);
                return this;
            }

            public Builder setBirthdayBytes(ByteString value) {
                copyOnWrite();
                instance.setBirthdayBytes(value);
                return this;
            }

            /**
             * Overwrites an existing position only and never grows the list; use addBranch to
             * append.
             */
            public Builder setBranch(int index, int value) {
                copyOnWrite();
                instance.setBranch(index, value);
                return this;
            }

            public Builder setBranchMode(boolean value) {
                copyOnWrite();
                instance.setBranchMode(value);
                return this;
            }

            public Builder setCPrice(Price value) {
                copyOnWrite();
                instance.setCPrice(value);
                return this;
            }

            public Builder setCard(int value) {
                copyOnWrite();
                instance.setCard(value);
                return this;
            }

            public Builder setCardIssuer(int value) {
                copyOnWrite();
                instance.setCardIssuer(value);
                return this;
            }

            public Builder setCardLevel(int value) {
                copyOnWrite();
                instance.setCardLevel(value);
                return this;
            }

            public Builder setCardStatus(int value) {
                copyOnWrite();
                instance.setCardStatus(value);
                return this;
            }

            public Builder setConsumeTs(int value) {
                copyOnWrite();
                instance.setConsumeTs(value);
                return this;
            }

            /**
             * Stored as a 32-bit float, so decimal values are approximate: 0.1 is held as about
             * 0.100000001.
             */
            public Builder setCreditLtd(float value) {
                copyOnWrite();
                instance.setCreditLtd(value);
                return this;
            }

            public Builder setCreditUsed(float value) {
                copyOnWrite();
                instance.setCreditUsed(value);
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

            public Builder setHit(int value) {
                copyOnWrite();
                instance.setHit(value);
                return this;
            }

            public Builder setInfoMch(int index, InfoMch value) {
                copyOnWrite();
                instance.setInfoMch(index, value);
                return this;
            }

            public Builder setMapping(Mapping value) {
                copyOnWrite();
                instance.setMapping(value);
                return this;
            }

            public Builder setMchAuth(String value) {
                copyOnWrite();
                instance.setMchAuth(value);
                return this;
            }

            public Builder setMchAuthBytes(ByteString value) {
                copyOnWrite();
                instance.setMchAuthBytes(value);
                return this;
            }

            public Builder setMchId(int value) {
                copyOnWrite();
                instance.setMchId(value);
                return this;
            }

            public Builder setMchMode(int value) {
                copyOnWrite();
                instance.setMchMode(value);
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
        }
    }
}
