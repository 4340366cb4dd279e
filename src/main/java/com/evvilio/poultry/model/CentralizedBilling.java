package com.evvilio.poultry.model;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import androidx.core.content.ContextCompat;

import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.zennedor.model.BatchBillingItemX;
import com.evvilio.zennedor.model.PidAndGidSomeThing;
import com.evvilio.common.model.enums.DeliveryTime;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.model.enums.BillingTime;
import com.evvilio.network.util.DateUtils;
import com.evvilio.network.util.JsonUtil;
import com.evvilio.poultry.R;

import app.order.print.GoodsSortUtils;
import app.util.DensityUtils;
import app.util.IdUtils;
import app.util.StringUtils;
import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.UnitUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CentralizedBilling {
    /**
     * Pairs one ConsumptionDetail with the billing rows built for it; orderRecord, selected,
     * dataSource and the begin and end times are not set by the constructor and are left for
     * callers to assign.
     */
    public static class BillingBundle {
        public ConsumptionDetail consumptionDetail;
        public OrderRecord orderRecord;

        public List<BatchBillingItemX.BillingDataX> getBillingDataList() {
            return billingDataList;
        }

        public List<BatchBillingItemX.BillingDataX> billingDataList;
        public boolean selected;
        public String label;
        public DataSources dataSource;
        public long beginTime;
        public long endTime;

        public BillingBundle(ConsumptionDetail consumptionDetail, String label, List<BatchBillingItemX.BillingDataX> billingDataList) {
            this.consumptionDetail = consumptionDetail;
            this.label = label;
            this.billingDataList = billingDataList;
        }

        /**
         * True once at least one row exists; the constructor stores the list it is given as is, so
         * the list must be non-null before this is called.
         */
        public boolean hasBillingData() {
            return billingDataList.size() > 0;
        }
    }

    /**
     * Carries the billing rows for one pid and gid pair across a Parcel; extraInfo is not set by
     * the constructor and is only filled by callers or by the Parcel constructor.
     */
    public static class PidAdd implements Parcelable {
        public String pid;
        public Long gid;
        public String extraInfo;
        public List<BatchBillingItemX.BillingDataX> billingDataList;

        public PidAdd(String pid, Long gid, List<BatchBillingItemX.BillingDataX> billingDataList) {
            this.pid = pid;
            this.gid = gid;
            this.billingDataList = billingDataList;
        }

        public static final Creator<PidAdd> CREATOR = new Creator<PidAdd>() {
            @Override
            public PidAdd createFromParcel(Parcel parcel) {
                return new PidAdd(parcel);
            }

            @Override
            public PidAdd[] newArray(int i) {
                return new PidAdd[i];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes pid, then a presence byte followed by the gid only when it is non-null, then
         * extraInfo and the typed row list; the Parcel constructor below reads in this same order.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.pid);
            if (this.gid == null) {
                parcel.writeByte((byte)0);
            } else {
                parcel.writeByte((byte)1);
                parcel.writeLong(this.gid);
            }
            parcel.writeString(this.extraInfo);
            parcel.writeTypedList(this.billingDataList);
        }

        /**
         * Mirrors writeToParcel: a zero byte means no gid long was written, so none is read and
         * gid stays null.
         */
        protected PidAdd(Parcel in) {
            this.pid = in.readString();
            if (in.readByte() == 0) {
                this.gid = null;
            } else {
                this.gid = in.readLong();
            }
            this.extraInfo = in.readString();
            this.billingDataList = in.createTypedArrayList(BatchBillingItemX.BillingDataX.CREATOR);
        }
    }

    /**
     * Holds the chosen time type, billing type, sort type and quotation flag, together with the
     * startTime/endTime window that refreshWindow derives from them; baseTime anchors that window
     * for scheduled billing.
     */
    public static class BillingSetting implements Parcelable {
        public Long startTime;
        public Long endTime;
        public Long baseTime;

        /**
         * Value of a BillingTime constant; a value that matches no known constant makes both
         * window calculations leave startTime and endTime null.
         */
        public int timeType;

        /**
         * Value of a BillingType constant; Scheduled selects the baseTime-anchored window and also
         * makes isValidForBilling require baseTime.
         */
        public int billingType;

        public int sortType;

        /**
         * Null means no choice was made yet; isForceQuotation reads null as false, and
         * withDefaults fills it from the cached page preference.
         */
        public Boolean forceQuotation;

        public BillingSetting() {


        }

        //计算当前窗口
        private void calcWindow(long mchId, long timeShiftMorning, int shiftHours) {
            // Both ends are cleared first, so a time type that matches none of the three branches
            // leaves an empty window instead of keeping old values.
            endTime = null;
            startTime = null;

            // 当前时间
            long currentTime = DateUtils.getCurrentTime();

            // timeShiftMorning is an hour count scaled by 3600 to the clock's units; moving the
            // clock back by it makes moments before the morning boundary belong to the previous
            // day. With a shift of 6, a clock at 03:00 maps back into the previous day, so
            // timeBeginDay becomes that day's start.
            long timeBegin = currentTime - timeShiftMorning * 3600;

            // 计算当天开始时间
            long timeBeginDay = DateUtils.getTimeStartTime(timeBegin * 1000);

            // 配置信息
            BillingTime currentTimeType = BillingTime.getEnum(this.timeType);

            // For the live time type the window starts now; the merchant's delivery-time field,
            // read with Tomorrow as its default, decides whether the window also ends now or runs
            // to the next morning boundary.
            if (BillingTime.CurrentTime.equals(currentTimeType)) {
                int deliveryTime = ActivityBrief.PsfFreeField.getDeliveryTime(mchId, DeliveryTime.Tomorrow.getValue());

                startTime = currentTime;

                if (DeliveryTime.CurrentTime.getValue() == deliveryTime) {
                    endTime = currentTime;
                } else {
                    // Next morning boundary: one day after timeBeginDay plus the morning offset.
                    // With an offset of 6 and the 03:00 example above, this is 06:00 of the
                    // current calendar day; at 10:00 it would be 06:00 the next day.
                    endTime = timeBeginDay + 3600 * 24 + 3600 * timeShiftMorning;
                }
            } else if (BillingTime.DayShift.equals(currentTimeType)) {
                // Inside the current day shift the window runs from now to the shift's end.
                // Outside it, the window covers the next day's shift, starting at the next morning
                // boundary.
                if (DateUtils.isInDayShift(currentTime, timeBeginDay, timeShiftMorning, shiftHours)) {
                    //今天的白班
                    startTime = currentTime;
                    endTime = timeBeginDay + shiftHours + timeShiftMorning * 3600;
                } else {
                    // 下次白班
                    startTime = timeBeginDay + 3600 * 24 + timeShiftMorning * 3600;
                    endTime = timeBeginDay + 3600 * 24 + shiftHours + timeShiftMorning * 3600;
                }
            } else if (BillingTime.NightShift.equals(currentTimeType)) {
                // During the night shift the window runs from now to the next morning boundary.
                // Outside it, the start moves to the point computed from shiftHours after the
                // morning offset, and the end stays at that same boundary.
                if (DateUtils.isInNightShift(currentTime, timeBeginDay, timeShiftMorning, shiftHours)) {
                    // 今天的夜班
                    startTime = currentTime;
                    endTime = timeBeginDay + 24 * 3600 + timeShiftMorning * 3600;
                } else {
                    // 下次夜班
                    startTime = timeBeginDay + shiftHours + timeShiftMorning * 3600;
                    endTime = timeBeginDay + 24 * 3600 + timeShiftMorning * 3600;
                }
            }
        }

        /**
         * Scheduled billing anchors the window to baseTime instead of the clock; without a
         * baseTime both ends stay null, and isValidForBilling then returns false.
         */
        private void calcScheduledWindow(long timeShiftMorning, int shiftHours) {
            endTime = null;
            startTime = null;

            if ( baseTime == null ) return ;
            // 计算当天开始时间
            long timeBeginDay = DateUtils.getTimeStartTime(baseTime * 1000);

            // 配置信息
            BillingTime currentTimeType = BillingTime.getEnum(this.timeType);

            if (BillingTime.CurrentTime.equals(currentTimeType)) {
                endTime = timeBeginDay + timeShiftMorning * 3600;
            } else if (BillingTime.DayShift.equals(currentTimeType)) {
                endTime = timeBeginDay + shiftHours + timeShiftMorning * 3600;
            } else if (BillingTime.NightShift.equals(currentTimeType)) {
                endTime = timeBeginDay + timeShiftMorning * 3600;
            }
            // The start is always shiftHours before the end, so it is only set when a known time
            // type produced an end.
            if (endTime != null) {
                startTime = endTime - shiftHours;
            }
        }


        /**
         * Picks the scheduled or the live calculation from billingType and overwrites startTime
         * and endTime. Assigning the type fields or baseTime does not refresh the window by
         * itself, so this has to be called again after such changes or when the clock has moved
         * on.
         */
        public void refreshWindow(long mchId, long timeShiftMorning, int shiftHours) {
            if (BillingType.Scheduled.getValue() == this.billingType) {
                calcScheduledWindow(timeShiftMorning, shiftHours);
            } else {
                calcWindow(mchId, timeShiftMorning, shiftHours);
            }
        }


        /**
         * Formats endTime as month, day and time. Today's or tomorrow's label is put in front with
         * a bold 16dp span, green for today and blue for tomorrow, covering only the label. Other
         * dates come back unstyled, and a null endTime yields null.
         */
        public SpannableStringBuilder buildDisplayText(Context context) {
            String timeStr = null;
            if (endTime != null) {
                timeStr = DateUtils.format("MM月dd日 HH:mm", endTime);
            }
            if (endTime != null && DateUtils.inToday(endTime)) {
                String suffix = context.getString(R.string.today);
                // Two spaces separate the label from the time, so spans ending at suffix.length()
                // style the label alone and never the time.
                SpannableStringBuilder strBuilder = new SpannableStringBuilder(suffix + "  " + timeStr);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.green_500));
                StyleSpan strSpan = new StyleSpan(Typeface.BOLD);
                AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DensityUtils.dp2px(context, 16.0F));
                strBuilder.setSpan(colorSpan, 0, suffix.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                strBuilder.setSpan(strSpan, 0, suffix.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                strBuilder.setSpan(absoluteSizeSpan, 0, suffix.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                return strBuilder;
            } else if (endTime != null && DateUtils.inTomorrow(endTime)) {
                String suffix = context.getString(R.string.tomorrow);
                SpannableStringBuilder strBuilder = new SpannableStringBuilder(suffix + "  " + timeStr);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.blue_500));
                StyleSpan strSpan = new StyleSpan(Typeface.BOLD);
                AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DensityUtils.dp2px(context, 16.0F));
                strBuilder.setSpan(colorSpan, 0, suffix.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                strBuilder.setSpan(strSpan, 0, suffix.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                strBuilder.setSpan(absoluteSizeSpan, 0, suffix.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                return strBuilder;
            } else if (timeStr != null) {
                return new SpannableStringBuilder(timeStr);
            } else {
                return null;
            }
        }

        /**
         * New and additional-order billing only need a computed window. Scheduled billing also
         * needs baseTime. Any other billingType value is rejected.
         */
        public boolean isValidForBilling() {
            if (billingType == BillingType.AddNew.getValue() || billingType == BillingType.AdditionalOrder.getValue()) {
                return hasTimeRange();
            } else if (billingType == BillingType.Scheduled.getValue() && baseTime != null) {
                return hasTimeRange();
            } else {
                return false;
            }
        }

        public boolean hasTimeRange() {
            return startTime != null && endTime != null;
        }

        public boolean isForceQuotation() {
            // A null flag counts as false.
            return forceQuotation == null ? false : forceQuotation;
        }

        /**
         * Clears the window and baseTime but keeps the type settings, so refreshWindow can rebuild
         * a live window; a scheduled setting stays invalid until baseTime is assigned again.
         */
        public void reset() {
            startTime = null;
            endTime = null;
            baseTime = null;
        }

        public static final Creator<BillingSetting> CREATOR = new Creator<BillingSetting>() {
            @Override
            public BillingSetting createFromParcel(Parcel source) {
                return new BillingSetting(source);
            }

            @Override
            public BillingSetting[] newArray(int size) {
                return new BillingSetting[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the three nullable times, each behind a presence byte, then the three ints, then
         * forceQuotation as 0 for null, 1 for true and 2 for false; the Parcel constructor must
         * read in exactly this order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            if (this.startTime == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeLong(this.startTime);
            }
            if (this.endTime == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeLong(this.endTime);
            }
            if (this.baseTime == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeLong(this.baseTime);
            }

            dest.writeInt(this.timeType);
            dest.writeInt(this.billingType);

            dest.writeInt(this.sortType);
            dest.writeByte(this.forceQuotation == null ? (byte) 0 : (byte) (this.forceQuotation ? 1 : 2));
        }

        protected BillingSetting(Parcel in) {
            if (in.readByte() == 0) {
                this.startTime = null;
            } else {
                this.startTime = in.readLong();
            }
            if (in.readByte() == 0) {
                this.endTime = null;
            } else {
                this.endTime = in.readLong();
            }

            if (in.readByte() == 0) {
                this.baseTime = null;
            } else {
                this.baseTime = in.readLong();
            }

            this.timeType = in.readInt();
            this.billingType = in.readInt();
            this.sortType = in.readInt();
            byte tmpForceQuotation = in.readByte();
            // Only 1 becomes true, so 2 reads back as false and 0 as null, matching the byte
            // written above.
            this.forceQuotation = tmpForceQuotation == 0 ? null : tmpForceQuotation == 1;
        }

        /**
         * Returns a new setting and leaves this one unchanged. Each field keeps its own value when
         * that value maps to a known constant; otherwise it falls back to the cached page
         * preference or the given default. The window is then computed fresh. For example,
         * timeType -1 with shift mode closed resolves to CurrentTime, and sortType -1 resolves to
         * ByTime.
         */
        public BillingSetting withDefaults(long mchId, long timeShiftMorning, int shiftHours, int defaultBillingType) {
            BillingTime resolvedBillingTime = BillingTime.getEnum(timeType);
            if (resolvedBillingTime == null) {
                // The cached preference is read as describe text, with CurrentTime's text as the
                // default, and mapped back through getEnum.
                resolvedBillingTime = BillingTime.getEnum(CachePreference.INSTANCE.getPageBatchBillingType(BillingTime.CurrentTime.getDescribe()));
            }
            // With morning/evening shift mode closed for the merchant, any day or night choice is
            // replaced by CurrentTime.
            if (!ActivityBrief.PsfFreeField.isMorningEveningShiftModeOpen(mchId)) {
                resolvedBillingTime = BillingTime.CurrentTime;
            }
            BillingType resolvedBillingType = BillingType.getEnum(billingType);
            if (resolvedBillingType == null) {
                // defaultBillingType has to be a known BillingType value, because the resolved
                // constant's getValue() is called below without a null check.
                resolvedBillingType = BillingType.getEnum(defaultBillingType);
            }
            SortType resolvedSortType = SortType.getEnum(sortType);
            if (resolvedSortType == null) {
                resolvedSortType = SortType.ByTime;
            }
            Boolean resolvedForceQuotation = forceQuotation;
            if (resolvedForceQuotation == null) {
                resolvedForceQuotation = CachePreference.INSTANCE.getPageForceQuotation(false);
            }
            BillingSetting resolvedSetting = new BillingSetting();
            resolvedSetting.timeType = resolvedBillingTime.getValue();
            resolvedSetting.billingType = resolvedBillingType.getValue();
            resolvedSetting.sortType = resolvedSortType.getValue();
            resolvedSetting.forceQuotation = resolvedForceQuotation;
            // Called only after all type fields are set, because the window calculation reads
            // timeType and billingType.
            resolvedSetting.refreshWindow(mchId, timeShiftMorning, shiftHours);
            return resolvedSetting;
        }

        /**
         * Builds a setting only from cached preferences and the arguments, without any existing
         * object. The time type is the cached page choice, forced to CurrentTime when shift mode
         * is closed; the sort order is always ByTime; the billing type is the given default; and
         * the window is computed at the end.
         */
        public static BillingSetting fromPreferences(long mchId, long timeShiftMorning, int shiftHours, int defaultBillingType) {
            BillingTime preferredBillingTime = BillingTime.getEnum(CachePreference.INSTANCE.getPageBatchBillingType(BillingTime.CurrentTime.getDescribe()));
            boolean pageForceQuotation = CachePreference.INSTANCE.getPageForceQuotation(false);
            BillingTime effectiveBillingTime = ActivityBrief.PsfFreeField.isMorningEveningShiftModeOpen(mchId)
                    ? preferredBillingTime
                    : BillingTime.CurrentTime;
            BillingSetting snapshotSetting = new BillingSetting();
            snapshotSetting.timeType = effectiveBillingTime.getValue();
            snapshotSetting.billingType = defaultBillingType;
            snapshotSetting.sortType = SortType.ByTime.getValue();
            snapshotSetting.forceQuotation = pageForceQuotation;
            snapshotSetting.refreshWindow(mchId, timeShiftMorning, shiftHours);
            return snapshotSetting;
        }
    }

    /**
     * One goods line as entered on a billing card: the entry-mode flags, amount and unit, price,
     * notes and tag Booleans. createBillingData later turns these into a BillingDataX row.
     */
    public static class BillingGoodsItem implements Parcelable, Cloneable {
        public GoodsItem goodsItem;
        public BatchBillingItemX.BillingDataX billingData;
        public GoodsSort goodsSort;
        public boolean enterByZhiPiece;
        public boolean enterByZhi;
        public boolean enterByWeight;
        public boolean enterCustomUnit;
        /**
         * Setting it through setAmount also stamps time the first time a value arrives.
         */
        public Double amount;
        public String unit;
        public Double quotation; // 单价
        public String label; // 标签
        public String quotationUnit; // 报价单位
        public String quotationText; // 单价文本
        public int sequence; // 序号
        public List<String> notes; // 注释
        public Boolean standardWeightMode; // 标重
        public Boolean giveAway; // 赠送
        public Boolean clientReturn;
        public int quantity; // 数量
        /**
         * Milliseconds at which an amount was first set through setAmount;
         * BillingGoodsTimeComparator orders lines by it.
         */
        public long time;
        public int index; // 卡内序号, numbered from 1 when the list is built
        public String activity; // 所参加的活动, null when none

        public BillingGoodsItem(GoodsItem goodsItem) {
            this.goodsItem = goodsItem;
        }

        public Boolean isGiveAway() {
            // A null flag counts as false.
            return giveAway == null ? false : giveAway;
        }

        /**
         * Joins up to three kinds of parts with separator: the amount followed by unit, then each
         * note, then the unit price per quotationUnit. For a number unit the amount goes through
         * formatTwoDecimals; for any other unit it is cut to its integer part, so 2.7 shows as 2.
         * With nothing set, the result is an empty string.
         */
        public String buildDetailText(String separator) {
            List<String> detailList = new ArrayList<>();
            if (amount != null) {
                String amountStr = null;
                if (GoodsItem.NumberUnit.isNumberUnit(unit)) {
                    amountStr = NumberFormatUtils.formatTwoDecimals(amount);
                } else {
                    amountStr = String.valueOf(amount.intValue());
                }
                detailList.add(amountStr + unit);
            }
            if (notes != null && notes.size() > 0) {
                detailList.addAll(notes);
            }
            if (quotation != null) {
                detailList.add(NumberFormatUtils.formatTwoDecimals(quotation) + String.format(Locale.CHINA, "元/%s", quotationUnit));
            }
            return TextUtils.join(separator, detailList);
        }

        public String getGoodsName() {
            return goodsItem.getName();
        }

        /**
         * Appends the goods' own unit in brackets when it is non-empty; this is the unit from
         * goodsItem, not the entered unit field.
         */
        public String getDisplayName() {
            return getGoodsName() + (!TextUtils.isEmpty(getUnit()) ? "[" + getUnit() + "]" : "");
        }

        public String getUnit() {
            return goodsItem.getUnit();
        }



        /**
         * Adds the fixed Chinese tags for standard weight, giveaway and return, in that order, and
         * only for flags that are explicitly TRUE; null counts as not set.
         */
        public String buildTagText(String separator) {
            List<String> tagList = new ArrayList<>();
            if (Boolean.TRUE.equals(standardWeightMode)) {
                tagList.add("标重");
            }
            if (Boolean.TRUE.equals(giveAway)) {
                tagList.add("赠送");
            }
            if (Boolean.TRUE.equals(clientReturn)) {
                tagList.add("退回");
            }
            return StringUtils.joinList(tagList, separator);
        }

        public Boolean isStandardWeightMode() {
            return standardWeightMode == null ? false : standardWeightMode;
        }

        public static final Creator<BillingGoodsItem> CREATOR = new Creator<BillingGoodsItem>() {
            @Override
            public BillingGoodsItem createFromParcel(Parcel source) {
                return new BillingGoodsItem(source);
            }

            @Override
            public BillingGoodsItem[] newArray(int size) {
                return new BillingGoodsItem[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes three nested Parcelables, the four entry flags as bytes, nullable doubles behind
         * a presence byte, the strings and notes, the tag Booleans as 0/1/2, and then quantity,
         * time and activity; the Parcel constructor must read in this order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.goodsItem, flags);
            dest.writeParcelable(this.billingData, flags);
            dest.writeParcelable(this.goodsSort, flags);
            dest.writeByte(this.enterByZhiPiece ? (byte) 1 : (byte) 0);
            dest.writeByte(this.enterByZhi ? (byte) 1 : (byte) 0);
            dest.writeByte(this.enterByWeight ? (byte) 1 : (byte) 0);
            dest.writeByte(this.enterCustomUnit ? (byte) 1 : (byte) 0);
            if (this.amount == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(this.amount);
            }
            dest.writeString(this.unit);
            if (this.quotation == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(this.quotation);
            }
            dest.writeString(this.label);
            dest.writeString(this.quotationUnit);
            dest.writeStringList(this.notes);
            dest.writeByte(this.standardWeightMode == null ? (byte) 0 : (byte) (this.standardWeightMode ? 1 : 2));
            dest.writeByte(this.giveAway == null ? (byte) 0 : (byte) (this.giveAway ? 1 : 2));
            dest.writeByte(this.clientReturn == null ? (byte) 0 : (byte) (this.clientReturn ? 1 : 2));
            dest.writeInt(this.quantity);
            dest.writeLong(this.time);
            dest.writeString(this.activity);
        }

        /**
         * time is stamped only when the previous amount was null. Editing an existing amount keeps
         * the line's place in time order, while clearing it and setting it again gives the line a
         * new stamp.
         */
        public void setAmount(Double amount) {
            if (this.amount == null) {
                this.time = System.currentTimeMillis();
            }
            this.amount = amount;
        }

        /**
         * Object.clone makes a shallow copy, so the copy shares goodsItem, billingData, goodsSort
         * and the notes list with the original.
         */
        @Override
        public BillingGoodsItem clone() {
            try {
                return (BillingGoodsItem) super.clone();
            } catch (CloneNotSupportedException e) {
                // clone() declares no checked exceptions, so the CloneNotSupportedException from
                // super.clone() has to be wrapped before it is rethrown.
                throw new com.evvilio.network.api.InternalError(e);
            }
        }

        protected BillingGoodsItem(Parcel in) {
            this.goodsItem = in.readParcelable(GoodsItem.class.getClassLoader());
            this.billingData = in.readParcelable(BatchBillingItemX.BillingDataX.class.getClassLoader());
            this.goodsSort = in.readParcelable(GoodsSort.class.getClassLoader());
            this.enterByZhiPiece = in.readByte() != 0;
            this.enterByZhi = in.readByte() != 0;
            this.enterByWeight = in.readByte() != 0;
            this.enterCustomUnit = in.readByte() != 0;
            if (in.readByte() == 0) {
                this.amount = null;
            } else {
                this.amount = in.readDouble();
            }
            this.unit = in.readString();
            if (in.readByte() == 0) {
                this.quotation = null;
            } else {
                this.quotation = in.readDouble();
            }
            this.label = in.readString();
            this.quotationUnit = in.readString();
            this.notes = in.createStringArrayList();
            byte tmpStandardWeightMode = in.readByte();
            // The same 0/1/2 decoding as the Boolean bytes written in writeToParcel; this is
            // repeated for giveAway and clientReturn below.
            this.standardWeightMode = tmpStandardWeightMode == 0 ? null : tmpStandardWeightMode == 1;
            byte tmpGiveAway = in.readByte();
            this.giveAway = tmpGiveAway == 0 ? null : tmpGiveAway == 1;
            byte tmpClientReturn = in.readByte();
            this.clientReturn = tmpClientReturn == 0 ? null : tmpClientReturn == 1;
            this.quantity = in.readInt();
            this.time = in.readLong();
            this.activity = in.readString();
        }

        /**
         * Sorts ascending by time, so lines whose amount was set earlier come first; equal stamps
         * compare as equal.
         */
        public static class BillingGoodsTimeComparator implements Comparator<BillingGoodsItem> {
            @Override
            public int compare(BillingGoodsItem p1, BillingGoodsItem p2) {
                if (p1.time > p2.time) {
                    return 1;
                } else if (p1.time < p2.time) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }

        /**
         * Builds the billing row for this line under the given activity and pid/gid. The branch is
         * picked first by the goods kind (entire zhi, weighing, or other) and then by the entry
         * flag. A kind and flag pair not covered below leaves the result null. amount must be
         * non-null whenever the chosen branch reads it.
         */
        public BatchBillingItemX.BillingDataX createBillingData(ActivityBrief activityBrief, String pid, Long gid, int index) {
            boolean singlePieceMode = false;
            {
                // The stored pid record is looked up only for a non-empty pid and is null
                // otherwise; PidAndGidSomeThing.isSinglePieceMode combines it with the value
                // derived from the activity.
                PidAndGidSomeThing pidAndGidSomeThing = null;
                if (!TextUtils.isEmpty(pid)) {
                    pidAndGidSomeThing = DaoHelper.getInstance().findPidAndGidSomeThing(pid, this.goodsItem.getMid());
                }
                boolean isSinglePieceMode = GoodsSortUtils.isSinglePieceBrief(activityBrief);
                singlePieceMode = PidAndGidSomeThing.isSinglePieceMode(pidAndGidSomeThing, isSinglePieceMode);
            }

            BatchBillingItemX.BillingDataX billingData = null;

            // For entire-zhi goods, zhiNumberPerPiece uses vipLevel when it is positive and
            // otherwise the whole count, so that count then forms a single piece. For example, 25
            // with vipLevel 10 gives ceilDiv(25, 10) = 3 pieces, or 1 in single-piece mode.
            if (this.goodsItem.isEntireZhi()) {
                if (this.enterByZhiPiece) {
                    billingData = BatchBillingItemX.BillingDataX.getInstance(activityBrief, pid, gid, this.goodsItem);
                    billingData.enterByZhi = this.enterByZhiPiece;
                    billingData.zhiNumber = this.amount.intValue();
                    billingData.zhiNumberPerPiece = this.goodsItem.vipLevel != null && goodsItem.vipLevel > 0 ? this.goodsItem.vipLevel : billingData.zhiNumber;
                    billingData.pieceNumber = singlePieceMode ? 1 : MathUtils.ceilDiv(billingData.zhiNumber, billingData.zhiNumberPerPiece);
                    billingData.singlePieceMode = singlePieceMode;
                } else if (this.enterByZhi) {
                    billingData = BatchBillingItemX.BillingDataX.getInstance(activityBrief, pid, gid, this.goodsItem);
                    billingData.enterByZhi = this.enterByZhi;
                    billingData.zhiNumber = this.amount.intValue();
                    billingData.zhiNumberPerPiece = this.goodsItem.vipLevel != null && goodsItem.vipLevel > 0 ? this.goodsItem.vipLevel : billingData.zhiNumber;
                    billingData.pieceNumber = MathUtils.ceilDiv(billingData.zhiNumber, billingData.zhiNumberPerPiece);
                    billingData.singlePieceMode = singlePieceMode;
                } else if (this.enterByWeight) {
                    billingData = BatchBillingItemX.BillingDataX.getInstance(activityBrief, pid, gid, this.goodsItem);
                    billingData.enterByWeight = this.enterByWeight;
                    billingData.orderAmount = this.amount;
                    billingData.orderAmountUnit = this.unit;
                }
            } else {
                if (this.goodsItem.isWeighingGoods()) {
                    if (this.enterByWeight) {
                        billingData = BatchBillingItemX.BillingDataX.getInstance(activityBrief, pid, gid, this.goodsItem);
                        billingData.enterByWeight = this.enterByWeight;
                        billingData.orderAmount = this.amount;
                        billingData.orderAmountUnit = this.unit;
                        // A positive packageFee gives the per-piece weight in the goods unit,
                        // rounded down and then to two decimals. Otherwise the per-piece weight is
                        // the ordered amount converted from the entered unit back to the goods
                        // unit.
                        if (this.goodsItem.packageFee != null && this.goodsItem.packageFee > 0) {
                            // 按件商品
                            billingData.quantityPerPiece = OrderDisplayHelper.roundWeightDown(this.goodsItem.getUnit(), this.goodsItem.packageFee);
                            billingData.quantityPerPiece = NumberFormatUtils.roundToDecimals(billingData.quantityPerPiece, 2);
                        } else {
                            // 按每份xjin做自动转换
                            billingData.quantityPerPiece = UnitUtils.convertUnitBack(this.unit, this.goodsItem.getUnit(), billingData.orderAmount);
                            billingData.quantityPerPiece = NumberFormatUtils.roundToDecimals(billingData.quantityPerPiece, 2);
                        }


                        // Both weights are turned into integers in their own units before the
                        // ceiling division, so pieceNumber counts the whole packages needed for
                        // the ordered weight, unless single-piece mode forces 1.
                        Integer orderAmountWeightInt = OrderDisplayHelper.toUnitWeightInt(this.unit, billingData.orderAmount);
                        Integer quantityPerPieceWeightInt = OrderDisplayHelper.toUnitWeightInt(this.goodsItem.getUnit(), billingData.quantityPerPiece);

                        billingData.pieceNumber = singlePieceMode ? 1 : MathUtils.ceilDiv(orderAmountWeightInt, quantityPerPieceWeightInt);
                    } else if (this.enterCustomUnit) {
                        billingData = BatchBillingItemX.BillingDataX.getInstance(activityBrief, pid, gid, this.goodsItem);
                        billingData.enterCustomUnit = this.enterCustomUnit;
                        billingData.orderAmount = this.amount;
                        billingData.customUnit = this.unit;
                    }
                } else {
                    // Other goods are counted in whole units: the amount is cut to an integer, so
                    // 3.8 orders 3, and pieces follow the same vipLevel rule as entire-zhi goods.
                    billingData = BatchBillingItemX.BillingDataX.getInstance(activityBrief, pid, gid, this.goodsItem);
                    billingData.orderAmount = (double) this.amount.intValue();
                    billingData.zhiNumberPerPiece = this.goodsItem.vipLevel != null && goodsItem.vipLevel > 0 ? this.goodsItem.vipLevel : this.amount.intValue();
                    billingData.pieceNumber = singlePieceMode ? 1 : MathUtils.ceilDiv(amount.intValue(), billingData.zhiNumberPerPiece);
                    billingData.orderAmountUnit = this.unit;
                }
            }

            // Shared fields are copied onto any row that was built. Notes are joined with single
            // spaces. Each tag Boolean overwrites the row only when it is set here, so otherwise
            // the row keeps the value getInstance gave it.
            if (billingData != null) {
                billingData.quotation = this.quotation;
                billingData.quotationUnit = this.quotationUnit;
                if (this.notes != null && this.notes.size() > 0) {
                    billingData.note = TextUtils.join(" ", this.notes);
                }
                if (this.standardWeightMode != null) {
                    billingData.standardWeightMode = this.standardWeightMode;
                }
                if (this.giveAway != null) {
                    billingData.giveAway = this.giveAway;
                }
                if (this.clientReturn != null) {
                    billingData.clientReturn = this.clientReturn;
                }
                // The row is stamped with a nano-time reading at build time, separate from this
                // line's own millisecond time.
                billingData.time = DateUtils.getCurrentNanoTime();
            }
            return billingData;
        }

        /**
         * The no-arg constructor leaves goodsItem null, so the name and unit getters and
         * createBillingData need it assigned first.
         */
        public BillingGoodsItem() {
        }
    }

    /**
     * One billing card: a consumption record with its goods lines, comment, tags and note, plus
     * type, time and index used for ordering and display.
     */
    public static class BillingCardInfo implements Parcelable, Cloneable {
        public int type;
        public long time;
        public int index;
        public ConsumptionDetail consumptionDetail;
        public List<BillingGoodsItem> goodsItems;
        public String comment;
        public List<String> tags;
        public String note;
        public int totalNumber; // totalNumberCount() as last computed

        public BillingCardInfo(ConsumptionDetail consumptionDetail) {
            this.consumptionDetail = consumptionDetail;
        }

        /**
         * Needs both a consumption record and at least one goods line, so goods lines without a
         * record still count as having no goods.
         */
        public boolean hasGoods() {
            if (consumptionDetail == null) {
                return false;
            } else {
                return goodsItems != null && !goodsItems.isEmpty();
            }
        }

        public int getIndex() {
            return index;
        }

        /**
         * Sums only lines whose unit is a number unit and whose amount is set, each converted to
         * an integer in that unit; other lines add nothing, and a null list gives 0. The result is
         * returned and not written into totalNumber.
         */
        public int totalNumberCount() {
            int c = 0;
            if (goodsItems != null) {
                for (BillingGoodsItem btmp : goodsItems) {
                    if (GoodsItem.NumberUnit.isNumberUnit(btmp.unit)) {
                        if (btmp.amount != null) {
                            c += OrderDisplayHelper.toUnitWeightInt(btmp.unit, btmp.amount);
                        }
                    }
                }
            }
            return c;
        }

        /**
         * Formats the record's prize id through IdUtils with argument 3; consumptionDetail must be
         * non-null here, and also for getUsername.
         */
        public String formatPrizeId() {
            return IdUtils.generateFormattedId(consumptionDetail.getPrizeId(), 3);
        }

        public String getNote() {
            return note;
        }

        public int getGoodsCount() {
            return goodsItems != null ? goodsItems.size() : 0;
        }

        public String getUsername() {
            return consumptionDetail.getUsername();
        }

        public static final Creator<BillingCardInfo> CREATOR = new Creator<BillingCardInfo>() {
            @Override
            public BillingCardInfo createFromParcel(Parcel source) {
                return new BillingCardInfo(source);
            }

            @Override
            public BillingCardInfo[] newArray(int size) {
                return new BillingCardInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes type, time, index, the record, the goods lines, comment, tags and note; the
         * Parcel constructor reads back in this same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.type);
            dest.writeLong(this.time);
            dest.writeInt(this.index);
            dest.writeParcelable(this.consumptionDetail, flags);
            dest.writeTypedList(this.goodsItems);
            dest.writeString(this.comment);
            dest.writeStringList(this.tags);
            dest.writeString(this.note);
        }

        @Override
        public BillingCardInfo clone() {
            try {
                return (BillingCardInfo) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new com.evvilio.network.api.InternalError(e);
            }
        }

        protected BillingCardInfo(Parcel in) {
            this.type = in.readInt();
            this.time = in.readLong();
            this.index = in.readInt();
            this.consumptionDetail = in.readParcelable(ConsumptionDetail.class.getClassLoader());
            this.goodsItems = in.createTypedArrayList(BillingGoodsItem.CREATOR);
            this.comment = in.readString();
            this.tags = in.createStringArrayList();
            this.note = in.readString();
        }

        /**
         * Copies by serializing this card to a JSON string and parsing it back, so the result is
         * built from new objects instead of sharing references with this card.
         */
        public BillingCardInfo deepCopy() {
            return JsonUtil.parseJStr2Object(BillingCardInfo.class, JsonUtil.parseObject2Str(this));
        }

        /**
         * Sorts ascending by time; equal times compare as equal.
         */
        public static class BillingCardTimeComparator implements Comparator<BillingCardInfo> {
            @Override
            public int compare(BillingCardInfo p1, BillingCardInfo p2) {
                if (p1.time > p2.time) {
                    return 1;
                } else if (p1.time < p2.time) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }

        /**
         * Orders cards by the rank that each card's mch_auth name has in the activity item list,
         * using each item's count as its rank. Names not in the list rank Integer.MAX_VALUE and
         * sort last, and equal ranks fall back to ConsumptionDetail.compareByMchSn.
         */
        public static class BillingCardItemOrderComparator implements Comparator<BillingCardInfo> {
            androidx.collection.ArrayMap<String, Integer> activityItemOrder = new androidx.collection.ArrayMap<>();

            public BillingCardItemOrderComparator(List<ItemInfo> activityItems) {
                if (activityItems != null) {
                    for (ItemInfo item : activityItems) {
                        // A repeated item name keeps the count of its last occurrence, because put
                        // replaces the earlier entry.
                        activityItemOrder.put(item.getName(), item.count);
                    }
                }
            }

            /**
             * Returns the rank for a name, or Integer.MAX_VALUE when the name is absent.
             */
            private int getMax(String itemName) {
                Integer order = activityItemOrder.get(itemName);
                if (order == null) {
                    order = Integer.MAX_VALUE;
                }
                return order;
            }

            @Override
            public int compare(BillingCardInfo p1, BillingCardInfo p2) {

                int p1Order = getMax(p1.consumptionDetail.mch_auth);
                int p2Order = getMax(p2.consumptionDetail.mch_auth);
                if (p1Order > p2Order) {
                    return 1;
                } else if (p1Order < p2Order) {
                    return -1;
                } else {
                    return ConsumptionDetail.compareByMchSn(p1.consumptionDetail.getMch_sn(), p2.consumptionDetail.getMch_sn());
                }
            }
        }
    }

    /**
     * Order in which cards are listed; the int value is what BillingSetting.sortType stores.
     */
    public enum SortType implements Parcelable {
        ByTime(0, "按时间"),
        ByRoute(1, "按线路");

        private int value;
        private String describe;

        SortType(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        /**
         * Linear search over the constants that returns null for an unknown value; withDefaults
         * replaces that null with ByTime.
         */
        public static SortType getEnum(int value) {
            for (SortType sortType : values()) {
                if (sortType.value == value) {
                    return sortType;
                }
            }
            return null;
        }

        public String getDescribe() {
            return describe;
        }

        public int getValue() {
            return value;
        }

        /**
         * Parcels carry the ordinal, not value. The two match for both declared constants, and
         * values()[i] throws on an out-of-range ordinal.
         */
        public static final Creator<SortType> CREATOR = new Creator<SortType>() {
            @Override
            public SortType createFromParcel(Parcel source) {
                return SortType.values()[source.readInt()];
            }

            @Override
            public SortType[] newArray(int size) {
                return new SortType[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.ordinal());
        }

        /**
         * Only the two constants are checked, so an unknown value gives null.
         */
        public static String getDescribe(int value) {
            SortType sortType = ByTime.value == value ? ByTime : (ByRoute.value == value ? ByRoute : null);
            return sortType != null ? sortType.getDescribe() : null;
        }

        /**
         * Matches the describe text exactly; unknown or null text gives null.
         */
        public static Integer getValue(String describe) {
            SortType sortType = ByTime.describe.equals(describe) ? ByTime : (ByRoute.describe.equals(describe) ? ByRoute : null);
            return sortType != null ? sortType.getValue() : null;
        }
    }

    /**
     * Kind of billing run stored in BillingSetting.billingType; Scheduled switches the window to
     * baseTime.
     */
    public enum BillingType implements Parcelable {
        AddNew(0, "新增"),
        AdditionalOrder(1, "补单"),
        Scheduled(2, "预定");

        private int value;
        private String describe;

        BillingType(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        /**
         * Linear search over the constants that returns null for an unknown value, which
         * withDefaults replaces with the caller's default.
         */
        public static BillingType getEnum(int value) {
            for (BillingType billingType : values()) {
                if (billingType.value == value) {
                    return billingType;
                }
            }
            return null;
        }

        public String getDescribe() {
            return describe;
        }

        public int getValue() {
            return value;
        }

        /**
         * Parcels carry the ordinal; for the three declared constants it equals value, from 0 to
         * 2.
         */
        public static final Creator<BillingType> CREATOR = new Creator<BillingType>() {
            @Override
            public BillingType createFromParcel(Parcel source) {
                return BillingType.values()[source.readInt()];
            }

            @Override
            public BillingType[] newArray(int size) {
                return new BillingType[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.ordinal());
        }

        /**
         * Stops at the first constant with a matching value and gives null when none matches.
         */
        public static String getDescribe(int value) {
            BillingType billingType = null;
            for (BillingType temp : values()) {
                if (temp.value == value) {
                    billingType = temp;
                    break;
                }
            }
            return billingType != null ? billingType.getDescribe() : null;
        }

        /**
         * Needs an exact match on the describe text; unknown or null text gives null.
         */
        public static Integer getValue(String describe) {
            BillingType billingType = null;
            for (BillingType temp : values()) {
                if (temp.describe.equals(describe)) {
                    billingType = temp;
                    break;
                }
            }
            return billingType != null ? billingType.getValue() : null;
        }
    }
}
