/*
 * Models four ways of setting a sale price from a standard price: add or subtract a fixed yuan
 * amount, or add or subtract a percentage. Each constant carries an int code from 1 to 4, a label,
 * and a tag used as a field caption. Static helpers map codes to labels and tags, and labels to
 * constants and codes. They also turn a mode label plus a number into display text, so several
 * helpers take the label rather than the constant. Unknown labels or codes give null from the
 * lookups, while getDiscountValueText falls back to a fixed downward-zero text.
 */
package com.evvilio.common.model.enums;

import android.text.TextUtils;

import app.util.NumberFormatUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 定价方式
 */
public enum SalePriceSettingMode {

    StandardPriceAddValue(1, "标准价加价值", "标准价加价值(元)"),
    StandardPriceAddPriceRate(2, "标准价加价率", "标准价加价率(%)"),
    StandardPriceDiscountRate(3, "标准价折扣率", "标准价折扣率(%)"),
    StandardPriceDiscountValue(4, "标准价折扣值", "标准价折扣值(元)");

    private int value;

    private String describe;

    /**
     * Set only by the three-argument constructor, which all four constants use.
     */
    private String tag;//文本

    /**
     * A constant built with this form leaves tag null, and getTag then returns null for its code.
     */
    SalePriceSettingMode(int value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    SalePriceSettingMode(int value, String describe, String tag) {
        this.value = value;
        this.describe = describe;
        this.tag = tag;
    }

    public static String[] getDescribeArray() {
        SalePriceSettingMode[] array = SalePriceSettingMode.values();

        String[] values = new String[array.length];

        for (int i = 0; i < array.length; i++) {
            values[i] = array[i].describe;
        }
        return values;
    }

    /**
     * Codes with no matching constant are dropped rather than added as null, e.g. [1, 9, 3] gives
     * only the labels of codes 1 and 3. A null list gives an empty list.
     */
    public static List<String> getDescribeList(List<Integer> values) {
        List<String> list = new ArrayList<>();
        if (values == null) {
            return list;
        }
        for (Integer priceSetting : values) {
            String priceSettingMode = SalePriceSettingMode.getDescribe(priceSetting);

            if (!TextUtils.isEmpty(priceSettingMode)) {
                list.add(priceSettingMode);
            }
        }
        return list;
    }

    /**
     * Add modes produce the upward prefix and discount modes the downward prefix. Rate modes print
     * distanceValue as a whole percent, e.g. the add-rate mode with 5 gives the upward 5% text.
     * Value modes format the number with NumberFormatUtils.formatPercent before appending the yuan
     * unit.
     */
    public static String getDiscountValueText(String salePriceSettingMode, int distanceValue) {
        // This default text is returned when the label matches no mode, including when it is null.
        String discountValueLabel = "下浮0元";

        if (StandardPriceAddValue.getDescribe().equals(salePriceSettingMode)) {
            discountValueLabel = String.format("上浮%s元", NumberFormatUtils.formatPercent(distanceValue));
        } else if (StandardPriceAddPriceRate.getDescribe().equals(salePriceSettingMode)) {
            // %% emits a literal percent sign, and Locale.CHINA fixes the digit format of %d.
            discountValueLabel = String.format(Locale.CHINA, "上浮%d%%", distanceValue);
        } else if (StandardPriceDiscountRate.getDescribe().equals(salePriceSettingMode)) {
            discountValueLabel = String.format(Locale.CHINA, "下浮%d%%", distanceValue);
        } else if (StandardPriceDiscountValue.getDescribe().equals(salePriceSettingMode)) {
            discountValueLabel = String.format("下浮%s元", NumberFormatUtils.formatPercent(distanceValue));
        }

        return discountValueLabel;
    }

    /**
     * 根据定价方式名称获取定价方式枚举
     *
     * @param name 定价方式名称
     */
    public static SalePriceSettingMode getEnum(String name) {
        for (SalePriceSettingMode mode : SalePriceSettingMode.values()) {
            if (mode.describe.equals(name)) {
                return mode;
            }
        }
        return null;
    }

    /**
     * Scans by code and stops at the first match; unknown codes return null.
     */
    public static String getTag(int value) {
        SalePriceSettingMode salePriceSettingMode = null;

        for (SalePriceSettingMode priceSettingMode : SalePriceSettingMode.values()) {
            if (priceSettingMode.value == value) {
                salePriceSettingMode = priceSettingMode;
                break;
            }
        }
        if (salePriceSettingMode != null) {
            return salePriceSettingMode.tag;
        }
        return null;
    }

    /**
     * distanceValue is a long. Value modes format it with NumberFormatUtils.formatYuan and append
     * the yuan character, while rate modes print it raw with a percent sign, e.g. a rate mode with
     * 15 gives 15%. A label matching no mode leaves setting null, which fails both checks and
     * returns null.
     */
    public static String getValueOrRateText(String salePriceSettingMode, long distanceValue) {
        SalePriceSettingMode setting = null;

        SalePriceSettingMode[] salePriceSettingModes = SalePriceSettingMode.values();

        for (SalePriceSettingMode priceSettingMode : salePriceSettingModes) {
            if (priceSettingMode.describe.equals(salePriceSettingMode)) {
                setting = priceSettingMode;
                break;
            }
        }

        if (setting == StandardPriceAddValue || setting == StandardPriceDiscountValue) {
            return NumberFormatUtils.formatYuan(distanceValue) + "元";
        }

        if (setting == StandardPriceAddPriceRate || setting == StandardPriceDiscountRate) {
            return distanceValue + "%";
        }
        return null;
    }


    public String getDescribe() {
        return describe;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for codes outside 1..4, which getDescribeList relies on to skip them.
     */
    public static String getDescribe(int value) {
        SalePriceSettingMode temp = null;

        for (SalePriceSettingMode mode : SalePriceSettingMode.values()) {
            if (mode.value == value) {
                temp = mode;
                break;
            }
        }
        if (temp != null) {
            return temp.getDescribe();
        }
        return null;
    }

    public static Integer getValue(String describe) {
        SalePriceSettingMode temp = null;

        for (SalePriceSettingMode mode : SalePriceSettingMode.values()) {
            if (mode.describe.equals(describe)) {
                temp = mode;
                break;
            }
        }
        if (temp != null) {
            return temp.getValue();
        }
        return null;
    }

}
