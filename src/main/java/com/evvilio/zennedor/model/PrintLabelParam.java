/*
 * Holds the options and order data for one label print job as public mutable fields. The
 * constructor fills only identity and mode values. clone() gives a field-by-field copy whose own
 * fields can be changed without touching the original's.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.param.OrderRecordData;

import java.util.List;

public class PrintLabelParam implements Cloneable {

    public int repeatNum;
    public String printCount;
    /**
     * 标签类型
     */
    public String labelType;
    /**
     * The Boolean option flags are wrappers that start as null, not false, so unboxing one before
     * it is set throws a NullPointerException.
     */
    public Boolean printOrderNet;

    /**
     * 是否打印自定义内容
     */
    public Boolean printCustomContent;
    /**
     * 是否打印客户名称
     */
    public Boolean printClientName;
    /**
     * 是否打印对应单位
     */
    public Boolean printCorrespondenceUnit;
    /**
     * 是否打印时间
     */
    public Boolean printTime;
    /**
     * 是否打印日期
     */
    public Boolean printDate;
    public Boolean zhiNumberCount;
    /**
     * 合并打印模式
     */
    public String combinedPrintMode;
    /**
     * 是否打印商品描述
     */
    public Boolean printGoodsDescription;
    public Boolean bracketsNewLine;
    /**
     * 是否打印商品规格
     */
    public Boolean printGoodsSpecification;

    /**
     * 第一行自定义内容
     */
    public String firstLine;
    /**
     * 是否打印实称重量
     */
    public Boolean printActualWeight;
    /**
     * 打印称重单位的小数位数
     */
    public String weightDecimalPlaces;

    public List<String> oidList;
    public String aid;
    public String clientName;
    public OrderRecordData recordData;
    public String manufacturer;
    public int activityMode;
    public String goodsCode;
    public Long finishTime;
    /**对应单位*/
    public String correspondenceUnit;
    public String destUnit;
    /**是否群打印*/
    public boolean allPrint;
    public long psfFree;

    public boolean isSupplyOrder;

    /**
     * Every field not set here keeps its default: null for objects and wrappers, 0 or false for
     * primitives.
     */
    public PrintLabelParam(String aid, String manufacturer, int activityMode, boolean allPrint, int repeatNum) {
        this.aid = aid;
        this.manufacturer = manufacturer;
        this.activityMode = activityMode;
        this.allPrint = allPrint;
        this.repeatNum = repeatNum;
    }

    /**
     * super.clone() copies fields shallowly, so a copy shares the same oidList and recordData
     * objects with the original. The catch cannot fire while the class implements Cloneable.
     */
    @Override
    public PrintLabelParam clone() {
        try {
            return (PrintLabelParam) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new com.evvilio.network.api.InternalError(e);
        }
    }
}
