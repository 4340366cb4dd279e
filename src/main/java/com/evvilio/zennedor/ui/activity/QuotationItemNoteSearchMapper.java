/*
 * Mapper built around one item-note edit. It captures the original note, price, volume, new
 * content, shop code and temp id. For each platform response, it passes all of them plus the
 * response to QuotationItemNoteSearchActivity.onItemNoteModified, then emits the response object
 * unchanged.
 */
package com.evvilio.zennedor.ui.activity;

import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.param.ItemNote;

import io.reactivex.functions.Function;

public final class QuotationItemNoteSearchMapper implements Function {
    private final ItemNote originalNote;
    private final Double originalPrice;
    private final Integer originalVolume;
    private final String newContent;
    private final String shopCode;
    private final String tempId;

    public QuotationItemNoteSearchMapper(ItemNote itemNote, Double price, Integer volume, String content, String shopCode, String tempId) {
        this.originalNote = itemNote;
        this.originalPrice = price;
        this.originalVolume = volume;
        this.newContent = content;
        this.shopCode = shopCode;
        this.tempId = tempId;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        ItemNote itemNote = this.originalNote;
        Double price = this.originalPrice;
        Integer volume = this.originalVolume;
        String content = this.newContent;
        String shopCode = this.shopCode;
        String tempId = this.tempId;
        // A non-BasePlatformResponse emission fails here with ClassCastException, before the
        // activity callback runs.
        BasePlatformResponse response = (BasePlatformResponse) obj;
        QuotationItemNoteSearchActivity.onItemNoteModified(itemNote, price, volume, content, shopCode, tempId, response);
        return response;
    }
}
