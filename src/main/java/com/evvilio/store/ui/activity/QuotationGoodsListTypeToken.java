/*
 * Subclasses Gson's TypeToken so that the generic type
 * ArrayList<AiQuotationTable.QuotationPGoodsItem> is kept at runtime for parsing; the constructor
 * only stores the activity.
 */
package com.evvilio.store.ui.activity;

import com.google.gson.reflect.TypeToken;
import com.evvilio.zennedor.model.AiQuotationTable;

import java.util.ArrayList;

class QuotationGoodsListTypeToken extends TypeToken<ArrayList<AiQuotationTable.QuotationPGoodsItem>> {

    final GoodsDiscountQuotationActivity activity;

    QuotationGoodsListTypeToken(GoodsDiscountQuotationActivity activity) {
        this.activity = activity;
    }
}
