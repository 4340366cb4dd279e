/*
 * Gson TypeToken subclass that captures ArrayList<AiQuotationTable.QuotationPGoodsItem> so JSON
 * can be parsed into that list type; it keeps the activity passed in.
 */
package com.evvilio.store.ui.activity;

import com.google.gson.reflect.TypeToken;
import com.evvilio.zennedor.model.AiQuotationTable;

import java.util.ArrayList;

class QuotationPGoodsListType extends TypeToken<ArrayList<AiQuotationTable.QuotationPGoodsItem>> {
    final GoodsDiscountQuotationActivity activity;

    QuotationPGoodsListType(GoodsDiscountQuotationActivity goodsDiscountQuotationActivity) {
        this.activity = goodsDiscountQuotationActivity;
    }
}
