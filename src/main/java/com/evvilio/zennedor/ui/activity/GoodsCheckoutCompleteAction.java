/*
 * Runs when a goods-in checkout completes. It reads the activity's aid and the shop's mch_id, then
 * posts an edit-price event and a goods-in-success event. It builds basic price items from those
 * values, the param's item note and the prize id, and saves them through DaoHelper. Last, it opens
 * RechargeSuccessActivity with an action result of type 17.
 */
package com.evvilio.zennedor.ui.activity;

import com.lorvinix.library.rxbus.EventId;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.network.api.bean.OrderGoodsPriceItem;
import com.evvilio.network.param.ActionResultParam;
import com.evvilio.network.param.DCreateOrderMchMixParam;

import app.util.OrderDisplayHelper;

import io.reactivex.functions.Action;

import java.util.List;

class GoodsCheckoutCompleteAction implements Action {

	final GoodsInCheckoutActivity activity;
	final DCreateOrderMchMixParam param;

	GoodsCheckoutCompleteAction(GoodsInCheckoutActivity activity, DCreateOrderMchMixParam param) {
		this.activity = activity;
		this.param = param;
	}

	@Override
	public void run() throws Exception {
		String aid = activity.activityBrief.getAid();
		// mch_id is converted with String.valueOf because it is passed on as the string order id
		// argument.
		String currentGoodsOrderId = String.valueOf(activity.subShopInfo.mch_id);

		RxBus.getInstance().post(EventId.MSG_ID_EDIT_GOODS_PRICE, null);
		RxBus.getInstance().postEmpty(EventId.MSG_ID_GOODS_IN_SUCCESS);

		List<OrderGoodsPriceItem> priceItems = OrderDisplayHelper.buildBasicPriceItems(aid, currentGoodsOrderId,
				param.itemNote, activity.consumptionDetail.getPrizeId());
		DaoHelper.getInstance().saveOrderGoodsPriceItems(priceItems);

		ActionResultParam resp = new ActionResultParam();
		resp.actionType = 17;

		RechargeSuccessActivity.start(activity, activity.activityBrief, activity.consumptionDetail, resp);
	}
}
