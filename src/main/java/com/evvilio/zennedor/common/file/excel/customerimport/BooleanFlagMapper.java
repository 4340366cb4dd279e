/*
 * Sets the select flag of every item in the list it was built with to the emitted Boolean, then
 * passes that same list on as an RxJava mapping step.
 */
package com.evvilio.zennedor.common.file.excel.customerimport;

import io.reactivex.functions.Function;

import java.util.List;

public final class BooleanFlagMapper implements Function<Boolean, List<ImportGoodsItem>> {
    private final List<ImportGoodsItem> items;

    public BooleanFlagMapper(List<ImportGoodsItem> items) {
        this.items = items;
    }

    @Override
    public List<ImportGoodsItem> apply(Boolean aBoolean) throws Exception {
        for (ImportGoodsItem item : this.items) {
            item.select = aBoolean;
        }

        return this.items;
    }
}
