/*
 * RxJava mapping function, shared through one instance, that passes each emitted list to
 * GoodsInActivity.addEntireSubKinds and then emits that same list.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class GoodsInProcessor implements Function {

	public static final GoodsInProcessor INSTANCE = new GoodsInProcessor();

	private GoodsInProcessor() {
	}

	@Override
	public final Object apply(Object o) throws Exception {
		List list = (List) o;
		GoodsInActivity.addEntireSubKinds(list);
		return (list);
	}
}
