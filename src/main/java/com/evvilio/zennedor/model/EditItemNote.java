/*
 * Holds one editable order line as paired initial and input values, each with a changed flag,
 * built either from an existing ItemNote (as an update) or from a batch-billing entry (as an add).
 * Each constructor copies the source value into both the init and input fields, and the caller
 * then edits the input side. isChanged reports any raised flag or an add/delete op type. equals
 * and hashCode cover the flags, the values and itemNote, but not gid, goodsItem or opType. Two
 * nested comparators order lists of these: GoodsComparator by the matching goods' kind sn and then
 * its count, and MidComparator by the note's mid.
 */
package com.evvilio.zennedor.model;

import android.text.TextUtils;
import android.util.ArrayMap;

import app.order.print.ConsumptionKeyBuilder;
import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;

import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.param.ItemNote;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class EditItemNote {

    /**
     * Taken from itemNote's gid or from goodsItem's mid; null or 0 makes the unit editable.
     */
    public Integer gid;
    public GoodsItem goodsItem;

    public ItemNote itemNote;
    /**
     * Set to update or add by the constructors; isChanged counts add and delete as changes even
     * when no flag is set.
     */
    public int opType;
    public String initName;
    public String inputName;
    public boolean nameChanged;
    public String initUnit;
    public String inputUnit;
    public boolean unitChanged;
    public boolean unitEditable;

    /**
     * Integer price as read from the source; the ItemNote path truncates with intValue and the
     * billing path uses NumberFormatUtils.toPercentInt.
     */
    public int initUnitPrice;
    public int inputUnitPrice;
    public boolean unitPriceChanged;

    /**
     * Quantity kept as a double so fractional amounts survive editing.
     */
    public double initNetD;
    public double inputNetD;
    public boolean netChanged;

    //小计
    public int initSubtotal;
    public int inputSubtotal;
    public boolean subtotalChanged;

    public String inputNote;
    public String initNote;
    public boolean noteChanged;

    public EditItemNote() {
    }

    /**
     * Doubles go through Double.compare, so NaN equals NaN while 0.0 and -0.0 differ, which
     * matches the doubleToLongBits hashing below.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || EditItemNote.class != o.getClass()) return false;

        EditItemNote that = (EditItemNote) o;
        if (nameChanged != that.nameChanged) return false;

        if (unitChanged != that.unitChanged) return false;

        if (netChanged != that.netChanged) return false;

        if (unitPriceChanged != that.unitPriceChanged) return false;

        if (subtotalChanged != that.subtotalChanged) return false;

        if (noteChanged != that.noteChanged) return false;

        if (unitEditable != that.unitEditable) return false;

        if (Double.compare(that.inputNetD, inputNetD) != 0) return false;

        if (Double.compare(that.initNetD, initNetD) != 0) return false;

        if (inputUnitPrice != that.inputUnitPrice) return false;

        if (initUnitPrice != that.initUnitPrice) return false;

        if (initSubtotal != that.initSubtotal) return false;

        if (inputSubtotal != that.inputSubtotal) return false;

        if (!Objects.equals(itemNote, that.itemNote)) return false;

        if (!Objects.equals(inputName, that.inputName)) return false;

        if (!Objects.equals(initName, that.initName)) return false;

        if (!Objects.equals(inputUnit, that.inputUnit)) return false;

        if (!Objects.equals(initUnit, that.initUnit)) return false;

        if (!Objects.equals(inputNote, that.inputNote)) return false;

        return Objects.equals(initNote, that.initNote);
    }

    public GoodsItem getGoodsItem() {
        return goodsItem;
    }

    public String getInitName() {
        return initName;
    }

    public double getInitNetD() {
        return initNetD;
    }

    public String getInitNote() {
        return initNote;
    }

    public int getInitSubtotal() {
        return initSubtotal;
    }

    public String getInitUnit() {
        return initUnit;
    }

    public int getInitUnitPrice() {
        return initUnitPrice;
    }

    public String getInputName() {
        return inputName;
    }

    public double getInputNetD() {
        return inputNetD;
    }

    public String getInputNote() {
        return inputNote;
    }

    public int getInputSubtotal() {
        return inputSubtotal;
    }

    public String getInputUnit() {
        return inputUnit;
    }

    public int getInputUnitPrice() {
        return inputUnitPrice;
    }

    public ItemNote getItemNote() {
        return itemNote;
    }

    /**
     * Uses the same fields as equals, so equal objects hash alike; each double is folded to an int
     * from its long bits, high half XOR low half.
     */
    @Override
    public int hashCode() {
        int result = itemNote != null ? itemNote.hashCode() : 0;
        result = 31 * result + (nameChanged ? 1 : 0);
        result = 31 * result + (unitChanged ? 1 : 0);
        result = 31 * result + (netChanged ? 1 : 0);
        result = 31 * result + (unitPriceChanged ? 1 : 0);
        result = 31 * result + (subtotalChanged ? 1 : 0);
        result = 31 * result + (noteChanged ? 1 : 0);
        result = 31 * result + (unitEditable ? 1 : 0);
        result = 31 * result + (inputName != null ? inputName.hashCode() : 0);
        result = 31 * result + (initName != null ? initName.hashCode() : 0);
        result = 31 * result + (inputUnit != null ? inputUnit.hashCode() : 0);
        result = 31 * result + (initUnit != null ? initUnit.hashCode() : 0);
        long temp;
        temp = Double.doubleToLongBits(inputNetD);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(initNetD);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + inputUnitPrice;
        result = 31 * result + initUnitPrice;
        result = 31 * result + initSubtotal;
        result = 31 * result + inputSubtotal;
        result = 31 * result + (inputNote != null ? inputNote.hashCode() : 0);
        result = 31 * result + (initNote != null ? initNote.hashCode() : 0);
        return result;
    }

    /**
     * True when any of the six changed flags is set, or when the line is being added or deleted
     * regardless of its values.
     */
    public boolean isChanged() {
        if (nameChanged || unitChanged || unitPriceChanged || netChanged || subtotalChanged || noteChanged) {
            return true;
        }

        if (opType == GoodsItem.OP_TYPE_DEL || opType == GoodsItem.OP_TYPE_ADD) {
            return true;
        }

        return false;
    }

    public boolean isNameChanged() {
        return nameChanged;
    }

    public boolean isNetChanged() {
        return netChanged;
    }

    public boolean isNoteChanged() {
        return noteChanged;
    }

    public boolean isUnitChanged() {
        return unitChanged;
    }

    public boolean isUnitEditable() {
        return unitEditable;
    }

    public boolean isUnitPriceChanged() {
        return unitPriceChanged;
    }

    /**
     * Requires a non-empty name, a non-empty unit and a positive quantity; for example, inputNetD
     * 0 with a name and unit still returns false.
     */
    public boolean itemMatch() {
        return !TextUtils.isEmpty(inputName) && !TextUtils.isEmpty(inputUnit) && inputNetD > 0;
    }

    /**
     * data must be non-null, and its getUpriceX, getNetX and getPrice must be non-null because
     * each is dereferenced.
     */
    public EditItemNote(ItemNote data, Integer userUnitPrice) {
        this.itemNote = data;
        gid = (itemNote.getGid());
        opType = GoodsItem.OP_TYPE_UPDATE;

        initName = (itemNote.getName());
        inputName = (initName);
        nameChanged = !Objects.equals(inputName, inputName);

        initUnit = itemNote.getUnit();
        inputUnit = (initUnit);
        unitChanged = !Objects.equals(inputUnit, inputUnit);

        unitEditable = gid == null || gid == 0;

        initUnitPrice = itemNote.getUpriceX().intValue();
        // Only a stored price of exactly zero lets a supplied user price take over; for example,
        // upriceX 0 and userUnitPrice 1500 give init 0 and input 1500, so unitPriceChanged becomes
        // true.
        if (itemNote.getUpriceX().doubleValue() == 0.0) {
            inputUnitPrice = userUnitPrice != null ? userUnitPrice : initUnitPrice;
        } else {
            inputUnitPrice = initUnitPrice;
        }
        unitPriceChanged = initUnitPrice != inputUnitPrice;

        // The stored quantity is truncated to an int before OrderDisplayHelper converts it for the
        // line's unit.
        initNetD = OrderDisplayHelper.convertNumberByUnit(itemNote.getUnit(), (double) itemNote.getNetX().intValue(), 2);
        inputNetD = initNetD;
        netChanged = false;

        initSubtotal = itemNote.getPrice().intValue();
        inputSubtotal = initSubtotal;
        subtotalChanged = initSubtotal != inputSubtotal;

        initNote = (itemNote.getNote());
        inputNote = (initNote);
        noteChanged = !Objects.equals(inputNote, inputNote);
    }

    /**
     * data.goodsItem must be non-null since its mid is read at once; itemNote stays null on this
     * path.
     */
    public EditItemNote(ActivityBrief activityBrief, String expireTime, BatchBillingItemX.BillingDataX data) {
        this.goodsItem = data.goodsItem;
        gid = goodsItem.getMid();
        opType = GoodsItem.OP_TYPE_ADD;

        initName = (data.getName());
        inputName = (initName);
        nameChanged = !Objects.equals(inputName, inputName);

        initUnit = data.getQuotationUnit();
        inputUnit = (initUnit);
        unitChanged = !Objects.equals(inputUnit, inputUnit);

        //gid 为空或为0时单位可编辑
        unitEditable = gid == null || gid == 0;

        // A missing quotation or order amount falls back to 0 instead of failing.
        initUnitPrice = data.getQuotation() != null ? NumberFormatUtils.toPercentInt(data.getQuotation().doubleValue()) : 0;
        inputUnitPrice = initUnitPrice;
        unitPriceChanged = initUnitPrice != inputUnitPrice;

        initNetD = data.getOrderAmount() != null ? NumberFormatUtils.roundTwoDecimals(data.getOrderAmount().doubleValue()) : 0;
        inputNetD = initNetD;
        netChanged = false;

        //小计由单价 x 数量计算
        initSubtotal = (int) ConsumptionKeyBuilder.calcSettledPsfFee(activityBrief, expireTime, MathUtils.multiply2(initUnitPrice, initNetD));

        inputSubtotal = initSubtotal;
        subtotalChanged = initSubtotal != inputSubtotal;

        initNote = (data.getNote());
        inputNote = (initNote);
        noteChanged = !Objects.equals(inputNote, inputNote);
    }

    /**
     * Builds both lookups once per construction, so a list can be sorted repeatedly without
     * re-scanning; a later entry with the same mid replaces an earlier one.
     */
    public static class GoodsComparator implements Comparator<EditItemNote> {

        ArrayMap<Long, Long> kindSnMap = new ArrayMap<>();
        ArrayMap<Integer, GoodsItem> goodsMap = new ArrayMap<>();

        public GoodsComparator(List<MchKindItem> kinds, List<GoodsItem> srcGoodsList) {
            if (kinds != null) {
                for (MchKindItem k : kinds) {
                    kindSnMap.put(k.mid, k.sn);
                }
            }
            if (srcGoodsList != null) {
                for (GoodsItem i : srcGoodsList) {
                    goodsMap.put(i.mid, i);
                }
            }
        }

        private GoodsItem getGoodsItem(Integer gid) {
            return goodsMap.get(gid);
        }

        /**
         * A kind that has no sn counts as 0, so it sorts before kinds with a positive sn.
         */
        private long getSn(GoodsItem goods) {
            Long sn = kindSnMap.get(goods.mainKindMid);
            return sn == null ? 0L : sn;
        }

        /**
         * Reads the gid from each side's itemNote, so both items need an itemNote; the ItemNote
         * constructor sets one and the batch-billing constructor does not.
         */
        @Override
        public int compare(EditItemNote o1, EditItemNote o2) {
            GoodsItem g1 = getGoodsItem(o1.itemNote.gid);
            GoodsItem g2 = getGoodsItem(o2.itemNote.gid);

            // Lines whose goods are not in the source list sort after the ones that are, and two
            // such lines compare equal.
            if (g1 == null && g2 == null) {
                return 0;
            } else if (g1 == null) {
                return 1;
            } else if (g2 == null) {
                return -1;
            }

            long sn1 = getSn(g1);
            long sn2 = getSn(g2);
            if (sn1 > sn2) {
                return 1;
            } else if (sn1 < sn2) {
                return -1;
            }

            // Ties on kind sn fall back to the goods count, smaller first; a full tie returns 0,
            // so a stable sort keeps the input order.
            int count1 = g1.count;
            int count2 = g2.count;
            if (count1 > count2) {
                return 1;
            } else if (count1 < count2) {
                return -1;
            }

            return 0;
        }
    }

    /**
     * Sorts ascending by the note's mid, and needs an itemNote on both sides.
     */
    public static class MidComparator implements Comparator<EditItemNote> {

        @Override
        public int compare(EditItemNote o1, EditItemNote o2) {
            long mid1 = o1.itemNote.mid;
            long mid2 = o2.itemNote.mid;
            // Comparing instead of subtracting keeps a long difference from overflowing an int
            // result.
            if (mid1 > mid2) {
                return 1;
            } else if (mid1 < mid2) {
                return -1;
            }
            return 0;
        }
    }
}
