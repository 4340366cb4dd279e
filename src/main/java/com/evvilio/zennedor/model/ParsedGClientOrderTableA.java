/*
 * Turns a parsed client order table into billing data for the UI and into order create and modify
 * request parameters. ParsedClientItem, ParsedRowItem and ParsedGoodsItem hold the parsed rows and
 * can be sent through a Parcel. BillingGoodsItem pairs one ParsedRowItem with a matched GoodsItem
 * and the BillingDataX built by ParsedRowItem.getBillingData, and BillingCardInfo groups those
 * items per card. RowOrder and RowItem feed constructCreateOrderMchMixParam, which builds one
 * GoodsSort per row. queryRecentOrderRecord has to run before constructOrderModifyMchMixParam,
 * because the latter reads the recentOrderRecord and orderRecordList that it fills in, then
 * compares old and new sorts per gid.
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
import com.evvilio.network.api.bean.ActivityBrief;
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
import com.evvilio.network.util.DateUtils;

import app.util.MathUtils;
import app.util.NumberFormatUtils;
import app.util.OrderDisplayHelper;
import app.util.StringUtils;
import app.base.widget.item.NameTextItem;
import app.base.widget.item.SelectableItem;
import app.base.widget.item.TempItem;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Holds one parsed table, made of client rows plus goods keyed by an Integer, and also groups the
 * nested row and billing types and the static request builders.
 */
public class ParsedGClientOrderTableA {
    public List<ParsedClientItem> rowItemList;
    public Map<Integer, ParsedGoodsItem> goodsItemMap;

    /**
     * A table counts as usable only when both collections are non-null and non-empty, so rows
     * without any goods, or goods without any rows, are rejected.
     */
    public boolean isValid(){
        return goodsItemMap != null && !goodsItemMap.isEmpty()
                && rowItemList != null && !rowItemList.isEmpty();
    }

    /**
     * Collects parsed clients together with the DataSources tag they came from; the client list
     * starts empty rather than null.
     */
    public static class ComposedOrder {
        public List<ParsedClientItem> clientItemList = new ArrayList<>();

        public DataSources dataSources;

        /**
         * Fails only when the list has been emptied or replaced with null, because a fresh
         * instance starts with an empty list that is not null.
         */
        public boolean isValid(){
            return clientItemList != null && !clientItemList.isEmpty();
        }
    }

    /**
     * One client card with its parsed rows; rowItemList stays null until a caller assigns it or a
     * Parcel supplies it.
     */
    public static class ParsedClientItem implements Parcelable {
        public String cardName;
        public ConsumptionDetail cardInfo;
        public List<ParsedRowItem> rowItemList;

        /**
         * Copies the username into cardName once, so a later rename on cardInfo is not reflected
         * here; cardInfo must be non-null because it is dereferenced at once.
         */
        public ParsedClientItem(ConsumptionDetail cardInfo) {
            this.cardName = cardInfo.getUsername();
            this.cardInfo = cardInfo;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order cardName, cardInfo, rowItemList must match the read order in the
            // Parcel constructor below, or the fields come back shifted.
            dest.writeString(this.cardName);
            dest.writeParcelable(this.cardInfo, flags);
            dest.writeTypedList(this.rowItemList);
        }

        /**
         * Leaves every field null, including cardInfo and rowItemList.
         */
        public ParsedClientItem() {
        }

        protected ParsedClientItem(Parcel in) {
            this.cardName = in.readString();
            this.cardInfo = in.readParcelable(ConsumptionDetail.class.getClassLoader());
            // Reads the list written with writeTypedList; a list that was null when written comes
            // back as null rather than empty.
            this.rowItemList = in.createTypedArrayList(ParsedRowItem.CREATOR);
        }

        /**
         * Android uses this creator to rebuild instances and arrays of this type from a Parcel.
         */
        public static final Creator<ParsedClientItem> CREATOR = new Creator<ParsedClientItem>() {
            @Override
            public ParsedClientItem createFromParcel(Parcel source) {
                return new ParsedClientItem(source);
            }

            @Override
            public ParsedClientItem[] newArray(int size) {
                return new ParsedClientItem[size];
            }
        };
    }

    /**
     * One parsed row of the table; unitPrice is not set by the public constructor, only by direct
     * assignment or when read back from a Parcel.
     */
    public static class ParsedRowItem implements Parcelable {
        public String goodsName;
        public String unit;
        public Double number;
        public Double unitPrice;
        public String note;
        public boolean standardWeight;
        public boolean giveAway;
        public boolean returnBack;

        /**
         * Caches the text built by getOriginInfo and is carried through the Parcel, so a row that
         * has been sent keeps its original text.
         */
        public String originInfo;

        public ParsedRowItem(String goodsName, String unit, Double number, String note, boolean standardWeight, boolean giveAway, boolean returnBack) {
            this.goodsName = goodsName;
            this.unit = unit;
            this.number = number;
            this.note = note;
            this.standardWeight = standardWeight;
            this.giveAway = giveAway;
            this.returnBack = returnBack;
        }

        /**
         * Builds the text once and caches it, so later changes to the row fields do not change the
         * returned value. Example: goodsName "Rib", number 2.5, unit "kg", no note, giveAway set
         * gives "Rib; 2.5kg; " followed by the give-away label.
         */
        public String getOriginInfo(){
            if (originInfo == null){
                List<String> info = new ArrayList<>();
                if (!TextUtils.isEmpty(this.goodsName)) {
                    info.add(this.goodsName);
                }
                // The quantity is added only when both the number and the unit are present; a
                // number without a unit is dropped. A whole number prints with Double formatting,
                // so 3 becomes "3.0kg".
                if (this.number != null && !TextUtils.isEmpty(this.unit)){
                    info.add(this.number + this.unit);
                }
                if (!TextUtils.isEmpty(this.note)){
                    info.add(this.note);
                }
                // Each set flag adds its own fixed label, in the order standard weight, give away,
                // return.
                if (this.standardWeight){
                    info.add("标重");
                }
                if (this.giveAway){
                    info.add("赠送");
                }
                if (this.returnBack){
                    info.add("退回");
                }

                originInfo = StringUtils.joinList(info, "; ");
            }

            return originInfo;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getUnit() {
            return unit;
        }

        public Double getNumber() {
            return number;
        }

        public Double getUnitPrice() {
            return unitPrice;
        }

        public String getNote() {
            return note;
        }

        public boolean isStandardWeight() {
            return standardWeight;
        }

        public boolean isGiveAway() {
            return giveAway;
        }

        public boolean isReturnBack() {
            return returnBack;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.goodsName);
            dest.writeString(this.unit);
            if (this.number == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(this.number);
            }
            if (this.unitPrice == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(this.unitPrice);
            }
            dest.writeString(this.note);
            // Booleans travel as a single byte each, 1 for true and 0 for false, and are read back
            // as true for any non-zero byte.
            dest.writeByte(this.standardWeight ? (byte) 1 : (byte) 0);
            dest.writeByte(this.giveAway ? (byte) 1 : (byte) 0);
            dest.writeByte(this.returnBack ? (byte) 1 : (byte) 0);
            dest.writeString(this.originInfo);
        }

        protected ParsedRowItem(Parcel in) {
            this.goodsName = in.readString();
            this.unit = in.readString();
            // A zero presence byte means no double follows, so the next read moves straight on to
            // unitPrice's presence byte.
            if (in.readByte() == 0) {
                this.number = null;
            } else {
                this.number = in.readDouble();
            }
            if (in.readByte() == 0) {
                this.unitPrice = null;
            } else {
                this.unitPrice = in.readDouble();
            }
            this.note = in.readString();
            this.standardWeight = in.readByte() != 0;
            this.giveAway = in.readByte() != 0;
            this.returnBack = in.readByte() != 0;
            // Restores the cached origin text, so getOriginInfo returns the value sent instead of
            // building a new one.
            this.originInfo = in.readString();
        }

        /**
         * Android uses this creator to rebuild rows, including the rows inside ParsedClientItem
         * lists.
         */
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

        /**
         * Maps this row onto a BillingDataX for the matched goods gidList. The branch is chosen
         * first by the activity mode and then by the goods kind: entire zhi, weighing, or other.
         * brief and gidList must be non-null. In the branches that call intValue the number must
         * also be non-null, and its fraction is dropped there, so 2.7 becomes 2.
         */
        public BatchBillingItemX.BillingDataX getBillingData(boolean singlePieceMode, String bid, GoodsItem gidList, ActivityBrief brief) {
            int activityMode = brief.getActivityMode();
            // Starts from the instance returned by getInstance; the time check further down keeps
            // any non-zero time already present on it.
            BatchBillingItemX.BillingDataX billingData = BatchBillingItemX.BillingDataX.getInstance(brief, bid, gidList);
            final String goodsNameUnit = this.getUnit();
            // Prefers the parsed goods name as the specification and falls back to the goods' own
            // specification when the parsed name is null or empty.
            final String goodsNameSpecification = !TextUtils.isEmpty(this.getGoodsName())
                    ? this.getGoodsName()
                    : gidList.getSpecification();
            final String note = this.getNote();

            // In pork wholesale distribution mode this branch never writes clientReturn or
            // giveAway, so those keep whatever getInstance set.
            if (ActivityBrief.isPorkWholesaleDistributionMode(activityMode)){
                if (gidList.isWeighingGoods()){
                    Double bno = this.getNumber();
                    // A number unit means the row quantity is the weight itself: orderAmount and
                    // quantityPerPiece both take the number, as one piece. Any other unit is kept
                    // as a custom unit with enterByWeight cleared.
                    if (GoodsItem.NumberUnit.isNumberUnit(goodsNameUnit)) {
                        billingData.orderAmount = bno;
                        billingData.quantityPerPiece = bno;
                        billingData.pieceNumber = 1;
                        billingData.enterByWeight = true;
                    }
                    else {
                        billingData.orderAmount = bno;
                        billingData.customUnit = goodsNameUnit;
                        billingData.enterByWeight = false;
                        billingData.enterCustomUnit = true;
                    }
                }
                else {
                    // Non-weighing goods treat the number as a zhi count. Example: 3.0 gives
                    // orderAmount 3.0, zhiNumberPerPiece 3 and pieceNumber 1.
                    Integer zhiNumber = this.getNumber().intValue();

                    billingData.orderAmount = Double.valueOf(zhiNumber);
                    billingData.zhiNumberPerPiece = zhiNumber;
                    billingData.pieceNumber = 1;
                }

                billingData.specification = goodsNameSpecification;
                billingData.standardWeightMode = this.isStandardWeight();

                billingData.singlePieceMode = singlePieceMode;
                billingData.orderAmountUnit = goodsNameUnit;
                billingData.note = note;
                // Stamps a creation time only when none is set yet, so rebuilding on the same
                // instance keeps the first time.
                if (billingData.time == 0L) {
                    billingData.time = DateUtils.getCurrentNanoTime();
                }
            }
            else {
                // For entire-zhi goods entered in ZHI, the pieces come from the count. Example:
                // number 10 and vipLevel 4 give 4 per piece and ceilDiv(10, 4) = 3 pieces. When
                // vipLevel is null or not positive, the whole count forms one piece;
                // singlePieceMode forces a single piece.
                if (gidList.isEntireZhi()){
                    if (GoodsItem.WeightUnit.ZHI.getValue().equals(goodsNameUnit)){
                        Integer zhiNumber = this.getNumber().intValue();
                        Integer zhiNumberPerPiece = gidList.vipLevel != null && gidList.vipLevel > 0 ? gidList.vipLevel : zhiNumber;
                        Integer pieceNumber = singlePieceMode ? 1 : MathUtils.ceilDiv(zhiNumber, zhiNumberPerPiece);
                        billingData.zhiNumber = zhiNumber;
                        billingData.zhiNumberPerPiece = zhiNumberPerPiece;
                        billingData.pieceNumber = pieceNumber;
                        billingData.enterByZhi = true;
                    }
                    else {
                        // Entire-zhi goods entered in any other unit are taken by weight as one
                        // piece, and no zhi count is set.
                        billingData.orderAmount = this.getNumber();
                        billingData.pieceNumber = 1;
                        billingData.enterByWeight = true;
                    }
                }
                else if (gidList.isWeighingGoods()){
                    Double bno = this.getNumber();
                    if (GoodsItem.NumberUnit.isNumberUnit(goodsNameUnit)) {
                        billingData.orderAmount = bno;
                        billingData.quantityPerPiece = bno;
                        billingData.pieceNumber = 1;
                        billingData.enterByWeight = true;
                    }
                    else {
                        billingData.orderAmount = bno;
                        billingData.customUnit = goodsNameUnit;
                        billingData.enterCustomUnit = true;
                    }
                }
                else {
                    Integer zhiNumber = this.getNumber().intValue();

                    billingData.orderAmount = Double.valueOf(zhiNumber);
                    billingData.zhiNumberPerPiece = zhiNumber;
                    billingData.pieceNumber = 1;
                }

                billingData.specification = goodsNameSpecification;
                billingData.standardWeightMode = this.isStandardWeight();

                // Only this branch carries the return and give-away flags from the row into the
                // billing data.
                billingData.clientReturn = this.isReturnBack();
                billingData.singlePieceMode = singlePieceMode;
                billingData.giveAway = this.isGiveAway();
                billingData.orderAmountUnit = goodsNameUnit;
                billingData.note = note;
                if (billingData.time == 0L) {
                    billingData.time = DateUtils.getCurrentNanoTime();
                }
            }


            return billingData;
        }
    }

    /**
     * Wraps a GoodsItem so the values of goodsItemMap can travel through a Parcel.
     */
    public static class ParsedGoodsItem implements Parcelable {
        public GoodsItem goodsItem;

        public ParsedGoodsItem() {
        }

        public ParsedGoodsItem(GoodsItem goodsItem) {
            this.goodsItem = goodsItem;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.goodsItem, flags);
        }

        protected ParsedGoodsItem(Parcel in) {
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
     * Builds a create-order request for one RowOrder. The header comes from the card and the
     * logged-in user, then the customer info block, then one GoodsSort per row. rowOrder.cardInfo
     * and rowOrder.dataSources must be non-null, and the clerk type stored in PlatformPreference
     * must be non-null because equals is called on it.
     */
    public static DCreateOrderMchMixParam constructCreateOrderMchMixParam(Context context, String aid, Long mchId, long finishTime, long deliveryTime, RowOrder rowOrder) throws IllegalException {
        final String uid = PlatformPreference.INSTANCE.getUserId();
        ConsumptionDetail cardInfo = rowOrder.cardInfo;
        final String clerkType = PlatformPreference.INSTANCE.getClerkType();

        DCreateOrderMchMixParam createOrderParam = new DCreateOrderMchMixParam();
        // The header price is fixed at zero; each row's price lives in its GoodsSort uprice.
        createOrderParam.price = 0.0;

        {
            // note1 records the card's uid whenever the card has one.
            if (!TextUtils.isEmpty(cardInfo.getUid())) {
                createOrderParam.note1 = cardInfo.getUid();
            }

            { // 设置为店员登录
                // note2 names the operator: "1001" for a shopkeeper, and "name/employeeId" for a
                // clerk with a saved login item. Any other clerk type, or a clerk without a login
                // item, leaves note2 unset.
                if (clerkType.equals("shopkeeper")) {
                    createOrderParam.note2 = "1001";
                } else if (clerkType.equals("clerk")) {
                    AccountItem accountLoginItem = PlatformPreference.INSTANCE.getAccountLoginItem();

                    if (accountLoginItem != null) {
                        createOrderParam.note2 = accountLoginItem.name + "/" + accountLoginItem.employeeId;
                    }
                }
            }

            createOrderParam.name = cardInfo.getUsername();
            createOrderParam.branchId = cardInfo.getBranchIdX();

            // The order's uid is the card's uid when present, otherwise the logged-in user's id.
            if (!TextUtils.isEmpty(cardInfo.getUid())) {
                createOrderParam.uid = cardInfo.getUid();
            } else {
                createOrderParam.uid = uid;
            }

            // assign prize ID when present
            if (!TextUtils.isEmpty(cardInfo.getPrizeId())) {
                createOrderParam.pid = cardInfo.getPrizeId();
            }

            createOrderParam.aid = aid;
            createOrderParam.calcTimeAndSign(context);
            // cid is computed from the logged-in user id, not from the uid chosen above.
            createOrderParam.cid = createOrderParam.calCid(uid);
            createOrderParam.mchId = mchId;
            // These type and status values are the same ones queryRecentOrderRecord filters on, so
            // orders created here are the ones it can later find.
            createOrderParam.orderType = CreateOrderMinusMchParam.OrderType.SortOrder.getValue();
            createOrderParam.orderStatus = CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue();
        }

        { // add customer info
            createOrderParam.customerInfo = new CustomerInfo();
            // Formats creditUsed, held in hundredths, as a two-decimal amount rounded down with no
            // grouping. Example: 123456 gives 1234.56, which becomes "1234.56元".
            DecimalFormat format = new DecimalFormat("###0.00");
            format.setRoundingMode(RoundingMode.FLOOR);
            final String remaining = format.format(cardInfo.getCreditUsed() / 100d);

            // Phone, address and the two openid fields are copied only when the card carries a
            // prize id; without one only the nickname and the two notes are set.
            if (!TextUtils.isEmpty(cardInfo.getPrizeId())) {
                createOrderParam.customerInfo.uid = cardInfo.getUid();
                createOrderParam.customerInfo.telephone1 = cardInfo.getMobile();

                createOrderParam.customerInfo.address1 = cardInfo.remark;

                createOrderParam.customerInfo.gzh_openid = cardInfo.mch_auth;
                createOrderParam.customerInfo.sub_openid = cardInfo.mchName;
            }
            createOrderParam.customerInfo.nickname = cardInfo.getUsername();
            createOrderParam.customerInfo.note1 = remaining + "元";
            // note2 stamps the time the request was built, formatted as a date and time text.
            createOrderParam.customerInfo.note2 = DateUtils.format("yyyy年MM月dd日 HH:mm:ss", DateUtils.getCurrentTime());
        }

        createOrderParam.content = rowOrder.dataSources.getValue();
        createOrderParam.finishTime = finishTime;
        createOrderParam.deliveryTime = new DeliveryTime();
        // The delivery time goes into time2 of a new DeliveryTime; the other DeliveryTime fields
        // are not set here.
        createOrderParam.deliveryTime.time2 = deliveryTime;
        createOrderParam.sortedList = new ArrayList<>();
        if (rowOrder.rowList != null) {
            // Every row gets the base nanosecond time plus its index, so order times are distinct
            // and rise in row order. Example: base T and three rows give T, T+1 and T+2.
            long currntTimeNanos = DateUtils.getCurrentNanoTime();

            int index = 0;
            for (ParsedGClientOrderTableA.RowItem rowItem : rowOrder.rowList) {
                GoodsSort goodsSort = getGoodsSort(cardInfo, rowItem, createOrderParam, currntTimeNanos + index);
                createOrderParam.sortedList.add(goodsSort);
                ++index;
            }
        }

        // Runs only after every row's GoodsSort is already in sortedList.
        createOrderParam.calcSortedListNote4();
        createOrderParam.sortedMode = false;
        createOrderParam.printNum = 0;

        return createOrderParam;
    }

    /**
     * Turns a RowItem into a GoodsSort for a new order. When gidUnit and orderUnit are of the same
     * unit type, the quantity goes into orderNet through toUnitWeightInt. Otherwise orderNet is 0
     * and the quantity is written as text into note3. rowItem.number is dereferenced except when
     * the units differ and orderUnit is ZHI. The header fields of createOrderParam must already be
     * filled, because name, pid and branchId are copied from it.
     */
    private static GoodsSort getGoodsSort(ConsumptionDetail cardInfo, ParsedGClientOrderTableA.RowItem rowItem, DCreateOrderMchMixParam createOrderParam, long orderTime) {
        GoodsItem goodsItem = rowItem.goodsItem;

        int orderNet;
        Integer actualNet = 0;
        List<String> orderingList = new ArrayList<>();
        int zhiNumber = rowItem.zhiNumber;
        String orderUnit = rowItem.orderUnit;
        boolean gidOrderUnitEqual = GoodsItem.NumberUnit.isUnitTypeTheSame(rowItem.gidUnit, orderUnit);

        if (gidOrderUnitEqual) {
            orderNet = OrderDisplayHelper.toUnitWeightInt(orderUnit, rowItem.number.doubleValue());
        }
        else {
            // A ZHI quantity is written from the integer zhiNumber, so 5 gives "5" plus the unit;
            // any other unit uses formatThreeDecimals on the number.
            if (GoodsItem.WeightUnit.ZHI.getValue().equals(orderUnit)){
                orderingList.add(zhiNumber + orderUnit);
            }
            else {
                orderingList.add(NumberFormatUtils.formatThreeDecimals(rowItem.number.doubleValue()) + orderUnit);
            }
            orderNet = 0;
        }
        // Row notes follow the quantity text, and the whole list is joined with single spaces into
        // note3.
        if (rowItem.noteList != null) {
            orderingList.addAll(rowItem.noteList);
        }

        // unit price times 100, rounded
        Double unitPrice = rowItem.unitPrice;
        // Converts the unit price to an integer price times 100, rounded half up. Example: 3.456
        // becomes 345.6 and then 346. A null price gives 0.
        int price = unitPrice != null ? (int) MathUtils.roundHalfUp(MathUtils.multiply2(unitPrice.doubleValue(), 100.0), 0) : 0;

        // The flags are collected in a list and combined into one coType value by
        // CoTypeField.getData.
        List<GoodsSort.CoTypeField> coTypeList = new ArrayList<>();
        if (goodsItem.isEntireZhi()){
            coTypeList.add(GoodsSort.CoTypeField.IsEntireZhi);
        }
        if (rowItem.isStandardWeightMode()){
            coTypeList.add(GoodsSort.CoTypeField.IsStandardWeightMode);
        }
        if (rowItem.isGiveAway()){
            coTypeList.add(GoodsSort.CoTypeField.IsGiveAway);
        }

        GoodsSort goodsSort = new GoodsSort();

        goodsSort.name = goodsItem.getName();
        // When both flags are set only the give-away suffix is added, but returned is still set
        // from the return flag.
        if (rowItem.isGiveAway()) {
            goodsSort.name += "(赠送)";
        }
        else if (rowItem.isReturnBack()){
            goodsSort.name += "(退回)";
        }
        goodsSort.setOrderNet(orderNet);
        goodsSort.setActualNet(actualNet);
        goodsSort.setUprice(price);
        goodsSort.unit = goodsItem.unit;
        goodsSort.gid = goodsItem.mid;
        goodsSort.specification = goodsItem.specification;
        goodsSort.hsCode = goodsItem.hsCode;
        goodsSort.returned = rowItem.isReturnBack();

        // num is written only for entire-zhi goods; other goods leave it at whatever GoodsSort
        // starts with.
        if (goodsItem.isEntireZhi()) {
            goodsSort.setNum(zhiNumber);
        }
        goodsSort.setCoType(GoodsSort.CoTypeField.getData(coTypeList));

        goodsSort.setAmount(0);

        goodsSort.note1 = createOrderParam.name;
        goodsSort.note2 = cardInfo.cardLevel;
        goodsSort.note3 = StringUtils.joinList(orderingList, " ");

        goodsSort.pid = createOrderParam.pid;
        goodsSort.pidName = createOrderParam.name;
        goodsSort.branchId = createOrderParam.branchId;

        // The order number is computed only after the name, unit, gid and other fields above have
        // been assigned.
        goodsSort.orderNo = goodsSort.calcOrderNo();

        goodsSort.orderTime = orderTime;
        goodsSort.status = 0;
        goodsSort.printNum = 0;
        // Copies the shared request fields from createOrderParam and the logged-in user id onto
        // the sort.
        goodsSort.setSomeCommonField(createOrderParam, PlatformPreference.INSTANCE.getUserId());
        goodsSort.opType = ClerkItem.OP_TYPE_ADD;

        return goodsSort;
    }

    /**
     * Pairs one parsed row with the catalog goods it was matched to, together with the billing
     * data built from them and list state for selection and temporary marking. hit, matchType,
     * similarityRatio and serialnumber are never set in this class; similarityRatio drives the
     * comparator below.
     */
    public static class BillingGoodsItem implements NameTextItem, Parcelable, Cloneable, SelectableItem, TempItem {
        public ParsedGClientOrderTableA.ParsedRowItem parsedRowItem;
        public GoodsItem goodsItem;
        public BatchBillingItemX.BillingDataX billingData;
        public String originInfo;
        public int hit;
        public int matchType;
        public int similarityRatio;
        public int serialnumber;
        public boolean selected;
        public boolean temp;

        /**
         * The only builder here that also fills billingData. Items made with the constructors
         * below keep billingData null until resetBillingData is called.
         */
        public static BillingGoodsItem getInstance(boolean singlePieceMode, String aid, GoodsItem gidItem, ParsedGClientOrderTableA.ParsedRowItem parsedRowItem, ActivityBrief activityBrief) {
            BillingGoodsItem billingGoodsItem = new BillingGoodsItem();
            billingGoodsItem.goodsItem = gidItem;
            billingGoodsItem.parsedRowItem = parsedRowItem;
            billingGoodsItem.originInfo = parsedRowItem.getOriginInfo();

            billingGoodsItem.billingData = parsedRowItem.getBillingData(singlePieceMode, aid, gidItem, activityBrief);

            return billingGoodsItem;
        }

        public BillingGoodsItem(){

        }

        public BillingGoodsItem(GoodsItem gidItem, ParsedGClientOrderTableA.ParsedRowItem parsedRowItem) {
            // Fetches the row's origin text, which builds and caches it on the row if that has not
            // happened yet.
            this(gidItem, parsedRowItem, parsedRowItem.getOriginInfo());
        }

        public BillingGoodsItem(GoodsItem gidItem, ParsedGClientOrderTableA.ParsedRowItem parsedRowItem, String originInfo) {
            this.goodsItem = gidItem;
            this.parsedRowItem = parsedRowItem;
            this.originInfo = originInfo;
        }

        public String getName() {
            return goodsItem.getName();
        }

        public String getUnit() {
            return goodsItem.getUnit();
        }

        /**
         * Example: name "Rib" with unit "kg" gives "Rib[kg]"; an empty or null unit gives just
         * "Rib".
         */
        public String getNameAndUnit() {
            return this.getName() + (!TextUtils.isEmpty(this.getUnit()) ? "[" + this.getUnit() + "]" : "");
        }

        @Override
        public String getNameText() {
            return getNameAndUnit();
        }

        @Override
        public boolean isSelected() {
            return selected;
        }

        @Override
        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public boolean isTemp() {
            return temp;
        }

        @Override
        public void setTemp(boolean temp) {
            this.temp = temp;
        }

        /**
         * Rebuilds billingData from the stored row and goods with the given mode and activity,
         * replacing the previous object; goodsItem and parsedRowItem must be set.
         */
        public void resetBillingData(boolean singlePieceMode, String aid, ActivityBrief activityBrief) {
            this.billingData = parsedRowItem.getBillingData(singlePieceMode, aid, goodsItem, activityBrief);
        }

        @Override
        public BillingGoodsItem clone() {
            try {
                return (BillingGoodsItem) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new com.evvilio.network.api.InternalError(e);
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the read order in the Parcel constructor; billingData,
            // the row and the goods are nested Parcelables.
            dest.writeParcelable(this.goodsItem, flags);
            dest.writeParcelable(this.parsedRowItem, flags);
            dest.writeParcelable(this.billingData, flags);
            dest.writeString(this.originInfo);
            dest.writeInt(this.hit);
            dest.writeInt(this.matchType);
            dest.writeInt(this.similarityRatio);
            dest.writeInt(this.serialnumber);
            dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
            dest.writeByte(this.temp ? (byte) 1 : (byte) 0);
        }

        protected BillingGoodsItem(Parcel in) {
            this.goodsItem = in.readParcelable(GoodsItem.class.getClassLoader());
            this.parsedRowItem = in.readParcelable(ParsedGClientOrderTableA.ParsedRowItem.class.getClassLoader());
            this.billingData = in.readParcelable(BatchBillingItemX.BillingDataX.class.getClassLoader());
            this.originInfo = in.readString();
            this.hit = in.readInt();
            this.matchType = in.readInt();
            this.similarityRatio = in.readInt();
            this.serialnumber = in.readInt();
            this.selected = in.readByte() != 0;
            this.temp = in.readByte() != 0;
        }

        public static final Creator<BillingGoodsItem> CREATOR = new Creator<BillingGoodsItem>() {
            @Override
            public BillingGoodsItem createFromParcel(Parcel source) {
                return new BillingGoodsItem(source);
            }

            @Override
            public BillingGoodsItem[] newArray(int size) {
                return new BillingGoodsItem[size];
            }
        };

        /**
         * Orders items by descending similarityRatio and treats equal ratios as equal, so a stable
         * sort such as List.sort keeps ties in their input order. Example: 90, 70, 90 becomes 90,
         * 90, 70.
         */
        public static class SimilarityRatioComparator implements Comparator<ParsedGClientOrderTableA.BillingGoodsItem> {
            @Override
            public int compare(ParsedGClientOrderTableA.BillingGoodsItem o1, ParsedGClientOrderTableA.BillingGoodsItem o2) {
                int sr1 = o1.similarityRatio;
                int sr2 = o2.similarityRatio;
                if (sr1 > sr2){
                    return -1;
                }
                else if (sr1 < sr2){
                    return 1;
                }
                else {
                    return 0;
                }
            }
        }
    }

    /**
     * One card with its billing goods and, once a caller sets it, the most recent matching order
     * record.
     */
    public static class BillingCardInfo implements Parcelable, Cloneable {
        public ConsumptionDetail cardInfo;
        public List<BillingGoodsItem> goodsList;
        public OrderRecord recentOrderRecord;

        public BillingCardInfo(ConsumptionDetail cardInfo) {
            this.cardInfo = cardInfo;
        }

        public BillingCardInfo(ConsumptionDetail cardInfo, List<BillingGoodsItem> goodsList) {
            this.cardInfo = cardInfo;
            this.goodsList = goodsList;
        }

        /**
         * Returns the billingData of each item in list order. Entries are null for items built
         * without getInstance or resetBillingData, and goodsList must be non-null, unlike in
         * getGoodsNumber.
         */
        public List<BatchBillingItemX.BillingDataX> getBillingDataXList() {
            List<BatchBillingItemX.BillingDataX> billingDataList = new ArrayList<>();
            for (BillingGoodsItem goodsItem : goodsList) {
                billingDataList.add(goodsItem.billingData);
            }
            return billingDataList;
        }

        public int getGoodsNumber() {
            return goodsList != null ? goodsList.size() : 0;
        }

        public String getName() {
            return cardInfo.getUsername();
        }

        @Override
        public BillingCardInfo clone() {
            try {
                return (BillingCardInfo) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new com.evvilio.network.api.InternalError(e);
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order cardInfo, goodsList, recentOrderRecord must match the Parcel
            // constructor's read order.
            dest.writeParcelable(this.cardInfo, flags);
            dest.writeTypedList(this.goodsList);
            dest.writeParcelable(this.recentOrderRecord, flags);
        }

        protected BillingCardInfo(Parcel in) {
            this.cardInfo = in.readParcelable(ConsumptionDetail.class.getClassLoader());
            this.goodsList = in.createTypedArrayList(BillingGoodsItem.CREATOR);
            this.recentOrderRecord = in.readParcelable(OrderRecord.class.getClassLoader());
        }

        public static final Creator<BillingCardInfo> CREATOR = new Creator<BillingCardInfo>() {
            @Override
            public BillingCardInfo createFromParcel(Parcel source) {
                return new BillingCardInfo(source);
            }

            @Override
            public BillingCardInfo[] newArray(int size) {
                return new BillingCardInfo[size];
            }
        };
    }

    /**
     * Builds a GoodsSort for an order modification. It differs from the create-order variant: no
     * unit price, amount or printNum is set, note1, pid, pidName and branchId come straight from
     * cardInfo, and the common fields are copied from the existing OrderRecord. orderNet stays 0
     * when the units differ.
     */
    private static GoodsSort getGoodsSort(ConsumptionDetail cardInfo, ParsedGClientOrderTableA.RowItem rowItem, long orderTime, OrderRecord record) {
        GoodsItem goodsItem = rowItem.goodsItem;
        final String goodsNameUnit = goodsItem.getUnit();

        Integer orderNet = 0;
        Integer actualNet = 0;
        List<String> orderingList = new ArrayList<>();
        int zhiNumber = rowItem.zhiNumber;
        String orderUnit = rowItem.orderUnit;
        boolean gidOrderUnitEqual = GoodsItem.NumberUnit.isUnitTypeTheSame(rowItem.gidUnit, orderUnit);

        if (gidOrderUnitEqual) {
            // Only same-type units set orderNet; for differing units the quantity appears only as
            // text in note3.
            orderNet = OrderDisplayHelper.toUnitWeightInt(orderUnit, rowItem.number.doubleValue());
        }
        else {
            if (GoodsItem.WeightUnit.ZHI.getValue().equals(orderUnit)) {
                orderingList.add(zhiNumber + orderUnit);
            } else {
                orderingList.add(NumberFormatUtils.formatThreeDecimals(rowItem.number.doubleValue()) + orderUnit);
            }
        }
        if (rowItem.noteList != null) {
            orderingList.addAll(rowItem.noteList);
        }

        List<GoodsSort.CoTypeField> coTypeList = new ArrayList<>();
        if (goodsItem.isEntireZhi()){
            coTypeList.add(GoodsSort.CoTypeField.IsEntireZhi);
        }
        if (rowItem.isStandardWeightMode()){
            coTypeList.add(GoodsSort.CoTypeField.IsStandardWeightMode);
        }
        if (rowItem.isGiveAway()){
            coTypeList.add(GoodsSort.CoTypeField.IsGiveAway);
        }

        GoodsSort goodsSort = new GoodsSort();

        goodsSort.name = goodsItem.getName();
        if (rowItem.isGiveAway()) {
            goodsSort.name += "(赠送)";
        }
        else if (rowItem.isReturnBack()){
            goodsSort.name += "(退回)";
        }
        goodsSort.setOrderNet(orderNet);
        goodsSort.setActualNet(actualNet);
        goodsSort.unit = goodsNameUnit;
        goodsSort.specification = goodsItem.specification;
        goodsSort.hsCode = goodsItem.hsCode;
        goodsSort.gid = goodsItem.mid;
        goodsSort.returned = rowItem.isReturnBack();

        if (goodsItem.isEntireZhi()) {
            goodsSort.setNum(zhiNumber);
        }
        goodsSort.setCoType(GoodsSort.CoTypeField.getData(coTypeList));

        goodsSort.note1 = cardInfo.getUsername();
        goodsSort.note2 = cardInfo.cardLevel;
        goodsSort.note3 = StringUtils.joinList(orderingList, " ");

        goodsSort.pid = cardInfo.getPrizeId();
        goodsSort.pidName = cardInfo.getUsername();
        goodsSort.branchId = cardInfo.getBranchIdX();

        goodsSort.orderNo = goodsSort.calcOrderNo();

        goodsSort.orderTime = orderTime;
        goodsSort.status = 0;// fixed value
        // Copies the common fields from the existing record rather than from a new request, so the
        // sort belongs to that order.
        goodsSort.setSomeCommonField(record, PlatformPreference.INSTANCE.getUserId());
        goodsSort.opType = ClerkItem.OP_TYPE_ADD;

        return goodsSort;
    }

    /**
     * One client's rows plus the lookup results. clientName is the key queryRecentOrderRecord
     * matches on, and recentOrderRecord and orderRecordList stay null until that query finds
     * records for the name.
     */
    public static class RowOrder {
        public List<ParsedGClientOrderTableA.RowItem> rowList;
        public String clientName;

        public ConsumptionDetail cardInfo;

        public int gidKindNumber;

        public DataSources dataSources;

        public List<String> errorList;

        public OrderRecord recentOrderRecord;

        public List<OrderRecord> orderRecordList;

        public int getGidKindNumber() {
            return gidKindNumber;
        }

        /**
         * Counts rows rather than pieces, so each row counts as one whatever its quantity.
         */
        public int getPieceNumber() {
            return rowList != null ? rowList.size() : 0;
        }

        /**
         * Sums zhiNumber over all rows. Example: rows with 3, 0 and 5 give 8; a null list gives 0.
         */
        public int getZhiNumber(){
            int zhiNumber = 0;
            if (rowList != null) {
                for (ParsedGClientOrderTableA.RowItem rowItem : rowList) {
                    zhiNumber += rowItem.zhiNumber;
                }
            }

            return zhiNumber;
        }
    }

    /**
     * Looks up existing orders for all given RowOrders with one database query, then hands each
     * RowOrder the records that share its client name. The query matches sort-type, take-effect
     * orders whose finish time falls in the period. The first record returned for a name becomes
     * recentOrderRecord, so which one counts as recent depends on the order
     * findOrderRecordsByPeriod returns.
     */
    public static void queryRecentOrderRecord(Context context, String aid, Long mchId, PeriodTime periodTime, List<RowOrder> rowOrderList) {
        List<String> clientNameList = new ArrayList<>();
        for (RowOrder rowOrder : rowOrderList){
            // Keeps each client name once, so the name IN condition carries no duplicates.
            if (!clientNameList.contains(rowOrder.clientName)) {
                clientNameList.add(rowOrder.clientName);
            }
        }

        List<WhereCondition> condList = new ArrayList<>();
        {
            condList.add(OrderRecordDao.Properties.OrderType.eq(CreateOrderMinusMchParam.OrderType.SortOrder.getValue()));
            condList.add(OrderRecordDao.Properties.OrderStatus.eq(CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue()));
            // Both ends of the period are passed to between, so orders finishing exactly at the
            // start or end time are included.
            condList.add(OrderRecordDao.Properties.FinishTime.between(periodTime.getStart(), periodTime.getEnd()));
            condList.add(OrderRecordDao.Properties.Name.in(clientNameList));
        }

        List<OrderRecord> itemList = DaoHelper.getInstance().findOrderRecordsByPeriod(aid, mchId, null, condList.toArray(new WhereCondition[0]));
        ArrayMap<String, List<OrderRecord>> orderRecordMap = new ArrayMap<>();
        for (OrderRecord item : itemList) {
            // Groups records by name while keeping the order of the query within each group.
            List<OrderRecord> orderRecords = orderRecordMap.get(item.name);
            if (orderRecords == null) {
                orderRecords = new ArrayList<OrderRecord>();
                orderRecordMap.put(item.name, orderRecords);
            }
            orderRecords.add(item);
        }

        for (RowOrder rowOrder : rowOrderList) {
            List<OrderRecord> orderRecords = orderRecordMap.get(rowOrder.clientName);
            // RowOrders with no matching records are left unchanged; fields set by an earlier call
            // are not cleared. RowOrders sharing a name receive the same list instance.
            if (orderRecords != null && orderRecords.size() > 0) {
                rowOrder.orderRecordList = orderRecords;
                rowOrder.recentOrderRecord = orderRecords.get(0);
            }
        }
    }

    /**
     * One row prepared for order requests; noteList starts empty, so the builders can append it
     * without a null check.
     */
    public static class RowItem {
        public List<String> noteList = new ArrayList<>();
        public String goodsName;
        public String orderUnit;
        public boolean standardWeightMode;
        public boolean giveAway;
        public boolean returnBack;
        public Double unitPrice;
        public Double number;
        public String gidUnit;
        public GoodsItem goodsItem;
        public ParsedGoodsItem parsedGoodsItem;
        public int zhiNumber;

        public boolean isGiveAway() {
            return giveAway;
        }

        public boolean isReturnBack() {
            return returnBack;
        }

        public boolean isStandardWeightMode() {
            return standardWeightMode;
        }
    }

    /**
     * Builds a modify request against rowOrder.recentOrderRecord, which must be non-null because
     * it is dereferenced at once. It gathers the old sorts of every record in orderRecordList,
     * builds new sorts from the rows, and groups both by gid. It then removes old sorts already
     * counted as removed, adds the surplus new sorts per gid, and records each change. It returns
     * null when nothing is added or recorded.
     */
    public static EOrderModifyMchMixParam constructOrderModifyMchMixParam(Context context, boolean compareWithOldRecord, RowOrder rowOrder) throws IllegalException {
        final String uid = PlatformPreference.INSTANCE.getUserId();

        OrderRecord orderRecord = rowOrder.recentOrderRecord;
        ConsumptionDetail cardInfo = rowOrder.cardInfo;

        EOrderModifyMchMixParam orderModifyParam = new EOrderModifyMchMixParam();

        orderModifyParam.uid = orderRecord.uid;
        orderModifyParam.aid = orderRecord.aid;
        orderModifyParam.order_id = orderRecord.orderId;
        orderModifyParam.t = System.currentTimeMillis() / 1000;
        // The auth value is the first ten characters of an MD5 over uid, the modify key, t, aid
        // and order_id joined in that order; changing the order or the values changes the digest.
        orderModifyParam.auth = MathUtils.md5(orderModifyParam.uid + ApiConstants.getOrderModifyAuth(context) + orderModifyParam.t +
                orderModifyParam.aid + orderModifyParam.order_id).substring(0, 10);
        orderModifyParam.cid = orderModifyParam.calCid(uid);

        List<GoodsSort> goodsSorts =  new ArrayList<>();
        // Old sorts come from every record in orderRecordList, in record order, and not only from
        // the recent record.
        List<OrderRecord> recentOrderRecords = rowOrder.orderRecordList;
        if (recentOrderRecords != null) {
            for (OrderRecord item : recentOrderRecords) {
                List<GoodsSort> sorts = item.getSortedList();
                if (sorts != null) {
                    goodsSorts.addAll(sorts);
                }
            }
        }

        List<GoodsSort> currentGoodsSorts =  new ArrayList<>();
        if (rowOrder.rowList != null) {
            // New sorts get base time plus index, the same scheme as the create path, so their
            // order times rise in row order.
            long currntTimeNanos = DateUtils.getCurrentNanoTime();

            int index = 0;
            for (ParsedGClientOrderTableA.RowItem rowItem : rowOrder.rowList) {
                GoodsSort goodsSort = ParsedGClientOrderTableA.getGoodsSort(cardInfo, rowItem, currntTimeNanos + index, orderRecord);
                currentGoodsSorts.add(goodsSort);
                ++index;
            }
        }

        // checkedGids keeps first-seen order: old gids first, then new gids not seen before, and
        // this order drives the output. A sort with a null gid is grouped under the null key but
        // never added to checkedGids, so it is never added or recorded.
        List<Integer> checkedGids = new ArrayList<>();
        ArrayMap<Integer, List<GoodsSort>> goodsSortListMapAutoSel = new ArrayMap<>();
        ArrayMap<Integer, List<GoodsSort>> goodsSortListMapAutoSelOld = new ArrayMap<>();
        { // group the old and the new sorts by gid
            for (GoodsSort item : goodsSorts){
                Integer gid = item.getGid();
                List<GoodsSort> sortedList = goodsSortListMapAutoSelOld.get(gid);
                if (sortedList == null){
                    sortedList = new ArrayList<>();
                    goodsSortListMapAutoSelOld.put(gid, sortedList);
                }
                sortedList.add(item);

                if (gid != null && !checkedGids.contains(gid)){
                    checkedGids.add(gid);
                }
            }

            for (GoodsSort item : currentGoodsSorts){
                Integer gid = item.getGid();
                List<GoodsSort> sortedList = goodsSortListMapAutoSel.get(gid);
                if (sortedList == null){
                    sortedList = new ArrayList<>();
                    goodsSortListMapAutoSel.put(gid, sortedList);
                }
                sortedList.add(item);

                if (gid != null && !checkedGids.contains(gid)){
                    checkedGids.add(gid);
                }
            }

            { // drop the old sorts already recorded as removed
                // Counts the CompareSubItem entries already stored on the recent record, keyed by
                // debtReturn; entries written by this method store the sort's gid there. Only the
                // recent record's data is counted, even though the old sorts come from all
                // records.
                ArrayMap<Integer, Integer> countMapRef = new ArrayMap<>();
                List<OrderRecordData> orderRecordDataList = orderRecord.getRecordData();
                if (orderRecordDataList != null) {
                    for (OrderRecordData orderRecordData : orderRecordDataList){
                        if (orderRecordData.type == OrderModifyMchParam.RecordModifyType.CompareSubItem.getValue()) {
                            Integer debtReturn = countMapRef.get(orderRecordData.debtReturn);
                            if (debtReturn == null) {
                                debtReturn = 0;
                            }
                            debtReturn += 1;
                            countMapRef.put(orderRecordData.debtReturn, debtReturn);
                        }
                    }
                }

                for (Map.Entry<Integer, Integer> entry : countMapRef.entrySet()){
                    Integer gid = entry.getKey();
                    Integer number = entry.getValue();

                    // Drops the removed count from the end of each gid's old list. Example: 5 old
                    // sorts and 2 removals keep the first 3; 2 and 2 leave null, counted as size
                    // 0; 1 and 2 throw IllegalException naming the client. A gid with removals but
                    // no old sorts also throws.
                    if (number != null && number > 0) {
                        List<GoodsSort> sortedList = goodsSortListMapAutoSelOld.get(gid);
                        int size = sortedList != null ? sortedList.size() : 0;
                        int after = size - number;

                        if (after < 0){
                            throw new IllegalException(context.getString(R.string.tip_data_illegal_and_give_up_sort_out, rowOrder.clientName));
                        }
                        else if (after == 0){
                            goodsSortListMapAutoSelOld.put(gid, null);
                        }
                        else {
                            // subList returns a view backed by the grouped list rather than a
                            // separate copy.
                            goodsSortListMapAutoSelOld.put(gid, sortedList.subList(0, after));
                        }
                    }
                }

            }
        }

        List<OrderRecordData> recordDataList = new ArrayList<>();
        List<GoodsSort> sortedList = new ArrayList<>();
        // Compares counts per gid, not contents. Example: 3 old and 5 new sorts add the first 2
        // new sorts of that gid in row order; equal counts change nothing for that gid.
        for (Integer gid : checkedGids){
            List<GoodsSort> goodsSorts_gid_old = goodsSortListMapAutoSelOld.get(gid);
            List<GoodsSort> goodsSorts_gid = goodsSortListMapAutoSel.get(gid);

            int size_old = goodsSorts_gid_old != null ? goodsSorts_gid_old.size() : 0;
            int size_new = goodsSorts_gid != null ? goodsSorts_gid.size() : 0;

            int difference = size_new - size_old;
            if (difference > 0){
                List<GoodsSort> subList = goodsSorts_gid.subList(0, difference);
                for (GoodsSort sortItem : subList){
                    sortItem.opType = ClerkItem.OP_TYPE_ADD;

                    OrderRecordData orderRecordData = new OrderRecordData();
                    // uid must parse as a long, otherwise parseLong throws NumberFormatException
                    // and no request is built.
                    orderRecordData.operator = Long.parseLong(uid);
                    orderRecordData.type = OrderModifyMchParam.RecordModifyType.CompareAddItem.getValue();
                    orderRecordData.time = String.valueOf(DateUtils.getCurrentTime());
                    orderRecordData.address = sortItem.name;
                    orderRecordData.price = 0d;
                    orderRecordData.note1 = sortItem.note1;
                    orderRecordData.note2 = sortItem.orderNo;
                    orderRecordData.deposit = OrderRecordData.WriteOffStatus.NotWriteOff.getValue();
                    orderRecordData.debtReturn = sortItem.getGid();
                    // amount stays null unless orderNetX is positive, so sorts whose quantity went
                    // into note3 record no amount.
                    orderRecordData.amount = sortItem.getOrderNetX() > 0 ? sortItem.getOrderNetX() : null;
                    // amount1 is set only for number-unit sorts whose parsed unit, from the first
                    // element of getNumberUnitAndNote, is ZHI; the cast to int drops any fraction.
                    if (GoodsItem.NumberUnit.isNumberUnit(sortItem.unit)){
                        NumberUnitText nu_note = sortItem.getNumberUnitAndNote().first;
                        if (nu_note != null && GoodsItem.WeightUnit.ZHI.getValue().equals(nu_note.unit)) {
                            orderRecordData.amount1 = (int) nu_note.number;
                        }
                    }
                    orderRecordData.op_type = OrderRecordData.OP_TYPE_ADD;

                    recordDataList.add(orderRecordData);
                }
                sortedList.addAll(subList);
            }
            else if (difference < 0 && compareWithOldRecord){
                List<GoodsSort> subList = goodsSorts_gid_old.subList(0, Math.abs(difference));
                for (GoodsSort sortItem : subList){
                    OrderRecordData orderRecordData = new OrderRecordData();
                    orderRecordData.operator = Long.parseLong(uid);
                    orderRecordData.type = OrderModifyMchParam.RecordModifyType.CompareSubItem.getValue();
                    orderRecordData.time = String.valueOf(DateUtils.getCurrentTime());
                    orderRecordData.address = sortItem.name;
                    orderRecordData.price = 0d;
                    orderRecordData.note1 = sortItem.note1;
                    orderRecordData.note2 = sortItem.orderNo;
                    orderRecordData.deposit = OrderRecordData.WriteOffStatus.NotWriteOff.getValue();
                    orderRecordData.debtReturn = sortItem.getGid();
                    orderRecordData.amount = sortItem.getOrderNetX() > 0 ? sortItem.getOrderNetX() : null;
                    if (GoodsItem.NumberUnit.isNumberUnit(sortItem.unit)){
                        NumberUnitText nu_note = sortItem.getNumberUnitAndNote().first;
                        if (nu_note != null && GoodsItem.WeightUnit.ZHI.getValue().equals(nu_note.unit)) {
                            orderRecordData.amount1 = (int) nu_note.number;
                        }
                    }
                    orderRecordData.op_type = OrderRecordData.OP_TYPE_ADD;

                    recordDataList.add(orderRecordData);
                }
            }
        }

        // Fields are set only when their lists are non-empty, so an empty sortedList or
        // record_data is left unset.
        if (sortedList.size() > 0 || recordDataList.size() > 0){
            if (sortedList.size() > 0){
                orderModifyParam.sortedList = sortedList;
            }
            if (recordDataList.size() > 0){
                orderModifyParam.record_data = recordDataList;
            }
            orderModifyParam.calcSortedListNote4();
        }
        else {
            // Callers must handle null, which means the rows brought no additions and no removals
            // to record against the existing orders.
            return null;
        }

        return orderModifyParam;
    }
}
