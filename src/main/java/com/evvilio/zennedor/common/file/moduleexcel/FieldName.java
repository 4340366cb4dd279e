/*
 * Lists the column headings recognised in the template sheet. Each constant carries its heading
 * tag, the cell value types it accepts, and the type its value is read as. Constants can be looked
 * up by name or by tag, and getTagList gives the headings in declaration order without
 * clientNameLR.
 */
package com.evvilio.zennedor.common.file.moduleexcel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 字段值 实在 与底表对应
 */
public enum FieldName {
    /**
     * The second argument lists accepted cell types and the third is the type kept. For example,
     * goodsCode accepts a numeric cell but keeps a string, while orderQuantity accepts text but
     * keeps a double.
     */
    index("序号", Arrays.asList(DataTypeEnum.StringType, DataTypeEnum.DoubleType), DataTypeEnum.StringType),
    goodsName("商品名称", Arrays.asList(DataTypeEnum.StringType), DataTypeEnum.StringType),
    goodsCode("商品编码", Arrays.asList(DataTypeEnum.StringType, DataTypeEnum.DoubleType), DataTypeEnum.StringType),
    goodsSpec("商品规格", Arrays.asList(DataTypeEnum.StringType), DataTypeEnum.StringType),
    numberUnit("数量单位", Arrays.asList(DataTypeEnum.StringType), DataTypeEnum.StringType),
    orderQuantity("下单数量", Arrays.asList(DataTypeEnum.StringType, DataTypeEnum.DoubleType), DataTypeEnum.DoubleType),
    orderQuantityUnit("下单数量+单位", Arrays.asList(DataTypeEnum.StringType), DataTypeEnum.StringType),
    orderPieceNumber("下单件数", Arrays.asList(DataTypeEnum.StringType, DataTypeEnum.DoubleType), DataTypeEnum.DoubleType),
    afterTaxPrice("税后单价", Arrays.asList(DataTypeEnum.StringType, DataTypeEnum.DoubleType), DataTypeEnum.DoubleType),
    beforeTaxPrice("税前单价", Arrays.asList(DataTypeEnum.StringType, DataTypeEnum.DoubleType), DataTypeEnum.DoubleType),
    taxRate("税率", Arrays.asList(DataTypeEnum.StringType, DataTypeEnum.DoubleType), DataTypeEnum.DoubleType),
    taxAmount("税额", Arrays.asList(DataTypeEnum.StringType, DataTypeEnum.DoubleType), DataTypeEnum.DoubleType),
    afterTaxAmount("税后金额", Arrays.asList(DataTypeEnum.StringType, DataTypeEnum.DoubleType), DataTypeEnum.DoubleType),
    beforeTaxAmount("税前金额", Arrays.asList(DataTypeEnum.StringType, DataTypeEnum.DoubleType), DataTypeEnum.DoubleType),
    clientName("客户名称", Arrays.asList(DataTypeEnum.StringType), DataTypeEnum.StringType),
    note("备注", Arrays.asList(DataTypeEnum.StringType), DataTypeEnum.StringType),
    deliveryTime("发货时间", Arrays.asList(DataTypeEnum.StringType), DataTypeEnum.StringType),
    useDepartment("使用部门", Arrays.asList(DataTypeEnum.StringType), DataTypeEnum.StringType),
    orderId("订单编号", Arrays.asList(DataTypeEnum.StringType, DataTypeEnum.DoubleType), DataTypeEnum.StringType),
    clientNameLR("客户名称(从左往右)", Arrays.asList(DataTypeEnum.StringType), DataTypeEnum.StringType),
    none("无", Arrays.asList(DataTypeEnum.StringType), DataTypeEnum.StringType);


    /**
     * Tags are distinct across constants, so a lookup by tag matches at most one.
     */
    private String tag;
    /**
     * 应该遵循的数据类型
     */
    private List<DataTypeEnum> valueLegalityList;

    private DataTypeEnum valueDataType;

    public String getTag() {
        return tag;
    }

    public DataTypeEnum getValueDataType() {
        return valueDataType;
    }

    public List<DataTypeEnum> getValueLegalityList() {
        return valueLegalityList;
    }

    FieldName(String tag, List<DataTypeEnum> valueLegalityList, DataTypeEnum valueDataType) {
        this.tag = tag;
        this.valueLegalityList = valueLegalityList;
        this.valueDataType = valueDataType;
    }

    /**
     * No constant uses this constructor, so for the shown constants both type fields are always
     * set.
     */
    FieldName(String tag) {
        this.tag = tag;
    }

    /**
     * 通过枚举<code>code</code>获得枚举<code>FieldName</code>
     */
    public static FieldName getEnum(String value) {
        // Matches on the constant's Java name. Any value that is not a constant name, null
        // included, returns null.
        FieldName resultEnum = null;
        FieldName[] enumAry = FieldName.values();
        for (int i = 0; i < enumAry.length; i++) {
            if (enumAry[i].name().equals(value)) {
                resultEnum = enumAry[i];
                break;
            }
        }
        return resultEnum;
    }

    /**
     * Matches on the heading text. A null or unknown tag returns null because equals never matches
     * it.
     */
    public static FieldName getEnumByTag(String tag) {
        FieldName resultEnum = null;
        FieldName[] enumAry = FieldName.values();
        for (int i = 0; i < enumAry.length; i++) {
            if (enumAry[i].getTag().equals(tag)) {
                resultEnum = enumAry[i];
                break;
            }
        }
        return resultEnum;
    }

    /**
     * 获取底表模板字段
     */
    public static List<String> getTagList() {
        // Builds a new list on each call with 20 of the 21 tags, including the tag of none.
        FieldName[] enumAry = FieldName.values();
        List<String> tagList = new ArrayList<>();
        for (int i = 0; i < enumAry.length; i++) {
            if (enumAry[i] != FieldName.clientNameLR) {
                tagList.add(enumAry[i].tag);
            }
        }
        return tagList;
    }
}
