package com.evvilio.common.model.enums;

import com.google.gson.annotations.SerializedName;

/**
 * The constants hold no fields. Each one is tagged with its own string through SerializedName.
 */
public enum IntelliSalesUnitPriceSource {
    @SerializedName("0")
    QuotationOrder,//报价单

    @SerializedName("1")
    GoodsSortUprice,//商品磅码单单价

    @SerializedName("2")
    ProgramQuotationPrice,//程序单价

    @SerializedName("3")
    AiQuotation,//AI报价
}
