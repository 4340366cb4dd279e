package com.evvilio.common.model.enums;

import android.text.TextUtils;

import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.zennedor.model.Sentence;

/**
 * Helpers that complete a parsed order sentence from the goods it was matched to.
 */
public class IOrderFormat {

    /**
     * Fills the sentence's unit, which the caller found empty, with the unit of the matched goods.
     * Without matched goods, or when the goods have no unit, the sentence stays as it is.
     * goodsName (the name the sentence was matched under) does not change the result.
     */
    public static void unitAutoComplete(GoodsItem goodsItem, String goodsName, Sentence sentence) {
        if (goodsItem == null || sentence == null) {
            return;
        }
        String unit = goodsItem.getUnit();
        if (!TextUtils.isEmpty(unit)) {
            sentence.unit = unit;
        }
    }
}
