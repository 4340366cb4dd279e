/*
 * Describes how order spreadsheets are laid out: the order model, the row the data starts on,
 * whether a header is present, how client names run, and which spreadsheet column feeds which
 * field tag. Static helpers take a setting that may be null and return either its value or a
 * default the caller passes in. ColumnPair links a zero-based column index and its letter label to
 * a field tag, and its nested converter stores a list of pairs as one JSON string for greenDAO.
 * Nested enums pair integer codes with display labels for order type, name order and start row,
 * and translate in both directions.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.evvilio.zennedor.common.file.moduleexcel.FieldName;
import com.evvilio.network.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * 订单类型、起始行、相应列
 */

public class OrderFormatSetting implements Parcelable {
    /**
     * Falls back when the setting is null or when its clientNameSortType is null.
     */
    public static String getClientNameSortType(OrderFormatSetting orderFormatSetting, String defaultClientNameSortType) {
        return orderFormatSetting != null && orderFormatSetting.getClientNameSortType() != null ? orderFormatSetting.getClientNameSortType() : defaultClientNameSortType;
    }

    /**
     * Falls back only when the setting itself is null; a non-null setting whose columnList is null
     * returns null.
     */
    public static List<ColumnPair> getColumnList(OrderFormatSetting orderFormatSetting, List<ColumnPair> dafaultColumnList) {
        return orderFormatSetting == null ? dafaultColumnList : orderFormatSetting.getColumnList();
    }

    /**
     * Builds 20 pairs with index 0 to 19 and labels for columns A through T; columnName stays
     * null, so no field is assigned to any column yet.
     */
    public static List<ColumnPair> getDefualtColumnList() {
        List<ColumnPair> columnPairs = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            // convertToExcelColumn expects a 1-based number, hence i + 1: i = 0 gives "A" and i =
            // 19 gives "T".
            String indexName = String.format(Locale.CHINA, "第%s列", convertToExcelColumn(i + 1));
            ColumnPair p = new ColumnPair(i, indexName, null);
            columnPairs.add(p);
        }
        return columnPairs;
    }

    /**
     * Converts a 1-based column number to letters in bijective base 26; for example, 28 becomes
     * 27, giving remainder 1 ('B') and quotient 1, then 0 gives 'A', and the reversed result is
     * "AB". Zero or a negative number returns "".
     */
    public static String convertToExcelColumn(int columnNumber) {
        StringBuilder columnName = new StringBuilder();
        while (columnNumber > 0) {
            // Decrementing first lets 26 map to "Z" instead of carrying: 26 becomes 25, giving
            // 'Z', and 25 / 26 ends the loop.
            columnNumber--; // 列号从1开始计数，调整为从0开始
            int remainder = columnNumber % 26;
            char c = (char) ('A' + remainder);
            columnName.append(c);
            columnNumber /= 26;
        }
        // Letters are appended least significant first, so the builder is reversed before
        // returning.
        return columnName.reverse().toString();
    }

    /**
     * The orderType argument is only the fallback for a null setting; otherwise the stored
     * orderModel wins.
     */
    public static int getOrderModel(OrderFormatSetting orderFormatSetting, int orderType) {
        return orderFormatSetting == null ? orderType : orderFormatSetting.getOrderModel();
    }

    public static int getStartRow(OrderFormatSetting orderFormatSetting, int defaultStartRow) {
        return orderFormatSetting == null ? defaultStartRow : orderFormatSetting.getStartRow();
    }

    /**
     * Returns the stored header flag for a non-null setting, whatever the default says.
     */
    public static boolean isHeadChecked(OrderFormatSetting orderFormatSetting, boolean defualtHead) {
        return orderFormatSetting == null ? defualtHead : orderFormatSetting.getHead();
    }

    public boolean getHead() {
        return head;
    }

    public String getPid() {
        return pid;
    }

    public void setClientNameSortType(String clientNameSortType) {
        this.clientNameSortType = clientNameSortType;
    }

    public void setColumnList(List<ColumnPair> columnList) {
        this.columnList = columnList;
    }

    public void setHead(boolean head) {
        this.head = head;
    }

    public void setOrderModel(int orderModel) {
        this.orderModel = orderModel;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setStartRow(int startRow) {
        this.startRow = startRow;
    }

    /**
     * The column list is stored by reference, so later changes to the caller's list show up here.
     */
    public OrderFormatSetting(String pid, boolean head, int orderModel, int startRow, List<ColumnPair> columnList, String clientNameSortType) {
        this.pid = pid;
        this.head = head;
        this.orderModel = orderModel;
        this.startRow = startRow;
        this.columnList = columnList;
        this.clientNameSortType = clientNameSortType;
    }

    public OrderFormatSetting() {
    }

    public String getClientNameSortType() {
        return clientNameSortType;
    }

    public List<ColumnPair> getColumnList() {
        return columnList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pid);
        // The boolean goes out as one byte, 1 for true, and the Parcel constructor treats any
        // non-zero byte as true.
        dest.writeByte(this.head ? (byte) 1 : (byte) 0);
        dest.writeInt(this.orderModel);
        dest.writeInt(this.startRow);
        dest.writeString(this.clientNameSortType);
    }

    public int getOrderModel() {
        return orderModel;
    }

    public int getStartRow() {
        return startRow;
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them; reordering either side would
     * misread every later field.
     */
    protected OrderFormatSetting(Parcel in) {
        this.pid = in.readString();
        this.head = in.readByte() != 0;
        this.orderModel = in.readInt();
        this.startRow = in.readInt();
        this.clientNameSortType = in.readString();
    }

    public static final Creator<OrderFormatSetting> CREATOR = new Creator<OrderFormatSetting>() {
        @Override
        public OrderFormatSetting createFromParcel(Parcel source) {
            return new OrderFormatSetting(source);
        }

        @Override
        public OrderFormatSetting[] newArray(int size) {
            return new OrderFormatSetting[size];
        }
    };

    public String pid;
    public boolean head;
    public int orderModel;
    public int startRow;
    public String clientNameSortType;

    public static class ColumnPair implements Cloneable {
        public int index;//当前是excel的第几列
        public String indexName;//当前列的名称 如 第A列
        public String columnName;//横列tag

        public String getColumnName() {
            return columnName;
        }

        /**
         * The tag stored in columnName is resolved through FieldName.getEnumByTag each time this
         * is called.
         */
        public FieldName getFieldName() {
            return FieldName.getEnumByTag(columnName);
        }

        public int getIndex() {
            return index;
        }

        public String getIndexName() {
            return indexName;
        }

        public void setColumnName(String columnName) {
            this.columnName = columnName;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setIndexName(String indexName) {
            this.indexName = indexName;
        }



        public ColumnPair(int index, String indexName, String columnName) {
            this.index = index;
            this.indexName = indexName;
            this.columnName = columnName;
        }

        public ColumnPair() {
        }

        /**
         * Lets greenDAO persist a List<ColumnPair> in one string column by converting it to and
         * from JSON.
         */
        public static class ColumnPairConverterL implements PropertyConverter<List<ColumnPair>, String> {
            @Override
            public List<ColumnPair> convertToEntityProperty(String databaseValue) {
                // The anonymous TypeToken subclass captures ArrayList<ColumnPair> as a Type, so
                // the parser can build ColumnPair elements despite generic erasure.
                return JsonUtil.parseJStr2Object(new TypeToken<ArrayList<ColumnPair>>() {
                }.getType(), databaseValue);
            }

            @Override
            public String convertToDatabaseValue(List<ColumnPair> entityProperty) {
                return JsonUtil.parseObject2Str(entityProperty);
            }
        }
    }

    public List<ColumnPair> columnList;

    /**
     * Values equal declaration positions 0..3.
     */
    public enum OrderType implements Parcelable {
        SINGLE_ClIENT_ORDER(0, "单客户订单"),
        SORTED_ORDER(1, "代分拣订单"),
        MULTI_CLIENT_ORDER(2, "多客户订单"),
        MULTI_BRANCH_ORDER(3, "多分店订单");
        OrderType(Integer value, String describe) {
            this.value = value;
            this.describe = describe;
        }


        /**
         * A linear search by label; an unknown label returns null, and a null argument is safe
         * because equals is called on the constant's non-null describe.
         */
        public static Integer getValue(String describe) {
            for (OrderType orderType : OrderType.values()) {
                if (orderType.describe.equals(describe)) {
                    return orderType.getValue();
                }
            }
            return null;
        }


        public static OrderType getEnum(String describe) {
            for (OrderType orderType : OrderType.values()) {
                if (orderType.describe.equals(describe)) {
                    return orderType;
                }
            }
            return null;
        }

        /**
         * Matches the int against each constant's Integer value through unboxing and returns null
         * when none matches.
         */
        public static String getDescribe(int value) {
            for (OrderType orderType : OrderType.values()) {
                if (orderType.value == value) {
                    return orderType.getDescribe();
                }
            }
            return null;
        }

        /**
         * The array follows declaration order, so index i holds the label whose value is i, which
         * lets a picker position map straight to a value.
         */
        public static String[] getDescribeArray() {
            String[] strings = new String[OrderType.values().length];
            for (int i = 0; i < OrderType.values().length; i++) {
                strings[i] = OrderType.values()[i].describe;
            }
            return strings;
        }

        public Integer getValue() {
            return value;
        }

        public String getDescribe() {
            return describe;
        }

        private Integer value;
        private String describe;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A presence byte precedes the int so a null value could be told apart; every declared
            // constant has a non-null value.
            if (value == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.value);
            }
            dest.writeString(this.describe);
        }

        public static final Creator<OrderType> CREATOR = new Creator<OrderType>() {
            @Override
            public OrderType createFromParcel(Parcel source) {
                // Reads the presence byte and the int, then reads and discards the label so the
                // parcel position stays in step; the constant is matched by value, and null is
                // returned when nothing matches.
                Integer value = source.readByte() == 0 ? null : source.readInt();
                source.readString();
                for (OrderType item : values()) {
                    if (item.value.equals(value)) {
                        return item;
                    }
                }
                return null;
            }

            @Override
            public OrderType[] newArray(int size) {
                return new OrderType[size];
            }
        };

    }


    /**
     * 用户姓名排序方式
     */
    public enum ClientNameSortType implements Parcelable {


        /**
         * Values equal declaration positions 0..1.
         */
        FROM_TOP_TO_BOTTOM(0, "从上到下"),
        /**
         * Value 1 and label order match the positions in getDescribeArray.
         */
        FROM_LEFT_TO_RIGHT(1, "从左到右");


        ClientNameSortType(Integer value, String describe) {
            this.value = value;
            this.describe = describe;
        }


        /**
         * Returns null for an unknown or null label, in the same way as OrderType.getValue.
         */
        public static Integer getValue(String describe) {
            for (ClientNameSortType orderType : ClientNameSortType.values()) {
                if (orderType.describe.equals(describe)) {
                    return orderType.getValue();
                }
            }
            return null;
        }


        public static ClientNameSortType getEnum(String describe) {
            for (ClientNameSortType clientNameSortType : ClientNameSortType.values()) {
                if (clientNameSortType.describe.equals(describe)) {
                    return clientNameSortType;
                }
            }
            return null;
        }

        public static String getDescribe(int value) {
            for (ClientNameSortType orderType : ClientNameSortType.values()) {
                if (orderType.value == value) {
                    return orderType.getDescribe();
                }
            }
            return null;
        }

        public static String[] getDescribeArray() {
            String[] strings = new String[ClientNameSortType.values().length];
            for (int i = 0; i < ClientNameSortType.values().length; i++) {
                strings[i] = ClientNameSortType.values()[i].describe;
            }
            return strings;
        }

        public Integer getValue() {
            return value;
        }

        public String getDescribe() {
            return describe;
        }

        private Integer value;
        private String describe;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Uses the same presence-byte, int, label layout as OrderType, which the CREATOR below
            // reads back.
            if (value == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.value);
            }
            dest.writeString(this.describe);
        }

        public static final Creator<ClientNameSortType> CREATOR = new Creator<ClientNameSortType>() {
            @Override
            public ClientNameSortType createFromParcel(Parcel source) {
                // The label is skipped and the constant is chosen by its value alone; an absent or
                // unknown value yields null.
                Integer value = source.readByte() == 0 ? null : source.readInt();
                source.readString();
                for (ClientNameSortType item : values()) {
                    if (item.value.equals(value)) {
                        return item;
                    }
                }
                return null;
            }

            @Override
            public ClientNameSortType[] newArray(int size) {
                return new ClientNameSortType[size];
            }
        };

    }


    /**
     * 订单开始行
     */
    public enum OrderStartLine implements Parcelable {


        /**
         * DEFAULT is 0 and the numbered rows run 1 to 10, so each value equals its position in
         * getDescribeArray.
         */
        DEFAULT(0, "默认"),
        FIRST_LINE(1, "第一行"),
        SECOND_LINE(2, "第二行"),
        THIRD_LINE(3, "第三行"),
        FOURTH_LINE(4, "第四行"),
        FIFTH_LINE(5, "第五行"),
        SIXTH_LINE(6, "第六行"),
        SEVENTH_LINE(7, "第七行"),
        EIGHTH_LINE(8, "第八行"),
        NINTH_LINE(9, "第九行"),
        TENTH_LINE(10, "第十行");


        OrderStartLine(Integer value, String describe) {
            this.value = value;
            this.describe = describe;
        }


        /**
         * Maps a row label back to its number and returns null for an unknown label.
         */
        public static Integer getValue(String describe) {
            for (OrderStartLine orderStartLine : OrderStartLine.values()) {
                if (orderStartLine.describe.equals(describe)) {
                    return orderStartLine.getValue();
                }
            }
            return null;
        }

        public static OrderStartLine getEnum(String describe) {
            for (OrderStartLine orderStartLine : OrderStartLine.values()) {
                if (orderStartLine.describe.equals(describe)) {
                    return orderStartLine;
                }
            }
            return null;
        }

        /**
         * Returns null for any value outside 0 to 10.
         */
        public static String getDescribe(int value) {
            for (OrderStartLine orderStartLine : OrderStartLine.values()) {
                if (orderStartLine.value == value) {
                    return orderStartLine.getDescribe();
                }
            }
            return null;
        }

        public static String[] getDescribeArray() {
            String[] strings = new String[OrderStartLine.values().length];
            for (int i = 0; i < OrderStartLine.values().length; i++) {
                strings[i] = OrderStartLine.values()[i].describe;
            }
            return strings;
        }

        public Integer getValue() {
            return value;
        }

        public String getDescribe() {
            return describe;
        }

        private Integer value;
        private String describe;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Uses the same presence-byte layout as the other enums in this class.
            if (value == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.value);
            }
            dest.writeString(this.describe);
        }

        public static final Creator<OrderStartLine> CREATOR = new Creator<OrderStartLine>() {
            @Override
            public OrderStartLine createFromParcel(Parcel source) {
                // Reads the flag and the int, discards the label, then returns the row whose value
                // matches, or null if none does.
                Integer value = source.readByte() == 0 ? null : source.readInt();
                source.readString();
                for (OrderStartLine item : values()) {
                    if (item.value.equals(value)) {
                        return item;
                    }
                }
                return null;
            }

            @Override
            public OrderStartLine[] newArray(int size) {
                return new OrderStartLine[size];
            }
        };

    }

}
