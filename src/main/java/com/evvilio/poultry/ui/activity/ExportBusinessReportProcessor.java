/*
 * RxJava mapping function, shared through one instance, that passes each emitted list to
 * ExportBusinessReportOneActivity.sortByDeliveryTime and then emits that same list object
 * downstream.
 */
package com.evvilio.poultry.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class ExportBusinessReportProcessor implements Function {

	public static final ExportBusinessReportProcessor INSTANCE = new ExportBusinessReportProcessor();

	private ExportBusinessReportProcessor() {
	}

	@Override
	public final Object apply(Object o) throws Exception {
		List list = (List) o;
		ExportBusinessReportOneActivity.sortByDeliveryTime(list);
		return (list);
	}
}
