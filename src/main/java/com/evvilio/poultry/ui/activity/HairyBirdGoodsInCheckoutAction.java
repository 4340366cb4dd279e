/*
 * RxJava completion action that, when run, asks the captured HairyBirdGoodsInCheckoutActivity to
 * start the activity whose class name is held in its backClass field.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.Action;

class HairyBirdGoodsInCheckoutAction implements Action {

	final HairyBirdGoodsInCheckoutActivity activity;

	HairyBirdGoodsInCheckoutAction(HairyBirdGoodsInCheckoutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() throws Exception {
		HairyBirdGoodsInCheckoutActivity activity = this.activity;
		activity.startActivityByName(activity.backClass.getName());
	}
}
