/*
 * Action for the sorted-order screen. When run, it looks up local goods for the sub-shop by the
 * captured goods name. The first stored result, paired with item's parsed sorted line, becomes a
 * fully matched ParsedGoodsItem. The activity then swaps it in for item. If the lookup returns
 * nothing, the screen is left as it was.
 */
package com.evvilio.zennedor.ui.activity;

import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.zennedor.model.InputGoodsMatch;
import com.evvilio.zennedor.model.ParsedSortedOrder;
import com.evvilio.network.api.bean.GoodsItem;

import io.reactivex.functions.Action;

import java.util.List;

/**
 * Looks up stored goods by mch_id, mode 1 and goodsItem.name, and passes the first hit with item
 * to replaceGoodsItem.
 */
class IntelliRecognizeSortedMatchRunnable implements Action {
    final IntelliRecognizeSortedBillingActivity activity;
    final ParsedSortedOrder.ParsedGoodsItem item;
    final GoodsItem goodsItem;

    IntelliRecognizeSortedMatchRunnable(IntelliRecognizeSortedBillingActivity activity, ParsedSortedOrder.ParsedGoodsItem item, GoodsItem goodsItem) {
        this.activity = activity;
        this.item = item;
        this.goodsItem = goodsItem;
    }

    @Override
    public void run() throws Exception {
        // Taken before the lookup so the new entry points at the same parsed sorted line as item,
        // keeping its place in the order.
        ParsedSortedOrder.ParsedSortedItem parsedSortItem = item.parsedSortItem;
        List<GoodsItem> goodsItems = DaoHelper.getInstance().findGoodsItemsByNameAndAdMode(
                activity.subShopInfo.mch_id,
                Integer.valueOf(1),
                goodsItem.name
        );
        // Zero results means no replacement. With more than one, only the first element is used,
        // so the lookup's result order picks the winner.
        if (goodsItems.size() > 0) {
            // This local shadows the goodsItem field. After this point goodsItem refers to the
            // stored record, not the constructor argument.
            GoodsItem goodsItem = goodsItems.get(0);
            ParsedSortedOrder.ParsedGoodsItem parsedGoodsItem = new ParsedSortedOrder.ParsedGoodsItem(goodsItem, parsedSortItem);
            // These fixed values mark the entry as an exact match: ratio 100, MATCHING type and
            // hit count 1, whatever item held before.
            parsedGoodsItem.similarityRatio = 100;
            parsedGoodsItem.matchType = InputGoodsMatch.MatchType.MATCHING.getValue();
            parsedGoodsItem.hit = 1;
            activity.replaceGoodsItem(item, parsedGoodsItem);
        }
    }
}
