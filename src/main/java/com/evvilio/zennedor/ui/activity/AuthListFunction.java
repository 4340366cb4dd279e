/*
 * Passes each incoming list, with the key fixed at construction, to
 * AuthListActivity.filterValidInfos and emits that same list object onward.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class AuthListFunction implements Function {
	private final String key;
	public AuthListFunction(String key) {
		this.key = key;
	}

	@Override// io.reactivex.functions.Function
	public final Object apply(Object object) throws Exception {
		String string = this.key;
		AuthListActivity.filterValidInfos(string, (List)object);
		return object;
	}
}
