/*
 * Sets the sources field of each incoming ImportBatch to the DataSources captured at construction
 * and emits the same batch. An element that is not an ImportBatch fails with ClassCastException.
 */
package com.evvilio.zennedor.ui.activity;

import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.zennedor.common.file.model.ParsedQuotationOrderBatch;

import io.reactivex.functions.Function;

public final class QuotationOrderBatchFunction implements Function {
	private final DataSources dataSources;

	public QuotationOrderBatchFunction(DataSources dataSources) {
		this.dataSources = dataSources;
	}

	@Override// io.reactivex.functions.Function
	public final Object apply(Object object) throws Exception {
		DataSources dataSources = this.dataSources;
		((ParsedQuotationOrderBatch.ImportBatch)object).sources = dataSources;
		return object;
	}
}
