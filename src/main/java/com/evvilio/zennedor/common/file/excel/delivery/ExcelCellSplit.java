/*
 * Case-insensitive regexes for single cells that pack two values, split by "/" or "<br>", each
 * optionally quoted and padded, with the two values captured as groups 1 and 2.
 */
package com.evvilio.zennedor.common.file.excel.delivery;

public enum  ExcelCellSplit {
    UnitPriceAndTaxRate("(?i)^\\s*\"?(单价)\"?/\"?(税率)\"?\\s*$"),
    TotalAmountAndTax("(?i)^\\s*\"?(小计金额)\"?<br>\"?(税额)\"?\\s*$"),
    //匹配 金额和税率 格式: （¥100.00<br>vat13）
    MoneyAndTax("(?i)^\\s*\"?([¥￥]?\\d+(?:\\.\\d+)?)\"?<br>\"?((?:vat)?\\d+%?)\"?\\s*$"),
    //匹配 金额和金额 格式: (￥56<br>￥0)
    MoneyAndMoney("(?i)^\\s*\"?([¥￥]?\\d+(?:\\.\\d+)?)\"?<br>\"?([¥￥]?\\d+(?:\\.\\d+)?)\"?\\s*$");

    public String pattern;

    ExcelCellSplit(String pattern) {
        this.pattern = pattern;
    }
}
