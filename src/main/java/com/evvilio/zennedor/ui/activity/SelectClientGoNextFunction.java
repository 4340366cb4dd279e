package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Uses the stored client id and name to call collectBranchMatches on the incoming list, then emits
 * that list.
 */
public final class SelectClientGoNextFunction implements Function {
	private final Long clientId;
	private final String clientName;

	public SelectClientGoNextFunction(Long long1, String string) {
		this.clientId = long1;
		this.clientName = string;
	}

	@Override// io.reactivex.functions.Function
	public final Object apply(Object object) throws Exception {
		Long value = this.clientId;
		String string = this.clientName;
		SelectClientGoNextActivity.collectBranchMatches(value, string, (List)object);
		return object;
	}
}
