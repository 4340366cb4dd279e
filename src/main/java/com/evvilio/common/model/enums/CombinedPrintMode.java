/*
 * Print merge modes, each with a Chinese label: merge everything together, or merge per goods.
 */
package com.evvilio.common.model.enums;

public enum CombinedPrintMode {
    AllCombined("全部合并"),
    ByGoods("按商品合并");

    private final String describe;

    CombinedPrintMode(String describe) {
        this.describe = describe;
    }

    public String getDescribe() {
        return describe;
    }
}
