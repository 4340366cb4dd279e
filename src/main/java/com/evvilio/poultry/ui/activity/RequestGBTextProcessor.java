/*
 * RxJava mapping function, shared through one instance, that passes each emitted list to
 * RequestGBTextActivity.prepareTextList and then emits that same list object downstream.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class RequestGBTextProcessor implements Function {

	public static final RequestGBTextProcessor INSTANCE = new RequestGBTextProcessor();

	private RequestGBTextProcessor() {
	}

	@Override
	public final Object apply(Object o) throws Exception {
		List list = (List) o;
		RequestGBTextActivity.prepareTextList(list);
		return (list);
	}
}
