/*
 * Models a parsed poultry order table and turns it into server order requests. A
 * ParsedPoultryOrder holds a map of parsed goods and a list of parsed rows, one per customer card,
 * each with cells of sub-items. ParsedRowItem.getRowOrder expands those cells into a RowOrder of
 * flat RowItems, splitting piece counts by the goods' vipLevel when asked. queryRecentOrderRecord
 * then attaches matching stored order records to each RowOrder. With those attached,
 * constructCreateOrderMchMixParam builds a new-order request, while
 * constructOrderModifyMchMixParam compares the rows with the existing records' items and builds
 * add/subtract modifications.
 */
package com.evvilio.zennedor.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.evvilio.zennedor.R;
import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.network.ApiConstants;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ClerkItem;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.api.bean.OrderRecordDao;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.CustomerInfo;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.param.EOrderModifyMchMixParam;
import com.evvilio.network.param.OrderModifyMchParam;
import com.evvilio.network.param.OrderRecordData;
import com.evvilio.network.param.PeriodTime;
import com.evvilio.network.response.data.AccountItem;

import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.StringUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.WhereCondition;

public class ParsedPoultryOrder {

    /**
     * Filled by code outside this class; isValid requires it to be non-null and non-empty.
     */
    public Map<Integer, ParsedPoultryOrder.ParsedGoodsItem> goodsItemMap;
    public List<ParsedPoultryOrder.ParsedRowItem> rowItemList;
    public int goodsNameColumn, rowItemStartIndex;

    /**
     * Both the goods map and the row list must be non-null and hold at least one entry; either
     * being empty makes the parse unusable.
     */
    public boolean isValid() {
        return this.goodsItemMap != null && !this.goodsItemMap.isEmpty()
                && this.rowItemList != null && !this.rowItemList.isEmpty();
    }

    /**
     * One table cell: the parsed goods for its column plus one or more sub-items, an optional unit
     * price and free-text notes that are copied onto every RowItem built from this cell.
     */
    public static class CellItem implements Parcelable {
        public ParsedGoodsItem parsedGoodsItem;
        public List<SubItem> subItemList;
        public Double unitPrice;
        public List<String> noteList;

        /**
         * Keeps the given sub-item list as is, so getRowOrder iterates whatever the caller passes
         * and a null list would fail there.
         */
        public CellItem(ParsedGoodsItem _parsedGoodsItem, List<SubItem> _subItemList) {
            parsedGoodsItem = _parsedGoodsItem;
            subItemList = _subItemList;
        }

        /**
         * Builds a cell with a single sub-item whose name and unit are null, so getRowOrder falls
         * back to this goods item and to _assistUnit (then the goods' own unit) for that row. The
         * list comes from Arrays.asList and is fixed-size, so adding sub-items later throws
         * UnsupportedOperationException.
         */
        public CellItem(GoodsItem _goodsItem, String _assistUnit, Double _number, String _note) {
            parsedGoodsItem = new ParsedGoodsItem(_goodsItem, _assistUnit);
            subItemList = Arrays.asList(new SubItem[]{new SubItem(null, _number, null)});
            // Empty or null notes are skipped so noteList stays null when there is nothing to add.
            if (!TextUtils.isEmpty(_note)) {
                addNote(_note);
            }
        }

        /**
         * Creates the note list lazily on first use; duplicates are kept, and all notes are later
         * joined with spaces into a GoodsSort note.
         */
        public void addNote(String _note) {
            if (noteList == null) {
                noteList = new ArrayList<>();
            }
            noteList.add(_note);
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order here must match the read order in the Parcel constructor exactly, or
            // fields shift into each other.
            dest.writeParcelable(this.parsedGoodsItem, flags);
            dest.writeTypedList(this.subItemList);
            // A nullable Double is encoded as a presence byte (0 for null, 1 for present) followed
            // by the value only when present.
            if (this.unitPrice == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(this.unitPrice);
            }
            dest.writeStringList(this.noteList);
        }

        /**
         * Reads fields back in the same sequence writeToParcel wrote them, using the presence byte
         * to restore a null unitPrice.
         */
        protected CellItem(Parcel in) {
            this.parsedGoodsItem = in.readParcelable(ParsedGoodsItem.class.getClassLoader());
            this.subItemList = in.createTypedArrayList(SubItem.CREATOR);
            if (in.readByte() == 0) {
                this.unitPrice = null;
            } else {
                this.unitPrice = in.readDouble();
            }
            this.noteList = in.createStringArrayList();
        }

        public static final Creator<CellItem> CREATOR = new Creator<CellItem>() {
            @Override
            public CellItem createFromParcel(Parcel source) {
                return new CellItem(source);
            }

            @Override
            public CellItem[] newArray(int size) {
                return new CellItem[size];
            }
        };
    }

    /**
     * One quantity inside a cell; goodsName and unit override the cell's goods and unit when
     * non-empty.
     */
    public static class SubItem implements Parcelable {
        public String goodsName;
        public Double number;
        public String unit;

        /**
         * Not written to the parcel; it must be set by the caller whenever goodsName is non-empty,
         * because getRowOrder then reads its unit and mid directly.
         */
        public GoodsItem goodsItem;

        public SubItem(String _goodsName, Double _number, String _unit) {
            goodsName = _goodsName;
            number = _number;
            unit = _unit;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.goodsName);
            // Same presence-byte scheme as CellItem.unitPrice so a null number survives the round
            // trip.
            if (this.number == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(this.number);
            }
            dest.writeString(this.unit);
        }

        protected SubItem(Parcel in) {
            this.goodsName = in.readString();
            if (in.readByte() == 0) {
                this.number = null;
            } else {
                this.number = in.readDouble();
            }
            this.unit = in.readString();
        }

        public static final Creator<SubItem> CREATOR = new Creator<SubItem>() {
            @Override
            public SubItem createFromParcel(Parcel source) {
                return new SubItem(source);
            }

            @Override
            public SubItem[] newArray(int size) {
                return new SubItem[size];
            }
        };
    }

    /**
     * One customer row of the parsed table, tied to a card record whose username becomes the
     * client name.
     */
    public static class ParsedRowItem implements Parcelable {
        public String cardName;
        public String originalCardName;
        public ConsumptionDetail cardInfo;

        // parsed content
        public List<CellItem> cellItemList;


        public ParsedRowItem() {
        }

        /**
         * cardName starts equal to originalCardName; _cardInfo must be non-null since its username
         * is read immediately.
         */
        public ParsedRowItem(ConsumptionDetail _cardInfo) {
            cardName = _cardInfo.getUsername();
            originalCardName = cardName;
            cardInfo = _cardInfo;
        }

        /**
         * Flattens every sub-item of every cell into RowItems. The goods item comes from the
         * sub-item when it names one, otherwise from the cell's parsed goods. The order unit is
         * the sub-item unit, else the parsed assist unit, else the goods' own unit. When
         * _allowVipSort is set and a piece-type order is placed on a number-unit goods, the count
         * is split into rows of at most vipLevel pieces each; a missing or non-positive vipLevel
         * adds an error message instead of a row.
         */
        public RowOrder getRowOrder(boolean _allowVipSort) {
            RowOrder vo = new RowOrder();
            vo.clientName = cardName;
            vo.cardInfo = cardInfo;
            vo.rowList = new ArrayList<>();
            vo.errorList = new ArrayList<>();
            List<Integer> mids = new ArrayList<>();
            // A row with no cells yields an empty rowList and gidKindNumber 0.
            if (cellItemList != null) {
                for (CellItem cellItem : cellItemList) {
                    for (SubItem subItem : cellItem.subItemList) {
                        ParsedGoodsItem parsedGoodsItem = cellItem.parsedGoodsItem;
                        GoodsItem goodsItem = null;
                        if (!TextUtils.isEmpty(subItem.goodsName)) {
                            goodsItem = subItem.goodsItem;
                        } else {
                            goodsItem = cellItem.parsedGoodsItem.goodsItem;
                        }
                        String gidUnitName = goodsItem.unit;
                        String goodsName = !TextUtils.isEmpty(subItem.goodsName) ?
                                subItem.goodsName : goodsItem.getName();
                        String orderUnitName = null;
                        if (!TextUtils.isEmpty(subItem.unit)) {
                            orderUnitName = subItem.unit;
                        }
                        if (TextUtils.isEmpty(orderUnitName)
                                && !TextUtils.isEmpty(parsedGoodsItem.assistUnit)) {
                            orderUnitName = parsedGoodsItem.assistUnit;
                        }
                        if (TextUtils.isEmpty(orderUnitName)) {
                            orderUnitName = gidUnitName;
                        }

                        // orderZhi stays 0 unless the ordered unit is of a different type from the
                        // goods unit and is the ZHI unit; then the sub-item number is truncated,
                        // so 7.8 becomes 7. The number must be non-null in that case.
                        int orderZhi = 0;
                        if (!GoodsItem.NumberUnit.isUnitTypeTheSame(gidUnitName, orderUnitName)
                                && GoodsItem.WeightUnit.ZHI.getValue().equals(orderUnitName)) {
                            orderZhi = subItem.number.intValue();
                        }
                        // mids is recorded before the vip check, so goods that only produce an
                        // error are still counted in gidKindNumber.
                        if (!mids.contains(goodsItem.getMid())) {
                            mids.add(goodsItem.getMid());
                        }

                        if (_allowVipSort && GoodsItem.WeightUnit.ZHI.getValue().equals(orderUnitName)
                                && GoodsItem.NumberUnit.isNumberUnit(gidUnitName)) {
                            if (goodsItem.vipLevel != null
                                    && goodsItem.vipLevel.intValue() > 0) {
                                // Example: orderZhi 25 with vipLevel 10 gives pieces of 10, 10 and
                                // 5; each row keeps the full sub-item number but its own
                                // zhiNumber.
                                if (MathUtils.ceilDiv(orderZhi, goodsItem.vipLevel.intValue()) > 0) {
                                    // split into pieces of at most vipLevel zhi each
                                    for (int i = 0; i < orderZhi; i += goodsItem.vipLevel.intValue()) {
                                        // The last piece takes the remainder, so the sum of piece
                                        // counts always equals orderZhi.
                                        int curZhi = Math.min(goodsItem.vipLevel.intValue(), orderZhi - i);

                                        RowItem ri = new RowItem();
                                        ri.parsedGoodsItem = parsedGoodsItem;
                                        ri.goodsItem = goodsItem;
                                        ri.orderUnit = orderUnitName;
                                        ri.gidUnit = goodsItem.unit;
                                        ri.goodsName = goodsName;
                                        ri.zhiNumber = curZhi;
                                        ri.number = subItem.number;
                                        ri.unitPrice = cellItem.unitPrice;
                                        ri.noteList = cellItem.noteList;
                                        vo.rowList.add(ri);
                                    }
                                } else {
                                    // Fallback when ceilDiv is not positive: one row carrying the
                                    // whole orderZhi.
                                    RowItem ri = new RowItem();
                                    ri.parsedGoodsItem = parsedGoodsItem;
                                    ri.goodsItem = goodsItem;
                                    ri.orderUnit = orderUnitName;
                                    ri.gidUnit = goodsItem.unit;
                                    ri.goodsName = goodsName;
                                    ri.zhiNumber = orderZhi;
                                    ri.number = subItem.number;
                                    ri.unitPrice = cellItem.unitPrice;
                                    ri.noteList = cellItem.noteList;
                                    vo.rowList.add(ri);
                                }
                            } else {
                                // The message uses the parsed goods name, not the sub-item name,
                                // and no RowItem is produced for this sub-item.
                                vo.errorList.add(parsedGoodsItem.goodsName + "单件只数不能为0");
                            }
                        } else {
                            // Path for every non-vip case: exactly one RowItem per sub-item.
                            RowItem ri = new RowItem();
                            ri.parsedGoodsItem = parsedGoodsItem;
                            ri.goodsItem = goodsItem;
                            ri.orderUnit = orderUnitName;
                            ri.gidUnit = gidUnitName;
                            ri.goodsName = goodsName;
                            ri.zhiNumber = orderZhi;
                            ri.number = subItem.number;
                            ri.unitPrice = cellItem.unitPrice;
                            ri.noteList = cellItem.noteList;
                            vo.rowList.add(ri);
                        }
                    }
                }
            }
            // Number of distinct goods mids seen across all sub-items of this row.
            vo.gidKindNumber = mids.size();
            return vo;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only the card name, original card name and card info are written; the Parcel
            // constructor reads them back in that order.
            dest.writeString(this.cardName);
            dest.writeString(this.originalCardName);
            dest.writeParcelable(this.cardInfo, flags);
        }

        protected ParsedRowItem(Parcel in) {
            this.cardName = in.readString();
            this.originalCardName = in.readString();
            this.cardInfo = in.readParcelable(ConsumptionDetail.class.getClassLoader());
        }

        public static final Creator<ParsedRowItem> CREATOR = new Creator<ParsedRowItem>() {
            @Override
            public ParsedRowItem createFromParcel(Parcel source) {
                return new ParsedRowItem(source);
            }

            @Override
            public ParsedRowItem[] newArray(int size) {
                return new ParsedRowItem[size];
            }
        };
    }

    /**
     * A goods column header as parsed, with working values kept next to the values first assigned.
     */
    public static class ParsedGoodsItem implements Parcelable {
        public String goodsName;
        public String originalGoodsName;
        public Integer goodsNo;
        public String originalGoodsNo;
        public String assistUnit;
        public String originalAssistUnit;

        public GoodsItem goodsItem;

        public ParsedGoodsItem() {
        }

        /**
         * The constructor copies the goods name and assist unit into both the working and the
         * original field; goodsNo and originalGoodsNo stay null.
         */
        public ParsedGoodsItem(GoodsItem _goodsItem, String _assistUnit) {
            goodsName = _goodsItem.getName();
            originalGoodsName = goodsName;
            assistUnit = _assistUnit;
            originalAssistUnit = assistUnit;
            goodsItem = _goodsItem;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.goodsName);
            dest.writeString(this.originalGoodsName);
            // goodsNo uses the presence-byte encoding so null is kept distinct from 0.
            if (this.goodsNo == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.goodsNo);
            }
            dest.writeString(this.originalGoodsNo);
            dest.writeString(this.assistUnit);
            dest.writeString(this.originalAssistUnit);
            dest.writeParcelable(this.goodsItem, flags);
        }

        protected ParsedGoodsItem(Parcel in) {
            this.goodsName = in.readString();
            this.originalGoodsName = in.readString();
            if (in.readByte() == 0) {
                this.goodsNo = null;
            } else {
                this.goodsNo = in.readInt();
            }
            this.originalGoodsNo = in.readString();
            this.assistUnit = in.readString();
            this.originalAssistUnit = in.readString();
            this.goodsItem = in.readParcelable(GoodsItem.class.getClassLoader());
        }

        public static final Creator<ParsedGoodsItem> CREATOR = new Creator<ParsedGoodsItem>() {
            @Override
            public ParsedGoodsItem createFromParcel(Parcel source) {
                return new ParsedGoodsItem(source);
            }

            @Override
            public ParsedGoodsItem[] newArray(int size) {
                return new ParsedGoodsItem[size];
            }
        };
    }

    /**
     * Result of getRowOrder for one customer; dataSources, recentOrderRecord and orderRecordList
     * are filled later by the caller and queryRecentOrderRecord.
     */
    public static class RowOrder {
        public String clientName;
        public ConsumptionDetail cardInfo;
        public DataSources dataSources;
        public List<RowItem> rowList;
        public List<String> errorList;
        public int gidKindNumber;

        public int getGidKindNumber() {
            return gidKindNumber;
        }

        /**
         * Sums zhiNumber over all rows; the piece-number check guards a null rowList, returning 0
         * instead of throwing.
         */
        public int getZhiNumber() {
            int zhi = 0;
            int pieceNumber = getPieceNumber();
            if (pieceNumber > 0) {
                for (RowItem ri : rowList) {
                    zhi += ri.zhiNumber;
                }
            }
            return zhi;
        }


        /**
         * One piece per RowItem, so vip splitting raises this count; 0 when rowList is null.
         */
        public int getPieceNumber() {
            int pieceNumber = 0;
            if (rowList != null) {
                pieceNumber = rowList.size();
            }
            return pieceNumber;
        }

        /**
         * First record found for this client by queryRecentOrderRecord;
         * constructOrderModifyMchMixParam requires it to be non-null.
         */
        public OrderRecord recentOrderRecord;
        public List<OrderRecord> orderRecordList;
    }

    /**
     * Flat order line produced by getRowOrder; gidUnit is the goods' own unit and orderUnit the
     * unit the customer ordered in.
     */
    public static class RowItem {
        public ParsedGoodsItem parsedGoodsItem;
        public GoodsItem goodsItem;
        public String gidUnit, orderUnit;
        public String goodsName;
        public int zhiNumber;
        public Double number;
        public Double unitPrice;
        public List<String> noteList;
    }

    /**
     * Holder for rows gathered from a data source; valid only when at least one row is present.
     */
    public static class ComposedPoultryOrder {
        public DataSources dataSources;

        public List<ParsedPoultryOrder.ParsedRowItem> rowItemList;

        public ComposedPoultryOrder() {
            rowItemList = new ArrayList<>();
        }

        public boolean isValid() {
            return this.rowItemList != null && !this.rowItemList.isEmpty();
        }
    }

    /**
     * Looks up stored sort orders in take-effect status, finished within the period, for every
     * client name in the list, in a single query. Records are grouped by name in query order; each
     * RowOrder with at least one match gets the whole group and its first record as the recent
     * one. RowOrders without matches keep their existing values.
     */
    public static void queryRecentOrderRecord(Context _ctx, String _aid, Long _branchId,
                                              PeriodTime _pt, List<ParsedPoultryOrder.RowOrder> rowOrderList) {
        {
            // Distinct names keep the IN condition free of duplicates even when several rows share
            // one customer.
            List<String> allClientNameList = new ArrayList<>();
            for (ParsedPoultryOrder.RowOrder rowOrder : rowOrderList) {
                if (!allClientNameList.contains(rowOrder.clientName)) {
                    allClientNameList.add(rowOrder.clientName);
                }
            }

            List<WhereCondition> conditionList = new ArrayList<>();
            conditionList.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()));
            conditionList.add(OrderRecordDao.Properties.OrderStatus.eq(CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue()));
            conditionList.add(OrderRecordDao.Properties.FinishTime.between(_pt.getStart(), _pt.getEnd()));
            conditionList.add(OrderRecordDao.Properties.Name.in(allClientNameList));
            List<OrderRecord> orderRecordList = DaoHelper.getInstance()
                    .findOrderRecordsByPeriod(_aid, _branchId, null, conditionList.toArray(new WhereCondition[0]));

            // Grouping preserves the order the DAO returned, which decides which record counts as
            // recent.
            Map<String, List<OrderRecord>> orderRecordsMap = new ArrayMap<>();
            for (OrderRecord orderRecord : orderRecordList) {
                if (!orderRecordsMap.containsKey(orderRecord.name)) {
                    orderRecordsMap.put(orderRecord.name, new ArrayList<>());
                }
                orderRecordsMap.get(orderRecord.name).add(orderRecord);
            }
            for (ParsedPoultryOrder.RowOrder rowOrder : rowOrderList) {
                List<OrderRecord> orList = orderRecordsMap.get(rowOrder.clientName);
                if ((orList != null) && (orList.size() > 0)) {
                    rowOrder.orderRecordList = orList;
                    rowOrder.recentOrderRecord = orList.get(0);
                }
            }
        }
    }

    /**
     * Builds a request that creates a new sort order for one customer. Order-level fields come
     * from the card info and the logged-in user. Each RowItem becomes one GoodsSort with a
     * distinct order time. rowOrder.cardInfo and rowOrder.dataSources must be set, since both are
     * dereferenced.
     */
    public static DCreateOrderMchMixParam constructCreateOrderMchMixParam(Context _ctx, String _aid,
                                                                          Long _branchId, long _finishTime, long _deliveryTime,
                                                                          ParsedPoultryOrder.RowOrder rowOrder) throws IllegalException {
        String uid = PlatformPreference.INSTANCE.getUserId();
        ConsumptionDetail cardInfo = rowOrder.cardInfo;
        String userType = PlatformPreference.INSTANCE.getClerkType();
        DCreateOrderMchMixParam param = new DCreateOrderMchMixParam();

        param.price = 0D;
        // The card's uid goes into note1 only when present; param.uid below falls back to the
        // logged-in user id when it is empty.
        if (!TextUtils.isEmpty(cardInfo.getUid())) {
            param.note1 = cardInfo.getUid();
        }
        // note2 identifies the operator by clerk type: a fixed code for a shopkeeper, name and
        // employee id for a logged-in clerk, and nothing for other types.
        if (userType.equals("shopkeeper")) {
            param.note2 = "1001";
        } else if (userType.equals("clerk")) {
            AccountItem clerkItem = PlatformPreference.INSTANCE.getAccountLoginItem();
            if (clerkItem != null) {
                param.note2 = clerkItem.name + "/" + clerkItem.employeeId;
            }
        }
        param.name = cardInfo.getUsername();
        param.branchId = cardInfo.getBranchIdX();
        if (!TextUtils.isEmpty(cardInfo.getUid())) {
            param.uid = cardInfo.getUid();
        } else {
            param.uid = uid;
        }
        if (!TextUtils.isEmpty(cardInfo.getPrizeId())) {
            param.pid = cardInfo.getPrizeId();
        }
        param.aid = _aid;
        // Time and signature are computed once order identity fields are set, before the cid is
        // derived from the user id.
        param.calcTimeAndSign(_ctx);
        param.cid = param.calCid(uid);
        param.mchId = _branchId;
        param.orderType = CreateOrderMinusMchParam.OrderType.SortOrder.getValue();
        param.orderStatus = CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue();
        param.customerInfo = new CustomerInfo();


        DecimalFormat decimalFormat_2 = new DecimalFormat("###0.00"); //构造方法的字符格式这里如果小数不足2位,会以0补足.
        // FLOOR rounding truncates rather than rounds: a credit of 100.5 becomes 1.005 after
        // dividing by 100 and is shown as 1.00.
        decimalFormat_2.setRoundingMode(RoundingMode.FLOOR);
        double creditUsed_2 = cardInfo.getCreditUsed();
        String creditUsedStr = decimalFormat_2.format(creditUsed_2 / 100D);

        // Contact fields are copied onto the customer info only for cards with a prize id;
        // nickname and the notes below are set for all cards.
        if (!TextUtils.isEmpty(cardInfo.getPrizeId())) {
            param.customerInfo.uid = cardInfo.getUid();
            param.customerInfo.telephone1 = cardInfo.getMobile();
            param.customerInfo.address1 = cardInfo.remark;
            param.customerInfo.gzh_openid = cardInfo.mch_auth;
            param.customerInfo.sub_openid = cardInfo.mchName;
        }

        param.customerInfo.nickname = cardInfo.getUsername();
        param.customerInfo.note1 = creditUsedStr + "元";
        param.customerInfo.note2 = com.evvilio.network.util.DateUtils.format("yyyy年MM月dd日 HH:mm:ss",
                com.evvilio.network.util.DateUtils.getCurrentTime());

        param.content = rowOrder.dataSources.getValue();
        param.finishTime = _finishTime;
        param.deliveryTime = new DeliveryTime();
        param.deliveryTime.time2 = _deliveryTime;

        param.sortedList = new ArrayList<>();
        if (rowOrder.rowList != null) {
            // One base time for the batch; adding the loop index gives each GoodsSort a distinct,
            // increasing orderTime in row order.
            long nanoTime = com.evvilio.network.util.DateUtils.getCurrentNanoTime();
            int i = 0;
            for (RowItem rowItem : rowOrder.rowList) {
                GoodsSort goodsSort = getGoodsSort(cardInfo, rowItem, param, nanoTime + i);
                param.sortedList.add(goodsSort);
                i++;
            }
        }
        // Called after the sorted list is complete so it sees every GoodsSort.
        param.calcSortedListNote4();
        param.sortedMode = false;
        param.printNum = 0;

        return param;
    }

    /**
     * Converts one RowItem into a GoodsSort for a new order, taking owner fields from the request
     * param. When order and goods units are of the same type, the quantity becomes an integer net
     * weight. Otherwise it is left as zero and the quantity is written into note3 as text, ahead
     * of the cell notes.
     */
    private static GoodsSort getGoodsSort(ConsumptionDetail cardInfo, ParsedPoultryOrder.RowItem rowItem,
                                          DCreateOrderMchMixParam param, long nanoTime) {
        GoodsItem goodsItem = rowItem.goodsItem;

        List<String> noteList = new ArrayList<>();
        int orderNet = 0;
        int zhiNumber = rowItem.zhiNumber;
        String orderUnit = rowItem.orderUnit;
        if (GoodsItem.NumberUnit.isUnitTypeTheSame(rowItem.gidUnit, orderUnit)) {
            // rowItem.number must be non-null here and in the other branch, since both unbox it.
            orderNet = OrderDisplayHelper.toUnitWeightInt(orderUnit, rowItem.number.doubleValue());
        } else {
            if (GoodsItem.WeightUnit.ZHI.getValue().equals(orderUnit)) {
                // Piece orders use the integer piece count, e.g. 12 followed by the unit; other
                // unit mismatches use the number formatted to three decimals.
                noteList.add(zhiNumber + orderUnit);
            } else {
                noteList.add(NumberFormatUtils.formatThreeDecimals(rowItem.number.doubleValue()) + orderUnit);
            }
        }
        if (rowItem.noteList != null) {
            noteList.addAll(rowItem.noteList);
        }

        int price = 0;
        if (rowItem.unitPrice != null) {
            // Unit price is converted to an integer in hundredths with half-up rounding, e.g.
            // 12.345 becomes 1234.5 and then 1235; a null price gives 0.
            price = (int) MathUtils.roundHalfUp(MathUtils.multiply2(rowItem.unitPrice.doubleValue(), 100D), 0);
        }

        List<GoodsSort.CoTypeField> coTypeList = new ArrayList<>();
        if (goodsItem.isEntireZhi()) {
            coTypeList.add(GoodsSort.CoTypeField.IsEntireZhi);
        }

        GoodsSort goodsSort = new GoodsSort();
        goodsSort.name = rowItem.goodsName;
        goodsSort.setOrderNet(orderNet);
        goodsSort.setActualNet(0);
        goodsSort.setUprice(price);
        goodsSort.unit = goodsItem.unit;
        goodsSort.setNum(zhiNumber);
        goodsSort.setCoType(GoodsSort.CoTypeField.getData(coTypeList));
        goodsSort.specification = goodsItem.specification;
        goodsSort.hsCode = goodsItem.hsCode;
        goodsSort.setAmount(0);
        goodsSort.gid = goodsItem.mid;
        goodsSort.note1 = param.name;
        goodsSort.note2 = cardInfo.cardLevel;
        goodsSort.note3 = StringUtils.joinList(noteList, " ");
        goodsSort.pid = param.pid;
        goodsSort.pidName = param.name;
        goodsSort.branchId = param.branchId;
        // The order number is computed after name, gid, branch and the other fields above are
        // filled in.
        goodsSort.orderNo = goodsSort.calcOrderNo();
        goodsSort.orderTime = nanoTime;
        goodsSort.status = 0;

        goodsSort.printNum = 0;
        goodsSort.setSomeCommonField(param, PlatformPreference.INSTANCE.getUserId());
        goodsSort.opType = ClerkItem.OP_TYPE_ADD;
        return goodsSort;
    }

    /**
     * Variant used when modifying an existing order: the name and unit come from the goods item
     * rather than the RowItem, and the customer fields from the card info. Shared fields come from
     * the last order record instead of a create param. Quantity handling matches the create
     * variant.
     */
    private static GoodsSort getGoodsSort(ConsumptionDetail cardInfo, ParsedPoultryOrder.RowItem rowItem,
                                          long nanoTime, OrderRecord lastOrderRecord) {
        GoodsItem goodsItem = rowItem.goodsItem;
        String orderUnit = goodsItem.getUnit();
        List<String> noteList = new ArrayList<>();
        List<GoodsSort.CoTypeField> coTypeList = new ArrayList<>();
        if (goodsItem.isEntireZhi()) {
            coTypeList.add(GoodsSort.CoTypeField.IsEntireZhi);
        }

        GoodsSort goodsSort = new GoodsSort();
        goodsSort.name = goodsItem.getName();
        int orderNet = 0;
        int zhiNumber = rowItem.zhiNumber;
        String orderUnit2 = rowItem.orderUnit;
        if (GoodsItem.NumberUnit.isUnitTypeTheSame(rowItem.gidUnit, orderUnit2)) {
            orderNet = OrderDisplayHelper.toUnitWeightInt(orderUnit2, rowItem.number.doubleValue());
        } else {
            if (GoodsItem.WeightUnit.ZHI.getValue().equals(orderUnit2)) {
                noteList.add(zhiNumber + orderUnit2);
            } else {
                noteList.add(NumberFormatUtils.formatThreeDecimals(rowItem.number.doubleValue()) + orderUnit2);
            }
        }
        if (rowItem.noteList != null) {
            noteList.addAll(rowItem.noteList);
        }

        goodsSort.setOrderNet(orderNet);
        goodsSort.setActualNet(0);
        goodsSort.unit = orderUnit;
        goodsSort.specification = goodsItem.specification;
        goodsSort.hsCode = goodsItem.hsCode;
        goodsSort.gid = goodsItem.mid;
        goodsSort.setNum(zhiNumber);
        goodsSort.setCoType(GoodsSort.CoTypeField.getData(coTypeList));
        goodsSort.note1 = cardInfo.getUsername();
        goodsSort.note2 = cardInfo.cardLevel;
        goodsSort.note3 = StringUtils.joinList(noteList, " ");
        goodsSort.pid = cardInfo.getPrizeId();
        goodsSort.pidName = cardInfo.getUsername();
        goodsSort.branchId = cardInfo.getBranchIdX();
        goodsSort.orderNo = goodsSort.calcOrderNo();
        goodsSort.orderTime = nanoTime;
        goodsSort.status = 0;

        goodsSort.setSomeCommonField(lastOrderRecord, PlatformPreference.INSTANCE.getUserId());
        goodsSort.opType = ClerkItem.OP_TYPE_ADD;
        return goodsSort;
    }

    /**
     * Builds a modification of the customer's recent order by comparing goods sorts per gid. The
     * old side is the items of all matched records minus items already subtracted by earlier
     * compare records; the new side is built from the RowItems. Surplus new items are added;
     * surplus old items are recorded as subtractions only when _allowSub is set. Returns null when
     * nothing differs; throws when earlier subtractions exceed the stored items.
     */
    public static EOrderModifyMchMixParam constructOrderModifyMchMixParam(Context _ctx, boolean _allowSub,
                                                                          ParsedPoultryOrder.RowOrder rowOrder) throws IllegalException {
        String uid = PlatformPreference.INSTANCE.getUserId();
        OrderRecord orderRecord = rowOrder.recentOrderRecord;
        ConsumptionDetail cardInfo = rowOrder.cardInfo;
        EOrderModifyMchMixParam param = new EOrderModifyMchMixParam();

        // recentOrderRecord must be set by queryRecentOrderRecord first, otherwise this
        // dereference fails.
        param.uid = orderRecord.uid;
        param.aid = orderRecord.aid;
        param.order_id = orderRecord.orderId;
        param.t = System.currentTimeMillis() / 1000;
        // The auth is the MD5 of uid, the modify key, the seconds timestamp, aid and order id in
        // that order, cut to its first 10 characters.
        param.auth = MathUtils.md5(param.uid
                + ApiConstants.getOrderModifyAuth(_ctx) + param.t + param.aid + param.order_id);
        param.auth = param.auth.substring(0, 10);
        param.cid = param.calCid(uid);

        List<GoodsSort> oldGoodsSortList = new ArrayList<>();
        List<GoodsSort> newGoodsSortList = new ArrayList<>();

        List<OrderRecord> orderRecordList = rowOrder.orderRecordList;
        if (orderRecordList != null) {
            // Old items come from every record found for this client, not only the recent one.
            for (OrderRecord or : orderRecordList) {
                List<GoodsSort> gsList = or.getSortedList();
                if (gsList != null) oldGoodsSortList.addAll(gsList);
            }
        }

        if (rowOrder.rowList != null) {
            long nanoTime = com.evvilio.network.util.DateUtils.getCurrentNanoTime();
            int i = 0;
            for (RowItem rowItem : rowOrder.rowList) {
                GoodsSort goodsSort = getGoodsSort(cardInfo, rowItem, nanoTime + i, orderRecord);
                newGoodsSortList.add(goodsSort);
                i++;
            }
        }


        List<Integer> gidList = new ArrayList<>();
        Map<Integer, List<GoodsSort>> oldGoodsSortGidMap = new ArrayMap<>();
        Map<Integer, List<GoodsSort>> newGoodsSortGidMap = new ArrayMap<>();
        // Groups by gid and records each gid once in first-seen order; items with a null gid are
        // grouped but never enter gidList, so they are never compared.
        for (GoodsSort os : oldGoodsSortList) {
            Integer gid = os.getGid();
            List<GoodsSort> ogsList = oldGoodsSortGidMap.get(gid);
            if (ogsList == null) {
                ogsList = new ArrayList<>();
                oldGoodsSortGidMap.put(gid, ogsList);
            }
            ogsList.add(os);
            if (gid != null) {
                if (!gidList.contains(gid)) {
                    gidList.add(gid);
                }
            }
        }

        // count items already removed per gid by earlier compare operations
        Map<Integer, Integer> subGidMap = new ArrayMap<>();
        // Only the recent record's modify history is scanned; each CompareSubItem entry stores the
        // removed item's gid in debtReturn.
        List<OrderRecordData> recordDataList = orderRecord.getRecordData();
        if (recordDataList != null) {
            for (OrderRecordData od : recordDataList) {
                if (od.type.intValue() == OrderModifyMchParam.RecordModifyType.CompareSubItem.getValue()) {
                    Integer number = subGidMap.get(od.debtReturn);
                    if (number == null) {
                        number = 0;
                    }
                    ++number;
                    subGidMap.put(od.debtReturn, number);
                }
            }
        }
        for (Map.Entry<Integer, Integer> entry : subGidMap.entrySet()) {
            Integer _gid = entry.getKey();
            Integer _number = entry.getValue();

            if (_number != null && _number > 0) {
                List<GoodsSort> ogsList = oldGoodsSortGidMap.get(_gid);
                int size = 0;
                if (ogsList != null) {
                    size = ogsList.size();
                }
                // Removals are taken from the end of each old list: 5 stored items with 2 prior
                // subtractions keep the first 3.
                int newSize = size - _number;
                // More recorded removals than stored items means the history no longer matches the
                // stored order, so the whole modification is refused.
                if (newSize < 0) {
                    throw new IllegalException(_ctx.getString(R.string.combine_order_pop, rowOrder.clientName));
                } else if (newSize == 0) {
                    // Stored as null so the comparison below treats this gid as having no old
                    // items.
                    oldGoodsSortGidMap.put(_gid, null);
                } else {
                    oldGoodsSortGidMap.put(_gid, ogsList.subList(0, newSize));
                }
            }
        }

        // New items are grouped the same way; gids seen only on the new side are appended after
        // the old ones.
        for (GoodsSort ns : newGoodsSortList) {
            Integer gid = ns.getGid();
            List<GoodsSort> ogsList = newGoodsSortGidMap.get(gid);
            if (ogsList == null) {
                ogsList = new ArrayList<>();
                newGoodsSortGidMap.put(gid, ogsList);
            }
            ogsList.add(ns);
            if (gid != null) {
                if (!gidList.contains(gid)) {
                    gidList.add(gid);
                }
            }
        }


        List<OrderRecordData> modifyRecordList = new ArrayList<>();
        List<GoodsSort> modifyGList = new ArrayList<>();

        for (Integer gid : gidList) {
            List<GoodsSort> oldList = oldGoodsSortGidMap.get(gid);
            List<GoodsSort> newList = newGoodsSortGidMap.get(gid);

            // Positive delta means more new items than old for this gid, negative the reverse,
            // e.g. 2 old and 5 new gives 3.
            int delta = (newList != null ? newList.size() : 0)
                    - (oldList != null ? oldList.size() : 0);
            if (delta > 0) {
                // The first delta new items are added; existing items are never edited, only
                // counted.
                List<GoodsSort> additionList = newList.subList(0, delta);
                for (GoodsSort goodsSort : additionList) {
                    goodsSort.opType = ClerkItem.OP_TYPE_ADD;

                    OrderRecordData modifyRecord = new OrderRecordData();
                    // The logged-in user id must be numeric or parseLong throws.
                    modifyRecord.operator = Long.parseLong(uid);
                    modifyRecord.type = OrderModifyMchParam.RecordModifyType.CompareAddItem.getValue();

                    modifyRecord.time = String.valueOf(com.evvilio.network.util.DateUtils.getCurrentTime());
                    modifyRecord.address = goodsSort.name;    // name
                    modifyRecord.price = 0D;                 // price
                    modifyRecord.note1 = goodsSort.note1;
                    modifyRecord.note2 = goodsSort.orderNo;    // orderNo
                    modifyRecord.deposit = OrderRecordData.WriteOffStatus.NotWriteOff.getValue();

                    modifyRecord.debtReturn = goodsSort.getGid();        // gid
                    // A net of zero or less is sent as null rather than 0.
                    modifyRecord.amount = goodsSort.getOrderNetX() > 0 ? goodsSort.getOrderNetX() : null;    // orderNet
                    if (GoodsItem.NumberUnit.isNumberUnit(goodsSort.unit)) {
                        NumberUnitText numberUnit = goodsSort.getNumberUnitAndNote().first;
                        // For number-unit goods whose note holds a piece count, that count goes
                        // into amount1.
                        if (numberUnit != null && GoodsItem.WeightUnit.ZHI.getValue().equals(numberUnit.unit)) {
                            modifyRecord.amount1 = (int) numberUnit.number;    // orderZhi
                        }
                    }
                    modifyRecord.op_type = OrderRecordData.OP_TYPE_ADD;
                    modifyRecordList.add(modifyRecord);
                }

                modifyGList.addAll(additionList);
            } else if (delta < 0 && _allowSub) {
                List<GoodsSort> subList = oldList.subList(oldList.size() - Math.abs(delta), oldList.size());
                for (GoodsSort goodsSort : subList) {
                    OrderRecordData modifyRecord = new OrderRecordData();
                    modifyRecord.operator = Long.parseLong(uid);
                    // The type field marks this as a subtraction; later calls count these entries
                    // by gid when trimming the old lists.
                    modifyRecord.type = OrderModifyMchParam.RecordModifyType.CompareSubItem.getValue();

                    modifyRecord.time = String.valueOf(com.evvilio.network.util.DateUtils.getCurrentTime());
                    modifyRecord.address = goodsSort.name;    // name
                    modifyRecord.price = 0D;                  // price
                    modifyRecord.note1 = goodsSort.note1;
                    modifyRecord.note2 = goodsSort.orderNo;    // orderNo
                    modifyRecord.deposit = OrderRecordData.WriteOffStatus.NotWriteOff.getValue();

                    modifyRecord.debtReturn = goodsSort.getGid();        // gid
                    modifyRecord.amount = goodsSort.getOrderNetX() > 0 ? goodsSort.getOrderNetX() : null;    // orderNet
                    if (GoodsItem.NumberUnit.isNumberUnit(goodsSort.unit)) {
                        NumberUnitText numberUnit = goodsSort.getNumberUnitAndNote().first;
                        if (numberUnit != null && GoodsItem.WeightUnit.ZHI.getValue().equals(numberUnit.unit)) {
                            modifyRecord.amount1 = (int) numberUnit.number;    // orderZhi
                        }
                    }
                    modifyRecord.op_type = OrderRecordData.OP_TYPE_ADD;
                    modifyRecordList.add(modifyRecord);
                }
            }
        }

        // No additions and no subtractions mean the order already matches, signalled by null
        // instead of a request.
        if (modifyGList.size() <= 0 && modifyRecordList.size() <= 0) {
            return null;
        }

        // Each list is set only when non-empty, so an unchanged side keeps the param's default.
        if (modifyGList.size() > 0) {
            param.sortedList = modifyGList;
        }
        if (modifyRecordList.size() > 0) {
            param.record_data = modifyRecordList;
        }
        param.calcSortedListNote4();
        return param;
    }
}
