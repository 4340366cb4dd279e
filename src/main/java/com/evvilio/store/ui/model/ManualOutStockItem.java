/*
 * Holds one row of product counts, weights, sort lists, notes and flags, copied field by field
 * from a StorePrePurchaseItem, and carries it between Android components as a Parcelable. The
 * Parcel constructor and writeToParcel must handle the fields in exactly the same order, with a
 * presence byte before each nullable number. The format methods join a count with the item's unit
 * and, for goods whose isEntireZhi is true, a weight with the ZHI unit, using "/" between the
 * parts. Three nested comparators order rows by a goods count, by a kind sort number looked up
 * from MchKindItem lists, or by a kind priority and then that sort number.
 */
package com.evvilio.store.ui.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItem.WeightUnit;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.param.ItemNote;

import app.util.OrderDisplayHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * equals and hashCode both cover every field, including checked and locked, so changing any field
 * of an item held in a hash-based collection breaks lookups for it.
 */
public class ManualOutStockItem implements Parcelable {
    public GoodsItem goods;
    public int boxCount;
    public int boxWeight;
    public long updateTime;
    public int pieceCount;
    public int caseCount;
    public int caseWeight;
    public int palletCount;
    public int palletWeight;
    public int looseCount;
    public int scrapCount;
    public int pieceWeight;
    public int lotCount;
    public int sealCount;
    public int lotWeight;
    /**
     * The constructor assigns these lists by reference, so changes made through the source item or
     * through this object are visible to both.
     */
    public List<GoodsSort> primarySorts;
    public List<GoodsSort> secondarySorts;
    public List<ItemNote> notes;
    /**
     * Null is kept apart from zero in these boxed fields; the parcel records it with a leading 0
     * byte, so a null survives a round trip.
     */
    public Integer sampleCount;
    public String unit;
    public Integer extraCount;
    public Integer bulkCount;
    public Integer extraWeight;
    public Integer bigWeight;
    public Integer bigCount;
    public Double price;
    public String code;
    public String barcode;
    public String remark;
    /**
     * The StorePrePurchaseItem constructor never sets the seven fields grossWeight, bonusCount,
     * netWeight, trayCount, remainQty, remainWeight and trayWeight, so they stay 0 or 0.0 unless
     * assigned directly or read from a parcel.
     */
    public double grossWeight;
    public int bonusCount;
    public double netWeight;
    public int trayCount;
    public int remainQty;
    public int remainWeight;
    public int trayWeight;
    public List<String> tags;
    public long expireTime;
    public boolean checked;
    public boolean locked;

    /**
     * Plain assignment with renamed fields, for example timestamp to updateTime, priority to
     * expireTime and enabled to locked; when adding a field, map it here and in both parcel
     * methods.
     */
    public ManualOutStockItem(StorePrePurchaseItem item) {
        this.goods = item.goodsItem;
        this.boxCount = item.baseBoxCount;
        this.boxWeight = item.baseZhiCount;
        this.updateTime = item.timestamp;
        this.pieceCount = item.sortNetTotal;
        this.caseCount = item.sortBoxTotal;
        this.caseWeight = item.sortZhiTotal;
        this.palletCount = item.netDiff;
        this.palletWeight = item.zhiDiff;
        this.looseCount = item.purchaseBoxes;
        this.scrapCount = item.remainCount;
        this.pieceWeight = item.purchaseZhi;
        this.lotCount = item.noteNetTotal;
        this.sealCount = item.noteBoxTotal;
        this.lotWeight = item.noteZhiTotal;
        this.primarySorts = item.sorts;
        this.secondarySorts = item.rankSorts;
        this.notes = item.notes;
        this.sampleCount = item.maxCount;
        this.unit = item.unitName;
        this.extraCount = item.minCount;
        this.bulkCount = item.boxAmount;
        this.extraWeight = item.zhiAmount;
        this.bigWeight = item.sumZhiAmount;
        this.bigCount = item.sumBoxAmount;
        this.price = item.amount;
        this.code = item.label;
        this.barcode = item.note;
        this.remark = item.remark;
        this.tags = item.tags;
        this.expireTime = item.priority;
        this.checked = item.selected;
        this.locked = item.enabled;
    }

    /**
     * Reads must follow writeToParcel exactly: one extra or missing read shifts every later field
     * and corrupts the rest of the object.
     */
    protected ManualOutStockItem(Parcel in) {
        goods = in.readParcelable(GoodsItem.class.getClassLoader());
        boxCount = in.readInt();
        boxWeight = in.readInt();
        updateTime = in.readLong();
        pieceCount = in.readInt();
        caseCount = in.readInt();
        caseWeight = in.readInt();
        palletCount = in.readInt();
        palletWeight = in.readInt();
        looseCount = in.readInt();
        scrapCount = in.readInt();
        pieceWeight = in.readInt();
        lotCount = in.readInt();
        sealCount = in.readInt();
        lotWeight = in.readInt();
        // A list written as null by writeTypedList comes back as null here, not as an empty list.
        primarySorts = in.createTypedArrayList(GoodsSort.CREATOR);
        secondarySorts = in.createTypedArrayList(GoodsSort.CREATOR);
        notes = in.createTypedArrayList(ItemNote.CREATOR);
        // The byte is the presence flag written by writeToParcel: 0 means null with no value
        // following, and anything else means an int follows.
        if (in.readByte() == 0) {
            sampleCount = null;
        } else {
            sampleCount = in.readInt();
        }
        unit = in.readString();
        if (in.readByte() == 0) {
            extraCount = null;
        } else {
            extraCount = in.readInt();
        }
        if (in.readByte() == 0) {
            bulkCount = null;
        } else {
            bulkCount = in.readInt();
        }
        if (in.readByte() == 0) {
            extraWeight = null;
        } else {
            extraWeight = in.readInt();
        }
        if (in.readByte() == 0) {
            bigWeight = null;
        } else {
            bigWeight = in.readInt();
        }
        if (in.readByte() == 0) {
            bigCount = null;
        } else {
            bigCount = in.readInt();
        }
        // Same presence-flag scheme, but the value that follows is a double.
        if (in.readByte() == 0) {
            price = null;
        } else {
            price = in.readDouble();
        }
        code = in.readString();
        barcode = in.readString();
        remark = in.readString();
        grossWeight = in.readDouble();
        bonusCount = in.readInt();
        netWeight = in.readDouble();
        trayCount = in.readInt();
        remainQty = in.readInt();
        remainWeight = in.readInt();
        trayWeight = in.readInt();
        tags = in.createStringArrayList();
        expireTime = in.readLong();
        // Booleans travel as single bytes, and any nonzero byte reads back as true.
        checked = in.readByte() != 0;
        locked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name, which is why the reader passes GoodsItem's class
        // loader; a null goods is written as a null name and read back as null.
        dest.writeParcelable(goods, flags);
        dest.writeInt(boxCount);
        dest.writeInt(boxWeight);
        dest.writeLong(updateTime);
        dest.writeInt(pieceCount);
        dest.writeInt(caseCount);
        dest.writeInt(caseWeight);
        dest.writeInt(palletCount);
        dest.writeInt(palletWeight);
        dest.writeInt(looseCount);
        dest.writeInt(scrapCount);
        dest.writeInt(pieceWeight);
        dest.writeInt(lotCount);
        dest.writeInt(sealCount);
        dest.writeInt(lotWeight);
        dest.writeTypedList(primarySorts);
        dest.writeTypedList(secondarySorts);
        dest.writeTypedList(notes);
        // Writes 0 for null, or 1 and then the value, matching the reads in the Parcel
        // constructor.
        if (sampleCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(sampleCount);
        }
        dest.writeString(unit);
        if (extraCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(extraCount);
        }
        if (bulkCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(bulkCount);
        }
        if (extraWeight == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(extraWeight);
        }
        if (bigWeight == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(bigWeight);
        }
        if (bigCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(bigCount);
        }
        if (price == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(price);
        }
        dest.writeString(code);
        dest.writeString(barcode);
        dest.writeString(remark);
        dest.writeDouble(grossWeight);
        dest.writeInt(bonusCount);
        dest.writeDouble(netWeight);
        dest.writeInt(trayCount);
        dest.writeInt(remainQty);
        dest.writeInt(remainWeight);
        dest.writeInt(trayWeight);
        dest.writeStringList(tags);
        dest.writeLong(expireTime);
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeByte((byte) (locked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild items from a parcel; it delegates to
     * the protected Parcel constructor.
     */
    public static final Creator<ManualOutStockItem> CREATOR = new Creator<ManualOutStockItem>() {
        @Override
        public ManualOutStockItem createFromParcel(Parcel in) {
            return new ManualOutStockItem(in);
        }

        @Override
        public ManualOutStockItem[] newArray(int size) {
            return new ManualOutStockItem[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // Primitive fields are compared first because they cost least, and the nullable objects
        // after them.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ManualOutStockItem that = (ManualOutStockItem) o;

        if (boxCount != that.boxCount) return false;
        if (boxWeight != that.boxWeight) return false;
        if (updateTime != that.updateTime) return false;
        if (pieceCount != that.pieceCount) return false;
        if (caseCount != that.caseCount) return false;
        if (caseWeight != that.caseWeight) return false;
        if (palletCount != that.palletCount) return false;
        if (palletWeight != that.palletWeight) return false;
        if (looseCount != that.looseCount) return false;
        if (scrapCount != that.scrapCount) return false;
        if (pieceWeight != that.pieceWeight) return false;
        if (lotCount != that.lotCount) return false;
        if (sealCount != that.sealCount) return false;
        if (lotWeight != that.lotWeight) return false;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // the doubleToLongBits folding in hashCode.
        if (Double.compare(that.grossWeight, grossWeight) != 0) return false;
        if (bonusCount != that.bonusCount) return false;
        if (Double.compare(that.netWeight, netWeight) != 0) return false;
        if (trayCount != that.trayCount) return false;
        if (remainQty != that.remainQty) return false;
        if (remainWeight != that.remainWeight) return false;
        if (trayWeight != that.trayWeight) return false;
        if (expireTime != that.expireTime) return false;
        if (checked != that.checked) return false;
        if (locked != that.locked) return false;
        // Goods equality depends on GoodsItem.equals; two null goods count as equal.
        if (goods != null ? !goods.equals(that.goods) : that.goods != null)
            return false;
        if (primarySorts != null ? !primarySorts.equals(that.primarySorts) : that.primarySorts != null)
            return false;
        if (secondarySorts != null ? !secondarySorts.equals(that.secondarySorts) : that.secondarySorts != null)
            return false;
        if (notes != null ? !notes.equals(that.notes) : that.notes != null)
            return false;
        if (sampleCount != null ? !sampleCount.equals(that.sampleCount) : that.sampleCount != null)
            return false;
        if (unit != null ? !unit.equals(that.unit) : that.unit != null)
            return false;
        if (extraCount != null ? !extraCount.equals(that.extraCount) : that.extraCount != null)
            return false;
        if (bulkCount != null ? !bulkCount.equals(that.bulkCount) : that.bulkCount != null)
            return false;
        if (extraWeight != null ? !extraWeight.equals(that.extraWeight) : that.extraWeight != null)
            return false;
        if (bigWeight != null ? !bigWeight.equals(that.bigWeight) : that.bigWeight != null)
            return false;
        if (bigCount != null ? !bigCount.equals(that.bigCount) : that.bigCount != null)
            return false;
        // Double.equals follows the same NaN and signed-zero rules as Double.compare.
        if (price != null ? !price.equals(that.price) : that.price != null)
            return false;
        if (code != null ? !code.equals(that.code) : that.code != null)
            return false;
        if (barcode != null ? !barcode.equals(that.barcode) : that.barcode != null)
            return false;
        if (remark != null ? !remark.equals(that.remark) : that.remark != null)
            return false;
        return tags != null ? tags.equals(that.tags) : that.tags == null;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        // Mixes the same fields that equals compares, so equal items always produce equal hashes;
        // each step multiplies the running result by 31 and adds the next field's hash.
        result = goods != null ? goods.hashCode() : 0;
        result = 31 * result + boxCount;
        result = 31 * result + boxWeight;
        // Folds the 64-bit value into an int by XORing its high and low halves; for updateTime
        // 0x100000002, the shift gives 1, the XOR gives 0x100000003, and the cast keeps 3.
        result = 31 * result + (int) (updateTime ^ (updateTime >>> 32));
        result = 31 * result + pieceCount;
        result = 31 * result + caseCount;
        result = 31 * result + caseWeight;
        result = 31 * result + palletCount;
        result = 31 * result + palletWeight;
        result = 31 * result + looseCount;
        result = 31 * result + scrapCount;
        result = 31 * result + pieceWeight;
        result = 31 * result + lotCount;
        result = 31 * result + sealCount;
        result = 31 * result + lotWeight;
        result = 31 * result + (primarySorts != null ? primarySorts.hashCode() : 0);
        result = 31 * result + (secondarySorts != null ? secondarySorts.hashCode() : 0);
        result = 31 * result + (notes != null ? notes.hashCode() : 0);
        result = 31 * result + (sampleCount != null ? sampleCount.hashCode() : 0);
        result = 31 * result + (unit != null ? unit.hashCode() : 0);
        result = 31 * result + (extraCount != null ? extraCount.hashCode() : 0);
        result = 31 * result + (bulkCount != null ? bulkCount.hashCode() : 0);
        result = 31 * result + (extraWeight != null ? extraWeight.hashCode() : 0);
        result = 31 * result + (bigWeight != null ? bigWeight.hashCode() : 0);
        result = 31 * result + (bigCount != null ? bigCount.hashCode() : 0);
        result = 31 * result + (price != null ? price.hashCode() : 0);
        result = 31 * result + (code != null ? code.hashCode() : 0);
        result = 31 * result + (barcode != null ? barcode.hashCode() : 0);
        result = 31 * result + (remark != null ? remark.hashCode() : 0);
        // doubleToLongBits gives equal bits for values that Double.compare calls equal, so this
        // fold agrees with equals.
        temp = Double.doubleToLongBits(grossWeight);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + bonusCount;
        temp = Double.doubleToLongBits(netWeight);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + trayCount;
        result = 31 * result + remainQty;
        result = 31 * result + remainWeight;
        result = 31 * result + trayWeight;
        result = 31 * result + (tags != null ? tags.hashCode() : 0);
        result = 31 * result + (int) (expireTime ^ (expireTime >>> 32));
        result = 31 * result + (checked ? 1 : 0);
        result = 31 * result + (locked ? 1 : 0);
        return result;
    }

    public String getGoodsName() {
        // Requires goods to be set; a null goods throws NullPointerException here.
        return this.goods.getName();
    }

    public GoodsItem getGoods() {
        return goods;
    }

    public int getBoxCount() {
        return boxCount;
    }

    // Joins the count in the item's unit and, for goods counted whole, the zhi count.
    public String formatBoxText() {
        List<String> list = new ArrayList<>();
        // The count is added only when positive; if both parts are skipped, joining the empty list
        // gives an empty string.
        if (getBoxCount() > 0) {
            list.add(OrderDisplayHelper.formatGoodsNumber(getUnit(), getBoxCount()) + getUnit());
        }
        // The weight part is added only for goods whose isEntireZhi is true, and it always comes
        // after the count.
        if (goods.isEntireZhi()) {
            if (getBoxWeight() > 0) {
                list.add(getBoxWeight() + WeightUnit.ZHI.getValue());
            }
        }

        return TextUtils.join("/", list);
    }

    public int getBoxWeight() {
        return boxWeight;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getPieceCount() {
        return pieceCount;
    }

    public int getCaseCount() {
        return caseCount;
    }

    public int getCaseWeight() {
        return caseWeight;
    }

    public String formatPieceText() {
        List<String> list = new ArrayList<>();
        // Unlike formatBoxText, the count is shown even when it is zero, and pieceCount is paired
        // with caseWeight for the weight part.
        list.add(OrderDisplayHelper.formatGoodsNumber(getUnit(), getPieceCount()) + getUnit());
        if (goods.isEntireZhi()) {
            list.add(getCaseWeight() + WeightUnit.ZHI.getValue());
        }
        return TextUtils.join("/", list);
    }

    public int getPalletCount() {
        return palletCount;
    }

    public int getPalletWeight() {
        return palletWeight;
    }

    public int getLooseCount() {
        return looseCount;
    }

    public int getPieceWeight() {
        return pieceWeight;
    }

    public String formatLooseText() {
        List<String> list = new ArrayList<>();
        // Pairs looseCount with pieceWeight as the weight part; both parts are shown even when
        // zero.
        list.add(OrderDisplayHelper.formatGoodsNumber(getUnit(), getLooseCount()) + getUnit());
        if (goods.isEntireZhi()) {
            list.add(getPieceWeight() + WeightUnit.ZHI.getValue());
        }
        return TextUtils.join("/", list);
    }

    public String formatLotText() {
        List<String> list = new ArrayList<>();
        // Pairs lotCount with lotWeight; both parts are shown even when zero.
        list.add(OrderDisplayHelper.formatGoodsNumber(getUnit(), getLotCount()) + getUnit());
        if (goods.isEntireZhi()) {
            list.add(getLotWeight() + WeightUnit.ZHI.getValue());
        }
        return TextUtils.join("/", list);
    }

    public int getLotCount() {
        return lotCount;
    }

    public int getLotWeight() {
        return lotWeight;
    }

    public List<GoodsSort> getPrimarySorts() {
        return primarySorts;
    }

    public List<GoodsSort> getSecondarySorts() {
        return secondarySorts;
    }

    public List<ItemNote> getNotes() {
        return notes;
    }

    public Integer getSampleCount() {
        return sampleCount;
    }

    public Integer getExtraCount() {
        return extraCount;
    }

    public Integer getBulkCount() {
        return bulkCount;
    }

    public String formatBulkText() {
        List<String> arr = new ArrayList<>();
        // The null check must come first: the && stops before bulkCount is unboxed for the
        // comparison with 0, so null and zero both leave the count out.
        if (bulkCount != null && bulkCount != 0) {
            arr.add(OrderDisplayHelper.formatGoodsNumber(getUnit(), bulkCount) + getUnit());
        }
        if (goods.isEntireZhi()) {
            // Pairs bulkCount with extraWeight, and skips the weight when it is null or zero, just
            // as for the count.
            if (extraWeight != null && extraWeight != 0) {
                arr.add( extraWeight + WeightUnit.ZHI.getValue());
            }
        }

        return TextUtils.join("/", arr);
    }

    public Integer getExtraWeight() {
        return extraWeight;
    }

    public Integer getBigWeight() {
        return bigWeight;
    }

    public Integer getBigCount() {
        return bigCount;
    }

    public Double getPrice() {
        return price;
    }

    public String getCode() {
        return code;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getRemark() {
        return remark;
    }

    public double getGrossWeight() {
        return grossWeight;
    }

    public int getBonusCount() {
        return bonusCount;
    }

    public double getNetWeight() {
        return netWeight;
    }

    public int getTrayCount() {
        return trayCount;
    }

    public int getRemainQty() {
        return remainQty;
    }

    public int getRemainWeight() {
        return remainWeight;
    }

    public int getTrayWeight() {
        return trayWeight;
    }

    public List<String> getTags() {
        return tags;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isLocked() {
        return locked;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * Ascending by goods.getCountX(); both items must have goods, since the values are read
     * without a null check, and only the sign of the difference matters to callers.
     */
    public static class CountComparator implements Comparator<ManualOutStockItem> {
        @Override
        public int compare(ManualOutStockItem o1, ManualOutStockItem o2) {
            return o1.goods.getCountX() - o2.goods.getCountX();
        }
    }

    // Orders by the sort number of the goods' main kind, then by goods count; items without goods go last.
    public static class KindSnComparator implements Comparator<ManualOutStockItem> {

        /**
         * Maps a kind's mid to its sort number; when two kinds share a mid, the later one in the
         * list wins.
         */
        ArrayMap<Long, Long> kindSnMap = new ArrayMap<>();

        /**
         * A null list leaves the map empty, so every item gets sort number 0 and the order falls
         * through to goods count.
         */
        public KindSnComparator(List<MchKindItem> list) {
            if (list != null) {
                for (MchKindItem item : list) {
                    this.kindSnMap.put(item.mid, item.sn);
                }
            }
        }

        private long snOf(GoodsItem goodsItem) {
            // A goods whose mainKindMid is not in the map gets 0 and sorts together with kinds
            // whose sort number is 0.
            Long sn = kindSnMap.get(goodsItem.mainKindMid);
            return sn == null ? 0 : sn;
        }

        @Override
        public int compare(ManualOutStockItem o1, ManualOutStockItem o2) {
            GoodsItem data1 = o1.goods;
            GoodsItem data2 = o2.goods;
            // Items without goods sort after all items with goods, and two such items compare
            // equal.
            if (data1 == null && data2 == null) {
                return 0;
            }
            if (data1 == null) {
                return 1;
            }
            if (data2 == null) {
                return -1;
            }

            // Ascending sort number; for example, sort numbers 2 and 5 return -1, so o1 comes
            // first.
            long sn1 = snOf(data1);
            long sn2 = snOf(data2);
            if (sn1 > sn2) {
                return 1;
            }
            if (sn1 < sn2) {
                return -1;
            }

            // Ties on sort number fall back to ascending goods count using explicit comparisons;
            // counts 7 and 3 return 1, so o2 comes first.
            long count1 = data1.count;
            long count2 = data2.count;
            if (count1 > count2) {
                return 1;
            }
            if (count1 < count2) {
                return -1;
            }
            return 0;
        }
    }

    // Orders by the main kind's mtbpX value, then its sort number, then goods count; items without goods go last.
    public static class KindPriorityComparator implements Comparator<ManualOutStockItem> {
        /**
         * Stores the whole kind item so that both mtbpX and the sort number can be read from one
         * lookup per key.
         */
        ArrayMap<Long, MchKindItem> kindMap = new ArrayMap<>();

        public KindPriorityComparator(List<MchKindItem> list) {
            if (list != null) {
                for (MchKindItem item : list) {
                    this.kindMap.put(item.mid, item);
                }
            }
        }

        private int mtbpXOf(GoodsItem goodsItem) {
            MchKindItem kindItem = kindMap.get(goodsItem.mainKindMid);
            // A missing kind, or a kind whose getMtbpX returns null, gives priority 0.
            Integer mtbpX = kindItem != null ? kindItem.getMtbpX() : null;
            return mtbpX == null ? 0 : mtbpX;
        }

        private long snOf(GoodsItem goodsItem) {
            MchKindItem kindItem = kindMap.get(goodsItem.mainKindMid);
            // A missing kind or a null sort number gives 0, as in KindSnComparator.
            Long sn = kindItem != null ? kindItem.sn : null;
            return sn == null ? 0 : sn;
        }

        @Override
        public int compare(ManualOutStockItem o1, ManualOutStockItem o2) {
            GoodsItem data1 = o1.goods;
            GoodsItem data2 = o2.goods;
            // Items without goods go last here too, and two such items compare equal.
            if (data1 == null && data2 == null) {
                return 0;
            }
            if (data1 == null) {
                return 1;
            }
            if (data2 == null) {
                return -1;
            }

            // Ascending priority, checked first; for example, priorities 1 and 3 put o1 first
            // whatever the sort numbers, which are compared only when the priorities are equal.
            long priority1 = mtbpXOf(data1);
            long priority2 = mtbpXOf(data2);
            if (priority1 > priority2) {
                return 1;
            }
            if (priority1 < priority2) {
                return -1;
            }
            long sn1 = snOf(data1);
            long sn2 = snOf(data2);
            if (sn1 > sn2) {
                return 1;
            }
            if (sn1 < sn2) {
                return -1;
            }

            // Items whose kind priority and sort number both match are ordered by ascending goods
            // count, and equal counts return 0.
            long count1 = data1.count;
            long count2 = data2.count;
            if (count1 > count2) {
                return 1;
            }
            if (count1 < count2) {
                return -1;
            }
            return 0;
        }
    }

}
