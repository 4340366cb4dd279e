/*
 * RxJava mapping function, shared through one instance, that passes each emitted list to
 * PoultryAddGoodsActivity.prependUnspecifiedCard and then emits that same list object.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class PoultryAddGoodsProcessor implements Function {

	public static final PoultryAddGoodsProcessor INSTANCE = new PoultryAddGoodsProcessor();

	private PoultryAddGoodsProcessor() {
	}

	@Override
	public final Object apply(Object o) throws Exception {
		List list = (List) o;
		PoultryAddGoodsActivity.prependUnspecifiedCard(list);
		return (list);
	}
}
