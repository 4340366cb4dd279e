/*
 * Map step that holds a supplier id and name. Each emitted List is passed with both to
 * SelectSupplierXActivity.addBranchMatches, and that same list object is then emitted.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class SelectSupplierFunction implements Function {
    private final Long supplierId;
    private final String name;

    public SelectSupplierFunction(Long supplierId, String name) {
        this.supplierId = supplierId;
        this.name = name;
    }

    @Override
    public final Object apply(Object packet) throws Exception {
        List list = (List) packet;
        SelectSupplierXActivity.addBranchMatches(supplierId, name, list);
        return list;
    }
}
