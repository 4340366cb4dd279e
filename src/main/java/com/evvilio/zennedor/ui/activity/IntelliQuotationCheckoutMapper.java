/*
 * Mapper holding a list from construction. Each emitted Boolean goes with it to
 * IntelliQuotationCheckoutActivity.applyQuotationSelection, and the captured list is emitted in
 * the flag's place.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class IntelliQuotationCheckoutMapper implements Function {
    private final List previousList;

    public IntelliQuotationCheckoutMapper(List list) {
        this.previousList = list;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        List list = this.previousList;
        Boolean bool = (Boolean) obj;
        IntelliQuotationCheckoutActivity.applyQuotationSelection(list, bool);
        return list;
    }
}
