package com.evvilio.common.model.enums;

import com.google.gson.x.c;

/**
 * The constants hold no fields. Each one is tagged with its own string through c.
 */
public enum IntelliSalesUnitPriceSource {
    @c("0")
    QuotationOrder,//报价单

    @c("1")
    GoodsSortUprice,//商品磅码单单价

    @c("2")
    ProgramQuotationPrice,//程序单价

    @c("3")
    AiQuotation,//AI报价
}
