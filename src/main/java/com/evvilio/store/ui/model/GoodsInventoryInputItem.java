/*
 * Holds one goods item's stock-take state: a stock baseline (count, pieces, bundles), a list of
 * entered records, totals summed from those records, the differences between totals and baseline,
 * and highlighted display text for the stock and the difference. Callers add or remove InputData,
 * then call recalcTotals so the totals match the list, then refresh (or updateDiffText) to
 * recompute the differences and their text. updateTotalText builds the stock line from the base
 * fields alone. The item and each InputData are Parcelable, and each writes its fields in a fixed
 * order that its Parcel constructor reads back in the same order.
 */
package com.evvilio.store.ui.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.evvilio.network.api.InternalError;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsItem.WeightUnit;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.store.R;

import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.ValueUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * @description 盘点录入项数据类
 */
public class GoodsInventoryInputItem implements Parcelable {
    /**商品*/
    public GoodsItem goods;
    /**录入数据*/
    private List<InputData> inputs;

    /**库存数量（商品单位）*/
    public int baseCount;
    /**库存件数*/
    public int basePieces;
    /**库存支数*/
    public int baseBundles;
    /**盘点数量（商品单位）*/
    public int totalCount;
    /**盘点件数*/
    public int totalPieces;
    /**盘点支数*/
    public int totalBundles;
    /**盘差数量*/
    public int countDiff;
    /**盘差件数*/
    public int pieceDiff;
    /**盘差支数*/
    public int bundleDiff;
    /**
     * Built by updateTotalText. It is not written to the Parcel, so like diffText it is null after
     * restoring until it is rebuilt.
     */
    public SpannableString stockSummaryText;
    /**盘差文本*/
    public SpannableString diffText;
    public List<GoodsSort> goodsSorts;

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added to one method
     * must be added at the same position in the other, or every later value is misread.
     */
    protected GoodsInventoryInputItem(Parcel in) {
        this.goods = in.readParcelable(GoodsItem.class.getClassLoader());
        this.baseCount = in.readInt();
        this.basePieces = in.readInt();
        this.baseBundles = in.readInt();
        this.totalCount = in.readInt();
        this.totalPieces = in.readInt();
        this.totalBundles = in.readInt();
        this.countDiff = in.readInt();
        this.pieceDiff = in.readInt();
        this.bundleDiff = in.readInt();
        // If a null list was written, these come back null, which is why inputs is null-checked
        // everywhere it is used.
        this.goodsSorts = in.createTypedArrayList(GoodsSort.CREATOR);
        this.inputs = in.createTypedArrayList(InputData.CREATOR);
    }


    public static final Creator<GoodsInventoryInputItem> CREATOR = new Creator<GoodsInventoryInputItem>() {
        @Override
        public GoodsInventoryInputItem createFromParcel(Parcel in) {
            return new GoodsInventoryInputItem(in);
        }

        @Override
        public GoodsInventoryInputItem[] newArray(int size) {
            return new GoodsInventoryInputItem[size];
        }
    };

    /**
     * The list is created lazily on the first add. Duplicates are not checked, and the totals do
     * not change until recalcTotals runs.
     */
    public void addInput(InputData inputData) {
        if (inputs == null) {
            inputs = new ArrayList<>();
        }

        inputs.add(inputData);
    }

    /**根据itemId查找索引*/
    public int indexOfInput(InputData inputData) {
        if (inputs == null) {
            return -1;
        }

        // Matches on itemId rather than object identity, so a clone or a Parcel-restored copy with
        // the same id is found. Returns the first match, or -1 when the list is null or nothing
        // matches.
        for (int i = 0; i < inputs.size(); i++) {
            if (inputs.get(i).itemId == inputData.itemId) {
                return i;
            }
        }
        return -1;
    }

    /**删除输入数据*/
    public void removeInput(InputData inputData) {
        if (this.inputs != null) {
            // List.remove(Object) relies on equals, which InputData does not declare, so only the
            // same instance is removed and a copy with the same itemId is left in place.
            this.inputs.remove(inputData);
        }
    }
    /**
     * 重算盘点总数
     */
    public void recalcTotals() {
        //重算盘点数量
        if (!isInputsEmpty()) {
            // Each input adds to the totals according to the item's goods type. For example,
            // entire-zhi inputs (3 bundles, 2 pieces) and (1 bundle, 1 piece) give totalBundles 4
            // and totalPieces 3. For ordinary goods, three inputs give totalPieces 3 whatever
            // their pieces fields hold.
            int allTotalCount = 0;
            //盘点总件数
            int allTotalPieces = 0;
            //盘点总支数
            int allTotalBundles = 0;
            if (inputs != null) {
                for (int i = 0; i < inputs.size(); i++) {
                    InputData inputData = inputs.get(i);
                    //整支商品
                    if (goods.isEntireZhi()) {
                        allTotalBundles += inputData.getBundleCount();
                        allTotalPieces += inputData.getPieces();
                    } else if (!goods.isWeighingGoods()) {
                        //非称重商品 1条录入为1件
                        allTotalPieces += 1;
                    } else {
                        //称重商品
                        allTotalPieces += inputData.getPieces();
                    }
                    //数量
                    allTotalCount += inputData.getCountInUnit();
                }
            }
            // Only the totals change here. The differences and diffText stay stale until refresh
            // or updateDiffText runs.
            totalCount = allTotalCount;
            totalPieces = allTotalPieces;
            totalBundles = allTotalBundles;
        } else {
            totalCount = 0;
            totalPieces = 0;
            totalBundles = 0;
        }
    }

    /**
     * 是否未输入数据
     */
    public boolean isInputsEmpty() {
        // A null list and an empty list both count as empty.
        if (inputs == null || inputs.size() == 0) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * 重置盘差
     */
    public void resetDiff() {
        // Totals, base fields and stockSummaryText are left untouched.
        countDiff = 0;
        pieceDiff = 0;
        bundleDiff = 0;
        diffText = null;
    }

    /**更新盘差文本*/
    public void updateDiffText(Context context) {
        // Each difference is total minus base, so a shortfall is negative: base 10 pieces and
        // total 8 gives pieceDiff -2. The highlight pattern matches only digits with an optional
        // decimal part, so a minus sign stays uncoloured.
        countDiff = totalCount - baseCount;
        pieceDiff = totalPieces - basePieces;
        bundleDiff = totalBundles - baseBundles;
        String jiangString = pieceDiff + WeightUnit.JIAN.getValue();
        String zhiString = bundleDiff + WeightUnit.ZHI.getValue();

        // The int count is formatted through the goods unit. Parts are joined as count/pieces,
        // with /bundles added only for entire-zhi goods.
        String countString = OrderDisplayHelper.formatGoodsNumber(goods.getUnit(), countDiff) + goods.getUnit();
        String diffStr;
        if (goods.isEntireZhi()) {
            diffStr = String.format(Locale.CHINA, "%s/%s/%s", countString, jiangString, zhiString);
        } else {
            diffStr = String.format(Locale.CHINA, "%s/%s", countString, jiangString);
        }
        // The joined difference string is passed as the argument of the string resource, and the
        // whole result is then highlighted.
        String fullDiff = context.getString(R.string.message_goods_inventory_diff, diffStr);
        diffText = OrderDisplayHelper.buildHighlightedSpannable(context, fullDiff, "\\d+(?:\\.\\d+)?", R.color.color_text_green);
    }

    /**
     * Reads only the base fields, so it can run before any input exists. The result goes to
     * stockSummaryText.
     */
    public void updateTotalText(Context context) {
        //库存
        String jiangString = basePieces + WeightUnit.JIAN.getValue();
        String zhiString = baseBundles + WeightUnit.ZHI.getValue();

        // Uses the same layout as updateDiffText: count/pieces, plus /bundles for entire-zhi
        // goods.
        String countString = OrderDisplayHelper.formatGoodsNumber(goods.getUnit(), baseCount) + goods.getUnit();
        String stockSummary;
        if (goods.isEntireZhi()) {
            stockSummary = String.format(Locale.CHINA, "%s/%s/%s", countString, jiangString, zhiString);
        } else {
            stockSummary = String.format(Locale.CHINA, "%s/%s", countString, jiangString);
        }
        String fullStockText = context.getString(R.string.message_stock_current_stock, stockSummary);
        stockSummaryText = OrderDisplayHelper.buildHighlightedSpannable(context, fullStockText, "\\d+(?:\\.\\d+)?", R.color.color_text_green);

    }
    /**
     * 清空现有盘点，但保存原有库存信息
     */
    public void clearAll() {
        // The list is cleared in place, so a reference obtained from getInputs sees it empty. The
        // base fields and stockSummaryText are kept.
        if (inputs != null) {
            inputs.clear();
        }
        totalCount = 0;
        totalPieces = 0;
        totalBundles = 0;
        countDiff = 0;
        pieceDiff = 0;
        bundleDiff = 0;
        diffText = null;
    }

    /**刷新盘差（有录入时更新盘差文本，否则重置盘差）*/
    public void refresh(Context context) {
        // Does not call recalcTotals, so recalcTotals must run first for the differences to
        // reflect the current inputs.
        if (!isInputsEmpty()) {
            updateDiffText(context);
        } else {
            resetDiff();
        }
    }
    /**
     * Returns the internal list itself, which may be null, so changes made through it affect this
     * item directly.
     */
    public List<InputData> getInputs() {
        return inputs;
    }

    /**获得商品名称*/
    public String getGoodsName() {
        return goods.getName();
    }

    /**
     * Sets only goods. The base fields stay 0 until the caller assigns them, and inputs stays null
     * until the first addInput.
     */
    public GoodsInventoryInputItem(GoodsItem goods) {
        this.goods = goods;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor field for field.
        dest.writeParcelable(this.goods, flags);
        dest.writeInt(this.baseCount);
        dest.writeInt(this.basePieces);
        dest.writeInt(this.baseBundles);
        dest.writeInt(this.totalCount);
        dest.writeInt(this.totalPieces);
        dest.writeInt(this.totalBundles);
        dest.writeInt(this.countDiff);
        dest.writeInt(this.pieceDiff);
        dest.writeInt(this.bundleDiff);
        dest.writeTypedList(this.goodsSorts);
        dest.writeTypedList(this.inputs);
    }

    /**录入数据*/
    public static class InputData implements Parcelable, Cloneable {
        /**录入项id*/
        public long itemId;
        /**商品*/
        public GoodsItem goods;
        /**数量（商品单位）*/
        public Double quantity;
        /**支数（整支商品录入）*/
        public Integer bundles;
        public Integer auxCount;
        /**称重重量*/
        public Double weightValue;
        /**件数（整支/称重商品录入）*/
        public Integer pieces;
        /**
         * Written with writeString, which carries null through the Parcel.
         */
        public String remark;

        public InputData() {}

        /**获得商品名称*/
        public String getGoodsName() {
            return goods.getName();
        }

        /**获得称重重量*/
        public double getWeightValue() {
            // Null is read as 0.
            return weightValue == null ? 0 : weightValue;
        }

        /**获得输入数量（按商品单位换算）*/
        public int getCountInUnit() {
            // Converts the entered quantity into an int in the goods unit. recalcTotals sums these
            // values into totalCount.
            return OrderDisplayHelper.toUnitWeightInt(goods.getUnit(), quantity);
        }

        /**获得输入支数*/
        public int getBundleCount() {
            // Returns 0 for goods that are not entire-zhi even when bundles is set, so a stray
            // bundle value never reaches totalBundles.
            if (goods.isEntireZhi()) {
                //整支商品按支录入
                return bundles == null ? 0 : bundles;
            }

            return 0;
        }

        public int getAuxCount() {
            return auxCount == null ? 0 : auxCount;
        }

        /**获得输入件数*/
        public int getPieces() {
            return pieces == null ? 0 : pieces;
        }


        /**是否有效*/
        public boolean isValid() {
            // Requirements depend on goods type, checked in this order. Entire-zhi goods need
            // bundles, pieces and quantity all positive. Weighing goods need pieces and quantity.
            // All others need only quantity.
            if (goods.isEntireZhi()) {
                //整支商品，支数、件数、数量均须填写
                return ValueUtils.isPositiveInteger(bundles)
                        && ValueUtils.isPositiveInteger(pieces)
                        && ValueUtils.isPositiveDouble(quantity);
            } else if (goods.isWeighingGoods()) {
                //称重商品件数、数量须填写
                return ValueUtils.isPositiveInteger(pieces)
                        && ValueUtils.isPositiveDouble(quantity);
            } else {
                //其他商品仅数量须填写
                return ValueUtils.isPositiveDouble(quantity);
            }
        }

        /**标准商品录入有效*/
        public boolean isStandardValid() {
            // Independent of isValid: true only for standard goods with a positive quantity.
            return goods.isStandard() && ValueUtils.isPositiveDouble(quantity);
        }

        /**整支商品全部录入*/
        public boolean isFullyFilled() {
            // Matches the entire-zhi branch of isValid, but it is false for any other goods type.
            return goods.isEntireZhi()
                    && ValueUtils.isPositiveInteger(bundles)
                    && ValueUtils.isPositiveInteger(pieces)
                    && ValueUtils.isPositiveDouble(quantity);
        }

        /**称重商品录入*/
        public boolean isWeighingFilled() {
            // Matches the weighing branch of isValid, but it is false for goods that are not
            // weighing goods.
            return goods.isWeighingGoods()
                    && ValueUtils.isPositiveInteger(pieces)
                    && ValueUtils.isPositiveDouble(quantity);
        }
        /**构造描述*/
        public String buildDescription() {
            // Returns null for invalid input, so callers must handle null.
            if (!isValid()) {
                return null;
            }

            // Quantity is always present. The bundle and piece parts stay empty strings unless the
            // goods type uses them, and empty parts are skipped below. The order is
            // quantity/bundles/pieces, which differs from the count/pieces/bundles order used in
            // the stock and difference text.
            String quantityDes = null;
            String bundleDes = "";
            String packDes = "";

            if (goods.isEntireZhi()) {
                quantityDes = NumberFormatUtils.formatThreeDecimals(quantity) + goods.getUnit();
                bundleDes = getBundleCount() + WeightUnit.ZHI.getValue();
                packDes = getPieces() + WeightUnit.JIAN.getValue();
            } else if (goods.isWeighingGoods()) {
                quantityDes = NumberFormatUtils.formatThreeDecimals(quantity) + goods.getUnit();
                packDes = getPieces() + WeightUnit.JIAN.getValue();
            } else {
                quantityDes = NumberFormatUtils.formatThreeDecimals(quantity) + goods.getUnit();
            }

            List<String> descriptions = new ArrayList<>();
            descriptions.add(quantityDes);

            if (!TextUtils.isEmpty(bundleDes)) {
                descriptions.add(bundleDes);
            }
            if (!TextUtils.isEmpty(packDes)) {
                descriptions.add(packDes);
            }

            return TextUtils.join("/", descriptions);
        }
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each boxed field is written as a presence byte (0 for null, 1 otherwise), followed
            // by its value only when the byte is 1. The constructor reads them back in the same
            // sequence, and itemId comes last.
            dest.writeParcelable(this.goods, flags);
            if (this.quantity == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(this.quantity);
            }
            if (this.bundles == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.bundles);
            }
            if (this.auxCount == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.auxCount);
            }
            if (this.weightValue == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(this.weightValue);
            }
            if (this.pieces == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.pieces);
            }
            dest.writeString(this.remark);
            dest.writeLong(this.itemId);
        }

        /**
         * Mirrors writeToParcel exactly: a 0 byte restores null and skips the value.
         */
        protected InputData(Parcel in) {
            this.goods = in.readParcelable(GoodsItem.class.getClassLoader());
            if (in.readByte() == 0) {
                this.quantity = null;
            } else {
                this.quantity = in.readDouble();
            }
            if (in.readByte() == 0) {
                this.bundles = null;
            } else {
                this.bundles = in.readInt();
            }
            if (in.readByte() == 0) {
                this.auxCount = null;
            } else {
                this.auxCount = in.readInt();
            }
            if (in.readByte() == 0) {
                this.weightValue = null;
            } else {
                this.weightValue = in.readDouble();
            }
            if (in.readByte() == 0) {
                this.pieces = null;
            } else {
                this.pieces = in.readInt();
            }
            this.remark = in.readString();
            this.itemId = in.readLong();
        }

        public static final Creator<InputData> CREATOR = new Creator<InputData>() {
            @Override
            public InputData createFromParcel(Parcel in) {
                return new InputData(in);
            }

            @Override
            public InputData[] newArray(int size) {
                return new InputData[size];
            }
        };

        /**
         * Object.clone makes a shallow copy, so goods is shared with the original and itemId is
         * copied. The copy is therefore found by indexOfInput but not removed by removeInput.
         * Because the class implements Cloneable, the catch branch is not reached.
         */
        @Override
        public InputData clone() {
            try {
                return (InputData) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new InternalError(e);
            }
        }


        /**按itemId排序*/
        public static class ItemIdComparator implements Comparator<InputData> {
            @Override
            public int compare(InputData o1, InputData o2) {
                // Sorts ascending by itemId. Explicit comparisons give the correct sign for any
                // long values, where subtracting and casting to int could overflow.
                if (o1.itemId > o2.itemId) {
                    return 1;
                } else if (o1.itemId < o2.itemId) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
    }
}
