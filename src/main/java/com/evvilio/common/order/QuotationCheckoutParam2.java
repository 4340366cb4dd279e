/*
 * Pairs a name with a list of QuotationMixItem entries; the no-argument constructor leaves both
 * null, and the other stores both as given.
 */
package com.evvilio.common.order;

import com.evvilio.zennedor.model.QuotationMixItem;

import java.util.List;

public class QuotationCheckoutParam2 extends BaseParcelParam {

    public String name;

    public List<QuotationMixItem> items;

    public QuotationCheckoutParam2() {
    }

    public QuotationCheckoutParam2(String name, List<QuotationMixItem> items) {
        this.name = name;
        this.items = items;
    }
}
