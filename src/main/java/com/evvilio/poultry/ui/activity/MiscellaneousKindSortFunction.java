/*
 * RxJava mapping function that takes an emitted GoodsSortStaItem.KindComparator and calls
 * MiscellaneousProductsSummaryActivity.sortByKind with it and the captured list. It then emits the
 * captured list in place of the comparator.
 */
package com.evvilio.poultry.ui.activity;

import com.evvilio.zennedor.model.GoodsSortStaItem;

import io.reactivex.functions.Function;

import java.util.List;

public final class MiscellaneousKindSortFunction implements Function {

	private final List list;

	public MiscellaneousKindSortFunction(List list) {
		this.list = list;
	}

	@Override
	public final Object apply(Object o) throws Exception {
		List list = this.list;
		MiscellaneousProductsSummaryActivity.sortByKind(list, (GoodsSortStaItem.KindComparator) o);
		return (list);
	}
}
