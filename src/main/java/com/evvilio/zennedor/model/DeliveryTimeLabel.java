/*
 * Holds a delivery-day choice as one of the DeliveryTime description strings and turns it into a
 * time range, a formatted date, or a check on a timestamp. Each method compares the stored string
 * with the enum descriptions and hands the matching day to DateUtils or PeriodTime. Only the five
 * relative days, from two days back to two days ahead, map to real dates; All, the month entries
 * and Custom yield null or false. Parcelling and clone carry just that one string.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;

import java.text.SimpleDateFormat;

public class DeliveryTimeLabel implements Parcelable,Cloneable {

    /**
     * Must hold one of the DeliveryTime describe strings. A null or unmatched value makes the
     * lookups below return null or false.
     */
    public String deliveryTime;

    /**
     * Returns null for any label other than the five relative days.
     */
    public String getDeliveryTimeText(SimpleDateFormat simpleDateFormat){
        return DeliveryTime.getHumanReadableTime(deliveryTime,simpleDateFormat);
    }

    /**
     * Uses the current time as the anchor and the label's day offset, with duration passed through
     * unchanged. See DeliveryTime.getPeriodTime.
     */
    public PeriodTime getPeriodTime(int duration){
        return DeliveryTime.getPeriodTime(this.deliveryTime,duration);
    }

    public DeliveryTimeLabel() {
    }

    public DeliveryTimeLabel(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    /**
     * Uses the fixed per-day ranges from DateUtils rather than an anchor plus duration. Each
     * constant's describe is on the left of equals, so a null deliveryTime reaches the final null
     * instead of throwing.
     */
    public PeriodTime getPeriodTime(){
        if (DeliveryTime.DayBeforeYesterday.describe.equals(deliveryTime)){
            return DateUtils.getDayBeforeYesterdayPeriodTime();
        }
        if (DeliveryTime.Yesterday.describe.equals(deliveryTime)){
            return DateUtils.getYesterdayPeriodTime();
        }
        if (DeliveryTime.Today.describe.equals(deliveryTime)){
            return DateUtils.getTodayPeriodTime();
        }
        if (DeliveryTime.Tomorrow.describe.equals(deliveryTime)){
            return DateUtils.getTomorrowPeriodTime();
        }
        if (DeliveryTime.DayAfterTomorrow.describe.equals(deliveryTime)){
            return DateUtils.getDayPeriodTime(2);
        }
        return null;
    }

    /**
     * Uses the same five-way dispatch as getPeriodTime(). time goes straight to the matching
     * DateUtils check, and any other label gives false.
     */
    public boolean inDeliveryTime(long time){
        if (DeliveryTime.DayBeforeYesterday.describe.equals(deliveryTime)){
            return DateUtils.inDayBeforeYesterday(time);
        }
        if (DeliveryTime.Yesterday.describe.equals(deliveryTime)){
            return DateUtils.inYesterday(time);
        }
        if (DeliveryTime.Today.describe.equals(deliveryTime)){
            return DateUtils.inToday(time);
        }
        if (DeliveryTime.Tomorrow.describe.equals(deliveryTime)){
            return DateUtils.inTomorrow(time);
        }
        if (DeliveryTime.DayAfterTomorrow.describe.equals(deliveryTime)){
            return DateUtils.inDayAfterTomorrow(time);
        }
        return false;
    }

    /**
     * 86400 is seconds per day, so start moves back maxDay days and end moves back one. For
     * example, start 1000000 and end 1086399 with maxDay 3 become 740800 and 999999. A null base
     * returns null.
     */
    public static PeriodTime getDayBeforePeriodTime(PeriodTime base,int maxDay){
        if (base==null)return null;
        PeriodTime periodTime = new PeriodTime();
        periodTime.setStart(base.getStart() - (maxDay*86400));
        periodTime.setEnd(base.getEnd() - 86400L);
        return periodTime;
    }

    /**
     * Tomorrow is the starting selection.
     */
    public static DeliveryTimeLabel getDefault(){
        DeliveryTimeLabel deliveryTimeLabel = new DeliveryTimeLabel();
        deliveryTimeLabel.deliveryTime = DeliveryTime.Tomorrow.getDescribe();
        return deliveryTimeLabel;
    }

    /**
     * Reads the single string that writeToParcel writes. Both must stay in the same order.
     */
    protected DeliveryTimeLabel(Parcel in) {
        deliveryTime = in.readString();
    }

    /**
     * Pairs a numeric code with the description string, which is what DeliveryTimeLabel stores.
     * The codes run from -2 to 6.
     */
    public enum DeliveryTime {
        All(-2,"全部"),
        DayBeforeYesterday(-1,"前日"),
        Yesterday(0,"昨日"),
        Today(1,"今日"),
        Tomorrow(2,"明日"),
        DayAfterTomorrow(3,"后日"),
        ThisMonth(4,"本月"),
        LastMonth(5,"上月"),
        Custom(6,"自定义");

        private String describe;
        private int value;

        DeliveryTime(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public String getDescribe() {
            return describe;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear scan over the constants. An unknown code returns null.
         */
        public static String getDescribe(int value){
            for (DeliveryTime deliveryTime:values()){
                if (deliveryTime.value == value){
                    return deliveryTime.getDescribe();
                }
            }
            return null;
        }

        /**
         * Returns a boxed Integer so that an unknown or null description gives null rather than a
         * default code.
         */
        public static Integer getValue(String describe){
            for (DeliveryTime deliveryTime:values()){
                if (deliveryTime.describe.equals(describe)){
                    return deliveryTime.getValue();
                }
            }
            return null;
        }

        /**
         * Each label maps to the start of a day offset from today: -2, -1, 0, 1 or 2. That start
         * is then formatted with the given formatter.
         */
        public static String getHumanReadableTime(String deliveryTime, SimpleDateFormat simpleDateFormat){
            if (DayBeforeYesterday.describe.equals(deliveryTime)){
                return DateUtils.format(simpleDateFormat,DateUtils.getDayStartTime(-2));
            }
            if (Yesterday.describe.equals(deliveryTime)){
                return DateUtils.format(simpleDateFormat,DateUtils.getDayStartTime(-1));
            }
            if (Today.describe.equals(deliveryTime)){
                return DateUtils.format(simpleDateFormat,DateUtils.getDayStartTime(0));
            }
            if (Tomorrow.describe.equals(deliveryTime)){
                return DateUtils.format(simpleDateFormat,DateUtils.getDayStartTime(1));
            }
            if (DayAfterTomorrow.describe.equals(deliveryTime)){
                return DateUtils.format(simpleDateFormat,DateUtils.getDayStartTime(2));
            }
            return null;
        }

        /**
         * Same mapping as the formatter overload, but it takes a pattern string.
         */
        public static String getHumanReadableTime(String deliveryTime, String format){
            if (DayBeforeYesterday.describe.equals(deliveryTime)){
                return DateUtils.format(format,DateUtils.getDayStartTime(-2));
            }
            if (Yesterday.describe.equals(deliveryTime)){
                return DateUtils.format(format,DateUtils.getDayStartTime(-1));
            }
            if (Today.describe.equals(deliveryTime)){
                return DateUtils.format(format,DateUtils.getDayStartTime(0));
            }
            if (Tomorrow.describe.equals(deliveryTime)){
                return DateUtils.format(format,DateUtils.getDayStartTime(1));
            }
            if (DayAfterTomorrow.describe.equals(deliveryTime)){
                return DateUtils.format(format,DateUtils.getDayStartTime(2));
            }
            return null;
        }

        /**
         * Example: Yesterday sets day to -1, giving PeriodTime.getDayPeriodTime(now, -1,
         * duration). day stays null for every other label, so the method returns null.
         */
        public static PeriodTime getPeriodTime(String deliveryTime,int duration){
            Integer day = null;
            long baseSeconds = DateUtils.getCurrentTime();
            if (Today.getDescribe().equals(deliveryTime)){
                day = 0;
            } else if (Yesterday.getDescribe().equals(deliveryTime)){
                day = -1;
            }else if (DayBeforeYesterday.describe.equals(deliveryTime)){
                day = -2;
            } else if (Tomorrow.describe.equals(deliveryTime)){
                day = 1;
            } else if (DayAfterTomorrow.describe.equals(deliveryTime)){
                day = 2;
            }
            if (day != null) {
                return PeriodTime.getDayPeriodTime(baseSeconds,day,duration);
            }
            return null;
        }
    }


    //路径
    public enum Route {
        /**
         * Only one constant. getDescribe(int) gives null for any code but 0, while
         * getValue(String) gives 0 for every input.
         */
        All(0,"全部");

        private String describe;
        private int value;


        Route(int value,String describe) {
            this.value = value;
            this.describe = describe;
        }

        public String getDescribe() {
            return describe;
        }

        public int getValue() {
            return value;
        }

        public static String getDescribe(int value){
            if (All.value == value){
                return All.describe;
            }
            return null;
        }

        public static Integer getValue(String describe){
            if (All.describe.equals(describe)){
                return All.value;
            }
            return All.value;
        }
    }

    /**
     * Rebuilds instances through the protected Parcel constructor.
     */
    public static final Creator<DeliveryTimeLabel> CREATOR = new Creator<DeliveryTimeLabel>() {
        @Override
        public DeliveryTimeLabel createFromParcel(Parcel in) {
            return new DeliveryTimeLabel(in);
        }

        @Override
        public DeliveryTimeLabel[] newArray(int size) {
            return new DeliveryTimeLabel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deliveryTime);
    }

    @Override
    public DeliveryTimeLabel clone() {
        DeliveryTimeLabel object = new DeliveryTimeLabel();
        object.deliveryTime = this.deliveryTime;
        return object;
    }

}
