/*
 * Reads goods for the activity's merchant from the local DAO, matching the given goods item's
 * name. When at least one row comes back, it builds a new parsed goods item from that row and the
 * original item's parsed sort item, then has the activity swap it in for the original. If nothing
 * matches, the activity is left unchanged.
 */
package com.evvilio.zennedor.ui.activity;

import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.model.InputGoodsMatch;
import com.evvilio.zennedor.model.ParsedDeliveryOrder;
import com.evvilio.network.api.bean.GoodsItem;

import io.reactivex.functions.Action;

import java.util.List;

/**
 * Looks up local goods by the given goods' name. On Action hit, it records the first result as a full
 * match for the parsed item.
 */
class QuotationGoodsMatchRunnable implements Action {
    final QuotationImportGoodsMatchActivity activity;
    final GoodsItem goodsItem;
    final ParsedDeliveryOrder.ParsedGoodsItem item;

    QuotationGoodsMatchRunnable(QuotationImportGoodsMatchActivity quotationImportGoodsMatchActivity, ParsedDeliveryOrder.ParsedGoodsItem parsedGoodsItem, GoodsItem good) {
        this.activity = quotationImportGoodsMatchActivity;
        this.item = parsedGoodsItem;
        this.goodsItem = good;
    }

    @Override
    public void run() throws Exception {
        // The sort item is read from the original before the lookup, so the replacement keeps the
        // same parsed sort line.
        ParsedDeliveryOrder.ParsedDeliveryItem sortItem = item.parsedSortItem;
        List<GoodsItem> goodsItems = DaoHelper.getInstance().findGoodsItemsByNameAndAdMode(this.activity.subShopInfo.mch_id, Integer.valueOf(1),
                this.goodsItem.name);
        // With several goods of the same name, only the first in the order the DAO returns is
        // used.
        if (goodsItems.size() > 0) {
            GoodsItem goodsItem = goodsItems.get(0);
            ParsedDeliveryOrder.ParsedGoodsItem matchedGoodsItem = new ParsedDeliveryOrder.ParsedGoodsItem(goodsItem,
                    sortItem);
            // These three fields mark the replacement as a full match, so the activity can tell it
            // apart from a fuzzy one.
            matchedGoodsItem.similarityRatio = 100;
            matchedGoodsItem.matchType = InputGoodsMatch.MatchType.MATCHING.getValue();
            matchedGoodsItem.hit = 1;
            this.activity.replaceGoodsItem(this.item, matchedGoodsItem);
        }
    }
}
