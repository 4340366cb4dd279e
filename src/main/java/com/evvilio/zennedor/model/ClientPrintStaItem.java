/*
 * Represents one client's row in a sorting and printing summary. A row holds identifiers, route,
 * card level, counts and status codes, plus the client's goods sort records and order notes.
 * calcPrintedNumberAndPrintStatus derives the printed count and print status from sortList. The
 * nested comparators order rows in several ways: by earliest order time; by mchSn, numerically
 * where it parses; by route rank, then mchSn; by card level, then name initials; or by sort status
 * first. The static compare is shared by MchSnComparator and RouteAndMchSnComparator, so both use
 * the same mchSn ordering. The class is Parcelable, and clone is Object's shallow copy.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.evvilio.common.model.enums.PrintStatus;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.ItemInfo;

import app.util.ParseUtil;
import androidx.collection.ArrayMap;

import java.util.Comparator;
import java.util.List;

public class ClientPrintStaItem implements Parcelable, Cloneable {
    public String pid;
    @SerializedName("pid_name")
    public String pidName;
    /**
     * Nothing in this class sets the initials. The card-level comparators call compareTo on them,
     * so they must be filled before sorting with those comparators.
     */
    public String pidNameFL;
    public String pidAlpha;
    public String mchSn;
    public String route;
    public String cardLevel;

    public int sortedNumber;
    public int printedNumber;
    public int sortStatus;
    public int printStatus;
    public long minOrderTime;

    public boolean checked;

    public boolean emptyOrder;
    /**
     * key is not written to the parcel, so it is null on any instance rebuilt from a Parcel.
     */
    public TextPair key;

    public ConsumptionDetail cardInfo;
    public List<GoodsSort> sortList;
    public List<String> orderNoteList;

    /**
     * Counts the sort entries whose getPrintCountX() is above 0. If sortList is null,
     * printedNumber keeps its previous value. For example, 1 printed entry out of 3 gives
     * Printing, 0 of 3 gives UnPrint, and 3 of 3 gives Printed.
     */
    public void calcPrintedNumberAndPrintStatus() {
        if (sortList != null) {
            int count = 0;
            for (GoodsSort sort : sortList) {
                if (sort.getPrintCountX() > 0) {
                    count++;
                }
            }
            printedNumber = count;
        }
        // The equality test comes first, so a null or empty list with printedNumber 0 matches 0 ==
        // 0 and counts as Printed, not UnPrint.
        if (printedNumber == getSortListCount()) {
            printStatus = PrintStatus.Printed.getValue();
        } else if (printedNumber == 0) {
            printStatus = PrintStatus.UnPrint.getValue();
        } else {
            printStatus = PrintStatus.Printing.getValue();
        }
    }

    public String getPid() {
        return pid;
    }

    public int getSortListCount() {
        if (sortList == null) {
            return 0;
        }
        return sortList.size();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pid);
        dest.writeString(this.pidName);
        dest.writeString(this.pidNameFL);
        dest.writeString(this.pidAlpha);
        dest.writeString(this.mchSn);
        dest.writeString(this.route);
        dest.writeString(this.cardLevel);
        dest.writeInt(this.sortedNumber);
        dest.writeInt(this.printedNumber);
        dest.writeInt(this.sortStatus);
        dest.writeInt(this.printStatus);
        dest.writeLong(this.minOrderTime);
        // Booleans are stored as one byte each, and the constructor reads any non-zero byte as
        // true.
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.emptyOrder ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.cardInfo, flags);
        dest.writeTypedList(this.sortList);
        dest.writeStringList(this.orderNoteList);
    }

    protected ClientPrintStaItem(Parcel in) {
        this.pid = in.readString();
        this.pidName = in.readString();
        this.pidNameFL = in.readString();
        this.pidAlpha = in.readString();
        this.mchSn = in.readString();
        this.route = in.readString();
        this.cardLevel = in.readString();
        this.sortedNumber = in.readInt();
        this.printedNumber = in.readInt();
        this.sortStatus = in.readInt();
        this.printStatus = in.readInt();
        this.minOrderTime = in.readLong();
        this.checked = in.readByte() != 0;
        this.emptyOrder = in.readByte() != 0;
        // The ConsumptionDetail class loader is passed so the nested Parcelable can be found when
        // it is read back.
        this.cardInfo = in.readParcelable(ConsumptionDetail.class.getClassLoader());
        this.sortList = in.createTypedArrayList(GoodsSort.CREATOR);
        this.orderNoteList = in.createStringArrayList();
    }

    public static final Parcelable.Creator<ClientPrintStaItem> CREATOR = new Parcelable.Creator<ClientPrintStaItem>() {
        @Override
        public ClientPrintStaItem createFromParcel(Parcel source) {
            return new ClientPrintStaItem(source);
        }

        @Override
        public ClientPrintStaItem[] newArray(int size) {
            return new ClientPrintStaItem[size];
        }
    };

    @Override
    public ClientPrintStaItem clone() {
        try {
            // The class implements Cloneable, so super.clone does not throw here. The copy shares
            // cardInfo, sortList, orderNoteList and key with the original, so changing those lists
            // affects both.
            return (ClientPrintStaItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new com.evvilio.network.api.InternalError(e);
        }
    }

    public ClientPrintStaItem() {
    }

    /**
     * Orders rows by minOrderTime ascending. Explicit comparisons are used instead of subtraction,
     * which could overflow the int result for long timestamps.
     */
    public static class MinOrderTimeComparator implements Comparator<ClientPrintStaItem> {

        @Override
        public int compare(ClientPrintStaItem o1, ClientPrintStaItem o2) {
            if (o1.minOrderTime > o2.minOrderTime) {
                return 1;
            } else if (o1.minOrderTime < o2.minOrderTime) {
                return -1;
            }
            return 0;
        }

    }

    /**
     * A null mchSn is treated as "". A row whose value parses to a non-null Long sorts before one
     * that does not. Two parsed values compare numerically, so "9" comes before "10". Two unparsed
     * values use String order, so "A10" comes before "A9".
     */
    public static int compare(ClientPrintStaItem o1, ClientPrintStaItem o2) {
        String s1 = o1.mchSn;
        String s2 = o2.mchSn;
        if (s1 == null)
            s1 = "";
        if (s2 == null)
            s2 = "";

        Long l1 = ParseUtil.parseLongOrNull(s1);
        Long l2 = ParseUtil.parseLongOrNull(s2);

        if (l1 == null && l2 != null)
            return 1;
        if (l1 != null && l2 == null)
            return -1;
        if (l1 != null && l2 != null) {// 是两个合法号码就取其号码比较
            if (l1 > l2)
                return 1;
            else if (l1 < l2)
                return -1;
            // Numerically equal values, such as "7" and "07", tie here even though their strings
            // differ.
            return 0;
        }
        return s1.compareTo(s2);
    }


    public static class MchSnComparator implements Comparator<ClientPrintStaItem> {

        @Override
        public int compare(ClientPrintStaItem o1, ClientPrintStaItem o2) {
            return ClientPrintStaItem.compare(o1, o2);
        }

    }


    public static class RouteAndMchSnComparator implements Comparator<ClientPrintStaItem> {
        /**
         * Maps each route name to its ItemInfo.count, which serves as the route's rank. A repeated
         * name keeps the count of its last occurrence.
         */
        ArrayMap<String, Integer> arrayMap2 = new ArrayMap<>();

        public RouteAndMchSnComparator(List<ItemInfo> routeItemList) {
            if (routeItemList != null) {
                for (ItemInfo itemInfo : routeItemList) {
                    arrayMap2.put(itemInfo.getName(), itemInfo.count);
                }
            }
        }

        @Override
        public int compare(ClientPrintStaItem o1, ClientPrintStaItem o2) {
            // Lower counts sort first. Ties, including two routes missing from the map, fall back
            // to the shared mchSn ordering.
            int routeInt1 = getRouteCount(o1.route);
            int routeInt2 = getRouteCount(o2.route);
            if (routeInt1 > routeInt2) {
                return 1;
            } else if (routeInt1 < routeInt2) {
                return -1;
            }
            return ClientPrintStaItem.compare(o1, o2);
        }

        private int getRouteCount(String s) {
            Integer integer = arrayMap2.get(s);
            // A route missing from the map, a null route included unless the list supplied a null
            // name, gets Integer.MAX_VALUE, so it sorts after every listed route.
            if (integer == null)
                return Integer.MAX_VALUE;
            return integer;
        }
    }


    /**
     * Uses the same mchSn ordering as compare but parses with Long.parseLong directly. When two
     * numbers are equal, the earlier minOrderTime comes first; for example, "5" and "05" are
     * ordered by order time. Unparsed values never reach the time tie-break.
     */
    public static class MchSnAscAndOrderTimeAscComparator implements Comparator<ClientPrintStaItem> {

        @Override
        public int compare(ClientPrintStaItem o1, ClientPrintStaItem o2) {
            String s1 = o1.mchSn;
            String s2 = o2.mchSn;
            if (s1 == null)
                s1 = "";
            if (s2 == null)
                s2 = "";

            Long l1 = null;
            try {
                l1 = Long.parseLong(s1);
            } catch (Exception ignored) {
            }
            Long l2 = null;
            try {
                l2 = Long.parseLong(s2);
            } catch (Exception ignored) {
            }

            if (l1 == null && l2 != null)
                return 1;
            if (l1 != null && l2 == null)
                return -1;
            if (l1 != null && l2 != null) {//是两个合法号码就取其号码比较
                if (l1 > l2)
                    return 1;
                else if (l1 < l2)
                    return -1;
                if (o1.minOrderTime > o2.minOrderTime) {
                    return 1;
                } else if (o1.minOrderTime < o2.minOrderTime) {
                    return -1;
                }
                return 0;
            }

            return s1.compareTo(s2);
        }

    }


    public static class CardLevelAndPidNameComparator implements Comparator<ClientPrintStaItem> {
        /**
         * Null, empty and non-integer levels all count as 0, and a parse failure only prints the
         * stack trace.
         */
        int getCardLevel(String cardLevelString) {
            if (TextUtils.isEmpty(cardLevelString)) {
                return 0;
            }
            try {
                return Integer.parseInt(cardLevelString);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return 0;
        }

        @Override
        public int compare(ClientPrintStaItem o1, ClientPrintStaItem o2) {
            int cardLevel1 = getCardLevel(o1.cardLevel);
            int cardLevel2 = getCardLevel(o2.cardLevel);
            // Higher card levels sort first. Equal levels fall back to pidNameFL in ascending
            // String order.
            final int result_large = -1;
            final int result_small = 1;
            if (cardLevel1 > cardLevel2) {
                return result_large;
            } else if (cardLevel1 < cardLevel2) {
                return result_small;
            }
            int i = o1.pidNameFL.compareTo(o2.pidNameFL);
            if (i > 0) {
                return result_small;
            } else if (i < 0) {
                return result_large;
            }
            return 0;
        }
    }

    public static class SortStatusAndPidNameComparator implements Comparator<ClientPrintStaItem> {
        int getCardLevel(String cardLevelString) {
            if (TextUtils.isEmpty(cardLevelString)) {
                return 0;
            }
            try {
                return Integer.parseInt(cardLevelString);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return 0;
        }

        @Override
        public int compare(ClientPrintStaItem o1, ClientPrintStaItem o2) {
            // Lower sortStatus values sort first. Only rows with equal status continue to the
            // card-level and initials ordering, which is the same as in
            // CardLevelAndPidNameComparator.
            if (o1.sortStatus > o2.sortStatus) {
                return 1;
            } else if (o1.sortStatus < o2.sortStatus) {
                return -1;
            }
            int cardLevel1 = getCardLevel(o1.cardLevel);
            int cardLevel2 = getCardLevel(o2.cardLevel);
            final int result_large = -1;
            final int result_small = 1;
            if (cardLevel1 > cardLevel2) {
                return result_large;
            } else if (cardLevel1 < cardLevel2) {
                return result_small;
            }
            int i = o1.pidNameFL.compareTo(o2.pidNameFL);
            if (i > 0) {
                return result_small;
            } else if (i < 0) {
                return result_large;
            }
            return 0;
        }
    }
}
