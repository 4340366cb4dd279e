/*
 * RxJava mapping function that takes an emitted GoodsSortStaItem.KindComparator and calls
 * GoodsSortActivity.sortByKind with it and the captured list. It then emits the captured list
 * rather than the comparator.
 */
package com.evvilio.poultry.ui.activity;

import com.evvilio.zennedor.model.GoodsSortStaItem;

import io.reactivex.functions.Function;

import java.util.List;

public final class GoodsKindSortFunction implements Function {

	private final List list;

	public GoodsKindSortFunction(List list) {
		this.list = list;
	}

	@Override
	public final Object apply(Object o) throws Exception {
		List list = this.list;
		GoodsSortActivity.sortByKind(list, (GoodsSortStaItem.KindComparator) o);
		return (list);
	}
}
