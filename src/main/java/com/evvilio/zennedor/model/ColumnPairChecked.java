/*
 * Holds the column settings for statistics tables, one instance per column of a module for a given
 * aid and activity mode, with a checked flag and optional settings objects for each report type.
 * getDefaultColumnPairChecked builds the starting column list for each module type. Each nested
 * settings class has a greenDAO PropertyConverter that stores it as a JSON string through
 * JsonUtil. The enums map integer values and display text in both directions and are Parcelable:
 * they write a presence byte, the int value, then the text. BusinessOneStaContent builds
 * CheckedField lists from FieldName, and BusinessOneSubContent filters those lists by their
 * checked flag.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.MchKindItem;
import com.evvilio.network.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * 统计表格的列设置，用来构建本地数据模型时使用
 */
public class ColumnPairChecked implements Cloneable {

    /**
     * Stays null after the short constructor and the no-arg constructor; only setId and the full
     * constructor assign it.
     */
    private Long id;

    public String aid;
    /**
     * 表示此状态是由通过哪个activity这个页面而产生的
     */
    public int activityMode;
    /**
     * 此状态的标记，通过ModuleType来标识
     */
    public String moduleType;
    /**
     * 第几列
     */
    public int index;

    /**
     * 列的显示名称，如：第1列
     */
    public String indexName;

    /**
     * 列名
     */
    public String columnName;

    /**
     * 分类统计表格的列设置
     */
    public KindColumnSetting columnSetting;

    /**
     * 社区業務单 一二样式，使用此模型来进行数据库存储：
     * {@link BusinessOneColumnSetting}
     */
    public BusinessOneColumnSetting businessOneColumnSetting;

    /**
     * 日毛利表单据设置，使用此模型来进行数据库存储：
     * {@link DailyGPTOrderSetting}
     */
    public DailyGPTOrderSetting dailyGPTOrderSetting;

    /**
     * 是否选中
     */
    public boolean checked;

    /**
     * 构造函数
     */
    public ColumnPairChecked(String aid, int activityMode, LabelPairChecked.ModuleType moduleType, int index, String indexName, String columnName, boolean checked) {
        this.aid = aid;
        this.activityMode = activityMode;
        this.moduleType = moduleType.name();
        // Only the enum constant's name is kept, so the string field is compared against
        // LabelPairChecked.ModuleType names; a null moduleType makes this line throw
        // NullPointerException. This constructor leaves the three settings objects null.
        this.index = index;
        this.indexName = indexName;
        this.columnName = columnName;
        this.checked = checked;
    }


    /**
     * 拿到activity类型
     */
    public int getActivityMode() {
        return activityMode;
    }


    /**
     * 获取aid
     */
    public String getAid() {
        return aid;
    }

    /**
     * 獲取社區業務单样式 一二的設置内容
     */
    public BusinessOneColumnSetting getBusinessOneColumnSetting() {
        return businessOneColumnSetting;
    }

    /**
     * 是否选中
     */
    public boolean getChecked() {
        return checked;
    }

    /**
     * 拿到列名
     */
    public String getColumnName() {
        return columnName;
    }

    /**
     * 拿到分类统计的列设置
     */
    public KindColumnSetting getColumnSetting() {
        return columnSetting;
    }

    /**
     * 拿到日毛利表单据设置
     */
    public DailyGPTOrderSetting getDailyGPTOrderSetting() {
        return dailyGPTOrderSetting;
    }

    /**
     * 唯一标识
     */
    public Long getId() {
        return id;
    }

    /**
     * 第几列
     */
    public int getIndex() {
        return index;
    }

    /**
     * 角标名称如 - 第1列
     */
    public String getIndexName() {
        return indexName;
    }


    /**
     * ModuleType 的名称
     */
    public String getModuleType() {
        return moduleType;
    }

    public void setActivityMode(int activityMode) {
        this.activityMode = activityMode;
    }


    public void setAid(String aid) {
        this.aid = aid;
    }

    /**
     * 社區業務单样式一二需要的設置内容
     */
    public void setBusinessOneColumnSetting(BusinessOneColumnSetting businessOneColumnSetting) {
        this.businessOneColumnSetting = businessOneColumnSetting;
    }

    /**
     * 是否选中
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * 设置列名
     */
    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    /**
     * 设置分类统计的列设置
     */
    public void setColumnSetting(KindColumnSetting columnSetting) {
        this.columnSetting = columnSetting;
    }

    /**
     * 设置日毛利表单据设置
     */
    public void setDailyGPTOrderSetting(DailyGPTOrderSetting dailyGPTOrderSetting) {
        this.dailyGPTOrderSetting = dailyGPTOrderSetting;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * 第几列
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * 角标名称如：第2列,第3列
     */
    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }

    /**
     * 设置 model 类型
     */
    public void setModuleType(String moduleType) {
        // Takes the raw string with no check, so unlike the first constructor it can store a value
        // that matches no ModuleType name.
        this.moduleType = moduleType;
    }

    /**
     * 浅拷贝一份当前的数据
     */
    @Override
    public ColumnPairChecked clone() {
        try {
            // Object.clone copies the fields one by one, so the three settings objects and their
            // lists stay shared with the original; editing them through the copy changes both.
            // Because this class implements Cloneable, the catch branch only wraps the checked
            // exception that Object.clone declares.
            return (ColumnPairChecked) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new com.evvilio.network.api.InternalError(e);
        }
    }


    /**
     * Upper bounds for the default column lists: getDefaultColumnPairChecked creates exactly this
     * many entries, numbered from 1.
     */
    public static final int KIND_STA_TABLE_MAX_COLUMN = 20;
    public static final int BUSINESS_REPORT_ONE_MAX_COLUMN = 4;

    /**
     * 获取默认的列设置
     *
     * @param aid          aid
     * @param activityMode activity类型
     * @param moduleType   每页状态标记
     * @return 默认的列设置列表，未知的 moduleType 返回空列表
     */
    public static List<ColumnPairChecked> getDefaultColumnPairChecked(String aid, int activityMode, LabelPairChecked.ModuleType moduleType) {
        List<ColumnPairChecked> checkedList = new ArrayList<>();

        // The branches compare with ==, so a null moduleType falls through every branch and yields
        // the empty list, as does any other ModuleType.
        if (moduleType == LabelPairChecked.ModuleType.KindStaTable) {
            //從1到20
            for (int i = 1; i <= KIND_STA_TABLE_MAX_COLUMN; i++) {
                // The fixed locale keeps number formatting independent of the device locale.
                // Example: i = 3 gives indexName 第3列. Every entry here starts with columnName null
                // and checked false, so the caller fills in names and settings later.
                String indexSting = String.format(Locale.CHINA, "第%d列", i);
                ColumnPairChecked columnPairChecked = new ColumnPairChecked(aid, activityMode, moduleType, i, indexSting, null, false);
                checkedList.add(columnPairChecked);
            }
        } else if (moduleType == LabelPairChecked.ModuleType.BusinessReportOne) {
            //從1到4
            for (int i = 1; i <= BUSINESS_REPORT_ONE_MAX_COLUMN; i++) {
                String indexSting = String.format(Locale.CHINA, "第%d列", i);
                ColumnPairChecked columnPairChecked = new ColumnPairChecked(aid, activityMode, moduleType, i, indexSting, null, false);
                checkedList.add(columnPairChecked);
            }
        } else if (moduleType == LabelPairChecked.ModuleType.DailyGrossProfitTableSalesDocument) {

            // Sales-document defaults: two entries, with indexes 1 and 2, and only the first
            // starts checked. indexName takes the order's describe text and columnName takes its
            // enum name, which DailyGrossProfitTableOrder.getNameToEnum turns back into the
            // constant.
            checkedList.add(new ColumnPairChecked(aid, activityMode, moduleType, 1, DailyGrossProfitTableOrder.GoodsSalesOrder.getDescribe(), DailyGrossProfitTableOrder.GoodsSalesOrder.name(), true));
            //2       商品入库单
            checkedList.add(new ColumnPairChecked(aid, activityMode, moduleType, 2, DailyGrossProfitTableOrder.GoodsInStockOrder.getDescribe(), DailyGrossProfitTableOrder.GoodsInStockOrder.name(), false));

        } else if (moduleType == LabelPairChecked.ModuleType.DailyGrossProfitTableCostDocument) {

            // Cost-document defaults: five entries, with indexes 1 to 5. Only the third,
            // HairyBirdGoodsInOrder, starts checked.
            checkedList.add(new ColumnPairChecked(aid, activityMode, moduleType, 1, DailyGrossProfitTableOrder.GoodsGoodsInOrder.getDescribe(), DailyGrossProfitTableOrder.GoodsGoodsInOrder.name(), false));
            //2       商品出库单
            checkedList.add(new ColumnPairChecked(aid, activityMode, moduleType, 2, DailyGrossProfitTableOrder.GoodsOutStockOrder.getDescribe(), DailyGrossProfitTableOrder.GoodsOutStockOrder.name(), false));
            //3       毛禽进货单
            checkedList.add(new ColumnPairChecked(aid, activityMode, moduleType, 3, DailyGrossProfitTableOrder.HairyBirdGoodsInOrder.getDescribe(), DailyGrossProfitTableOrder.HairyBirdGoodsInOrder.name(), true));

            //4       毛禽入库单
            checkedList.add(new ColumnPairChecked(aid, activityMode, moduleType, 4, DailyGrossProfitTableOrder.HairyBirdInStockOrder.getDescribe(), DailyGrossProfitTableOrder.HairyBirdInStockOrder.name(), false));

            //5     毛禽出库单
            checkedList.add(new ColumnPairChecked(aid, activityMode, moduleType, 5, DailyGrossProfitTableOrder.HairyBirdOutStockOrder.getDescribe(), DailyGrossProfitTableOrder.HairyBirdOutStockOrder.name(), false));
        }

        // A new mutable list on each call, so callers never share one list.
        return checkedList;
    }

    /**
     * Leaves every field at its default: id and all object fields null, ints 0, checked false.
     */
    public ColumnPairChecked() {
    }

    /**
     * Copies every field as given, including moduleType as a plain string, and does no validation;
     * the settings objects are stored by reference.
     */
    public ColumnPairChecked(Long id, String aid, int activityMode, String moduleType, int index, String indexName, String columnName, KindColumnSetting columnSetting, BusinessOneColumnSetting businessOneColumnSetting, DailyGPTOrderSetting dailyGPTOrderSetting, boolean checked) {
        this.id = id;
        this.aid = aid;
        this.activityMode = activityMode;
        this.moduleType = moduleType;
        this.index = index;
        this.indexName = indexName;
        this.columnName = columnName;
        this.columnSetting = columnSetting;
        this.businessOneColumnSetting = businessOneColumnSetting;
        this.dailyGPTOrderSetting = dailyGPTOrderSetting;
        this.checked = checked;
    }


    /**
     * 分类统计表格的列设置，使用此模型来进行数据库存储
     */

    public static class KindColumnSetting {

        /**
         * 映射索引 {@link KindStaContent }
         */
        public int kindStaContent;
        /**
         * Each slot defaults to null, and nothing here ties a slot to the value of kindStaContent,
         * so readers must null-check the slot they use.
         */
        public GidSubContent gidSubContent;
        public KindSubContent kindSubContent;
        public AliasSubContent aliasSubContent;
        public BaseSubContent noteSubContent;

        /**
         * Returns its argument unchanged; the instance's fields play no part in the result.
         */
        public String getColumnUnit(String cloumnUnit) {
            return cloumnUnit;
        }


        /**
         * 数据库存储时与JSON字符串互相转换
         */

        public static class Converter implements PropertyConverter<KindColumnSetting, String> {

            @Override
            public KindColumnSetting convertToEntityProperty(String databaseValue) {
                // Rebuilds the setting from the JSON text in the database column through JsonUtil.
                // convertToDatabaseValue below is its inverse, so the two must agree on the JSON
                // shape of the fields.
                return JsonUtil.parseJStr2Object(KindColumnSetting.class, databaseValue);
            }

            @Override
            public String convertToDatabaseValue(KindColumnSetting entityProperty) {
                return JsonUtil.parseObject2Str(entityProperty);
            }
        }
    }


    /**
     * A sub-content that pairs the display name from BaseSubContent with a GoodsItem.
     */
    public static class GidSubContent extends BaseSubContent {
        public GoodsItem goodsItem;

        public GidSubContent(String name, GoodsItem goodsItem) {
            super(name);
            this.goodsItem = goodsItem;
        }

        public static class Converter implements PropertyConverter<GidSubContent, String> {

            @Override
            public GidSubContent convertToEntityProperty(String databaseValue) {
                // Same JSON round trip through JsonUtil as the other converters, here for a
                // GidSubContent on its own.
                return JsonUtil.parseJStr2Object(GidSubContent.class, databaseValue);
            }

            @Override
            public String convertToDatabaseValue(GidSubContent entityProperty) {
                return JsonUtil.parseObject2Str(entityProperty);
            }
        }

    }

    /**
     * Common base holding the display name; noteSubContent uses it directly, while the other
     * sub-contents add an item.
     */
    public static class BaseSubContent {
        public String name;

        public BaseSubContent(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Pairs a display name with an MchKindItem; the constructor assigns both.
     */
    public static class KindSubContent extends BaseSubContent {
        public KindSubContent(String name, MchKindItem mchKindItem) {
            super(name);
            this.mchKindItem = mchKindItem;
        }

        public MchKindItem mchKindItem;

        public static class Converter implements PropertyConverter<KindSubContent, String> {

            @Override
            public KindSubContent convertToEntityProperty(String databaseValue) {
                return JsonUtil.parseJStr2Object(KindSubContent.class, databaseValue);
            }

            @Override
            public String convertToDatabaseValue(KindSubContent entityProperty) {
                return JsonUtil.parseObject2Str(entityProperty);
            }
        }
    }

    /**
     * Same shape as GidSubContent, a name plus a GoodsItem, but a distinct type with its own
     * converter.
     */
    public static class AliasSubContent extends BaseSubContent {

        public GoodsItem goodsItem;

        public AliasSubContent(String name, GoodsItem goodsItem) {
            super(name);
            this.goodsItem = goodsItem;
        }

        public static class Converter implements PropertyConverter<AliasSubContent, String> {

            @Override
            public AliasSubContent convertToEntityProperty(String databaseValue) {
                return JsonUtil.parseJStr2Object(AliasSubContent.class, databaseValue);
            }

            @Override
            public String convertToDatabaseValue(AliasSubContent entityProperty) {
                return JsonUtil.parseObject2Str(entityProperty);
            }
        }
    }


    /**
     * 分类统计的内容类型
     */
    public enum KindStaContent implements Parcelable {

        /**
         * value is the number written to parcels and used in the static lookups; describe is the
         * display text.
         */
        Goods(1, "商品"),

        Kind(2, "分类"),

        Alias(3, "品名"),

        Note(4, "备注");


        /**
         * Reads the layout that writeToParcel writes: a presence byte, then the int value only
         * when that byte is non-zero, then the describe string.
         */
        public static final Creator<KindStaContent> CREATOR = new Creator<KindStaContent>() {
            @Override
            public KindStaContent createFromParcel(Parcel in) {
                Integer value = in.readByte() == 0 ? null : in.readInt();
                // describe is read only to move past it; the constant is chosen by value alone.
                in.readString();
                for (KindStaContent item : values()) {
                    // A presence byte of 0 gives a null value, which equals never matches, so the
                    // method returns null, as it also does for an unknown number. Example: byte 1,
                    // int 2, then 分类 gives Kind.
                    if (item.value.equals(value)) {
                        return item;
                    }
                }
                return null;
            }

            @Override
            public KindStaContent[] newArray(int size) {
                return new KindStaContent[size];
            }
        };

        /**
         * Boxed Integer, but every constant passes an int, so it is never null and the unboxing in
         * getValue cannot fail for these constants.
         */
        private Integer value;
        private String describe;

        KindStaContent(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public String getDescribe() {
            return describe;
        }

        public int getValue() {
            return value;
        }


        @Override
        public int describeContents() {
            return 0;
        }


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The null branch mirrors the presence byte in createFromParcel. The describe string
            // is written even though the reader discards it.
            if (value == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(value);
            }
            dest.writeString(describe);
        }

        /**
         * Linear search by value. Example: 3 returns 品名, and 5 matches nothing and returns null.
         */
        public static String getDescribe(int value) {
            KindStaContent target = null;
            for (KindStaContent order : KindStaContent.values()) {
                // Comparing an Integer with an int unboxes it, so this is a numeric comparison,
                // not a reference check.
                if (order.value == value) {
                    target = order;
                    break;
                }
            }
            if (target != null)
                return target.getDescribe();

            return null;
        }

        /**
         * Reverse lookup by display text. It returns a boxed Integer so that an unknown describe
         * can return null; a null argument never matches, because equals is called on the
         * constant's own text.
         */
        public static Integer getValue(String describe) {
            KindStaContent target = null;
            for (KindStaContent order : KindStaContent.values()) {
                if (order.describe.equals(describe)) {
                    target = order;
                    break;
                }
            }
            if (target != null)
                return target.getValue();

            return null;
        }
    }


    /**
     * 社區業務单样式一
     */

    public static class BusinessOneColumnSetting {

        /**
         * 映射索引 {@link BusinessOneStaContent }
         */
        public int staContent;
        /**
         * Four sub-contents, each defaulting to null; staContent is a plain int and is not checked
         * against the BusinessOneStaContent values.
         */
        public BusinessOneSubContent sumSubContent;
        public BusinessOneSubContent receivePaymentMethodSubContent;
        public BusinessOneSubContent discountSubContent;
        public BusinessOneSubContent totalSummarySubContent;

        /**
         * 数据库存储时与JSON字符串互相转换
         */

        public static class BusinessOneColumnSettingConverter implements PropertyConverter<BusinessOneColumnSetting, String> {

            @Override
            public BusinessOneColumnSetting convertToEntityProperty(String databaseValue) {
                // Same JsonUtil round trip as KindColumnSetting.Converter, here for the whole
                // business-one setting.
                return JsonUtil.parseJStr2Object(BusinessOneColumnSetting.class, databaseValue);
            }

            @Override
            public String convertToDatabaseValue(BusinessOneColumnSetting entityProperty) {
                return JsonUtil.parseObject2Str(entityProperty);
            }
        }

    }


    public static class BusinessOneSubContent {

        public List<CheckedField> fieldList;

        /**
         * Leaves fieldList null, which getCheckedFieldList treats as an empty list.
         */
        public BusinessOneSubContent() {
        }

        public List<CheckedField> getCheckedFieldList() {

            // Builds a new list on each call, keeping the original order and sharing the same
            // CheckedField objects, so toggling an element of the result also changes fieldList.
            List<CheckedField> checkedFieldList = new ArrayList<>();

            if (fieldList != null) {
                for (CheckedField checkedField : fieldList) {
                    // Example: a fieldList of debt (checked), wechat (unchecked) and cash
                    // (checked) yields [debt, cash]; a null fieldList yields an empty list, never
                    // null.
                    if (checkedField.checked) {
                        checkedFieldList.add(checkedField);
                    }
                }
            }
            return checkedFieldList;
        }

        /**
         * Stores the given list itself, not a copy, so later changes made by the caller show
         * through.
         */
        public BusinessOneSubContent(List<CheckedField> fieldList) {
            this.fieldList = fieldList;
        }

        public static class Converter implements PropertyConverter<BusinessOneSubContent, String> {

            @Override
            public BusinessOneSubContent convertToEntityProperty(String databaseValue) {
                // Parses stored JSON text back into a sub-content through JsonUtil; the pair of
                // methods must stay symmetric.
                return JsonUtil.parseJStr2Object(BusinessOneSubContent.class, databaseValue);
            }

            @Override
            public String convertToDatabaseValue(BusinessOneSubContent entityProperty) {
                return JsonUtil.parseObject2Str(entityProperty);
            }
        }
    }

    /**
     * One selectable field of a business-one statistic: the FieldName constant's name, its Chinese
     * tag, an optional print name and the checked flag.
     */
    public static class CheckedField implements Parcelable {

        public String fieldName;
        public String tagName;
        public String printName;
        public boolean checked;

        public CheckedField(FieldName fieldName) {
            // Only the name and tag are set here; printName stays null and checked stays false.
            // Example: FieldName.wechat gives fieldName wechat and tagName 微信.
            this.fieldName = fieldName.name();
            this.tagName = fieldName.getTag();
        }

        public String getFieldName() {
            return fieldName;
        }

        public String getPrintName() {
            return printName;
        }


        public String getPrintNameX() {
            // Falls back to the tag when the print name is null or empty. Example: wechat with
            // printName null returns 微信, and with printName 微信支付 returns 微信支付.
            return TextUtils.isEmpty(getPrintName()) ? getTagName() : getPrintName();
        }

        public String getTagName() {
            return tagName;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public void setPrintName(String printName) {
            this.printName = printName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order of fieldName, tagName, printName and the checked byte must match the
            // read order in the Parcel constructor exactly, or values land in the wrong fields.
            dest.writeString(this.fieldName);
            dest.writeString(this.tagName);
            dest.writeString(this.printName);
            dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
        }

        protected CheckedField(Parcel in) {
            this.fieldName = in.readString();
            this.tagName = in.readString();
            this.printName = in.readString();
            // Any non-zero byte reads as true; writeToParcel only ever writes 0 or 1.
            this.checked = in.readByte() != 0;
        }

        public static final Creator<CheckedField> CREATOR = new Creator<CheckedField>() {
            @Override
            public CheckedField createFromParcel(Parcel source) {
                return new CheckedField(source);
            }

            @Override
            public CheckedField[] newArray(int size) {
                return new CheckedField[size];
            }
        };
    }

    /**
     * Field keys for business-one statistics: CheckedField stores name() and getEnum resolves it,
     * while tag is the display text.
     */
    public enum FieldName {

        sum("营业额"),
        debt("欠款"),
        wechat("微信"),
        alipay("支付宝"),
        cash("现金"),

        discount("优惠折扣"),
        lessIn("少收"),
        moreIn("多收"),

        actuallyReceivedAmount("实收金额"),
        unActuallyReceivedAmount("非实收金额"),
        alreadyReceived("已收"),
        totalDebt("合计欠款");

        private String tag;
        private String printTag;

        FieldName(String tag) {
            this.tag = tag;
        }


        FieldName(String tag, String printTag) {
            this.tag = tag;
            this.printTag = printTag;
        }

        /**
         * Unlike valueOf, returns null for an unknown or null name instead of throwing.
         */
        public static FieldName getEnum(String enumName) {
            for (FieldName fieldName : FieldName.values()) {
                if (fieldName.name().equals(enumName)) {
                    return fieldName;
                }
            }
            return null;
        }

        public String getTag() {
            return tag;
        }
    }


    /**
     * 社區業務单样式一 的统计内容
     */
    public enum BusinessOneStaContent implements Parcelable {

        /**
         * value and describe follow the same int and text pattern as KindStaContent; getFieldList
         * supplies the fields each statistic offers.
         */
        Sum(1, "营业额"),

        ReceivePaymentMethod(2, "收款方式"),

        Discount(3, "优惠折扣"),

        TotalSummary(4, "合计汇总");


        public static final Creator<BusinessOneStaContent> CREATOR = new Creator<BusinessOneStaContent>() {
            @Override
            public BusinessOneStaContent createFromParcel(Parcel in) {
                // Same parcel layout as the creator in KindStaContent, with the same null result
                // for a missing or unknown value.
                Integer value = in.readByte() == 0 ? null : in.readInt();
                in.readString();
                for (BusinessOneStaContent item : values()) {
                    if (item.value.equals(value)) {
                        return item;
                    }
                }
                return null;
            }

            @Override
            public BusinessOneStaContent[] newArray(int size) {
                return new BusinessOneStaContent[size];
            }
        };

        private Integer value;
        private String describe;

        BusinessOneStaContent(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        public String getDescribe() {
            return describe;
        }

        public List<CheckedField> getFieldList() {

            // A fresh list of new, unchecked CheckedField objects on each call, so a list given to
            // one sub-content never shares elements with another.
            List<CheckedField> fields = new ArrayList<>();
            if (this == Sum) {
                fields.add(new CheckedField(FieldName.sum));
            } else if (this == ReceivePaymentMethod) {
                fields.add(new CheckedField(FieldName.debt));
                fields.add(new CheckedField(FieldName.wechat));
                fields.add(new CheckedField(FieldName.alipay));
                fields.add(new CheckedField(FieldName.cash));
            } else if (this == Discount) {
                fields.add(new CheckedField(FieldName.discount));
                fields.add(new CheckedField(FieldName.lessIn));
                fields.add(new CheckedField(FieldName.moreIn));
            } else if (this == TotalSummary) {
                // TotalSummary gives six fields and reuses sum and debt, which Sum and
                // ReceivePaymentMethod also offer; the four constants give 1, 4, 3 and 6 fields.
                fields.add(new CheckedField(FieldName.actuallyReceivedAmount));
                fields.add(new CheckedField(FieldName.unActuallyReceivedAmount));
                fields.add(new CheckedField(FieldName.sum));
                fields.add(new CheckedField(FieldName.alreadyReceived));
                fields.add(new CheckedField(FieldName.debt));
                fields.add(new CheckedField(FieldName.totalDebt));
            }
            return fields;
        }

        public int getValue() {
            return value;
        }


        @Override
        public int describeContents() {
            return 0;
        }


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            if (value == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(value);
            }
            dest.writeString(describe);
        }

        /**
         * Example: 2 returns 收款方式; any value outside 1 to 4 returns null.
         */
        public static String getDescribe(int value) {
            BusinessOneStaContent target = null;
            for (BusinessOneStaContent order : BusinessOneStaContent.values()) {
                if (order.value == value) {
                    target = order;
                    break;
                }
            }
            if (target != null)
                return target.getDescribe();

            return null;
        }

        public static Integer getValue(String describe) {
            BusinessOneStaContent target = null;
            for (BusinessOneStaContent order : BusinessOneStaContent.values()) {
                if (order.describe.equals(describe)) {
                    target = order;
                    break;
                }
            }
            if (target != null)
                return target.getValue();

            return null;
        }
    }


    /**
     * 日毛利表的单据设置
     */
    public static class DailyGPTOrderSetting {


        /**
         * Both lists default to null; nothing here limits their contents or keeps them the same
         * length.
         */
        public List<String> warehousePidList;
        public List<Integer> stockValueList;

        /**
         * 数据库存储时与JSON字符串互相转换
         */

        public static class DailyGPTOrderSettingConverter implements PropertyConverter<DailyGPTOrderSetting, String> {

            @Override
            public DailyGPTOrderSetting convertToEntityProperty(String databaseValue) {
                // Same JsonUtil round trip as the other settings converters, here for the daily
                // gross-profit order setting.
                return JsonUtil.parseJStr2Object(DailyGPTOrderSetting.class, databaseValue);
            }

            @Override
            public String convertToDatabaseValue(DailyGPTOrderSetting entityProperty) {
                return JsonUtil.parseObject2Str(entityProperty);
            }
        }
    }

    /**
     * 日毛利表的单据类型
     */
    public enum DailyGrossProfitTableOrder implements Parcelable {

        /**
         * value runs from 1 to 7 and describe is the display text, as in the other enums; the
         * four-argument constants also mark stock orders.
         */
        GoodsSalesOrder(1, "商品销货单"),
        /**
         * The in-stock orders are GoodsInStockOrder and HairyBirdInStockOrder, and the out-stock
         * orders are GoodsOutStockOrder and HairyBirdOutStockOrder. No constant has both flags,
         * and the two-argument constants leave both false.
         */
        GoodsInStockOrder(2, "商品入库单", true, false),

        GoodsGoodsInOrder(3, "商品进货单"),
        GoodsOutStockOrder(4, "商品出库单", false, true),

        HairyBirdGoodsInOrder(5, "毛禽进货单"),
        HairyBirdInStockOrder(6, "毛禽入库单", true, false),
        HairyBirdOutStockOrder(7, "毛禽出库单", false, true);


        public static final Creator<DailyGrossProfitTableOrder> CREATOR = new Creator<DailyGrossProfitTableOrder>() {
            @Override
            public DailyGrossProfitTableOrder createFromParcel(Parcel in) {
                // Same parcel layout as the other enums. inStockOrder and outStockOrder are not
                // written, but the constant found by value already carries them.
                Integer value = in.readByte() == 0 ? null : in.readInt();
                in.readString();
                for (DailyGrossProfitTableOrder item : values()) {
                    if (item.value.equals(value)) {
                        return item;
                    }
                }
                return null;
            }

            @Override
            public DailyGrossProfitTableOrder[] newArray(int size) {
                return new DailyGrossProfitTableOrder[size];
            }
        };

        private Integer value;
        private String describe;
        private boolean inStockOrder;
        private boolean outStockOrder;

        DailyGrossProfitTableOrder(int value, String describe) {
            this.value = value;
            this.describe = describe;
        }

        /**
         * Takes a boxed Integer, unlike the two-argument form; every constant passes a literal, so
         * value is never null.
         */
        DailyGrossProfitTableOrder(Integer value, String describe, boolean inStockOrder, boolean outStockOrder) {
            this.value = value;
            this.describe = describe;
            this.inStockOrder = inStockOrder;
            this.outStockOrder = outStockOrder;
        }

        /**
         * Looks up by enum name, the form that getDefaultColumnPairChecked stores in columnName.
         * It returns null for a null or unknown name, where valueOf would throw.
         */
        public static DailyGrossProfitTableOrder getNameToEnum(String name) {
            DailyGrossProfitTableOrder target = null;
            for (DailyGrossProfitTableOrder order : DailyGrossProfitTableOrder.values()) {
                if (order.name().equals(name)) {
                    target = order;
                    break;
                }
            }
            if (target != null)
                return target;

            return null;
        }

        public String getDescribe() {
            return describe;
        }

        public int getValue() {
            return value;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        public boolean isInStockOrder() {
            return inStockOrder;
        }

        public boolean isOutStockOrder() {
            return outStockOrder;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            if (value == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(value);
            }
            dest.writeString(describe);
        }

        /**
         * Example: 7 returns 毛禽出库单, while 0 or 8 returns null.
         */
        public static String getDescribe(int value) {
            DailyGrossProfitTableOrder target = null;
            for (DailyGrossProfitTableOrder order : DailyGrossProfitTableOrder.values()) {
                if (order.value == value) {
                    target = order;
                    break;
                }
            }
            if (target != null)
                return target.getDescribe();

            return null;
        }

        /**
         * Example: 商品入库单 returns 2; text that matches no constant returns null.
         */
        public static Integer getValue(String describe) {
            DailyGrossProfitTableOrder target = null;
            for (DailyGrossProfitTableOrder order : DailyGrossProfitTableOrder.values()) {
                if (order.describe.equals(describe)) {
                    target = order;
                    break;
                }
            }
            if (target != null)
                return target.getValue();

            return null;
        }

    }

}
