/*
 * Holds one user's client-list filter and sort choices as display strings taken from the nested
 * enums' describe text, plus a list of ItemInfo tags. getDefault() builds the built-in choices,
 * while getDefault(userID) first tries the copy stored under the key userID + "client_label" and
 * fills gaps from the defaults. saveLabel, getLabel and cleanLabelCache all read or write that
 * same key through CachePreference as JSON from JsonUtil, so the key format must stay identical in
 * all three. The nested enums map between int or String codes and display text. The class also
 * travels between Android components as a Parcelable.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.common.model.enums.ClientSortType;
import com.evvilio.network.api.bean.ItemInfo;
import com.evvilio.network.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Every String field stores an enum's describe text rather than its code, so the matching enum's
 * getValue(describe) is what turns a stored choice back into a code.
 */
public class ClientLabel implements Parcelable {

    public String todayOrderFilter; //今日单状态
    public String historyOrderFilter; //往日单状态
    public String route; //线路
    public String area; //区域
    public String seller; //业务员
    public List<ItemInfo> clientLabel; //客户标签
    public String sortType; //排序条件
    public String clientSortType; //排列为按分组方式
    public String clientDisplay; //客户显示
    public String clientStatus; //客户类型

    /**
     * Writes null under the per-user key that getLabel and saveLabel use; for user "42" the key is
     * "42client_label".
     */
    public static void cleanLabelCache(String userID) {
        String tag = userID + "client_label";
        CachePreference.INSTANCE.setString(tag, null);
    }

    /**
     * Builds a fresh label with every field set: both order filters at All, route, area and seller
     * given OrderTimeLabel.Route.All's text, an empty tag list, sorting by ReceivePaymentTime,
     * grouping by ClientSortType.ByClient, display AllClient and status EFFECTIVE.
     */
    public static ClientLabel getDefault() {
        ClientLabel clientLabel = new ClientLabel();
        clientLabel.todayOrderFilter = ClientLabel.TodayOrderFilter.All.getDescribe();
        clientLabel.historyOrderFilter = ClientLabel.HistoryOrderFilter.All.getDescribe();
        clientLabel.route = OrderTimeLabel.Route.All.getDescribe();
        // area and seller reuse the route enum's All text as their everything value.
        clientLabel.area = OrderTimeLabel.Route.All.getDescribe();
        clientLabel.seller = OrderTimeLabel.Route.All.getDescribe();
        clientLabel.clientLabel = new ArrayList<>();
        clientLabel.sortType = SortType.ReceivePaymentTime.getDescribe();
        clientLabel.clientSortType = ClientSortType.ByClient.getDescribe();
        clientLabel.clientDisplay = ClientDisplay.AllClient.getDescribe();
        clientLabel.clientStatus = ClientStatus.EFFECTIVE.getDescribe();
        return clientLabel;
    }

    /**
     * Never returns null. A null or empty userID skips the cache, and a null result from getLabel
     * falls back to getDefault().
     */
    public static ClientLabel getDefault(String userID) {
        ClientLabel clientLabel = null;
        if (!TextUtils.isEmpty(userID)) {
            clientLabel = getLabel(userID);
        }

        if (clientLabel == null) {
            clientLabel = ClientLabel.getDefault();
        }

        // Only these two fields are backfilled. A saved label whose JSON left them null or empty
        // gets the default, while any other missing field stays as loaded.
        if (TextUtils.isEmpty(clientLabel.clientSortType)) {
            clientLabel.clientSortType = ClientSortType.ByClient.getDescribe();
        }

        if (TextUtils.isEmpty(clientLabel.historyOrderFilter)) {
            clientLabel.historyOrderFilter = ClientLabel.HistoryOrderFilter.All.getDescribe();
        }

        return clientLabel;
    }

    /**
     * Returns null when nothing non-empty is stored for the user. Otherwise it returns whatever
     * JsonUtil parses from the stored text.
     */
    public static ClientLabel getLabel(String userID) {
        String tag = userID + "client_label";
        String jStr = CachePreference.INSTANCE.getString(tag);
        if (!TextUtils.isEmpty(jStr)) {
            // The anonymous TypeToken subclass carries the ClientLabel type to the parser.
            return JsonUtil.parseJStr2Object(new TypeToken<ClientLabel>() {
            }.getType(), jStr);
        }
        return null;
    }

    /**
     * Copies by serialising this label to JSON and parsing it back, so the result is rebuilt from
     * the text rather than from this instance's references.
     */
    public ClientLabel deepClone() {
        String jStr = JsonUtil.parseObject2Str(this);
        return JsonUtil.parseJStr2Object(ClientLabel.class, jStr);
    }

    /**
     * Overwrites any previous entry for the user with the whole label as JSON, which
     * getDefault(userID) will then load.
     */
    public void saveLabel(String userID) {
        String tag = userID + "client_label";
        String jStr = JsonUtil.parseObject2Str(this);
        CachePreference.INSTANCE.setString(tag, jStr);
    }

    /**
     * Filter for today's orders with codes 1 to 3; both lookups return null for anything
     * unmatched.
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
         * Checks the three constants in turn; for example, 2 gives Ordered's text and 4 gives
         * null.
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
         * A null describe matches nothing, because equals(null) is false, and yields null, so
         * callers unboxing the Integer must check it.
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
     * Past-order window whose code is the number of days, with All as 0.
     */
    public enum HistoryOrderFilter {
        All(0, "全部"),
        Within3Days(3, "3日内"),
        Within7Days(7, "7日内"),
        Within15Days(15, "15日内"),
        Within30Days(30, "30日内");

        private int value;
        private String describe;

        HistoryOrderFilter(int value, String describe) {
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
         * Linear scan over values(): 15 finds Within15Days and returns its text, while 10 matches
         * no day count and gives null.
         */
        public static String getDescribe(int value) {
            HistoryOrderFilter filter = null;
            for (HistoryOrderFilter orderFilter : HistoryOrderFilter.values()) {
                if (orderFilter.value == value) {
                    filter = orderFilter;
                    break;
                }
            }
            return filter != null ? filter.getDescribe() : null;
        }

        /**
         * Same scan keyed on the text; the first constant with equal text wins, and no match
         * returns null.
         */
        public static Integer getValue(String describe) {
            HistoryOrderFilter filter = null;
            for (HistoryOrderFilter orderFilter : HistoryOrderFilter.values()) {
                if (orderFilter.describe.equals(describe)) {
                    filter = orderFilter;
                    break;
                }
            }
            return filter != null ? filter.getValue() : null;
        }

    }

    /**
     * NONE, with code 0 and empty text, stands for no display choice.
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
         * NONE is not checked, so 0 returns null rather than the empty text.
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
         * Unlike TodayOrderFilter, an unmatched or null text returns NONE's code 0 instead of
         * null. NONE's own empty text also reaches that fallback and gives 0.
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
     * Status codes with no lookup helpers; getDefault stores EFFECTIVE's text.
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
     * Sort choices for the client list, including ByRoute with code 3.
     */
    public enum SortType {
        NONE(0, ""),
        ReceivePaymentTime(1, "收款时间"),
        AmountOwed(2, "欠款金额"),
        ByRoute(3, "按线路");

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

        /**
         * Codes 1 to 3 map to text; 0 and any other code give null.
         */
        public static String getDescribe(int value) {
            if (ReceivePaymentTime.value == value)
                return ReceivePaymentTime.describe;
            else if (AmountOwed.value == value)
                return AmountOwed.describe;
            else if (ByRoute.value == value)
                return ByRoute.describe;
            return null;
        }

        /**
         * Unmatched or null text falls back to NONE's code 0.
         */
        public static Integer getValue(String describe) {
            if (ReceivePaymentTime.describe.equals(describe))
                return ReceivePaymentTime.value;
            else if (AmountOwed.describe.equals(describe))
                return AmountOwed.value;
            else if (ByRoute.describe.equals(describe))
                return ByRoute.value;
            return NONE.value;
        }
    }

    /**
     * Client tier whose codes are the strings "0" to "4" rather than ints.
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
         * Compares from the constant side, so a null value matches nothing and returns null; "3"
         * gives SILVER's text.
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
         * Maps text to its string code; no match gives null.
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
     * Debt filter codes. As in ClientDisplay, getDescribe ignores NONE, and getValue falls back to
     * NONE's 0.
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
     * Leaves every field null; getDefault is what fills them.
     */
    public ClientLabel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or moving a field means
     * changing both methods together, or every later field is read from the wrong slot.
     */
    protected ClientLabel(Parcel in) {
        todayOrderFilter = in.readString();
        historyOrderFilter = in.readString();
        route = in.readString();
        area = in.readString();
        seller = in.readString();
        // ItemInfo.CREATOR rebuilds each tag.
        clientLabel = in.createTypedArrayList(ItemInfo.CREATOR);
        sortType = in.readString();
        clientSortType = in.readString();
        clientDisplay = in.readString();
        clientStatus = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.todayOrderFilter);
        dest.writeString(this.historyOrderFilter);
        dest.writeString(this.route);
        dest.writeString(this.area);
        dest.writeString(this.seller);
        // writeTypedList marks a null list, and createTypedArrayList in the constructor then
        // returns null rather than an empty list.
        dest.writeTypedList(this.clientLabel);
        dest.writeString(this.sortType);
        dest.writeString(this.clientSortType);
        dest.writeString(this.clientDisplay);
        dest.writeString(this.clientStatus);
    }

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Creator required by the Parcelable contract; it builds instances through the protected
     * constructor.
     */
    public static final Creator<ClientLabel> CREATOR = new Creator<ClientLabel>() {
        @Override
        public ClientLabel createFromParcel(Parcel source) {
            return new ClientLabel(source);
        }

        @Override
        public ClientLabel[] newArray(int size) {
            return new ClientLabel[size];
        }
    };
}
