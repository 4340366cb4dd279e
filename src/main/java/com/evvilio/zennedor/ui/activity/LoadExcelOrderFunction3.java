/*
 * Attaches the DataSources captured at construction to each incoming ComposedOrder by setting its
 * dataSources field. It then emits that same order, so later stages find the sources on it.
 */
package com.evvilio.zennedor.ui.activity;

import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.model.ParsedGClientOrderTableA;

import io.reactivex.functions.Function;

public final class LoadExcelOrderFunction3 implements Function {
	private final DataSources dataSources;

	public LoadExcelOrderFunction3(DataSources dataSources) {
		this.dataSources = dataSources;
	}

	@Override// io.reactivex.functions.Function
	public final Object apply(Object object) throws Exception {
		DataSources dataSources = this.dataSources;
		((ParsedGClientOrderTableA.ComposedOrder)object).dataSources = dataSources;
		return object;
	}
}
