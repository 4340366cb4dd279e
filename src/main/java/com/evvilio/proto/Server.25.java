package com.evvilio.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import java.util.Collections;
import java.util.List;

public final class Server {

    /**
     * Lite protobuf message. Both Activity and its Builder implement ActivityOrBuilder, so code
     * that takes ActivityOrBuilder can read either a finished message or one still being built.
     */
    public static final class Activity extends
            GeneratedMessageLite<Activity, Activity.Builder> implements
            ActivityOrBuilder {
        /**
         * Single shared default message, created once when the class loads and handed to every new
         * Builder as its starting point.
         */
        private static final Activity DEFAULT_INSTANCE = new Activity();

        /**
         * Builder for {@code Activity}: each mutation copies the message on write,
         * then delegates to it.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<Activity, Builder> implements
                ActivityOrBuilder {
            private Builder() {
                // The constructor is private, so builders are only created from inside Activity.
                // Each one starts from the shared DEFAULT_INSTANCE.
                super(DEFAULT_INSTANCE);
            }


            /**
             * ActivityOrBuilder declares this getter; the builder answers it from its current
             * state.
             */
            @Override
            public int getActivityMode() {
                // Reads go straight to the current instance without copyOnWrite(), because nothing
                // is changed. The value reflects every setter called on this builder so far.
                return instance.getActivityMode();
            }

            public Builder setActivityMode(int value) {
                // copyOnWrite() has to run before the write. If this builder's current instance
                // was already returned by build(), writing to it directly would also change that
                // built message. Every mutator below keeps this order.
                copyOnWrite();
                instance.setActivityMode(value);
                // Returning this lets calls chain, for example setAid(1).setStatus(2) on one
                // builder before build().
                return this;
            }

            public Builder clearActivityMode() {
                // Clearing affects only this builder's instance. Messages built earlier keep the
                // old value because of the copy made first.
                copyOnWrite();
                instance.clearActivityMode();
                return this;
            }

            @Override
            public boolean hasUser() {
                return instance.hasUser();
            }

            @Override
            public User getUser() {
                return instance.getUser();
            }

            /**
             * Replaces any user already set. Use mergeUser to combine with the existing value.
             */
            public Builder setUser(User value) {
                copyOnWrite();
                instance.setUser(value);
                return this;
            }

            public Builder setUser(
                    User.Builder builderForValue) {
                copyOnWrite();
                instance.setUser(builderForValue);
                return this;
            }

            /**
             * mergeUser follows protobuf merge rules with any user already set. Singular fields
             * that are set in value overwrite, repeated fields are appended, and nested messages
             * are merged in turn. setUser replaces the whole sub-message instead.
             */
            public Builder mergeUser(User value) {
                copyOnWrite();
                instance.mergeUser(value);
                return this;
            }

            public Builder clearUser() {
                copyOnWrite();
                instance.clearUser();
                return this;
            }

            @Override
            public int getExpiredMode() {
                return instance.getExpiredMode();
            }

            public Builder setExpiredMode(int value) {
                copyOnWrite();
                instance.setExpiredMode(value);
                return this;
            }

            public Builder clearExpiredMode() {
                copyOnWrite();
                instance.clearExpiredMode();
                return this;
            }

            @Override
            public int getContributeMode() {
                return instance.getContributeMode();
            }

            public Builder setContributeMode(int value) {
                copyOnWrite();
                instance.setContributeMode(value);
                return this;
            }

            public Builder clearContributeMode() {
                copyOnWrite();
                instance.clearContributeMode();
                return this;
            }

            @Override
            public int getInviteMode() {
                return instance.getInviteMode();
            }

            public Builder setInviteMode(int value) {
                copyOnWrite();
                instance.setInviteMode(value);
                return this;
            }

            public Builder clearInviteMode() {
                copyOnWrite();
                instance.clearInviteMode();
                return this;
            }

            @Override
            public int getApplyDeadline() {
                return instance.getApplyDeadline();
            }

            public Builder setApplyDeadline(int value) {
                copyOnWrite();
                instance.setApplyDeadline(value);
                return this;
            }

            public Builder clearApplyDeadline() {
                copyOnWrite();
                instance.clearApplyDeadline();
                return this;
            }

            @Override
            public int getActivityDeadline() {
                return instance.getActivityDeadline();
            }

            public Builder setActivityDeadline(int value) {
                copyOnWrite();
                instance.setActivityDeadline(value);
                return this;
            }

            public Builder clearActivityDeadline() {
                copyOnWrite();
                instance.clearActivityDeadline();
                return this;
            }

            @Override
            public int getWepay() {
                return instance.getWepay();
            }

            public Builder setWepay(int value) {
                copyOnWrite();
                instance.setWepay(value);
                return this;
            }

            public Builder clearWepay() {
                copyOnWrite();
                instance.clearWepay();
                return this;
            }

            @Override
            public int getIsOpen() {
                return instance.getIsOpen();
            }

            public Builder setIsOpen(int value) {
                copyOnWrite();
                instance.setIsOpen(value);
                return this;
            }

            public Builder clearIsOpen() {
                copyOnWrite();
                instance.clearIsOpen();
                return this;
            }

            @Override
            public int getStatus() {
                return instance.getStatus();
            }

            public Builder setStatus(int value) {
                copyOnWrite();
                instance.setStatus(value);
                return this;
            }

            public Builder clearStatus() {
                copyOnWrite();
                instance.clearStatus();
                return this;
            }

            @Override
            public List<ActivitySort> getMSortList() {
                // The list is wrapped read-only so callers cannot change the repeated field
                // without going through copyOnWrite(). Calling add, set or remove on the returned
                // list throws UnsupportedOperationException; use the Builder methods instead.
                return Collections.unmodifiableList(
                        instance.getMSortList());
            }

            @Override
            public int getMSortCount() {
                return instance.getMSortCount();
            }

            @Override
            public ActivitySort getMSort(int index) {
                // index counts from 0 up to getMSortCount() - 1.
                return instance.getMSort(index);
            }

            /**
             * Replaces the entry at index; the list length stays the same.
             */
            public Builder setMSort(
                    int index, ActivitySort value) {
                copyOnWrite();
                instance.setMSort(index, value);
                return this;
            }

            public Builder setMSort(
                    int index, ActivitySort.Builder builderForValue) {
                copyOnWrite();
                instance.setMSort(index, builderForValue);
                return this;
            }

            public Builder addMSort(ActivitySort value) {
                copyOnWrite();
                instance.addMSort(value);
                return this;
            }

            /**
             * index is a position in the current list. The one-argument addMSort appends at the
             * end instead.
             */
            public Builder addMSort(
                    int index, ActivitySort value) {
                copyOnWrite();
                instance.addMSort(index, value);
                return this;
            }

            public Builder addMSort(
                    ActivitySort.Builder builderForValue) {
                copyOnWrite();
                instance.addMSort(builderForValue);
                return this;
            }

            public Builder addMSort(
                    int index, ActivitySort.Builder builderForValue) {
                copyOnWrite();
                instance.addMSort(index, builderForValue);
                return this;
            }

            /**
             * Elements of values are appended after the existing entries in iteration order; an
             * empty Iterable leaves the list as it was.
             */
            public Builder addAllMSort(
                    Iterable<? extends ActivitySort> values) {
                copyOnWrite();
                instance.addAllMSort(values);
                return this;
            }

            public Builder clearMSort() {
                copyOnWrite();
                instance.clearMSort();
                return this;
            }

            /**
             * Removing shifts every later entry down one place, so several removals by index
             * should run from the highest index down. With entries A, B, C at 0, 1, 2, calling
             * removeMSort(0) moves C to index 1, and a following removeMSort(2) no longer names C.
             */
            public Builder removeMSort(int index) {
                copyOnWrite();
                instance.removeMSort(index);
                return this;
            }

            @Override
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

            @Override
            public int getAid() {
                return instance.getAid();
            }

            public Builder setAid(int value) {
                copyOnWrite();
                instance.setAid(value);
                return this;
            }

            public Builder clearAid() {
                copyOnWrite();
                instance.clearAid();
                return this;
            }

            @Override
            public int getAidVisual() {
                return instance.getAidVisual();
            }

            public Builder setAidVisual(int value) {
                copyOnWrite();
                instance.setAidVisual(value);
                return this;
            }

            public Builder clearAidVisual() {
                copyOnWrite();
                instance.clearAidVisual();
                return this;
            }

            @Override
            public String getActivityName() {
                return instance.getActivityName();
            }

            @Override
            public ByteString getActivityNameBytes() {
                return instance.getActivityNameBytes();
            }

            /**
             * setActivityName and setActivityNameBytes write the same field, so the later call
             * wins, and clearActivityName() resets it whichever setter was used.
             */
            public Builder setActivityName(
                    String value) {
                copyOnWrite();
                instance.setActivityName(value);
                return this;
            }

            public Builder clearActivityName() {
                copyOnWrite();
                instance.clearActivityName();
                return this;
            }

            /**
             * Bytes form of setActivityName; it writes the same field.
             */
            public Builder setActivityNameBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setActivityNameBytes(value);
                return this;
            }

            @Override
            public String getPic() {
                return instance.getPic();
            }

            @Override
            public ByteString getPicBytes() {
                return instance.getPicBytes();
            }

            /**
             * setPic and setPicBytes share one field; the later call wins.
             */
            public Builder setPic(
                    String value) {
                copyOnWrite();
                instance.setPic(value);
                return this;
            }

            public Builder clearPic() {
                copyOnWrite();
                instance.clearPic();
                return this;
            }

            public Builder setPicBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setPicBytes(value);
                return this;
            }

            @Override
            public String getActivityRule() {
                return instance.getActivityRule();
            }

            @Override
            public ByteString getActivityRuleBytes() {
                return instance.getActivityRuleBytes();
            }

            /**
             * setActivityRule and setActivityRuleBytes share one field; the later call wins.
             */
            public Builder setActivityRule(
                    String value) {
                copyOnWrite();
                instance.setActivityRule(value);
                return this;
            }

            public Builder clearActivityRule() {
                copyOnWrite();
                instance.clearActivityRule();
                return this;
            }

            public Builder setActivityRuleBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setActivityRuleBytes(value);
                return this;
            }

            @Override
            public String getActivityDescribe() {
                return instance.getActivityDescribe();
            }

            @Override
            public ByteString getActivityDescribeBytes() {
                return instance.getActivityDescribeBytes();
            }

            /**
             * setActivityDescribe and setActivityDescribeBytes share one field; the later call
             * wins.
             */
            public Builder setActivityDescribe(
                    String value) {
                copyOnWrite();
                instance.setActivityDescribe(value);
                return this;
            }

            public Builder clearActivityDescribe() {
                copyOnWrite();
                instance.clearActivityDescribe();
                return this;
            }

            public Builder setActivityDescribeBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setActivityDescribeBytes(value);
                return this;
            }

            @Override
            public int getTs() {
                return instance.getTs();
            }

            public Builder setTs(int value) {
                copyOnWrite();
                instance.setTs(value);
                return this;
            }

            public Builder clearTs() {
                copyOnWrite();
                instance.clearTs();
                return this;
            }

            @Override
            public String getSponsor() {
                return instance.getSponsor();
            }

            @Override
            public ByteString getSponsorBytes() {
                return instance.getSponsorBytes();
            }

            /**
             * setSponsor and setSponsorBytes share one field; the later call wins.
             */
            public Builder setSponsor(
                    String value) {
                copyOnWrite();
                instance.setSponsor(value);
                return this;
            }

            public Builder clearSponsor() {
                copyOnWrite();
                instance.clearSponsor();
                return this;
            }

            public Builder setSponsorBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setSponsorBytes(value);
                return this;
            }

            @Override
            public int getIsRechargeYh() {
                return instance.getIsRechargeYh();
            }

            public Builder setIsRechargeYh(int value) {
                copyOnWrite();
                instance.setIsRechargeYh(value);
                return this;
            }

            public Builder clearIsRechargeYh() {
                copyOnWrite();
                instance.clearIsRechargeYh();
                return this;
            }

            @Override
            public int getCwf() {
                return instance.getCwf();
            }

            public Builder setCwf(int value) {
                copyOnWrite();
                instance.setCwf(value);
                return this;
            }

            public Builder clearCwf() {
                copyOnWrite();
                instance.clearCwf();
                return this;
            }

            @Override
            public int getBptm() {
                return instance.getBptm();
            }

            public Builder setBptm(int value) {
                copyOnWrite();
                instance.setBptm(value);
                return this;
            }

            public Builder clearBptm() {
                copyOnWrite();
                instance.clearBptm();
                return this;
            }

            @Override
            public int getPsfMust() {
                return instance.getPsfMust();
            }

            public Builder setPsfMust(int value) {
                copyOnWrite();
                instance.setPsfMust(value);
                return this;
            }

            public Builder clearPsfMust() {
                copyOnWrite();
                instance.clearPsfMust();
                return this;
            }

            @Override
            public int getPsfFree() {
                return instance.getPsfFree();
            }

            public Builder setPsfFree(int value) {
                copyOnWrite();
                instance.setPsfFree(value);
                return this;
            }

            public Builder clearPsfFree() {
                copyOnWrite();
                instance.clearPsfFree();
                return this;
            }

            @Override
            public List<Rechargeyh> getRechargeyhList() {
                // Read-only view, as with getMSortList(); change rechargeyh entries through the
                // Builder methods.
                return Collections.unmodifiableList(
                        instance.getRechargeyhList());
            }

            @Override
            public int getRechargeyhCount() {
                return instance.getRechargeyhCount();
            }

            @Override
            public Rechargeyh getRechargeyh(int index) {
                return instance.getRechargeyh(index);
            }

            /**
             * Replaces the entry at index, which counts from 0 up to getRechargeyhCount() - 1.
             */
            public Builder setRechargeyh(
                    int index, Rechargeyh value) {
                copyOnWrite();
                instance.setRechargeyh(index, value);
                return this;
            }

            public Builder setRechargeyh(
                    int index, Rechargeyh.Builder builderForValue) {
                copyOnWrite();
                instance.setRechargeyh(index, builderForValue);
                return this;
            }

            public Builder addRechargeyh(Rechargeyh value) {
                copyOnWrite();
                instance.addRechargeyh(value);
                return this;
            }

            public Builder addRechargeyh(
                    int index, Rechargeyh value) {
                copyOnWrite();
                instance.addRechargeyh(index, value);
                return this;
            }

            public Builder addRechargeyh(
                    Rechargeyh.Builder builderForValue) {
                copyOnWrite();
                instance.addRechargeyh(builderForValue);
                return this;
            }

            public Builder addRechargeyh(
                    int index, Rechargeyh.Builder builderForValue) {
                copyOnWrite();
                instance.addRechargeyh(index, builderForValue);
                return this;
            }

            public Builder addAllRechargeyh(
                    Iterable<? extends Rechargeyh> values) {
                copyOnWrite();
                instance.addAllRechargeyh(values);
                return this;
            }

            public Builder clearRechargeyh() {
                copyOnWrite();
                instance.clearRechargeyh();
                return this;
            }

            /**
             * Later entries shift down by one, the same as removeMSort; remove from the highest
             * index first when dropping several.
             */
            public Builder removeRechargeyh(int index) {
                copyOnWrite();
                instance.removeRechargeyh(index);
                return this;
            }

            @Override
            public int getVoteNumber() {
                return instance.getVoteNumber();
            }

            public Builder setVoteNumber(int value) {
                copyOnWrite();
                instance.setVoteNumber(value);
                return this;
            }

            public Builder clearVoteNumber() {
                copyOnWrite();
                instance.clearVoteNumber();
                return this;
            }

            @Override
            public int getVoteDeadline() {
                return instance.getVoteDeadline();
            }

            public Builder setVoteDeadline(int value) {
                copyOnWrite();
                instance.setVoteDeadline(value);
                return this;
            }

            public Builder clearVoteDeadline() {
                copyOnWrite();
                instance.clearVoteDeadline();
                return this;
            }

            @Override
            public int getVoteStarttime() {
                return instance.getVoteStarttime();
            }

            public Builder setVoteStarttime(int value) {
                copyOnWrite();
                instance.setVoteStarttime(value);
                return this;
            }

            public Builder clearVoteStarttime() {
                copyOnWrite();
                instance.clearVoteStarttime();
                return this;
            }

            @Override
            public String getCardPics() {
                return instance.getCardPics();
            }

            @Override
            public ByteString getCardPicsBytes() {
                return instance.getCardPicsBytes();
            }

            /**
             * setCardPics and setCardPicsBytes share one field; the later call wins.
             */
            public Builder setCardPics(
                    String value) {
                copyOnWrite();
                instance.setCardPics(value);
                return this;
            }

            public Builder clearCardPics() {
                copyOnWrite();
                instance.clearCardPics();
                return this;
            }

            public Builder setCardPicsBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setCardPicsBytes(value);
                return this;
            }

            @Override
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

            @Override
            public boolean hasGroup() {
                return instance.hasGroup();
            }

            @Override
            public Group getGroup() {
                return instance.getGroup();
            }

            /**
             * Replaces any group already set. Use mergeGroup to combine with the existing value.
             */
            public Builder setGroup(Group value) {
                copyOnWrite();
                instance.setGroup(value);
                return this;
            }

            public Builder setGroup(
                    Group.Builder builderForValue) {
                copyOnWrite();
                instance.setGroup(builderForValue);
                return this;
            }

            /**
             * As with mergeUser, this merges into any group already present; setGroup replaces it
             * outright.
             */
            public Builder mergeGroup(Group value) {
                copyOnWrite();
                instance.mergeGroup(value);
                return this;
            }

            public Builder clearGroup() {
                copyOnWrite();
                instance.clearGroup();
                return this;
            }

            @Override
            public int getTicketMode() {
                return instance.getTicketMode();
            }

            public Builder setTicketMode(int value) {
                copyOnWrite();
                instance.setTicketMode(value);
                return this;
            }

            public Builder clearTicketMode() {
                copyOnWrite();
                instance.clearTicketMode();
                return this;
            }

            @Override
            public int getActiveTicket() {
                return instance.getActiveTicket();
            }

            public Builder setActiveTicket(int value) {
                copyOnWrite();
                instance.setActiveTicket(value);
                return this;
            }

            public Builder clearActiveTicket() {
                copyOnWrite();
                instance.clearActiveTicket();
                return this;
            }

            @Override
            public List<String>
            getMchkeyList() {
                // Read-only view of the keys. Change them through setMchkey, addMchkey,
                // addAllMchkey or clearMchkey.
                return Collections.unmodifiableList(
                        instance.getMchkeyList());
            }

            @Override
            public int getMchkeyCount() {
                return instance.getMchkeyCount();
            }

            @Override
            public String getMchkey(int index) {
                return instance.getMchkey(index);
            }

            /**
             * Same entry as getMchkey(index), returned as a ByteString instead of a String.
             */
            @Override
            public ByteString getMchkeyBytes(int index) {
                return instance.getMchkeyBytes(index);
            }

            /**
             * Repeated strings get no remove or positional insert here, unlike mSort. To drop one
             * key, copy getMchkeyList(), call clearMchkey(), then addAllMchkey() with the keys to
             * keep.
             */
            public Builder setMchkey(
                    int index, String value) {
                copyOnWrite();
                instance.setMchkey(index, value);
                return this;
            }

            public Builder addMchkey(
                    String value) {
                copyOnWrite();
                instance.addMchkey(value);
                return this;
            }

            public Builder addAllMchkey(
                    Iterable<String> values) {
                copyOnWrite();
                instance.addAllMchkey(values);
                return this;
            }

            public Builder clearMchkey() {
                copyOnWrite();
                instance.clearMchkey();
                return this;
            }

            /**
             * Only an append form exists for bytes; there is no setMchkeyBytes taking an index.
             */
            public Builder addMchkeyBytes(
                    ByteString value) {
                copyOnWrite();
                instance.addMchkeyBytes(value);
                return this;
            }

            @Override
            public String getSubMchId() {
                return instance.getSubMchId();
            }

            @Override
            public ByteString getSubMchIdBytes() {
                return instance.getSubMchIdBytes();
            }

            /**
             * setSubMchId and setSubMchIdBytes share one field; the later call wins.
             */
            public Builder setSubMchId(
                    String value) {
                copyOnWrite();
                instance.setSubMchId(value);
                return this;
            }

            public Builder clearSubMchId() {
                copyOnWrite();
                instance.clearSubMchId();
                return this;
            }

            public Builder setSubMchIdBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setSubMchIdBytes(value);
                return this;
            }

            @Override
            public List<Integer>
            getWeAppidList() {
                // Read-only view holding boxed Integer values; getWeAppid(index) returns the same
                // entry as a primitive int.
                return Collections.unmodifiableList(
                        instance.getWeAppidList());
            }

            @Override
            public int getWeAppidCount() {
                return instance.getWeAppidCount();
            }

            /**
             * index counts from 0 up to getWeAppidCount() - 1.
             */
            @Override
            public int getWeAppid(int index) {
                return instance.getWeAppid(index);
            }

            /**
             * Repeated ints get no remove or positional insert either. To drop one id, copy the
             * list, call clearWeAppid(), then re-add the ids to keep with addAllWeAppid().
             */
            public Builder setWeAppid(
                    int index, int value) {
                copyOnWrite();
                instance.setWeAppid(index, value);
                return this;
            }

            public Builder addWeAppid(int value) {
                copyOnWrite();
                instance.addWeAppid(value);
                return this;
            }

            public Builder addAllWeAppid(
                    Iterable<? extends Integer> values) {
                copyOnWrite();
                instance.addAllWeAppid(values);
                return this;
            }

            public Builder clearWeAppid() {
                copyOnWrite();
                instance.clearWeAppid();
                return this;
            }

            @Override
            public List<Wemch> getWemchList() {
                // Read-only view, as with getMSortList(); change wemch entries through the Builder
                // methods.
                return Collections.unmodifiableList(
                        instance.getWemchList());
            }

            @Override
            public int getWemchCount() {
                return instance.getWemchCount();
            }

            @Override
            public Wemch getWemch(int index) {
                return instance.getWemch(index);
            }

            /**
             * Replaces the entry at index, which counts from 0 up to getWemchCount() - 1.
             */
            public Builder setWemch(
                    int index, Wemch value) {
                copyOnWrite();
                instance.setWemch(index, value);
                return this;
            }

            public Builder setWemch(
                    int index, Wemch.Builder builderForValue) {
                copyOnWrite();
                instance.setWemch(index, builderForValue);
                return this;
            }

            public Builder addWemch(Wemch value) {
                copyOnWrite();
                instance.addWemch(value);
                return this;
            }

            public Builder addWemch(
                    int index, Wemch value) {
                copyOnWrite();
                instance.addWemch(index, value);
                return this;
            }

            public Builder addWemch(
                    Wemch.Builder builderForValue) {
                copyOnWrite();
                instance.addWemch(builderForValue);
                return this;
            }

            public Builder addWemch(
                    int index, Wemch.Builder builderForValue) {
                copyOnWrite();
                instance.addWemch(index, builderForValue);
                return this;
            }

            public Builder addAllWemch(
                    Iterable<? extends Wemch> values) {
                copyOnWrite();
                instance.addAllWemch(values);
                return this;
            }

            public Builder clearWemch() {
                copyOnWrite();
                instance.clearWemch();
                return this;
            }

            /**
             * Later entries shift down by one, the same as removeMSort.
             */
            public Builder removeWemch(int index) {
                copyOnWrite();
                instance.removeWemch(index);
                return this;
            }
        }

    }
}
