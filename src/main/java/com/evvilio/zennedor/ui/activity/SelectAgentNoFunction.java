/*
 * Stateless singleton mapper that passes each incoming list to
 * SelectAgentNoActivity.fillFirstLetters and emits that same list object to the next stage.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class SelectAgentNoFunction implements Function {
	public static final SelectAgentNoFunction INSTANCE = new SelectAgentNoFunction();

	private SelectAgentNoFunction() {}

	@Override// io.reactivex.functions.Function
	public final Object apply(Object goodsItems) throws Exception {
		SelectAgentNoActivity.fillFirstLetters((List)goodsItems);
		return goodsItems;
	}
}
