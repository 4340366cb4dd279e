/*
 * Defines how goods are priced (weight, count, pieces, order quantity) with int codes 0 to 3 and
 * labels. It converts between code and label, and getPricingUnit turns a pricing code into a unit
 * string from GoodsItem.WeightUnit. Unknown codes or labels give null, except in getPricingUnit,
 * which falls back to the caller's default.
 */
package com.evvilio.network.model.enums;

import com.evvilio.network.api.bean.GoodsItem;

public enum PricingMethod {
    Weight(0,"重量"), // 重量
    ZhiNumber(1,"只数"), // 只数
    PieceNumber(2,"件数"), // 件数
    OrderQuantity(3,"下单量"), // 下单量
    ;

    private int value;
    private String describe;
    PricingMethod(int value, String describe) {
        this.value = value;
        this.describe = describe;
    }

    /**
     * Labels are in declaration order, so the array index equals the code here.
     */
    public static String[] getDescribeArray(){
        PricingMethod[] values = PricingMethod.values();
        String[] arr = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            arr[i] = values[i].describe;
        }
        return arr;
    }

    public String getDescribe() {
        return describe;
    }
    public int getValue() {
        return value;
    }

    /**
     * Any code outside 0 to 3 returns null.
     */
    public static String getDescribe(int value){
        if(PricingMethod.Weight.value == value){
            return PricingMethod.Weight.describe;
        }else if(PricingMethod.ZhiNumber.value == value){
            return PricingMethod.ZhiNumber.describe;
        }else if(PricingMethod.PieceNumber.value == value){
            return PricingMethod.PieceNumber.describe;
        }else if(PricingMethod.OrderQuantity.value == value){
            return PricingMethod.OrderQuantity.describe;
        }
        return null;
    }

    /**
     * Each constant's label calls equals on the argument, so null or unknown text returns null
     * without throwing; the boxed return type makes this possible.
     */
    public static Integer getValue(String describe){
        if(PricingMethod.Weight.describe.equals(describe)){
            return PricingMethod.Weight.getValue();
        }else if(PricingMethod.ZhiNumber.describe.equals(describe)){
            return PricingMethod.ZhiNumber.getValue();
        }else if(PricingMethod.PieceNumber.describe.equals(describe)){
            return PricingMethod.PieceNumber.getValue();
        } else if(PricingMethod.OrderQuantity.describe.equals(describe)){
            return PricingMethod.OrderQuantity.getValue();
        }
        return null;
    }

    /**
     * Only ZhiNumber (1) and PieceNumber (2) replace the unit. Weight, OrderQuantity and unknown
     * codes return defaultUnit unchanged; for example, code 0 returns whatever defaultUnit was.
     */
    public static String getPricingUnit(int pricingValue,String defaultUnit){
        String um = defaultUnit;
        if (PricingMethod.ZhiNumber.getValue() == pricingValue) {
            um = GoodsItem.WeightUnit.ZHI.getValue();
        }else if(PricingMethod.PieceNumber.getValue() == pricingValue){
            um = GoodsItem.WeightUnit.JIAN.getValue();
        }
        return um;
    }
}
