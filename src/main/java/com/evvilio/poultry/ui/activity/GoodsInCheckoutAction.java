/*
 * RxJava completion action that, when run, asks the captured GoodsInCheckoutActivity to start the
 * activity named by its backClass field.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.Action;

class GoodsInCheckoutAction implements Action {

	final GoodsInCheckoutActivity activity;

	GoodsInCheckoutAction(GoodsInCheckoutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() throws Exception {
		GoodsInCheckoutActivity activity = this.activity;
		activity.startActivityByName(activity.backClass.getName());
	}
}
