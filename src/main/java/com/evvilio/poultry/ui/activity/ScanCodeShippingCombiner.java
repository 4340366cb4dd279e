/*
 * Shared RxJava two-input combiner that takes a ScanCodeShippingSta as its first input and a list
 * as its second. It passes both to StandardPieceWeightOrderDetailActivity.fillShippingSta and then
 * emits the same ScanCodeShippingSta object.
 */
package com.evvilio.poultry.ui.activity;

import com.evvilio.supplyhk.model.ScanCodeShippingSta;

import io.reactivex.functions.BiFunction;

import java.util.List;

public final class ScanCodeShippingCombiner implements BiFunction {

	public static final ScanCodeShippingCombiner INSTANCE = new ScanCodeShippingCombiner();

	private ScanCodeShippingCombiner() {
	}

	@Override
	public final Object apply(Object o, Object o1) throws Exception {
		ScanCodeShippingSta sta = (ScanCodeShippingSta) o;
		StandardPieceWeightOrderDetailActivity.fillShippingSta(sta, (List) o1);
		return (sta);
	}
}
