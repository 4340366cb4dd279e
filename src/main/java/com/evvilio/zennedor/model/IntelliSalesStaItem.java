/*
 * Groups one customer's sorted goods and turns each row's weights and prices into settlement
 * amounts, totals, progress percentages and colored gross-profit text for display. The outer item
 * owns a list of SortGoodsItem rows. calcIntelliSalesStaItem walks that list, has each row compute
 * its own quote through calcQuotationPrice, then sums the row amounts and derives profit, margin
 * and progress. OrderSetting supplies the price-import and settlement methods that every row reads
 * during that pass, so it must be set before calculating. PreSortItem holds raw GoodsSort entries
 * with per-order tuples, and the comparator classes order groups or rows by sequence, id, kind or
 * time.
 */
package com.evvilio.zennedor.model;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.ArrayMap;

import androidx.core.content.ContextCompat;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.common.model.enums.IntelliSalesUnitPriceSource;
import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.model.enums.PricingMethod;
import com.evvilio.network.model.enums.ReserveDecimals;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.util.JsonUtil;

import androidx.core.util.Pair;

import app.util.UnitUtils;
import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.StringUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * clone() gives a shallow copy that shares lists, settings and spans with the original, while
 * deepClone copies through a JSON round trip.
 */
public class IntelliSalesStaItem implements Cloneable {
    public PidAndBranchIdAndNoteAndTimeAndOrderNo keyItem;
    public CustomerInfo customerInfo;
    public ConsumptionDetail cardInfo;
    /**
     * Must be non-null before calcIntelliSalesStaItem, which reads its priceImportMethod and
     * settlementMethod without a null check.
     */
    public OrderSetting orderSetting;
    //商品分拣列表
    public List<SortGoodsItem> sortList;
    //报价信息
    public long sumMoney;
    public long sumGoodsInMoney; //商品成本总金额
    public long grossProfit; //毛利润
    /**
     * Percentage of profit over sales, e.g. profit 2500 on sales 10000 gives 25.0; it is null when
     * sumMoney is 0, so no division by zero happens.
     */
    public Double grossProfitRate;  //毛利率
    /**
     * Both span fields are rebuilt on every calculation, with only the number colored.
     */
    public SpannableString grossProfitText;
    public SpannableString grossProfitRateText;
    /**
     * The progress values are stored as whole percents because the computed product is cast to
     * int.
     */
    public int sortingProgress; //分拣进度 已分拣项数 / 全部项数
    public int quotationProgress; //报价进度 已报价数 / 全部出货商品数
    public String actualNetAndTotalText;
    public List<String> orderNote2List;
    public List<String> orderContentList;
    public List<String> orderIdList;
    public List<LocalPair<String, String>> orderNoPairList;
    //调度路线
    public String pidRoute;
    //调度顺序
    public String pidMchSn;
    public boolean isChecked;
    public int printNum;
    public long minFinishTime;

    /**
     * Returns null when there are no notes, the single note when there is exactly one, and the
     * MULTI_SOURCE value when there are several; PreSortItem.getOrderNote2List yields such lists
     * with duplicates and empties removed.
     */
    public String getOrderNote2() {
        if (orderNote2List == null || orderNote2List.isEmpty()) {
            return null;
        }
        if (orderNote2List.size() > 1) {
            return DataSources.MULTI_SOURCE.getValue();
        }
        return orderNote2List.get(0);
    }

    /**
     * Applies the same three-way rule as getOrderNote2 to the order contents.
     */
    public String getOrderContent() {
        if (orderContentList == null || orderContentList.isEmpty()) {
            return null;
        }
        if (orderContentList.size() > 1) {
            return DataSources.MULTI_SOURCE.getValue();
        }
        return orderContentList.get(0);
    }

    /**
     * 重新计算出货金额及报价信息
     */
    public boolean calcIntelliSalesStaItem(Context context, boolean forcedSort, ActivityBrief activityBrief) {
        boolean priceSet = true;
        // The running totals stay 0 when sortList is null or empty, so the totals, profit and rate
        // below are still reset to zero and null rather than keeping old values.
        int sumMoneyTemp = 0;
        int sumGoodsInMoneyTemp = 0;
        int priceImportMethod = orderSetting.priceImportMethod;
        int settlementMethod = orderSetting.settlementMethod;
        // FLOOR rounding with at most two fraction digits: 12.349 shows as 12.34, and -12.341
        // shows as -12.35 because FLOOR rounds toward negative infinity.
        DecimalFormat moneyDecimalFormat = new DecimalFormat("####.##");
        moneyDecimalFormat.setRoundingMode(RoundingMode.FLOOR);
        if (sortList != null && sortList.size() > 0) {
            int actualNetAll = 0; //实际重量合计,包装数量为实际包装数量
            int sortedCount = 0; //已分拣的项数
            int quotedCount = 0; //已报价的项数
            for (SortGoodsItem sortGoodsItem : sortList) {
                // Each row's result is ANDed into priceSet, so one unpriced row makes the whole
                // call return false. The call comes before the &&, so every row is still
                // calculated even after one fails.
                priceSet = sortGoodsItem.calcQuotationPrice(priceImportMethod, settlementMethod, forcedSort, activityBrief) && priceSet;
                GoodsSort goodsSort = sortGoodsItem.goodsSort;
                ItemNote itemNote = sortGoodsItem.itemNote;
                // This is read after calcQuotationPrice, so it reflects the same coType that made
                // the row's price 0.
                boolean isGiveAwayGoods = GoodsSort.CoTypeField.isGiveAway(goodsSort.getCoType());
                if (goodsSort.getSortedStatusX()) {
                    sortedCount++;
                }
                // Only rows whose unit is a number unit add their actual net to the weight total;
                // rows in other units still count toward the item count.
                if (GoodsItem.NumberUnit.isNumberUnit(goodsSort.getUnit())) {
                    actualNetAll = actualNetAll + goodsSort.getActualNetX();
                }
                // A row counts as quoted if it has a positive price or a matched quotation note,
                // or if it is a giveaway, since giveaways always carry price 0.
                if (sortGoodsItem.quotationPrice > 0 || itemNote != null || isGiveAwayGoods) {
                    quotedCount++;
                }
                // Row amounts come back signed from calcQuotationPrice, so returned goods reduce
                // the total.
                sumMoneyTemp += sortGoodsItem.sumMoney;
                sumGoodsInMoneyTemp += sortGoodsItem.sumGoodsInMoney;
            }
            String numberUnit = UnitUtils.getBriefUnit(activityBrief);
            // Builds the formatted weight total, the unit, a slash and the row count followed by
            // 项; for example, a total formatted as 12 with unit U over 3 rows gives "12U/3项".
            actualNetAndTotalText = OrderDisplayHelper.formatGoodsNumber(numberUnit, (long) actualNetAll) + numberUnit + "/" + sortList.size() + "项";
            // The share of sorted rows as a percent: 3 sorted out of 4 rows gives 0.75 × 100 = 75.
            // The size check above keeps the divisor above zero.
            sortingProgress = (int) MathUtils.multiply2(MathUtils.divide2((double) sortedCount, (double) sortList.size()), 100.0);
            quotationProgress = (int) MathUtils.multiply2(MathUtils.divide2((double) quotedCount, (double) sortList.size()), 100.0);
        }
        this.sumMoney = sumMoneyTemp;
        this.sumGoodsInMoney = sumGoodsInMoneyTemp;
        // Profit goes negative when cost exceeds sales; sumMoney 10000 and sumGoodsInMoney 7500
        // give 2500.
        grossProfit = sumMoney - sumGoodsInMoney;
        // With 2500 profit on 10000 sales, 2500 / 10000 = 0.25, and 0.25 × 100 = 25.0.
        grossProfitRate = sumMoney != 0 ? MathUtils.multiply2(MathUtils.divide2((double) grossProfit, (double) sumMoney), 100.0) : null;
        // Divides the integer profit by 100 for display, so 2500 becomes "25" under the ####.##
        // pattern.
        String grossProfitConfirm = moneyDecimalFormat.format(MathUtils.divide2(grossProfit, 100.0));
        String msg = context.getString(R.string.confirm_gross_profit, grossProfitConfirm);
        SpannableString spannableString = new SpannableString(msg);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_gross_profit_confirm));
        // Finds the formatted number inside the localized message so only that number is colored.
        // indexOf takes the first occurrence, so the string resource's text decides where the span
        // lands.
        int index = msg.indexOf(grossProfitConfirm);
        spannableString.setSpan(foregroundColorSpan, index, index + grossProfitConfirm.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        grossProfitText = spannableString;
        if (grossProfitRate != null) {
            // The rate text is the number followed by %, so the number starts at index 0 and the
            // span covers everything except the percent sign.
            String grossProfitRateConfirm = moneyDecimalFormat.format(grossProfitRate) + "%";
            SpannableString spannableStringRate = new SpannableString(grossProfitRateConfirm);
            ForegroundColorSpan foregroundColorSpanRate = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_gross_profit_confirm));
            int indexRate = grossProfitRateConfirm.indexOf(moneyDecimalFormat.format(grossProfitRate));
            spannableStringRate.setSpan(foregroundColorSpanRate, indexRate, indexRate + moneyDecimalFormat.format(grossProfitRate).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            grossProfitRateText = spannableStringRate;
        } else {
            // Cleared so that a rate from an earlier calculation is not shown once sales drop to
            // 0.
            grossProfitRateText = null;
        }
        return priceSet;
    }

    @Override
    public IntelliSalesStaItem clone() {
        try {
            return (IntelliSalesStaItem) super.clone();
        } catch (CloneNotSupportedException e) {
            // Object.clone only throws this for classes that do not implement Cloneable, and this
            // class does, so the wrap exists only to satisfy the checked exception.
            throw new com.evvilio.network.api.InternalError(e);
        }
    }

    public IntelliSalesStaItem deepClone() {
        // Copies through a JSON string and back instead of clone(), so the result does not share
        // references with this item's lists and rows.
        return JsonUtil.parseJStr2Object(IntelliSalesStaItem.class, JsonUtil.parseObject2Str(this));
    }

    public String getActualNetAndTotalText() {
        return actualNetAndTotalText;
    }

    public ConsumptionDetail getCardInfo() {
        return cardInfo;
    }

    public SpannableString getGrossProfitRateText() {
        return grossProfitRateText;
    }

    public SpannableString getGrossProfitText() {
        return grossProfitText;
    }

    public PidAndBranchIdAndNoteAndTimeAndOrderNo getKeyItem() {
        return keyItem;
    }

    public int getQuotationProgress() {
        return quotationProgress;
    }

    public List<SortGoodsItem> getSortList() {
        return sortList;
    }

    public int getSortingProgress() {
        return sortingProgress;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * 同一客户相同部门的分拣项
     */
    public static class PreSortItem {
        public PidAndBranchIdAndNoteAndTimeAndOrderNo keyItem;
        public CustomerInfo customerInfo;
        public List<GoodsSort> sortList;
        /**
         * One tuple per order, read slot by slot: getOrderIdList uses first, getOrderContentList
         * second, getOrderNote2List third and getOrderNoPairList fourth.
         */
        public List<LocalFour<String, String, String, LocalPair<String, String>>> orderTrebleList;
        public int printNum;
        public long minFinishTime;

        /**
         * Starts with empty lists so callers can append without null checks; printNum stays 0
         * until set.
         */
        public PreSortItem(PidAndBranchIdAndNoteAndTimeAndOrderNo keyItem, CustomerInfo customerInfo, long minFinishTime) {
            this.keyItem = keyItem;
            this.customerInfo = customerInfo;
            sortList = new ArrayList<>();
            orderTrebleList = new ArrayList<>();
            this.minFinishTime = minFinishTime;
        }

        /**
         * Drops null or empty contents and keeps each distinct value at its first position, so the
         * size check in getOrderContent sees only distinct values.
         */
        public List<String> getOrderContentList() {
            List<String> orderContentList = new ArrayList<>();
            if (orderTrebleList != null) {
                for (LocalFour<String, String, String, LocalPair<String, String>> orderTreble : orderTrebleList) {
                    if (!TextUtils.isEmpty(orderTreble.second) && !orderContentList.contains(orderTreble.second)) {
                        orderContentList.add(orderTreble.second);
                    }
                }
            }
            return orderContentList;
        }

        /**
         * Unlike the other getters, this one neither filters nor removes duplicates, so it returns
         * exactly one id per tuple, nulls included.
         */
        public List<String> getOrderIdList() {
            List<String> orderIdList = new ArrayList<>();
            if (orderTrebleList != null) {
                for (LocalFour<String, String, String, LocalPair<String, String>> orderTreble : orderTrebleList) {
                    orderIdList.add(orderTreble.first);
                }
            }
            return orderIdList;
        }

        /**
         * Removes duplicates by LocalPair equality; a null fourth slot is kept once, because
         * contains(null) matches an earlier null.
         */
        public List<LocalPair<String, String>> getOrderNoPairList() {
            List<LocalPair<String, String>> orderNoPairList = new ArrayList<>();
            if (orderTrebleList != null) {
                for (LocalFour<String, String, String, LocalPair<String, String>> orderTreble : orderTrebleList) {
                    if (!orderNoPairList.contains(orderTreble.fourth)) {
                        orderNoPairList.add(orderTreble.fourth);
                    }
                }
            }
            return orderNoPairList;
        }

        /**
         * Uses the same filtering as getOrderContentList, applied to the third slot.
         */
        public List<String> getOrderNote2List() {
            List<String> orderNote2List = new ArrayList<>();
            if (orderTrebleList != null) {
                for (LocalFour<String, String, String, LocalPair<String, String>> orderTreble : orderTrebleList) {
                    if (!TextUtils.isEmpty(orderTreble.third) && !orderNote2List.contains(orderTreble.third)) {
                        orderNote2List.add(orderTreble.third);
                    }
                }
            }
            return orderNote2List;
        }
    }

    /**
     * One output row built from a GoodsSort and its GoodsItem. calcQuotationPrice fills in name,
     * unit, price and settlement weight unless fromManual is set, in which case only rounding and
     * amounts are recomputed.
     */
    public static class SortGoodsItem {

        public String sPidName;
        public GoodsSort goodsSort;
        public GoodsItem goodsItem;
        //实际重量
        public int actualNet;
        //订单重量
        public int orderNet;
        public String name;
        public String unit;
        public Integer taxRate;
        public String note;
        /**
         * Unit price as an integer; sumMoney multiplies it by the rounded settlement weight.
         */
        public int quotationPrice;
        public int sumMoney;
        public int goodsInPrice;
        public int sumGoodsInMoney;
        public GoodsItem replaceGoodsItem;
        public ItemNote itemNote;
        /**
         * Records which source supplied quotationPrice; it is null when no source matched or the
         * row is a giveaway.
         */
        public IntelliSalesUnitPriceSource unitPriceSource;
        /**
         * These two notes are price candidates: hsCodeItemNote is always tried before
         * normalItemNote.
         */
        public ItemNote normalItemNote;
        public ItemNote hsCodeItemNote;
        public PidAndHsCode pidAndHsCode;
        public int billingZhiNumber;
        /**
         * The quantity that the price is charged on, in the integer form produced by
         * OrderDisplayHelper.toUnitWeightInt.
         */
        public int settlementNet;
        public List<CrateOption> tboxList;
        public String numberUnitText;
        /**
         * The last fallback price, used only under SystemAutomatic, only when positive, and only
         * when no note or order price applies.
         */
        public Integer programQuotationPrice;
        /**
         * Set by update. Once true, calcQuotationPrice keeps the edited unit, price and weight and
         * only re-rounds the weight and recomputes the amounts.
         */
        public boolean fromManual;
        public String hsCode;
        public String specification;
        public Integer gid;
        // 是否是销售退货
        public boolean returnGoodsFlag;
        public boolean composedItem;
        /**
         * Sort key for OrderTimeComparator and the final tie-breaker in KindComparator; it stays 0
         * when the GoodsSort has no order time.
         */
        public long minOrderTime;

        /**
         * With forcedSort, a non-empty customer unit wins over the goods unit; otherwise the goods
         * unit is returned.
         */
        public static String getGoodsSortUnit(boolean forcedSort, GoodsSort goodsSort) {
            if (forcedSort && !TextUtils.isEmpty(goodsSort.getCustomerUnit())) {
                return goodsSort.getCustomerUnit();
            }
            return goodsSort.getUnit();
        }

        /**
         * Returned goods give -1, which makes sumMoney negative; a missing goodsSort counts as not
         * returned. Only goodsSort is consulted, not returnGoodsFlag.
         */
        public int getSignedFlag() {
            return (goodsSort != null && goodsSort.getReturnedX()) ? -1 : 1;
        }

        /**
         * Copies a manual edit into the row and marks it manual so later calculations keep these
         * values. taxRate takes the edit's printNum, and a null weight or price becomes 0.
         */
        public void update(ManualEdit manualEdit) {
            taxRate = manualEdit.printNum;
            specification = manualEdit.specification;
            hsCode = manualEdit.hsCode;
            note = manualEdit.note3;
            settlementNet = manualEdit.getActualNet() == null ? 0 : manualEdit.getActualNet().intValue();
            goodsInPrice = manualEdit.goodsInPrice;
            quotationPrice = manualEdit.getUprice() == null ? 0 : manualEdit.getUprice().intValue();
            unit = manualEdit.unit;
            fromManual = true;
            returnGoodsFlag = manualEdit.returnGoodsFlag;
        }

        /**
         * 计算报价信息
         */
        public boolean calcQuotationPrice(int priceImportMethod, int settlementMethod, boolean forcedSort, ActivityBrief activityBrief) {
            // Manual rows return this initial true; every other path overwrites it before
            // returning.
            boolean priceSet = true;
            boolean isMealChargeActivity = ActivityBrief.isFoodMode(activityBrief.getActivityMode());
            boolean isUnTraditionalActivity = isMealChargeActivity || ActivityBrief.isDeliveryMode(activityBrief.getActivityMode());
            // These four activity modes allow weighed goods priced from the order to settle on the
            // customer unit, while food and delivery modes always keep the goods unit when there
            // is no note.
            boolean isSecondSettlementActivity = ActivityBrief.isPoultrySortMode(activityBrief.getActivityMode()) || ActivityBrief.isStoreMode(activityBrief.getActivityMode()) || ActivityBrief.isSupplyHkMode(activityBrief.getActivityMode()) || ActivityBrief.isPorkWholesaleDistributionMode(activityBrief.getActivityMode());
            GoodsSort goodsSort = this.goodsSort;
            ItemNote hsCodeItemNote = this.hsCodeItemNote;
            ItemNote normalItemNote = this.normalItemNote;
            // Manual rows skip price selection and unit and weight derivation, and fall through to
            // the rounding at the end with their edited values.
            if (!fromManual) {
                //清除报价信息
                itemNote = null;
                quotationPrice = 0;
                unitPriceSource = null;
                //是否赠送品
                boolean isGiveAwayGoods = GoodsSort.CoTypeField.isGiveAway(goodsSort.getCoType());
                boolean isStandardPrecisionGoods = GoodsSort.CoTypeField.isStandardWeightMode(goodsSort.getCoType());
                boolean isManualDecimalWeightGoods = GoodsItem.MeasurementType.Weighing.getValue().equals(goodsItem.type);
                // SystemAutomatic tries sources in this order and takes the first that applies:
                // hsCodeItemNote, a positive order price, normalItemNote, then a positive
                // programQuotationPrice.
                if (priceImportMethod == PriceImportMethod.SystemAutomatic.getValue()) {
                    //按报价单价导入
                    if (hsCodeItemNote != null) {
                        itemNote = hsCodeItemNote;
                        quotationPrice = itemNote.getUpriceX().intValue();
                        unitPriceSource = IntelliSalesUnitPriceSource.QuotationOrder;
                        //按订单单价导入
                    } else if (goodsSort.getUpriceX() > 0) {
                        quotationPrice = goodsSort.getUpriceX();
                        unitPriceSource = IntelliSalesUnitPriceSource.GoodsSortUprice;
                        //当订单单价不存在时，按同名商品报价单价导入
                    } else if (normalItemNote != null) {
                        itemNote = normalItemNote;
                        quotationPrice = itemNote.getUpriceX().intValue();
                        unitPriceSource = IntelliSalesUnitPriceSource.QuotationOrder;
                        //市场报价
                    } else if (programQuotationPrice != null && programQuotationPrice > 0) {
                        quotationPrice = programQuotationPrice;
                        unitPriceSource = IntelliSalesUnitPriceSource.ProgramQuotationPrice;
                    }
                } else if (priceImportMethod == PriceImportMethod.ImportFromQuotation.getValue()) {
                    if (hsCodeItemNote != null) {
                        itemNote = hsCodeItemNote;
                        quotationPrice = itemNote.getUpriceX().intValue();
                        unitPriceSource = IntelliSalesUnitPriceSource.QuotationOrder;
                    } else if (normalItemNote != null) {
                        itemNote = normalItemNote;
                        quotationPrice = itemNote.getUpriceX().intValue();
                        unitPriceSource = IntelliSalesUnitPriceSource.QuotationOrder;
                    }
                    //按订单单价导入
                } else if (priceImportMethod == PriceImportMethod.ImportFromOrder.getValue()) {
                    if (goodsSort.getUpriceX() > 0) {
                        quotationPrice = goodsSort.getUpriceX();
                        unitPriceSource = IntelliSalesUnitPriceSource.GoodsSortUprice;
                    }
                }
                // Giveaways drop any price matched above, so they always charge 0 and take their
                // text from goodsSort.
                if (isGiveAwayGoods) {
                    itemNote = null;
                    quotationPrice = 0;
                    unitPriceSource = null;
                }
                // Only the order price makes this true here. The value feeds the unit choice and
                // the customer-unit weight branch below, and every later path overwrites it before
                // the return.
                priceSet = unitPriceSource == IntelliSalesUnitPriceSource.GoodsSortUprice;
                // A matched note supplies name, unit, taxRate, hsCode and specification; without
                // one, these come from goodsSort, with the unit chosen by the rules below.
                if (itemNote != null) {
                    name = itemNote.getName();
                    unit = itemNote.unit;
                    taxRate = itemNote.tbox;
                    hsCode = itemNote.hs_code;
                    specification = itemNote.specification;
                } else {
                    name = goodsSort.getName();
                    // Unit choice, first match wins: food and delivery modes take the goods unit;
                    // weighed goods priced from the order in a listed mode, and not settled by
                    // order net, take the customer unit when one is set; goods where isEntireZhi
                    // is true take the pricing unit for their status; all others take the goods
                    // unit.
                    if (isUnTraditionalActivity) {
                        unit = goodsSort.getUnit();
                    } else if (isManualDecimalWeightGoods && priceSet && isSecondSettlementActivity && settlementMethod != GoodsSort.SettlementMethod.OrderNet.getValue()) {
                        unit = !TextUtils.isEmpty(goodsSort.getCustomerUnit()) ? goodsSort.getCustomerUnit() : goodsSort.getUnit();
                    } else if (goodsItem.isEntireZhi()) {
                        unit = PricingMethod.getPricingUnit(goodsItem.getStatusX(), goodsItem.getUnit());
                    } else {
                        unit = goodsSort.getUnit();
                    }
                    taxRate = goodsSort.printNum;
                    hsCode = goodsSort.hsCode;
                    specification = goodsSort.specification;
                }
                // Joins the number-unit note and the note's own text with a space, so "a" and "b"
                // give "a b"; the result is null when both are empty.
                List<String> noteList = new ArrayList<>();
                Pair<NumberUnitText, String> numberUnitAndNote = goodsSort.getNumberUnitAndNote();
                NumberUnitText numberUnitText = numberUnitAndNote.first;
                String numberGoodsNote = numberUnitAndNote.second;
                if (!TextUtils.isEmpty(numberGoodsNote)) {
                    noteList.add(numberGoodsNote);
                }
                if (itemNote != null && !TextUtils.isEmpty(itemNote.note)) {
                    noteList.add(itemNote.note);
                }
                note = noteList.isEmpty() ? null : StringUtils.joinList(noteList, " ");
                orderNet = goodsSort.getOrderNetX();
                actualNet = goodsSort.getActualNetX();
                billingZhiNumber = goodsSort.getNumX();
                this.numberUnitText = numberUnitText != null ? numberUnitText.numberUnit : null;
                sPidName = goodsSort.getPidName();
                // With a note under OrderNet, the order net is used when positive and the actual
                // net otherwise; special units are converted from counts instead.
                if (itemNote != null) {
                    if (settlementMethod == GoodsSort.SettlementMethod.OrderNet.getValue()) {
                        // When the row unit is the ZHI unit, the item count is converted through
                        // toUnitWeightInt instead of using a weight.
                        if (goodsItem.isEntireZhi() && GoodsItem.WeightUnit.ZHI.getValue().equals(this.getUnit())) {
                            settlementNet = OrderDisplayHelper.toUnitWeightInt(this.getUnit(), goodsSort.getNumX());
                        } else if (isManualDecimalWeightGoods && GoodsItem.WeightUnit.JIAN.getValue().equals(this.getUnit())) {
                            // Weighed goods sold by JIAN settle on exactly one unit under
                            // OrderNet.
                            settlementNet = OrderDisplayHelper.toUnitWeightInt(this.getUnit(), 1.0);
                        } else {
                            settlementNet = goodsSort.getOrderNetX() > 0 ? goodsSort.getOrderNetX() : goodsSort.getActualNetX();
                        }
                        // Under forcedSort, a row with zero order net counts as priced only if its
                        // status is null or Sorted; without forcedSort it always counts as priced.
                        priceSet = !forcedSort || goodsSort.getOrderNetX() != 0 || goodsSort.getStatus() == null || goodsSort.getStatus().equals(GoodsSort.SortStatus.Sorted.getValue());
                    } else {
                        if (goodsItem.isEntireZhi() && GoodsItem.WeightUnit.ZHI.getValue().equals(this.getUnit())) {
                            // Without OrderNet, ZHI rows settle on getZhiNumber, weighed JIAN rows
                            // on getBoxNumber, and the rest on order net for standard-weight goods
                            // or actual net otherwise.
                            settlementNet = OrderDisplayHelper.toUnitWeightInt(unit, goodsSort.getZhiNumber());
                        } else if (isManualDecimalWeightGoods && GoodsItem.WeightUnit.JIAN.getValue().equals(this.getUnit())) {
                            settlementNet = OrderDisplayHelper.toUnitWeightInt(this.getUnit(), goodsSort.getBoxNumber());
                        } else {
                            settlementNet = isStandardPrecisionGoods ? goodsSort.getOrderNetX() : goodsSort.getActualNetX();
                        }
                        // Every non-OrderNet row with a note counts as priced, whatever the price
                        // source.
                        priceSet = true;
                    }
                } else {
                    if (settlementMethod == GoodsSort.SettlementMethod.OrderNet.getValue()) {
                        // Applies the same OrderNet rule as the note branch, without the
                        // unit-specific conversions.
                        settlementNet = goodsSort.getOrderNetX() > 0 ? goodsSort.getOrderNetX() : goodsSort.getActualNetX();
                        priceSet = !forcedSort || goodsSort.getOrderNetX() != 0 || goodsSort.getStatus() == null || goodsSort.getStatus().equals(GoodsSort.SortStatus.Sorted.getValue());
                    } else {
                        // Reached only for weighed goods priced from the order in a listed mode;
                        // the weight follows whichever unit was chosen above, which may be the
                        // customer unit.
                        if (isManualDecimalWeightGoods && priceSet && isSecondSettlementActivity) {
                            // stays 0 when no unit matches
                            int settlementNetTemp = 0;
                            if (GoodsItem.NumberUnit.isNumberUnit(this.getUnit())) {
                                settlementNetTemp = isStandardPrecisionGoods ? goodsSort.getOrderNetX() : goodsSort.getActualNetX();
                            } else if (GoodsItem.WeightUnit.ZHI.getValue().equals(getUnit())) {
                                settlementNetTemp = OrderDisplayHelper.toUnitWeightInt(unit, goodsSort.getZhiNumber());
                            } else if (GoodsItem.WeightUnit.JIAN.getValue().equals(getUnit())) {
                                settlementNetTemp = OrderDisplayHelper.toUnitWeightInt(unit, goodsSort.getBoxNumber());
                            } else if (!TextUtils.isEmpty(goodsSort.getCustomerUnit()) && goodsSort.getCustomerUnit().equals(getUnit())) {
                                settlementNetTemp = OrderDisplayHelper.toUnitWeightInt(getUnit(), goodsSort.getZhiNumber());
                            }
                            settlementNet = settlementNetTemp;
                            //计算件单位和小数重量单位的结算重量
                        } else if (goodsItem.isEntireZhi()) {
                            // The pricing method in goodsItem's status picks the zhi count, the
                            // piece count, or the order quantity with an actual-net fallback; any
                            // other status uses actual net.
                            if (PricingMethod.ZhiNumber.getValue() == goodsItem.getStatusX().intValue()) {
                                settlementNet = OrderDisplayHelper.toUnitWeightInt(unit, goodsSort.getZhiNumber());
                            } else if (PricingMethod.PieceNumber.getValue() == goodsItem.getStatusX().intValue()) {
                                settlementNet = OrderDisplayHelper.toUnitWeightInt(unit, goodsSort.getBoxNumber());
                            } else if (PricingMethod.OrderQuantity.getValue() == goodsItem.getStatusX().intValue()) {
                                settlementNet = goodsSort.getOrderNetX() > 0 ? goodsSort.getOrderNetX() : goodsSort.getActualNetX();
                            } else {
                                settlementNet = goodsSort.getActualNetX();
                            }
                        } else {
                            settlementNet = isStandardPrecisionGoods ? goodsSort.getOrderNetX() : goodsSort.getActualNetX();
                        }
                        // Every non-OrderNet row without a note counts as priced.
                        priceSet = true;
                    }
                }
            }
            // Runs for manual rows too. The weight is rounded down for its unit, then to the
            // activity's decimal count, and stored back in integer form so that the stored weight
            // and sumMoney agree.
            int decimal = ActivityBrief.getGoodsNumberReserveDecimalsWei(activityBrief.getPsfFree());
            double roundSettlementNet = OrderDisplayHelper.roundWeightDown(getUnit(), settlementNet);
            roundSettlementNet = NumberFormatUtils.roundToDecimals(roundSettlementNet, decimal);
            settlementNet = OrderDisplayHelper.toUnitWeightInt(getUnit(), roundSettlementNet);
            // Signed price times rounded weight, cast to int; for example, price 1200 on 2.5 gives
            // 3000, or -3000 for a returned row.
            sumMoney = (int) MathUtils.multiply2(MathUtils.multiplyLong(getSignedFlag(), quotationPrice), roundSettlementNet);
            // Cost is goodsInPrice × settlementNet / 1000 without getSignedFlag; for example, 800
            // at 2500 gives 800 × 2.5 = 2000.
            sumGoodsInMoney = (int) MathUtils.multiply2(goodsInPrice, MathUtils.divide2(settlementNet, 1000.0));
            return priceSet;
        }

        /**
         * Only goodsSort and its order time are set here. calcQuotationPrice also reads goodsItem
         * without a null check, so it must be assigned before calculating.
         */
        public SortGoodsItem(GoodsSort goodsSort) {
            this.goodsSort = goodsSort;
            if (goodsSort.orderTime != null) {
                this.minOrderTime = goodsSort.orderTime;
            }
        }

        public SortGoodsItem() {
        }

        /**
         * Copies through a JSON string and back, so the copy's goodsSort and lists are not shared
         * with this row.
         */
        public SortGoodsItem deepClone() {
            return JsonUtil.parseJStr2Object(SortGoodsItem.class, JsonUtil.parseObject2Str(this));
        }

        public String getUnit() {
            return unit;
        }

        /**
         * Sorts ascending by minOrderTime, so rows without an order time (left at 0) come before
         * those with later times.
         */
        public static class OrderTimeComparator implements Comparator<SortGoodsItem> {
            @Override
            public int compare(SortGoodsItem o1, SortGoodsItem o2) {
                long t1 = o1.minOrderTime;
                long t2 = o2.minOrderTime;
                if (t1 > t2)
                    return 1;
                else if (t1 < t2)
                    return -1;
                else
                    return 0;
            }
        }

        /**
         * Sorts ascending by goodsSort.mid; both rows need a goodsSort.
         */
        public static class MidComparator implements Comparator<SortGoodsItem> {

            @Override
            public int compare(SortGoodsItem o1, SortGoodsItem o2) {
                GoodsSort g1 = o1.goodsSort;
                GoodsSort g2 = o2.goodsSort;
                if (g1.mid > g2.mid)
                    return 1;
                else if (g1.mid < g2.mid)
                    return -1;
                else
                    return 0;
            }
        }

        /**
         * Orders rows by their kind's sn from the given list, then by goodsItem.count, then by
         * minOrderTime, all ascending; rows lacking goodsItem go last.
         */
        public static class KindComparator implements Comparator<SortGoodsItem> {

            /**
             * Maps kind mid to sn; if a mid appears twice in the list, the last sn put wins.
             */
            ArrayMap<Long, Long> kindSnMap = new ArrayMap<>();

            public KindComparator(List<MchKindItem> mchKindItems) {
                if (mchKindItems != null) {
                    for (MchKindItem mchKindItem : mchKindItems) {
                        kindSnMap.put(mchKindItem.mid, mchKindItem.sn);
                    }
                }
            }

            /**
             * Kinds missing from the map get sn 0, so they sort ahead of kinds with a positive sn.
             */
            private long getSn(GoodsItem goodsItem) {
                Long sn = kindSnMap.get(goodsItem.mainKindMid);
                if (sn == null) {
                    return 0;
                } else {
                    return sn;
                }
            }

            @Override
            public int compare(SortGoodsItem o1, SortGoodsItem o2) {
                GoodsItem g1 = o1.goodsItem;
                GoodsItem g2 = o2.goodsItem;
                if (g1 == null && g2 == null) {
                    return 0;
                }
                if (g1 == null) {
                    return 1;
                }
                if (g2 == null) {
                    return -1;
                }

                long sn1 = getSn(g1);
                long sn2 = getSn(g2);
                if (sn1 > sn2) {
                    return 1;
                } else if (sn1 < sn2) {
                    return -1;
                }

                if (g1.count > g2.count) {
                    return 1;
                } else if (g1.count < g2.count) {
                    return -1;
                }
                long t1 = o1.minOrderTime;
                long t2 = o2.minOrderTime;
                if (t1 > t2)
                    return 1;
                else if (t1 < t2)
                    return -1;
                else
                    return 0;
            }
        }
    }

    /**
     * Numeric sequences come before text ones. Numbers compare by value, so "9" precedes "10", and
     * text compares lexically. A null sequence becomes empty text, which fails parsing and counts
     * as text.
     */
    public static class MchSnComparator implements Comparator<IntelliSalesStaItem> {
        @Override
        public int compare(IntelliSalesStaItem o1, IntelliSalesStaItem o2) {
            String s1 = o1.pidMchSn == null ? "" : o1.pidMchSn;
            String s2 = o2.pidMchSn == null ? "" : o2.pidMchSn;
            Long n1 = null, n2 = null;
            // A parse failure leaves the value null, which marks it as text for the branches
            // below.
            try {
                n1 = Long.parseLong(s1);
            } catch (Exception e) {
            }
            try {
                n2 = Long.parseLong(s2);
            } catch (Exception e) {
            }
            if (n1 != null) {
                if (n2 != null) {
                    //数字 对 数字
                    if (n1 > n2) {
                        return 1;
                    } else if (n1 < n2) {
                        return -1;
                    }
                    return 0;
                }
                //数字 对 字符串
                return -1;
            } else {
                if (n2 != null) {
                    //字符串 对 数字
                    return 1;
                }
                //字符串 对 字符串
                return s1.compareTo(s2);
            }
        }
    }

    /**
     * Pure lexical order, so "10" comes before "9"; a null sequence counts as empty and sorts
     * first.
     */
    public static class MchSnStringComparator implements Comparator<IntelliSalesStaItem> {
        @Override
        public int compare(IntelliSalesStaItem o1, IntelliSalesStaItem o2) {
            String s1 = o1.pidMchSn == null ? "" : o1.pidMchSn;
            String s2 = o2.pidMchSn == null ? "" : o2.pidMchSn;
            return s1.compareTo(s2);
        }
    }

    /**
     * Orders by cardInfo's prize id as a number, then by branch id; both items need cardInfo set.
     */
    public static class PidComparator implements Comparator<IntelliSalesStaItem> {

        /**
         * Non-numeric or null text counts as 0 after the stack trace is printed, so such items
         * sort together with id 0.
         */
        long getValue(String text) {
            try {
                return Long.parseLong(text);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 0;
            }
        }

        @Override
        public int compare(IntelliSalesStaItem o1, IntelliSalesStaItem o2) {
            long a = getValue(o1.cardInfo.getPrizeId());
            long b = getValue(o2.cardInfo.getPrizeId());
            if (a > b)
                return 1;
            else if (a < b)
                return -1;
            else {
                long x = o1.cardInfo.getBranchIdX();
                long y = o2.cardInfo.getBranchIdX();
                if (x > y)
                    return 1;
                else if (x < y)
                    return -1;
                else
                    return 0;
            }
        }
    }

    /**
     * Sorts ascending by minFinishTime; equal times compare as 0, so a stable sort keeps their
     * existing order.
     */
    public static class FinishTimeComparator implements Comparator<IntelliSalesStaItem> {

        @Override
        public int compare(IntelliSalesStaItem o1, IntelliSalesStaItem o2) {
            long a = o1.minFinishTime;
            long b = o2.minFinishTime;
            if (a > b)
                return 1;
            else if (a < b)
                return -1;
            else {
                return 0;
            }
        }
    }

    public static class ComposedSortGoodsItem {
        public List<SortGoodsItem> subList;
        public int clientReturnCount;
    }

    /**
     * priceImportMethod is compared against PriceImportMethod values, and settlementMethod against
     * GoodsSort.SettlementMethod values, both by number.
     */
    public static class OrderSetting {
        public Long settingCacheId;
        public int priceImportMethod;
        public int settlementMethod;
        public int amountReserveDecimals;
        public int singleItemAmountReserveDecimals;
        public long orderTime;
        public long deliveryTime;
        public String note;
        public boolean orderTimeSameAsDeliveryTime;
        public boolean orderConsolidation;
        public boolean filterGoodsWithQuantityOf0;
        public boolean combineGoodsWithDiffNoteNotAllowed;
        public boolean consolidateSettleSameGoods;
        public int carryType;
        public boolean sameLocalName;
        public String documentNumber;
        public String department;
        public boolean sameHsCode;

        public int getAmountReserveDecimals() {
            return amountReserveDecimals;
        }

        public long getDeliveryTime() {
            return deliveryTime;
        }

        public String getNote() {
            return note;
        }

        public long getOrderTime() {
            return orderTime;
        }

        public Long getSettingCacheId() {
            return settingCacheId;
        }

        public int getSettlementMethod() {
            return settlementMethod;
        }

        public boolean isCombineGoodsWithDiffNoteNotAllowed() {
            return combineGoodsWithDiffNoteNotAllowed;
        }

        public boolean isConsolidateSettleSameGoods() {
            return consolidateSettleSameGoods;
        }

        public boolean isFilterGoodsWithQuantityOf0() {
            return filterGoodsWithQuantityOf0;
        }

        public boolean isOrderConsolidation() {
            return orderConsolidation;
        }

        public boolean isSameHsCode() {
            return sameHsCode;
        }

        public boolean isSameLocalName() {
            return sameLocalName;
        }

        /**
         * A single-item setting equal to ReserveDecimals.Default falls back to
         * amountReserveDecimals; any other value is used as it is.
         */
        public int getSingleItemAmountReserveDecimalsX() {
            return ReserveDecimals.Default.getValue() == singleItemAmountReserveDecimals ? getAmountReserveDecimals() : singleItemAmountReserveDecimals;
        }
    }

    /**
     * 报价方式
     */
    public enum PriceImportMethod {
        /**
         * These numbers are what OrderSetting.priceImportMethod stores and calcQuotationPrice
         * compares against.
         */
        SystemAutomatic(0, "系统自动"),
        ImportFromQuotation(1, "从报价单中导入"),
        ImportFromOrder(2, "从订单中导入");
        private Integer value;
        private String describe;

        PriceImportMethod(Integer value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        /**
         * Descriptions come back in declaration order, so index i matches value i for the three
         * constants 0, 1 and 2.
         */
        public static String[] getDescribeArray() {
            PriceImportMethod[] priceImportMethodArray = values();
            String[] describeArray = new String[priceImportMethodArray.length];
            for (int i = 0; i < priceImportMethodArray.length; i++) {
                describeArray[i] = priceImportMethodArray[i].describe;
            }
            return describeArray;
        }

        public String getDescribe() {
            return describe;
        }

        public Integer getValue() {
            return value;
        }

        /**
         * Maps a stored number to its description and returns null for unknown values; calling
         * equals on the constant's value keeps a null argument from throwing.
         */
        public static String getDescribe(Integer value) {
            if (SystemAutomatic.value.equals(value)) {
                return SystemAutomatic.describe;
            } else if (ImportFromQuotation.value.equals(value)) {
                return ImportFromQuotation.describe;
            } else if (ImportFromOrder.value.equals(value)) {
                return ImportFromOrder.describe;
            } else {
                return null;
            }
        }

        /**
         * Reverse lookup by exact description, returning null when nothing matches.
         */
        public static Integer getValue(String describe) {
            if (SystemAutomatic.describe.equals(describe)) {
                return SystemAutomatic.value;
            } else if (ImportFromQuotation.describe.equals(describe)) {
                return ImportFromQuotation.value;
            } else if (ImportFromOrder.describe.equals(describe)) {
                return ImportFromOrder.value;
            } else {
                return null;
            }
        }
    }
}
