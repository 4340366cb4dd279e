package com.evvilio.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import java.util.Collections;
import java.util.List;

/**
 * This is the holder class for the generated lite message types, their builders and their
 * read-only interfaces.
 */
public final class Server {

    /**
     * This is an immutable lite message. All changes go through Builder.
     */
    public static final class ItemNote extends GeneratedMessageLite<ItemNote, ItemNote.Builder> implements ItemNoteOrBuilder {
        /**
         * This is the shared empty ItemNote. Builder starts from it, which is why every Builder
         * mutation first calls copyOnWrite().
         */
        private static final ItemNote DEFAULT_INSTANCE = new ItemNote();

        /**
         * This builder wraps one ItemNote instance. Getters read that instance directly, and every
         * setter or clearer copies it first, then changes it and returns this for chaining.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<ItemNote, Builder> implements ItemNoteOrBuilder {
            private Builder() {
                // The builder begins on the shared default instance and does not own it until the
                // first copyOnWrite().
                super(ItemNote.DEFAULT_INSTANCE);
            }

            @Override
            public int getIid() {
                // Reads need no copy, because they never change the instance.
                return this.instance.getIid();
            }

            public Builder setIid(int iid) {
                // copyOnWrite() must run before every mutation. After build() the builder's
                // instance may already be handed out as an immutable message, or still be the
                // shared DEFAULT_INSTANCE. Writing to it directly would change a message someone
                // else holds. Every setter and clearer below follows the same pattern for the same
                // reason.
                copyOnWrite();
                ((ItemNote) instance).setIid(iid);
                return this;
            }

            public Builder clearIid() {
                copyOnWrite();
                ((ItemNote) instance).clearIid();
                return this;
            }

            @Override
            public int getGid() {
                return this.instance.getGid();
            }

            public Builder setGid(int gid) {
                copyOnWrite();
                ((ItemNote) instance).setGid(gid);
                return this;
            }

            public Builder clearGid() {
                copyOnWrite();
                ((ItemNote) instance).clearGid();
                return this;
            }

            @Override
            public int getType() {
                return this.instance.getType();
            }

            public Builder setType(int type) {
                copyOnWrite();
                ((ItemNote) instance).setType(type);
                return this;
            }

            public Builder clearType() {
                copyOnWrite();
                ((ItemNote) instance).clearType();
                return this;
            }

            @Override
            public int getCount() {
                return this.instance.getCount();
            }

            public Builder setCount(int count) {
                copyOnWrite();
                ((ItemNote) instance).setCount(count);
                return this;
            }

            public Builder clearCount() {
                copyOnWrite();
                ((ItemNote) instance).clearCount();
                return this;
            }

            @Override
            public float getPrice() {
                return this.instance.getPrice();
            }

            public Builder setPrice(float price) {
                copyOnWrite();
                ((ItemNote) instance).setPrice(price);
                return this;
            }

            public Builder clearPrice() {
                copyOnWrite();
                ((ItemNote) instance).clearPrice();
                return this;
            }

            @Override
            public float getPDiscount() {
                return this.instance.getPDiscount();
            }

            public Builder setPDiscount(float pDiscount) {
                copyOnWrite();
                ((ItemNote) instance).setPDiscount(pDiscount);
                return this;
            }

            public Builder clearPDiscount() {
                copyOnWrite();
                ((ItemNote) instance).clearPDiscount();
                return this;
            }

            @Override
            public float getMDiscount() {
                return this.instance.getMDiscount();
            }

            public Builder setMDiscount(float mDiscount) {
                copyOnWrite();
                ((ItemNote) instance).setMDiscount(mDiscount);
                return this;
            }

            public Builder clearMDiscount() {
                copyOnWrite();
                ((ItemNote) instance).clearMDiscount();
                return this;
            }

            @Override
            public float getUprice() {
                return this.instance.getUprice();
            }

            public Builder setUprice(float uprice) {
                copyOnWrite();
                ((ItemNote) instance).setUprice(uprice);
                return this;
            }

            public Builder clearUprice() {
                copyOnWrite();
                ((ItemNote) instance).clearUprice();
                return this;
            }

            @Override
            public String getNote() {
                return this.instance.getNote();
            }

            @Override
            public ByteString getNoteBytes() {
                return this.instance.getNoteBytes();
            }

            /**
             * The text and bytes setters (setNote and setNoteBytes) write the same field. The last
             * one called decides the stored value.
             */
            public Builder setNote(String note) {
                copyOnWrite();
                ((ItemNote) instance).setNote(note);
                return this;
            }

            public Builder clearNote() {
                copyOnWrite();
                ((ItemNote) instance).clearNote();
                return this;
            }

            public Builder setNoteBytes(ByteString value) {
                copyOnWrite();
                ((ItemNote) instance).setNoteBytes(value);
                return this;
            }

            @Override
            public int getAmount() {
                return this.instance.getAmount();
            }

            public Builder setAmount(int amount) {
                copyOnWrite();
                ((ItemNote) instance).setAmount(amount);
                return this;
            }

            public Builder clearAmount() {
                copyOnWrite();
                ((ItemNote) instance).clearAmount();
                return this;
            }

            @Override
            public int getSubMtbp() {
                return this.instance.getSubMtbp();
            }

            public Builder setSubMtbp(int value) {
                copyOnWrite();
                ((ItemNote) instance).setSubMtbp(value);
                return this;
            }

            public Builder clearSubMtbp() {
                copyOnWrite();
                ((ItemNote) instance).clearSubMtbp();
                return this;
            }

            @Override
            public int getSort() {
                return this.instance.getSort();
            }

            public Builder setSort(int value) {
                copyOnWrite();
                ((ItemNote) instance).setSort(value);
                return this;
            }

            public Builder clearSort() {
                copyOnWrite();
                ((ItemNote) instance).clearSort();
                return this;
            }

            @Override
            public String getSpecification() {
                return this.instance.getSpecification();
            }

            @Override
            public ByteString getSpecificationBytes() {
                return this.instance.getSpecificationBytes();
            }

            public Builder setSpecification(String value) {
                copyOnWrite();
                ((ItemNote) instance).setSpecification(value);
                return this;
            }

            public Builder clearSpecification() {
                copyOnWrite();
                ((ItemNote) instance).clearSpecification();
                return this;
            }

            public Builder setSpecificationBytes(ByteString value) {
                copyOnWrite();
                ((ItemNote) instance).setSpecificationBytes(value);
                return this;
            }

            @Override
            public int getNet() {
                return this.instance.getNet();
            }

            public Builder setNet(int value) {
                copyOnWrite();
                ((ItemNote) instance).setNet(value);
                return this;
            }

            public Builder clearNet() {
                copyOnWrite();
                ((ItemNote) instance).clearNet();
                return this;
            }

            @Override
            public String getUnit() {
                return this.instance.getUnit();
            }

            @Override
            public ByteString getUnitBytes() {
                return this.instance.getUnitBytes();
            }

            public Builder setUnit(String value) {
                copyOnWrite();
                ((ItemNote) instance).setUnit(value);
                return this;
            }

            public Builder clearUnit() {
                copyOnWrite();
                ((ItemNote) instance).clearUnit();
                return this;
            }

            public Builder setUnitBytes(ByteString value) {
                copyOnWrite();
                ((ItemNote) instance).setUnitBytes(value);
                return this;
            }

            @Override
            public int getTbox() {
                return this.instance.getTbox();
            }

            public Builder setTbox(int value) {
                copyOnWrite();
                ((ItemNote) instance).setTbox(value);
                return this;
            }

            public Builder clearTbox() {
                copyOnWrite();
                ((ItemNote) instance).clearTbox();
                return this;
            }

            @Override
            public List<Integer> getTboxListList() {
                // The list is wrapped read-only so that callers cannot add to the builder's list
                // directly. A direct add would skip copyOnWrite() and could alter an already built
                // message.
                return Collections.unmodifiableList(((ItemNote) this.instance).getTboxListList());
            }

            @Override
            public int getTboxListCount() {
                return this.instance.getTboxListCount();
            }

            @Override
            public int getTboxList(int index) {
                return this.instance.getTboxList(index);
            }

            /**
             * This replaces an element at an existing position; addTboxList() appends instead.
             */
            public Builder setTboxList(int index, int value) {
                copyOnWrite();
                ((ItemNote) instance).setTboxList(index, value);
                return this;
            }

            public Builder addTboxList(int value) {
                copyOnWrite();
                ((ItemNote) instance).addTboxList(value);
                return this;
            }

            /**
             * This appends every element of values after the current entries, without replacing
             * them.
             */
            public Builder addAllTboxList(Iterable<? extends Integer> values) {
                copyOnWrite();
                ((ItemNote) instance).addAllTboxList(values);
                return this;
            }

            /**
             * After this, getTboxListCount() returns 0.
             */
            public Builder clearTboxList() {
                copyOnWrite();
                ((ItemNote) instance).clearTboxList();
                return this;
            }

            @Override
            public float getTboxPrice() {
                return this.instance.getTboxPrice();
            }

            public Builder setTboxPrice(float value) {
                copyOnWrite();
                ((ItemNote) instance).setTboxPrice(value);
                return this;
            }

            public Builder clearTboxPrice() {
                copyOnWrite();
                ((ItemNote) instance).clearTboxPrice();
                return this;
            }

            @Override
            public String getTboxNote() {
                return this.instance.getTboxNote();
            }

            @Override
            public ByteString getTboxNoteBytes() {
                return this.instance.getTboxNoteBytes();
            }

            public Builder setTboxNote(String value) {
                copyOnWrite();
                ((ItemNote) instance).setTboxNote(value);
                return this;
            }

            public Builder clearTboxNote() {
                copyOnWrite();
                ((ItemNote) instance).clearTboxNote();
                return this;
            }

            public Builder setTboxNoteBytes(ByteString value) {
                copyOnWrite();
                ((ItemNote) instance).setTboxNoteBytes(value);
                return this;
            }

            @Override
            public int getIntroduceNum() {
                return this.instance.getIntroduceNum();
            }

            public Builder setIntroduceNum(int value) {
                copyOnWrite();
                ((ItemNote) instance).setIntroduceNum(value);
                return this;
            }

            public Builder clearIntroduceNum() {
                copyOnWrite();
                ((ItemNote) instance).clearIntroduceNum();
                return this;
            }

            @Override
            public String getIntroduce() {
                return this.instance.getIntroduce();
            }

            @Override
            public ByteString getIntroduceBytes() {
                return this.instance.getIntroduceBytes();
            }

            public Builder setIntroduce(String value) {
                copyOnWrite();
                ((ItemNote) instance).setIntroduce(value);
                return this;
            }

            public Builder clearIntroduce() {
                copyOnWrite();
                ((ItemNote) instance).clearIntroduce();
                return this;
            }

            public Builder setIntroduceBytes(ByteString value) {
                copyOnWrite();
                ((ItemNote) instance).setIntroduceBytes(value);
                return this;
            }

            @Override
            public String getName() {
                return this.instance.getName();
            }

            @Override
            public ByteString getNameBytes() {
                return this.instance.getNameBytes();
            }

            public Builder setName(String value) {
                copyOnWrite();
                ((ItemNote) instance).setName(value);
                return this;
            }

            public Builder clearName() {
                copyOnWrite();
                ((ItemNote) instance).clearName();
                return this;
            }

            public Builder setNameBytes(ByteString value) {
                copyOnWrite();
                ((ItemNote) instance).setNameBytes(value);
                return this;
            }

            @Override
            public int getWastage() {
                return this.instance.getWastage();
            }

            public Builder setWastage(int value) {
                copyOnWrite();
                ((ItemNote) instance).setWastage(value);
                return this;
            }

            public Builder clearWastage() {
                copyOnWrite();
                ((ItemNote) instance).clearWastage();
                return this;
            }

            @Override
            public float getTboxWeight() {
                return this.instance.getTboxWeight();
            }

            public Builder setTboxWeight(float value) {
                copyOnWrite();
                ((ItemNote) instance).setTboxWeight(value);
                return this;
            }

            public Builder clearTboxWeight() {
                copyOnWrite();
                ((ItemNote) instance).clearTboxWeight();
                return this;
            }

            @Override
            public String getHsCode() {
                return this.instance.getHsCode();
            }

            @Override
            public ByteString getHsCodeBytes() {
                return this.instance.getHsCodeBytes();
            }

            public Builder setHsCode(String value) {
                copyOnWrite();
                ((ItemNote) instance).setHsCode(value);
                return this;
            }

            public Builder clearHsCode() {
                copyOnWrite();
                ((ItemNote) instance).clearHsCode();
                return this;
            }

            public Builder setHsCodeBytes(ByteString value) {
                copyOnWrite();
                ((ItemNote) instance).setHsCodeBytes(value);
                return this;
            }
        }
    }

    /**
     * Both ItemNote and its Builder implement this interface, so read-only code can accept either
     * one.
     */
    public interface ItemNoteOrBuilder extends MessageLiteOrBuilder {
        int getAmount();

        int getCount();

        int getGid();

        String getHsCode();

        ByteString getHsCodeBytes();

        int getIid();

        String getIntroduce();

        ByteString getIntroduceBytes();

        int getIntroduceNum();

        float getMDiscount();

        String getName();

        ByteString getNameBytes();

        int getNet();

        String getNote();

        ByteString getNoteBytes();

        float getPDiscount();

        float getPrice();

        int getSort();

        String getSpecification();

        ByteString getSpecificationBytes();

        int getSubMtbp();

        int getTbox();

        /**
         * i selects an element of the repeated field and must be below getTboxListCount().
         */
        int getTboxList(int i);

        int getTboxListCount();

        /**
         * This is the whole repeated field. Element i of it equals getTboxList(i).
         */
        List<Integer> getTboxListList();

        String getTboxNote();

        ByteString getTboxNoteBytes();

        float getTboxPrice();

        float getTboxWeight();

        int getType();

        String getUnit();

        ByteString getUnitBytes();

        float getUprice();

        int getWastage();
    }

    /**
     * This is an immutable lite message. Its private mutators are meant to be called on a private
     * copy, never on the default instance.
     */
    public static final class Prize extends GeneratedMessageLite<Prize, Prize.Builder> implements PrizeOrBuilder {
        /**
         * These are wire field numbers. Changing one makes previously serialized Prize data decode
         * into the wrong field. They cover 1 through 46 with no gaps, so a new field would take 47
         * or higher. Numbers 1 to 15 encode their tag in a single byte.
         */
        public static final int ACTIVITY_FIELD_NUMBER = 8;
        public static final int ADDRESS1_FIELD_NUMBER = 34;
        public static final int ADDRESS2_FIELD_NUMBER = 35;
        public static final int ADDRESS3_FIELD_NUMBER = 36;
        public static final int AWARD_FIELD_NUMBER = 2;
        public static final int BIRTHDAY_FIELD_NUMBER = 15;
        public static final int BRANCH_FIELD_NUMBER = 44;
        public static final int BRANCH_MODE_FIELD_NUMBER = 46;
        public static final int CARD_FIELD_NUMBER = 11;
        public static final int CARD_ISSUER_FIELD_NUMBER = 27;
        public static final int CARD_LEVEL_FIELD_NUMBER = 24;
        public static final int CARD_STATUS_FIELD_NUMBER = 26;
        public static final int CONSUME_TS_FIELD_NUMBER = 10;
        public static final int CREDIT_LTD_FIELD_NUMBER = 21;
        public static final int CREDIT_USED_FIELD_NUMBER = 22;
        public static final int C_PRICE_FIELD_NUMBER = 12;
        public static final int GZH_OPENID_FIELD_NUMBER = 40;
        public static final int HIT_FIELD_NUMBER = 7;
        public static final int INFO_MCH_FIELD_NUMBER = 37;
        public static final int MAPPING_FIELD_NUMBER = 45;
        public static final int MCH_AUTH_FIELD_NUMBER = 31;
        public static final int MCH_ID_FIELD_NUMBER = 28;
        public static final int MCH_MODE_FIELD_NUMBER = 33;
        public static final int MCH_NAME_FIELD_NUMBER = 30;
        public static final int MCH_SN_FIELD_NUMBER = 29;
        public static final int MOBILE_FIELD_NUMBER = 14;
        public static final int NOTE_FIELD_NUMBER = 16;
        /**
         * This stays null until a parser is assigned. It is volatile so that a parser written by
         * one thread is visible to all others.
         */
        private static volatile Parser<Prize> PARSER = null;
        public static final int PAYMENT_DATE_FIELD_NUMBER = 41;
        public static final int PICS_FIELD_NUMBER = 17;
        public static final int PIDSTR_FIELD_NUMBER = 23;
        public static final int PID_FIELD_NUMBER = 1;
        public static final int PRICE_FIELD_NUMBER = 9;
        public static final int P_DISCOUNT_FIELD_NUMBER = 18;
        public static final int P_ENDTIME_FIELD_NUMBER = 20;
        public static final int P_STARTTIME_FIELD_NUMBER = 19;
        public static final int REMARK_FIELD_NUMBER = 25;
        public static final int REWARD_FIELD_NUMBER = 32;
        public static final int STORY_AUTHOR_FIELD_NUMBER = 6;
        public static final int STORY_FIELD_NUMBER = 5;
        public static final int S_ANCHOR_FIELD_NUMBER = 42;
        public static final int TS_FIELD_NUMBER = 3;
        public static final int UPDATE_TIME_FIELD_NUMBER = 43;
        public static final int USERNAME_FIELD_NUMBER = 13;
        public static final int USER_FIELD_NUMBER = 4;
        public static final int WXCARD_CODE_FIELD_NUMBER = 38;
        public static final int WXCARD_ID_FIELD_NUMBER = 39;
        /**
         * The default instance is created during static initialization, before the static block
         * below runs. So the registration receives a non-null object. Keep this field above the
         * static block.
         */
        private static final Prize DEFAULT_INSTANCE = new Prize();
        private Activity activity_;
        /**
         * String fields start as "" rather than null. The clear methods below restore the same
         * value through getDefaultInstance().
         */
        private String address1_ = "";
        private String address2_ = "";
        private String address3_ = "";
        private Award award_;
        private String birthday_ = "";
        /**
         * This starts as the shared immutable empty list. The first add replaces it with a mutable
         * copy through ensureBranchIsMutable().
         */
        private Internal.IntList branch_ = GeneratedMessageLite.emptyIntList();
        private boolean branchMode_;
        /**
         * This is a cached size for the repeated int field. It starts at -1, which no real size
         * can equal, so the value reads as not computed yet.
         */
        private int branchMemoizedSerializedSize = -1;
        private int card_;
        private int cardIssuer_;
        private int cardLevel_;
        private int cardStatus_;
        private int consumeTs_;
        /**
         * Float fields default to 0.0f, and their clear methods reset them to exactly that.
         */
        private float creditLtd_;
        private float creditUsed_;
        /**
         * Message-typed fields are null while unset. Clearing sets them back to null, and the
         * merge methods treat null the same as the default instance.
         */
        private Price cPrice_;
        private String gzhOpenid_ = "";
        private int hit_;
        /**
         * Like branch_, this starts as the shared empty list and is copied before the first add.
         */
        private Internal.ProtobufList<InfoMch> infoMch_ = GeneratedMessageLite.emptyProtobufList();
        private Mapping mapping_;
        private String mchAuth_ = "";
        private int mchId_;
        private int mchMode_;
        private String mchName_ = "";
        private String mchSn_ = "";
        private String mobile_ = "";
        private String note_ = "";
        private PaymentDate paymentDate_;
        private String pics_ = "";
        private float pDiscount_;
        private int pEndtime_;
        private int pid_;
        private String pidstr_ = "";
        private float price_;
        private int pStarttime_;
        private String remark_ = "";
        private float reward_;
        private int sAnchor_;
        private Story story_;
        /**
         * The same User type serves both this field and user_. Each field holds its own reference
         * and is cleared independently.
         */
        private User storyAuthor_;
        private int ts_;
        private int updateTime_;
        private User user_;
        private String username_ = "";
        private String wxcardCode_ = "";
        private String wxcardId_ = "";

        static {
            // Registers the shared default instance with the protobuf runtime for this class. This
            // object must never be mutated after registration.
            GeneratedMessageLite.registerDefaultInstance(Prize.class, DEFAULT_INSTANCE);
        }

        /**
         * The constructor is private, so code outside this class obtains instances through
         * getDefaultInstance().
         */
        private Prize() {
        }

        /**
         * The list may be the shared empty list or one frozen by a built message. It is copied
         * first so that the bulk add never writes into a shared list.
         */
        private void addAllBranch(Iterable<? extends Integer> values) {
            ensureBranchIsMutable();
            AbstractMessageLite.addAll(values, this.branch_);
        }

        /**
         * This copies before the bulk add, for the same reason as addAllBranch().
         */
        private void addAllInfoMch(Iterable<? extends InfoMch> values) {
            ensureInfoMchIsMutable();
            AbstractMessageLite.addAll(values, this.infoMch_);
        }

        /**
         * No null check is needed here because the value is a primitive int.
         */
        private void addBranch(int value) {
            ensureBranchIsMutable();
            this.branch_.addInt(value);
        }

        private void addInfoMch(InfoMch value) {
            // A null element is rejected before the list is touched, so a failed add leaves
            // infoMch_ unchanged.
            if (value == null) {
                throw new NullPointerException();
            }
            ensureInfoMchIsMutable();
            this.infoMch_.add(value);
        }

        private void clearActivity() {
            this.activity_ = null;
        }

        private void clearAddress1() {
            // getDefaultInstance().getAddress1() yields the field's initial value, so a cleared
            // field matches a never-set one.
            this.address1_ = getDefaultInstance().getAddress1();
        }

        private void clearAddress2() {
            this.address2_ = getDefaultInstance().getAddress2();
        }

        private void clearAddress3() {
            this.address3_ = getDefaultInstance().getAddress3();
        }

        private void clearAward() {
            this.award_ = null;
        }

        private void clearBirthday() {
            this.birthday_ = getDefaultInstance().getBirthday();
        }

        /**
         * This assigns the shared empty list instead of clearing in place. A list still referenced
         * by another message is left untouched.
         */
        private void clearBranch() {
            this.branch_ = GeneratedMessageLite.emptyIntList();
        }

        private void clearBranchMode() {
            // false is the default for a bool field, so a cleared branchMode matches an unset one.
            this.branchMode_ = false;
        }

        private void clearCPrice() {
            this.cPrice_ = null;
        }

        private void clearCard() {
            this.card_ = 0;
        }

        private void clearCardIssuer() {
            this.cardIssuer_ = 0;
        }

        private void clearCardLevel() {
            this.cardLevel_ = 0;
        }

        private void clearCardStatus() {
            this.cardStatus_ = 0;
        }

        private void clearConsumeTs() {
            this.consumeTs_ = 0;
        }

        private void clearCreditLtd() {
            this.creditLtd_ = 0.0f;
        }

        private void clearCreditUsed() {
            this.creditUsed_ = 0.0f;
        }

        private void clearGzhOpenid() {
            this.gzhOpenid_ = getDefaultInstance().getGzhOpenid();
        }

        private void clearHit() {
            this.hit_ = 0;
        }

        /**
         * Like clearBranch(), this swaps in the shared empty list rather than emptying a possibly
         * shared one.
         */
        private void clearInfoMch() {
            this.infoMch_ = GeneratedMessageLite.emptyProtobufList();
        }

        private void clearMapping() {
            this.mapping_ = null;
        }

        private void clearMchAuth() {
            this.mchAuth_ = getDefaultInstance().getMchAuth();
        }

        private void clearMchId() {
            this.mchId_ = 0;
        }

        private void clearMchMode() {
            this.mchMode_ = 0;
        }

        private void clearMchName() {
            this.mchName_ = getDefaultInstance().getMchName();
        }

        private void clearMchSn() {
            this.mchSn_ = getDefaultInstance().getMchSn();
        }

        private void clearMobile() {
            this.mobile_ = getDefaultInstance().getMobile();
        }

        private void clearNote() {
            this.note_ = getDefaultInstance().getNote();
        }

        private void clearPDiscount() {
            this.pDiscount_ = 0.0f;
        }

        private void clearPEndtime() {
            this.pEndtime_ = 0;
        }

        private void clearPStarttime() {
            this.pStarttime_ = 0;
        }

        private void clearPaymentDate() {
            this.paymentDate_ = null;
        }

        private void clearPics() {
            this.pics_ = getDefaultInstance().getPics();
        }

        private void clearPid() {
            this.pid_ = 0;
        }

        private void clearPidstr() {
            this.pidstr_ = getDefaultInstance().getPidstr();
        }

        private void clearPrice() {
            this.price_ = 0.0f;
        }

        private void clearRemark() {
            this.remark_ = getDefaultInstance().getRemark();
        }

        private void clearReward() {
            this.reward_ = 0.0f;
        }

        private void clearSAnchor() {
            this.sAnchor_ = 0;
        }

        private void clearStory() {
            this.story_ = null;
        }

        private void clearStoryAuthor() {
            this.storyAuthor_ = null;
        }

        private void clearTs() {
            this.ts_ = 0;
        }

        private void clearUpdateTime() {
            this.updateTime_ = 0;
        }

        private void clearUser() {
            this.user_ = null;
        }

        private void clearUsername() {
            this.username_ = getDefaultInstance().getUsername();
        }

        private void clearWxcardCode() {
            this.wxcardCode_ = getDefaultInstance().getWxcardCode();
        }

        private void clearWxcardId() {
            this.wxcardId_ = getDefaultInstance().getWxcardId();
        }

        /**
         * The shared empty list and lists frozen when a message was built report isModifiable() ==
         * false. Those are replaced by a private mutable copy before any write. Every method that
         * adds to branch_ must call this first.
         */
        private void ensureBranchIsMutable() {
            if (!this.branch_.isModifiable()) {
                this.branch_ = GeneratedMessageLite.mutableCopy(this.branch_);
            }
        }

        /**
         * Same rule as ensureBranchIsMutable(), for the repeated InfoMch field.
         */
        private void ensureInfoMchIsMutable() {
            if (!this.infoMch_.isModifiable()) {
                this.infoMch_ = GeneratedMessageLite.mutableCopy(this.infoMch_);
            }
        }

        /**
         * This always returns the same object. Treat it as read-only, because its getters supply
         * the reset values used by the clear methods.
         */
        public static Prize getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * This merges per protobuf rules. If nothing is set yet (null) or the field holds the
         * default instance, the incoming message is stored as is. Otherwise the two are merged
         * field by field, and set scalars in value win. Example: current has a=1, value has b=2,
         * result has a=1 and b=2. If both set a, value's a is kept.
         */
        private void mergeActivity(Activity value) {
            // A null argument throws before anything is read or written, so the field keeps its
            // previous value.
            if (value == null) {
                throw new NullPointerException();
            }
            Activity activity = this.activity_;
            // This is an identity check, not equals(). A separate instance whose fields are all
            // defaults takes the merge branch instead, and the result has the same content.
            if (activity == null || activity == Activity.getDefaultInstance()) {
                this.activity_ = value;
            } else {
                // buildPartial() is used so that the merge result is produced without an
                // initialization check. The merged message replaces the field rather than being
                // edited in place, because this.activity_ may be shared.
                this.activity_ = Activity.newBuilder(this.activity_).mergeFrom(value).buildPartial();
            }
        }

        private void mergeAward(Award value) {
            if (value == null) {
                throw new NullPointerException();
            }
            Award award = this.award_;
            if (award == null || award == Award.getDefaultInstance()) {
                this.award_ = value;
            } else {
                this.award_ = Award.newBuilder(this.award_).mergeFrom(value).buildPartial();
            }
        }

        private void mergeCPrice(Price value) {
            if (value == null) {
                throw new NullPointerException();
            }
            Price price = this.cPrice_;
            if (price == null || price == Price.getDefaultInstance()) {
                this.cPrice_ = value;
            } else {
                this.cPrice_ = Price.newBuilder(this.cPrice_).mergeFrom(value).buildPartial();
            }
        }
    }
}
