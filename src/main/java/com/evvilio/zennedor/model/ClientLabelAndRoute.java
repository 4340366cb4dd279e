/*
 * Carries a route choice as display text and a list of ItemInfo filters between Android components
 * as a Parcelable. getDefault() sets the route to OrderTimeLabel.Route.All's text with an empty
 * filter list, while the no-arg constructor leaves both fields null. writeToParcel and the
 * protected constructor must keep the same order, route first and then the filter list, for the
 * two to agree. The nested enums carry the same codes and texts as ClientLabel's, except that
 * SortType here stops at AmountOwed and has no ByRoute. Nothing here saves to or loads from the
 * preference cache.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvilio.network.api.bean.ItemInfo;

import java.util.ArrayList;
import java.util.List;

public class ClientLabelAndRoute implements Parcelable {


    public String route; //线路
    public List<ItemInfo> filters; //客户标签

    /**
     * Unlike ClientLabel.getDefault, only the route and the filter list are set.
     */
    public static ClientLabelAndRoute getDefault() {
        ClientLabelAndRoute clientLabel = new ClientLabelAndRoute();
        clientLabel.route = OrderTimeLabel.Route.All.getDescribe();
        clientLabel.filters = new ArrayList<>();
        return clientLabel;
    }

    /**
     * Today's order filter with codes 1 to 3; unmatched lookups in either direction return null.
     */
    public enum TodayOrderFilter {
        All(1, "全部"),
        Ordered(2, "已下单"),
        NotOrder(3, "未下单");

        private int value;
        private String describe;

        TodayOrderFilter(int value, String describe) {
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
         * For example, 3 gives NotOrder's text and 0 gives null.
         */
        public static String getDescribe(int value) {
            if (All.value == value)
                return All.describe;
            else if (Ordered.value == value)
                return Ordered.describe;
            else if (NotOrder.value == value)
                return NotOrder.describe;
            return null;
        }

        /**
         * A null or unknown text returns null, so callers unboxing the result must check it.
         */
        public static Integer getValue(String describe) {
            if (All.describe.equals(describe))
                return All.value;
            else if (Ordered.describe.equals(describe))
                return Ordered.value;
            else if (NotOrder.describe.equals(describe))
                return NotOrder.value;
            return null;
        }
    }

    /**
     * NONE, at code 0 with empty text, marks no display choice.
     */
    public enum ClientDisplay {
        NONE(0, ""),
        AllClient(1, "所有客户"),
        DebtedClient(2, "欠款客户"),
        SettledClient(3, "结清客户");

        private int value;
        private String describe;

        ClientDisplay(int value, String describe) {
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
         * Only the three real choices are checked, so 0 returns null.
         */
        public static String getDescribe(int value) {
            if (AllClient.value == value)
                return AllClient.describe;
            else if (DebtedClient.value == value)
                return DebtedClient.describe;
            else if (SettledClient.value == value)
                return SettledClient.describe;
            return null;
        }

        /**
         * Any unmatched or null text returns 0, NONE's code, rather than null.
         */
        public static Integer getValue(String describe) {
            if (AllClient.describe.equals(describe))
                return AllClient.value;
            else if (DebtedClient.describe.equals(describe))
                return DebtedClient.value;
            else if (SettledClient.describe.equals(describe))
                return SettledClient.value;
            return NONE.value;
        }
    }

    /**
     * Status codes with only the constants and their getters, with no lookups between code and
     * text.
     */
    public enum ClientStatus {
        NONE(0, ""),
        All(1, "所有客户"),
        EFFECTIVE(2, "正常"),
        FROZEN(3, "冻结");

        private int value;
        private String describe;

        ClientStatus(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public String getDescribe() {
            return describe;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Two-choice sort: code 3 is not defined here, so getDescribe(3) returns null, and any text
     * not listed maps to 0.
     */
    public enum SortType {
        NONE(0, ""),
        ReceivePaymentTime(1, "收款时间"),
        AmountOwed(2, "欠款金额");

        private int value;
        private String describe;

        SortType(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public String getDescribe() {
            return describe;
        }

        public int getValue() {
            return value;
        }

        public static String getDescribe(int value) {
            if (ReceivePaymentTime.value == value)
                return ReceivePaymentTime.describe;
            else if (AmountOwed.value == value)
                return AmountOwed.describe;
            return null;
        }

        /**
         * Unmatched text gives NONE's code 0.
         */
        public static Integer getValue(String describe) {
            if (ReceivePaymentTime.describe.equals(describe))
                return ReceivePaymentTime.value;
            else if (AmountOwed.describe.equals(describe))
                return AmountOwed.value;
            return NONE.value;
        }
    }

    /**
     * Tier codes are the strings "0" to "4"; comparing from the constant side keeps a null
     * argument from throwing.
     */
    public enum ClientLevel {
        AllClient("0", "所有客户"),
        FIT("1", "散客"),
        NORMAL("2", "普通"),
        SILVER("3", "白银"),
        GOLD("4", "黄金");

        private String value;
        private String describe;

        ClientLevel(String value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public String getDescribe() {
            return describe;
        }

        public String getValue() {
            return value;
        }

        /**
         * For example, "4" gives GOLD's text, while "5" or null gives null.
         */
        public static String getDescribe(String value) {
            if (AllClient.value.equals(value))
                return AllClient.describe;
            else if (FIT.value.equals(value))
                return FIT.describe;
            else if (NORMAL.value.equals(value))
                return NORMAL.describe;
            else if (SILVER.value.equals(value))
                return SILVER.describe;
            else if (GOLD.value.equals(value))
                return GOLD.describe;
            return null;
        }

        /**
         * No match returns null rather than a fallback code.
         */
        public static String getValue(String describe) {
            if (AllClient.describe.equals(describe))
                return AllClient.value;
            else if (FIT.describe.equals(describe))
                return FIT.value;
            else if (NORMAL.describe.equals(describe))
                return NORMAL.value;
            else if (SILVER.describe.equals(describe))
                return SILVER.value;
            else if (GOLD.describe.equals(describe))
                return GOLD.value;
            return null;
        }
    }

    /**
     * Debt codes: getDescribe skips NONE and returns null for 0, while getValue returns 0 for
     * unknown text.
     */
    public enum DebtStatus {
        NONE(0, ""),
        All(1, "所有"),
        Debted(2, "欠款"),
        Settled(3, "结清");

        private int value;
        private String describe;

        DebtStatus(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public String getDescribe() {
            return describe;
        }

        public int getValue() {
            return value;
        }

        public static String getDescribe(int value) {
            if (All.value == value)
                return All.describe;
            else if (Debted.value == value)
                return Debted.describe;
            else if (Settled.value == value)
                return Settled.describe;
            return null;
        }

        public static Integer getValue(String describe) {
            if (All.describe.equals(describe))
                return All.value;
            else if (Debted.describe.equals(describe))
                return Debted.value;
            else if (Settled.describe.equals(describe))
                return Settled.value;
            return NONE.value;
        }
    }

    /**
     * Leaves route and filters null; getDefault gives a filled instance.
     */
    public ClientLabelAndRoute() {
    }


    /**
     * The write order here defines the parcel layout: route, then the filter list written with
     * writeTypedList.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.route);
        dest.writeTypedList(this.filters);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must read in the same order writeToParcel writes. A null filter list comes back as null, and
     * ItemInfo.CREATOR rebuilds each item.
     */
    protected ClientLabelAndRoute(Parcel in) {
        this.route = in.readString();
        this.filters = in.createTypedArrayList(ItemInfo.CREATOR);
    }

    /**
     * Creator that Parcelable requires, building instances through the protected constructor.
     */
    public static final Creator<ClientLabelAndRoute> CREATOR = new Creator<ClientLabelAndRoute>() {
        @Override
        public ClientLabelAndRoute createFromParcel(Parcel source) {
            return new ClientLabelAndRoute(source);
        }

        @Override
        public ClientLabelAndRoute[] newArray(int size) {
            return new ClientLabelAndRoute[size];
        }
    };
}
