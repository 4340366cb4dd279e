/*
 * Holds the filter choices for a poultry shipping statistics screen and turns them into greenDAO
 * where-conditions over order records and goods-sort rows, plus in-memory match checks for single
 * goods-sort rows. getDefault builds a label with every filter at its default, and
 * getDefault(prefix) then swaps in a data unit saved per data-source prefix by saveDataUnit in
 * CachePreference. getOrderCondition and getOrderConditionForGoodsSort both start from
 * getBaseCondition, add a FinishTime range from getOrderTimePeriodTime, then add one combined
 * condition over the given consumption details. The label is Parcelable, so writeToParcel and the
 * Parcel constructor must keep the same field order.
 */
package com.evvilio.zennedor.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.order.print.ConsumptionKeyBuilder;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.CachePreference;
import com.evvilio.common.model.enums.InStockStatus;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.GoodsSortDao;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.model.enums.GoodsGrade;
import com.evvilio.network.model.enums.OrderPeriod;
import com.evvilio.network.model.enums.OrderSortType;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.Join;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class PoultryShippingStaLabel implements Parcelable {
    /**
     * Values for currentStaFunction in getBaseCondition, getOrderCondition and
     * getOrderConditionForGoodsSort; null or any other value adds no base condition at all.
     */
    public static final int STANDARD_PIECE_WEIGH_STA = 1; // 标准盘接重统计
    public static final int WEIGH_BILLING_STA = 2; // 称重开单统计
    public static final int TRANSFER_SEQUENCE_STA = 3; // 中转提序统计
    public static final int SEGMENTATION_PROCESSING_STA = 4; // 分割加工统计

    /**
     * Holds a DateRange describe string; only the Custom value makes orderTimeStartDate and
     * orderTimeEndDate take effect.
     */
    public String orderTime; //订单时间
    /**
     * Custom range bounds; getHumanReadableTime multiplies them by 1000 before formatting, while
     * getOrderTimePeriodTime passes them to PeriodTime unchanged.
     */
    public Long orderTimeStartDate; //统计时间起始时间
    public Long orderTimeEndDate; //统计时间结束时间
    public String orderPeriod; //订单时段
    public String dataUnit; // 数量单位
    public String goodsGrade; // 货商品级别
    public String inStockStatus; // 进场状态
    public String orderType; // 订单类型
    public String sortType; // 排序方式
    public String route; // 路线

    public List<ConsumptionDetail> correspondenceUnitList; // 对应单位
    public List<String> inStockTypeList; // 入库类型
    public List<String> outStockTypeList; // 出库类型
    public List<String> billerList; // 开单人
    public List<ConsumptionDetail> clientList; // 客户
    public List<MchKindItem> kindList;
    public List<MchKindItem.MchSubKindItem> subKindList;
    public List<GoodsItem> goodsList;
    public List<String> agentNoList; // 经销商
    public List<String> batchNumberList; // 批号
    /**
     * Start of a one-day window in the same units as GoodsSort.getTStatus; null turns the date
     * filter off in matchLabelDate.
     */
    public Long labelDate; // 日期

    public PoultryShippingStaLabel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; each nullable Long is preceded
     * by a flag byte, 0 meaning null, so a field added or moved in one method must be changed the
     * same way in the other.
     */
    protected PoultryShippingStaLabel(Parcel in) {
        orderTime = in.readString();
        if (in.readByte() == 0) {
            orderTimeStartDate = null;
        } else {
            orderTimeStartDate = in.readLong();
        }
        if (in.readByte() == 0) {
            orderTimeEndDate = null;
        } else {
            orderTimeEndDate = in.readLong();
        }
        orderPeriod = in.readString();
        dataUnit = in.readString();
        goodsGrade = in.readString();
        inStockStatus = in.readString();
        orderType = in.readString();
        sortType = in.readString();
        route = in.readString();
        correspondenceUnitList = in.createTypedArrayList(ConsumptionDetail.CREATOR);
        inStockTypeList = in.createStringArrayList();
        outStockTypeList = in.createStringArrayList();
        billerList = in.createStringArrayList();
        clientList = in.createTypedArrayList(ConsumptionDetail.CREATOR);
        kindList = in.createTypedArrayList(MchKindItem.CREATOR);
        subKindList = in.createTypedArrayList(MchKindItem.MchSubKindItem.CREATOR);
        goodsList = in.createTypedArrayList(GoodsItem.CREATOR);
        agentNoList = in.createStringArrayList();
        batchNumberList = in.createStringArrayList();
        if (in.readByte() == 0) {
            labelDate = null;
        } else {
            labelDate = in.readLong();
        }
    }

    /**
     * Required by Parcelable for unmarshalling; newArray returns an array whose slots are all
     * null.
     */
    public static final Creator<PoultryShippingStaLabel> CREATOR = new Creator<PoultryShippingStaLabel>() {
        @Override
        public PoultryShippingStaLabel createFromParcel(Parcel in) {
            return new PoultryShippingStaLabel(in);
        }

        @Override
        public PoultryShippingStaLabel[] newArray(int size) {
            return new PoultryShippingStaLabel[size];
        }
    };

    /**
     * Stores null under the prefixed key, after which getDefault(prefix) falls back to the JIN
     * unit, since it treats a null or empty stored value that way.
     */
    public static void cleanDataUnit(String dataSourcePrefix) {
        // The key is the prefix followed by a fixed suffix; getDataUnit and saveDataUnit build the
        // same key, so all three must stay identical.
        String key = dataSourcePrefix + "poultry_shipping_sta_label_data_unit";
        CachePreference.INSTANCE.setString(key, null);
    }

    public static String getDataUnit (String dataSourcePrefix) {
        String key = dataSourcePrefix + "poultry_shipping_sta_label_data_unit";
        return CachePreference.INSTANCE.getString(key);
    }

    /**
     * Each string filter is set to the describe text of an enum value, because the condition and
     * match methods compare against those texts; the lists and labelDate stay null, which the
     * match methods treat as no filter.
     */
    public static PoultryShippingStaLabel getDefault() {
        PoultryShippingStaLabel label = new PoultryShippingStaLabel();
        label.orderTime = DebtReconciliationLabel.DateRange.Today.getDescribe();
        label.orderPeriod = OrderPeriod.All.getDescribe();
        label.dataUnit = GoodsItem.WeightUnit.JIN.getValue();
        label.goodsGrade = GoodsGrade.All.getDescribe();
        label.inStockStatus = InStockStatus.All.getDescribe();
        label.orderType = DebtReconciliationLabel.OrderType.OutStockOrder.getDescribe();
        label.sortType = OrderSortType.OrderTime.getDescribe();
        label.route = OrderTimeLabel.Route.All.getDescribe();
        return label;
    }

    /**
     * A null or empty prefix skips the cache lookup, leaving the JIN unit from getDefault().
     */
    public static PoultryShippingStaLabel getDefault(String dataSourcePrefix) {
        PoultryShippingStaLabel label = PoultryShippingStaLabel.getDefault();
        if (!TextUtils.isEmpty(dataSourcePrefix)) {
            String dataUnit = PoultryShippingStaLabel.getDataUnit(dataSourcePrefix);
            label.dataUnit = TextUtils.isEmpty(dataUnit) ? GoodsItem.WeightUnit.JIN.getValue() : dataUnit;
        }
        return label;
    }

    /**
     * Picks order-type and status constraints for the chosen statistic: for example
     * WEIGH_BILLING_STA yields three conditions (sort-order type, status in TakeEffect or Checked,
     * and Content equal to the LIVE data source), while TRANSFER_SEQUENCE_STA yields only the
     * type. Null or an unknown value returns an empty list, so callers then filter only by time
     * and client.
     */
    public List<WhereCondition> getBaseCondition(Integer currentStaFunction) {
        List<WhereCondition> conditions = new ArrayList<>();
        // The null check must come first, because comparing a null Integer with an int unboxes it
        // and throws NullPointerException.
        if (currentStaFunction != null
                && currentStaFunction == STANDARD_PIECE_WEIGH_STA) {
            conditions.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()));
            conditions.add(OrderRecordDao.Properties.OrderStatus.eq(CreateOrderMinusMchParam.SortOrderStatus.StandardPiece.getValue()));
        } else if (currentStaFunction != null
                && currentStaFunction == WEIGH_BILLING_STA) {
            conditions.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()));
            List<Integer> orderStatusList = new ArrayList<>();
            orderStatusList.add(CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue());
            orderStatusList.add(CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue());
            conditions.add(OrderRecordDao.Properties.OrderStatus.in(orderStatusList));
            conditions.add(OrderRecordDao.Properties.Content.eq(DataSources.LIVE.getValue()));
        } else if (currentStaFunction != null
                && currentStaFunction == TRANSFER_SEQUENCE_STA) {
            conditions.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.TransferSequenceOrder.getValue()));
        } else if (currentStaFunction != null
                && currentStaFunction == SEGMENTATION_PROCESSING_STA) {
            conditions.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SegmentationProcessing.getValue()));
            conditions.add(OrderRecordDao.Properties.OrderStatus.eq(CreateOrderMinusMchParam.NormalOrderStatus.Valid.getValue()));
        }
        return conditions;
    }

    /**
     * For a Custom range both bounds are multiplied by 1000 and moved to the start of their day
     * before formatting, so a range ending mid-day shows just that day's date. orderTime must not
     * be null, and for Custom both dates must be set, since they are unboxed.
     */
    public String getHumanReadableTime(Context context, String dateFormatPattern) {
        if (this.orderTime.equals(DebtReconciliationLabel.DateRange.Custom.getDescribe())) {
            long startTime = DateUtils.getTimeStartTime(this.orderTimeStartDate * 1000L);
            long endTime = DateUtils.getTimeStartTime(this.orderTimeEndDate * 1000L);
            return context.getString(R.string.date_range_time,
                    DateUtils.format(dateFormatPattern, startTime),
                    DateUtils.format(dateFormatPattern, endTime));
        }

        // Every other range is formatted by DateRange from its describe string.
        return DebtReconciliationLabel.DateRange.getHumanReadableTime(context, this.orderTime, dateFormatPattern);
    }

    /**
     * Builds the conditions for querying OrderRecord directly: base conditions, then a FinishTime
     * BETWEEN range, then one combined condition over the given consumption details.
     */
    public List<WhereCondition> getOrderCondition(Integer currentStaFunction,
                                                  int staType,
                                                  Long segmentationProcessingStaStartTime,
                                                  Long segmentationProcessingStaEndTime,
                                                  List<ConsumptionDetail> consumptionDetailList) {
        List<WhereCondition> conditions = new ArrayList<>();

        List<WhereCondition> baseCondition = getBaseCondition(currentStaFunction);
        conditions.addAll(baseCondition);

        // The explicit pair replaces the label's own dates only when both are non-null, and even
        // then getOrderTimePeriodTime uses it only when orderTime is Custom.
        PeriodTime periodTime = (segmentationProcessingStaStartTime != null && segmentationProcessingStaEndTime != null)
                ? getOrderTimePeriodTime(staType, segmentationProcessingStaStartTime, segmentationProcessingStaEndTime)
                : getOrderTimePeriodTime(staType);
        // A null period adds no time filter.
        if (periodTime != null) {
            WhereCondition whereCondition = OrderRecordDao.Properties.FinishTime.between(periodTime.getStart(), periodTime.getEnd());
            conditions.add(whereCondition);
        }

        // A null or empty list adds no client filter, so all clients match.
        if (consumptionDetailList != null &&
                consumptionDetailList.size() > 0) {
            OrderRecordDao dao = DaoHelper.getInstance().getOrderRecordDao();
            // The builder is used only to create or/and conditions; no query is run here.
            QueryBuilder<OrderRecord> orderRecordQueryBuilder = dao.queryBuilder();

            // For transfer sequence orders a detail matches when its prize id appears as either
            // Pid or Address2; the per-detail conditions are merged by
            // DaoHelper.combineConditions, and a null result is skipped.
            if (currentStaFunction != null
                    && currentStaFunction == TRANSFER_SEQUENCE_STA) {
                List<WhereCondition> conditionList = new ArrayList<>();
                for (ConsumptionDetail consumptionDetail : consumptionDetailList) {
                    WhereCondition condition = orderRecordQueryBuilder
                            .or(OrderRecordDao.Properties.Pid.eq(consumptionDetail.getPrizeId()),
                                    OrderRecordDao.Properties.Address2.eq(consumptionDetail.getPrizeId()));
                    conditionList.add(condition);
                }
                WhereCondition whereCondition = DaoHelper.combineConditions(orderRecordQueryBuilder, conditionList);
                if (whereCondition != null) {
                    conditions.add(whereCondition);
                }
            } else {
                List<WhereCondition> conditionList = new ArrayList<>();
                for (ConsumptionDetail consumptionDetail : consumptionDetailList) {
                    WhereCondition branchIdCondition;
                    // Branch id 0 also matches rows whose BranchId is null; any other id must
                    // match exactly. Example: prize 7 with branch 0 gives Pid = 7 AND (BranchId =
                    // 0 OR BranchId IS NULL).
                    if (consumptionDetail.getBranchIdX() == 0) {
                        branchIdCondition = orderRecordQueryBuilder.or(OrderRecordDao.Properties.BranchId.eq(consumptionDetail.getBranchIdX()),
                                OrderRecordDao.Properties.BranchId.isNull());
                    } else {
                        branchIdCondition = OrderRecordDao.Properties.BranchId.eq(consumptionDetail.getBranchIdX());
                    }
                    WhereCondition condition = orderRecordQueryBuilder.and(OrderRecordDao.Properties.Pid.eq(consumptionDetail.getPrizeId()),
                            branchIdCondition);
                    conditionList.add(condition);
                }
                WhereCondition whereCondition = DaoHelper.combineConditions(orderRecordQueryBuilder, conditionList);
                if (whereCondition != null) {
                    conditions.add(whereCondition);
                }
            }
        }

        return conditions;
    }

    /**
     * Same steps as getOrderCondition, but the client conditions are built on a join from
     * GoodsSort.Oid to OrderRecord.OrderId, so they refer to the joined order row and are merged
     * with DaoHelper.orJoinConditions instead.
     */
    public List<WhereCondition> getOrderConditionForGoodsSort(Integer currentStaFunction,
                                                              int staType,
                                                              Long segmentationProcessingStaStartTime,
                                                              Long segmentationProcessingStaEndTime,
                                                              List<ConsumptionDetail> consumptionDetailList) {
        List<WhereCondition> conditions = new ArrayList<>();

        List<WhereCondition> baseCondition = getBaseCondition(currentStaFunction);
        conditions.addAll(baseCondition);

        PeriodTime periodTime = (segmentationProcessingStaStartTime != null && segmentationProcessingStaEndTime != null)
                ? getOrderTimePeriodTime(staType, segmentationProcessingStaStartTime, segmentationProcessingStaEndTime)
                : getOrderTimePeriodTime(staType);
        if (periodTime != null) {
            WhereCondition whereCondition = OrderRecordDao.Properties.FinishTime.between(periodTime.getStart(), periodTime.getEnd());
            conditions.add(whereCondition);
        }

        if (consumptionDetailList != null &&
                consumptionDetailList.size() > 0) {
            GoodsSortDao dao = DaoHelper.getInstance().getGoodsSortDao();
            QueryBuilder<GoodsSort> orderRecordQueryBuilder = dao.queryBuilder();
            // The join is created on this local builder only to produce join-scoped conditions;
            // the builder itself is never queried.
            Join join = orderRecordQueryBuilder.join(GoodsSortDao.Properties.Oid, OrderRecord.class,
                    OrderRecordDao.Properties.OrderId);

            if (currentStaFunction != null
                    && currentStaFunction == TRANSFER_SEQUENCE_STA) {
                List<WhereCondition> conditionList = new ArrayList<>();
                for (ConsumptionDetail consumptionDetail : consumptionDetailList) {
                    WhereCondition condition = join
                            .or(OrderRecordDao.Properties.Pid.eq(consumptionDetail.getPrizeId()),
                                    OrderRecordDao.Properties.Address2.eq(consumptionDetail.getPrizeId()));
                    conditionList.add(condition);
                }
                WhereCondition whereCondition = DaoHelper.orJoinConditions(join, conditionList);
                if (whereCondition != null) {
                    conditions.add(whereCondition);
                }
            } else {
                List<WhereCondition> conditionList = new ArrayList<>();
                for (ConsumptionDetail consumptionDetail : consumptionDetailList) {
                    WhereCondition branchIdCondition;
                    if (consumptionDetail.getBranchIdX() == 0) {
                        branchIdCondition = join.or(OrderRecordDao.Properties.BranchId.eq(consumptionDetail.getBranchIdX()),
                                OrderRecordDao.Properties.BranchId.isNull());
                    } else {
                        branchIdCondition = OrderRecordDao.Properties.BranchId.eq(consumptionDetail.getBranchIdX());
                    }
                    WhereCondition condition = join.and(OrderRecordDao.Properties.Pid.eq(consumptionDetail.getPrizeId()),
                            branchIdCondition);
                    conditionList.add(condition);
                }
                WhereCondition whereCondition = DaoHelper.orJoinConditions(join, conditionList);
                if (whereCondition != null) {
                    conditions.add(whereCondition);
                }
            }
        }

        return conditions;
    }

    /**
     * A null labelDate accepts every row. Otherwise the row passes when its TStatus lies in
     * [labelDate, labelDate + 86400); a null TStatus counts as 0 and so fails for any positive
     * labelDate. Example: labelDate 1000 accepts 1000 through 87399 and rejects 87400.
     */
    public boolean matchLabelDate(GoodsSort input) {
        boolean result = true;

        if (this.labelDate != null) {
            long goodsSortDate = input.getTStatus() != null ? input.getTStatus() : 0;
            long labelDate = this.labelDate;
            long labelEndDate = this.labelDate + 86400;

            if (goodsSortDate >= labelDate
                    && goodsSortDate < labelEndDate) {
                result = true;
            } else {
                result = false;
            }
        }

        return result;
    }

    /**
     * A null or empty list accepts every row; otherwise the row's Exp value must equal one entry,
     * and a null Exp passes only if the list holds null.
     */
    public boolean matchBatchNumber(GoodsSort input) {
        boolean result = true;
        if (this.batchNumberList != null && this.batchNumberList.size() > 0) {
            result = this.batchNumberList.contains(input.getExp());
        }
        return result;
    }

    /**
     * Compares the row status with the InStock sort status: NotInStock wants a status below it,
     * InStock an equal one, OutStock one above it, and a null status fails all three. Any other
     * filter text, such as the All default, accepts every row.
     */
    public boolean matchInStockStatus(GoodsSort input) {
        boolean result = true;

        if (InStockStatus.NotInStock.getDescribe().equals(this.inStockStatus)) {
            if (input.getStatus() != null &&
                    input.getStatus() < GoodsSort.SortStatus.InStock.getValue()) {
                result = true;
            } else {
                result = false;
            }
        } else if (InStockStatus.InStock.getDescribe().equals(this.inStockStatus)) {
            // equals is called on the enum's value, so a null status gives false instead of
            // throwing.
            result = GoodsSort.SortStatus.InStock.getValue().equals(input.getStatus());
        } else if (InStockStatus.OutStock.getDescribe().equals(this.inStockStatus)) {
            if (input.getStatus() != null &&
                    input.getStatus() > GoodsSort.SortStatus.InStock.getValue()) {
                result = true;
            } else {
                result = false;
            }
        }

        return result;
    }

    /**
     * Writes the current unit under the same prefixed key getDataUnit reads, so getDefault(prefix)
     * restores it later.
     */
    public void saveDataUnit(String dataSourcePrefix) {
        String dataUnit = this.dataUnit;
        String key = dataSourcePrefix + "poultry_shipping_sta_label_data_unit";
        CachePreference.INSTANCE.setString(key, dataUnit);
    }

    public String getOrderTime() {
        return orderTime;
    }

    public Long getOrderTimeStartDate() {
        return orderTimeStartDate;
    }

    public Long getOrderTimeEndDate() {
        return orderTimeEndDate;
    }

    /**
     * Uses the label's own dates as the custom bounds.
     */
    public PeriodTime getOrderTimePeriodTime(int staType) {
        return getOrderTimePeriodTime(staType, this.orderTimeStartDate, this.orderTimeEndDate);
    }

    /**
     * The passed bounds are used as given only when orderTime is Custom and both are non-null;
     * otherwise, including Custom with a missing bound, DateRange.getPeriodTime derives the period
     * from the orderTime text, the parsed orderPeriod and staType, and may return null.
     */
    public PeriodTime getOrderTimePeriodTime(int staType, Long orderTimeStartDate, Long orderTimeEndDate) {
        PeriodTime periodTime = null;
        if (DebtReconciliationLabel.DateRange.Custom.getDescribe()
                .equals(this.orderTime)
                && orderTimeStartDate != null
                && orderTimeEndDate != null) {
            periodTime = new PeriodTime(orderTimeStartDate, orderTimeEndDate);
        } else {
            OrderPeriod orderPeriod = OrderPeriod.getEnum(this.orderPeriod);
            periodTime = DebtReconciliationLabel.DateRange.getPeriodTime(this.orderTime, orderPeriod, staType);
        }
        return periodTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderTime);
        if (orderTimeStartDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(orderTimeStartDate);
        }
        if (orderTimeEndDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(orderTimeEndDate);
        }
        dest.writeString(orderPeriod);
        dest.writeString(dataUnit);
        dest.writeString(goodsGrade);
        dest.writeString(inStockStatus);
        dest.writeString(orderType);
        dest.writeString(sortType);
        dest.writeString(route);
        dest.writeTypedList(correspondenceUnitList);
        dest.writeStringList(inStockTypeList);
        dest.writeStringList(outStockTypeList);
        dest.writeStringList(billerList);
        dest.writeTypedList(clientList);
        dest.writeTypedList(kindList);
        dest.writeTypedList(subKindList);
        dest.writeTypedList(goodsList);
        dest.writeStringList(agentNoList);
        dest.writeStringList(batchNumberList);
        if (labelDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(labelDate);
        }
    }
}
