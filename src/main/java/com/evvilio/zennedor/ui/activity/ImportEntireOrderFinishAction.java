/*
 * Action that, when run, finishes the ImportEntireOrderActivity given at construction and so
 * closes that screen.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Action;

class ImportEntireOrderFinishAction implements Action {

	final ImportEntireOrderActivity activity;

	ImportEntireOrderFinishAction(ImportEntireOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() throws Exception {
		activity.finish();
	}
}
