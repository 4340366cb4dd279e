/*
 * Runs after a goods-in order modification succeeds. It posts the edit-price and modify-success
 * bus events, rebuilds basic price items from the aid, the shop's mch_id as a string, the param's
 * item note and the prize id, and saves them via DaoHelper. Then it returns to
 * GoodsInOrderDetailActivity through startClearTop.
 */
package com.evvilio.zennedor.ui.activity;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.network.api.bean.OrderGoodsPriceItem;
import com.evvilio.network.param.EOrderModifyMchMixParam;

import app.util.OrderDisplayHelper;

import io.reactivex.functions.Action;

import java.util.List;

class GoodsModifyCompleteAction implements Action {

	final GoodsInCheckoutActivity activity;
	final EOrderModifyMchMixParam param;

	GoodsModifyCompleteAction(GoodsInCheckoutActivity activity, EOrderModifyMchMixParam param) {
		this.activity = activity;
		this.param = param;
	}

	@Override
	public void run() throws Exception {
		String aid = activity.activityBrief.getAid();
		// Same key as the checkout path, so items from both flows are saved under the shop id
		// string.
		String currentGoodsOrderId = String.valueOf(activity.subShopInfo.mch_id);

		RxBus.getInstance().post(EventId.MSG_ID_EDIT_GOODS_PRICE, null);
		RxBus.getInstance().postEmpty(EventId.MSG_ID_MODIFY_ORDER_SUCCESS);

		List<OrderGoodsPriceItem> priceItems = OrderDisplayHelper.buildBasicPriceItems(aid, currentGoodsOrderId,
				param.itemNote, activity.consumptionDetail.getPrizeId());
		DaoHelper.getInstance().saveOrderGoodsPriceItems(priceItems);

		GoodsInOrderDetailActivity.startClearTop(activity);
	}
}
