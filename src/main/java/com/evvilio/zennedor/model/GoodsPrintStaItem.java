/*
 * Tracks printing progress for one goods item across its sort records.
 * calcPrintedNumberAndPrintStatus derives printedNumber and printStatus from sortList, and two
 * nested comparators order items, both first by sortStatus ascending. Items cross Android
 * components as parcels, with sortList written as a typed list. Fields are public and set directly
 * by callers, so printedNumber and printStatus stay stale until the calc method runs again after
 * sortList changes.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.ArrayMap;

import com.evvilio.common.model.enums.PrintStatus;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;

import java.util.Comparator;
import java.util.List;

/**
 * 商品打印统计项
 */
public class GoodsPrintStaItem implements Parcelable {
    public Integer gid;
    public String goodsName;
    public String goodsNameFL;
    public String unit;

    public String mainKindName;
    public Long mainKindMid;

    public String subKindName;
    public Long subKindMid;

    public List<GoodsSort> sortList;

    public int sortedNumber;
    public int printedNumber;

    public int sortStatus;
    public int printStatus;

    public long minOrderTime;

    public TextPair key;
    /**
     * 是否被选中
     */
    public boolean checked;

    public GoodsPrintStaItem() {
    }

    public Integer getGid() {
        return gid;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsNameFL() {
        return goodsNameFL;
    }

    /**
     * 根据 sortList 的值重新计算 printedNumber, printStatus 字段的值
     */
    public void calcPrintedNumberAndPrintStatus() {
        // With a null sortList, printedNumber keeps its current value and getSortListCount reports
        // 0.
        if (sortList != null) {
            int count = 0;
            for (GoodsSort gs : sortList) {
                // A sort record counts as printed once its print count is above zero, however many
                // times it was printed.
                if (gs.getPrintCountX() > 0) {
                    count++;
                }
            }
            printedNumber = count;
        }

        // The size test comes before the zero test, so an empty or null list with printedNumber 0
        // becomes Printed, not UnPrint. Example: 3 records with 2 printed gives 2, which is
        // neither 3 nor 0, so Printing.
        if (printedNumber == getSortListCount()) {
            printStatus = PrintStatus.Printed.getValue();
        }
        else if (printedNumber == 0) {
            printStatus = PrintStatus.UnPrint.getValue();
        }
        else {
            printStatus = PrintStatus.Printing.getValue();
        }
    }

    public int getSortListCount() {
        return sortList == null ? 0 : sortList.size();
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
        // Write order must match the parcel constructor exactly: nullable boxed numbers get a 0/1
        // presence byte, checked is a single byte, and sortList goes last.
        if (gid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(gid);
        }
        dest.writeString(goodsName);
        dest.writeString(goodsNameFL);
        dest.writeString(unit);
        dest.writeString(mainKindName);
        if (mainKindMid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(mainKindMid);
        }
        dest.writeString(subKindName);
        if (subKindMid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(subKindMid);
        }
        dest.writeInt(sortedNumber);
        dest.writeInt(printedNumber);
        dest.writeInt(sortStatus);
        dest.writeInt(printStatus);
        dest.writeLong(minOrderTime);
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeTypedList(sortList);
    }
    protected GoodsPrintStaItem(Parcel in) {
        if (in.readByte() == 0) {
            gid = null;
        } else {
            gid = in.readInt();
        }
        goodsName = in.readString();
        goodsNameFL = in.readString();
        unit = in.readString();
        mainKindName = in.readString();
        if (in.readByte() == 0) {
            mainKindMid = null;
        } else {
            mainKindMid = in.readLong();
        }
        subKindName = in.readString();
        if (in.readByte() == 0) {
            subKindMid = null;
        } else {
            subKindMid = in.readLong();
        }
        sortedNumber = in.readInt();
        printedNumber = in.readInt();
        sortStatus = in.readInt();
        printStatus = in.readInt();
        minOrderTime = in.readLong();
        checked = in.readByte() != 0;
        // Read last because writeToParcel writes it last; GoodsSort.CREATOR rebuilds each element.
        sortList = in.createTypedArrayList(GoodsSort.CREATOR);
    }
    public static final Creator<GoodsPrintStaItem> CREATOR = new Creator<GoodsPrintStaItem>() {
        @Override
        public GoodsPrintStaItem createFromParcel(Parcel in) {
            return new GoodsPrintStaItem(in);
        }

        @Override
        public GoodsPrintStaItem[] newArray(int size) {
            return new GoodsPrintStaItem[size];
        }
    };
    public static class SortStatusAndGoodsNameComparator implements Comparator<GoodsPrintStaItem>{
        @Override
        public int compare(GoodsPrintStaItem lhs, GoodsPrintStaItem rhs) {
            // Lower sortStatus sorts first; on a tie goodsNameFL decides in natural String order,
            // so both items need a non-null goodsNameFL, and the result is clamped to -1, 0 or 1.
            if (lhs.sortStatus > rhs.sortStatus) {
                return 1;
            }
            else if (lhs.sortStatus < rhs.sortStatus) {
                return -1;
            }
            else {
                int cmp = lhs.getGoodsNameFL().compareTo(rhs.getGoodsNameFL());
                return cmp > 0 ? 1 : cmp < 0 ? -1 : 0;
            }
        }
    }

    public static class SortStatusAndGoodsCountComparator implements Comparator<GoodsPrintStaItem>{
        /**
         * Goods items keyed by their mid, filled once in the constructor; a later item with the
         * same mid replaces an earlier one.
         */
        ArrayMap<Integer, GoodsItem> goodsNameMap = new ArrayMap<>();

        public SortStatusAndGoodsCountComparator(List<GoodsItem> goodsList) {
            if (goodsList != null) {
                for (GoodsItem item : goodsList) {
                    goodsNameMap.put(item.mid, item);
                }
            }
        }

        private GoodsItem getGoodsItem(GoodsPrintStaItem item) {
            // Matches a print item to a goods item by treating gid as the GoodsItem mid; returns
            // null when no goods item has that mid.
            return goodsNameMap.get(item.gid);
        }

        @Override
        public int compare(GoodsPrintStaItem lhs, GoodsPrintStaItem rhs) {
            if (lhs.sortStatus > rhs.sortStatus) {
                return 1;
            }
            else if (lhs.sortStatus < rhs.sortStatus) {
                return -1;
            }
            else {
                GoodsItem lGoods = getGoodsItem(lhs);
                GoodsItem rGoods = getGoodsItem(rhs);
                // On equal sortStatus, items with no matching goods item go after those with one,
                // and otherwise the lower count comes first. Example: counts 5 and 2 place the
                // count-2 item first.
                if (lGoods == null && rGoods == null) {
                    return 0;
                }
                else if (lGoods == null) {
                    return 1;
                }
                else if (rGoods == null) {
                    return -1;
                }
                else {
                    if (lGoods.count > rGoods.count) {
                        return 1;
                    }
                    else if (lGoods.count < rGoods.count) {
                        return -1;
                    }
                    else {
                        return 0;
                    }
                }
            }
        }
    }
}
