/*
 * Holds one parsed block of a quotation spreadsheet and turns its rows into order-creation
 * parameters. The block has an integer-keyed map of goods headers (ParsedGoodsItem), a row range,
 * and a list of ParsedRowItem entries; each row maps column numbers to a CellItem, and each cell
 * carries one or more SubItem prices. OrderParamBuilder.buildParam reads one row with its
 * ConsumptionDetail and the batch's time window and source, then emits one ItemNote per SubItem in
 * ascending column order. The nested Parcelable types must read fields from a Parcel in exactly
 * the order their writeToParcel wrote them.
 */
package com.evvilio.zennedor.common.file.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.preference.PlatformPreference;
import com.evvilio.network.api.IllegalException;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.CreateorderMinusResponse;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.param.CreateOrderMchMixParam;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.network.param.DCreateOrderMchMixParam;
import com.evvilio.network.param.DeliveryTime;
import com.evvilio.network.param.ItemNote;
import com.evvilio.network.response.data.AccountItem;
import com.evvilio.network.util.DateUtils;

import app.util.MathUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ParsedQuotationOrderBatch {

    /**
     * Goods headers of the block; the key comes from the parser and is not read by the shown code
     * except for emptiness checks.
     */
    public Map<Integer, ParsedGoodsItem> goodsMap;
    public int startRow;
    public int startColumn;
    public int endRow;
    public List<ParsedRowItem> rows;

    /**
     * 商品表已解析但为空，且没有任何行
     */
    public boolean isEmpty() {
        // This is not the negation of hasGoodsAndRows. A null goodsMap gives false from both
        // methods, and so do goods present with no rows.
        Map<Integer, ParsedGoodsItem> goods = goodsMap;
        if (goods != null && goods.isEmpty()) {
            List<ParsedRowItem> rowList = this.rows;
            if (rowList == null || rowList.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 商品和行都不为空
     */
    public boolean hasGoodsAndRows() {
        Map<Integer, ParsedGoodsItem> goods = goodsMap;
        if (goods != null && !goods.isEmpty()) {
            List<ParsedRowItem> rowList = this.rows;
            if (rowList != null && !rowList.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Groups rows for one import with the delivery window (time3, time4) and source, matching the
     * buildParam arguments of the same names.
     */
    public static class ImportBatch {

        public List<ParsedRowItem> rows = new ArrayList<>();

        public long time3;

        public long time4;

        public DataSources sources;

        public boolean hasRows() {
            // The null check is needed because rows is public and may be reassigned, even though
            // it starts as an empty list.
            return rows != null && !rows.isEmpty();
        }
    }

    /**
     * One goods header of the sheet: its column span, the text read from it, and the GoodsItem it
     * was matched to.
     */
    public static class ParsedGoodsItem implements Parcelable {

        public int index;
        public int startRow;
        public int startColumn;
        public int endColumn;

        public String goodsName;
        public String goodsCode;
        public Integer quantity;
        public String spec;

        public GoodsItem goodsItem;

        public ParsedGoodsItem(int index) {
            this.index = index;
        }

        public ParsedGoodsItem(int row, int column, int index) {
            this.startRow = row;
            this.startColumn = column;
            this.index = index;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order (startRow, startColumn, endColumn, index, ...) differs from
            // declaration order; the Parcel constructor must mirror it exactly.
            dest.writeInt(this.startRow);
            dest.writeInt(this.startColumn);
            dest.writeInt(this.endColumn);
            dest.writeInt(this.index);
            dest.writeString(this.goodsName);
            dest.writeString(this.goodsCode);
            // A presence byte keeps a null quantity distinct from 0: null writes only byte 0,
            // while 5 writes byte 1 and then 5.
            if (this.quantity == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.quantity);
            }
            dest.writeString(this.spec);
            dest.writeParcelable(this.goodsItem, flags);
        }

        protected ParsedGoodsItem(Parcel in) {
            this.startRow = in.readInt();
            this.startColumn = in.readInt();
            this.endColumn = in.readInt();
            this.index = in.readInt();
            this.goodsName = in.readString();
            this.goodsCode = in.readString();
            if (in.readByte() == 0) {
                this.quantity = null;
            } else {
                this.quantity = in.readInt();
            }
            this.spec = in.readString();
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
     * One row-by-column cell: the goods header of its column, its price entries, an optional
     * numeric value and validation messages.
     */
    public static class CellItem implements Parcelable {

        public ParsedGoodsItem goods;
        public List<SubItem> subItems;
        public Double value;

        public List<String> messages;

        public CellItem(ParsedGoodsItem goods, List<SubItem> subItems) {
            this.goods = goods;
            this.subItems = subItems;
        }

        /**
         * messages stays null until the first message, so readers must handle null as well as
         * empty.
         */
        public void addMessage(String message) {
            if (messages == null) {
                messages = new ArrayList<>();
            }
            messages.add(message);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The goods header is written in full inside each cell, so a cell rebuilt from a
            // Parcel holds its own ParsedGoodsItem.
            dest.writeParcelable(this.goods, flags);
            dest.writeTypedList(this.subItems);
            if (this.value == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(this.value);
            }
            dest.writeStringList(this.messages);
        }

        protected CellItem(Parcel in) {
            this.goods = in.readParcelable(ParsedGoodsItem.class.getClassLoader());
            this.subItems = in.createTypedArrayList(SubItem.CREATOR);
            if (in.readByte() == 0) {
                this.value = null;
            } else {
                this.value = in.readDouble();
            }
            this.messages = in.createStringArrayList();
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
     * One priced entry of a cell. When goodsCode is set, the entry names its own goods instead of
     * the column's goods.
     */
    public static class SubItem implements Parcelable {

        public String goodsCode;
        public Double price;
        public String remark;

        public GoodsItem goodsItem;


        public SubItem(String goodsCode, Double price, String remark) {
            this.goodsCode = goodsCode;
            this.price = price;
            this.remark = remark;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // goodsItem is not written, so a SubItem rebuilt from a Parcel has goodsItem null.
            dest.writeString(this.goodsCode);
            if (this.price == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(this.price);
            }
            dest.writeString(this.remark);
        }

        protected SubItem(Parcel in) {
            this.goodsCode = in.readString();
            if (in.readByte() == 0) {
                this.price = null;
            } else {
                this.price = in.readDouble();
            }
            this.remark = in.readString();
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
     * One sheet row: its name, remark, the ConsumptionDetail it was matched to, and its cells
     * keyed by column number.
     */
    public static class ParsedRowItem implements Parcelable {

        public String rowName;
        public String rowRemark;

        public ConsumptionDetail consumption;

        public Map<Integer, CellItem> cells;


        public ParsedRowItem() {
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // cells is not written, so a row rebuilt from a Parcel has cells null and buildParam
            // would give it no item notes.
            dest.writeString(this.rowName);
            dest.writeString(this.rowRemark);
            dest.writeParcelable(this.consumption, flags);
        }

        protected ParsedRowItem(Parcel in) {
            this.rowName = in.readString();
            this.rowRemark = in.readString();
            this.consumption = in.readParcelable(ConsumptionDetail.class.getClassLoader());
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
     * Static helpers turn a ParsedRowItem into a DCreateOrderMchMixParam. The instance fields pair
     * a row with a parameter, a Throwable and a response.
     */
    public static class OrderParamBuilder {

        private final static String TAG = ParsedQuotationOrderBatch.class.getSimpleName() + "$b";

        public ParsedRowItem row;
        public CreateOrderMchMixParam orderParam;
        public Throwable error;
        public CreateorderMinusResponse response;

        private static ItemNote buildItemNote(CellItem item, SubItem data, int sequence) {
            GoodsItem goodsItem;
            // A SubItem with its own goodsCode uses its own goodsItem; otherwise the column's
            // goods is used, so the chosen GoodsItem must have been resolved before this call.
            if (!TextUtils.isEmpty(data.goodsCode)) {
                goodsItem = data.goodsItem;
            } else {
                goodsItem = item.goods.goodsItem;
            }
            ItemNote itemNote = new ItemNote();
            itemNote.name = goodsItem.getName();
            itemNote.type = goodsItem.type;
            // The price is passed with 100.0 to MathUtils.multiply2; a null price is passed
            // through unchanged.
            itemNote.uprice = MathUtils.multiply2(data.price, 100.0);
            itemNote.tbox = 0;
            itemNote.unit = goodsItem.getUnit();
            itemNote.gid = goodsItem.mid;
            // The caller's running counter gives each note its position across the whole row, not
            // within the cell.
            itemNote.introduceNum = sequence;

            return itemNote;
        }

        /**
         * Fills an order parameter from the row's ConsumptionDetail and from preference values. It
         * throws IllegalException when a cell key maps to a null cell.
         */
        public static DCreateOrderMchMixParam buildParam(Context context, String aid, Long mchId, long time3, long time4, DataSources source, ParsedRowItem row) throws IllegalException {
            DCreateOrderMchMixParam p = new DCreateOrderMchMixParam();

            ConsumptionDetail detail = row.consumption;
            String userId = PlatformPreference.INSTANCE.getUserId();
            long currentTime = DateUtils.getCurrentTime();
            String clerkType = PlatformPreference.INSTANCE.getClerkType();

            p.price = 0.0d;
            //订单备注1
            if (!TextUtils.isEmpty(detail.getUid())) {
                p.note1 = detail.getUid();
            }

            //订单备注2
            if (clerkType.equals("shopkeeper")) {
                p.note2 = "1001";
            } else if (clerkType.equals("clerk")) {
                AccountItem accountLoginItem = PlatformPreference.INSTANCE.getAccountLoginItem();
                if (accountLoginItem != null) {
                    p.note2 = accountLoginItem.name + "/" + accountLoginItem.employeeId;
                }
            }
            p.name = detail.getUsername();
            p.branchId = detail.getBranchIdX();

            // The order uid falls back to the logged-in user id when the detail has none.
            if (!TextUtils.isEmpty(detail.getUid())) {
                p.uid = detail.getUid();
            } else {
                p.uid = PlatformPreference.INSTANCE.getUserId();
            }
            if (!TextUtils.isEmpty(detail.getPrizeId())) {
                p.pid = detail.getPrizeId();
            }

            p.aid = aid;
            //时间戳和签名
            p.calcTimeAndSign(context);
            // cid is computed from the preference user id, even when p.uid came from the detail.
            p.cid = p.calCid(userId);
            p.mchId = mchId;
            p.orderType = CreateOrderMinusMchParam.OrderType.QuotationOrder.getValue();

            p.orderStatus = CreateOrderMinusMchParam.NormalOrderStatus.Valid.getValue();

            p.deliveryTime = new DeliveryTime();
            p.deliveryTime.time3 = time3;
            p.deliveryTime.time4 = time4;

            p.finishTime = currentTime;
            p.content = source.getValue();

            // introduceNum
            p.itemNote = new ArrayList<>();
            if (row.cells != null) {
                int sequence = 0;
                // Column keys are sorted so that sequence numbers follow left-to-right order. For
                // example, column 3 with one entry and column 5 with two entries give 0 at column
                // 3 and 1, 2 at column 5. A null cells map leaves itemNote empty.
                List<Integer> columns = new ArrayList<>(row.cells.keySet());
                Collections.sort(columns);
                for (Integer column : columns) {
                    CellItem cellItem = row.cells.get(column);
                    if (cellItem == null) {
                        throw new IllegalException(row.rowName + " column = " + column + " is null");
                    }
                    for (SubItem sub : cellItem.subItems) {
                        ItemNote note = buildItemNote(cellItem, sub, sequence);
                        p.itemNote.add(note);
                        sequence++;
                    }
                }
            }
            return p;
        }
    }
}
