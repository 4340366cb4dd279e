/*
 * Gson TypeToken subclass capturing ArrayList<AiQuotationTable.QuotationPGoodsItem> so the element
 * type survives erasure during parsing; it also holds the activity passed to its constructor.
 */
package com.evvilio.store.ui.activity;

import com.google.gson.reflect.TypeToken;
import com.evvilio.zennedor.model.AiQuotationTable;

import java.util.ArrayList;

class ClientQuotationPGoodsItemListTypeToken extends TypeToken<ArrayList<AiQuotationTable.QuotationPGoodsItem>> {
    final ClientQuotationQuotationTableActivity activity;

    ClientQuotationPGoodsItemListTypeToken(ClientQuotationQuotationTableActivity activity) {
        super();
        this.activity = activity;
    }
}
