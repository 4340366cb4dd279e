/*
 * Captures a client id and name. For each incoming client list it calls
 * SelectClientGoNextActivity.collectBranchMatches with all three values and emits the same list
 * object, so downstream stages keep the list type.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class SelectClientGoNextFunction implements Function {
	private final Long clientId;
	private final String clientName;

	public SelectClientGoNextFunction(Long clientId, String clientName) {
		this.clientId = clientId;
		this.clientName = clientName;
	}

	@Override// io.reactivex.functions.Function
	public final Object apply(Object clients) throws Exception {
		Long clientId = this.clientId;
		String clientName = this.clientName;
		SelectClientGoNextActivity.collectBranchMatches(clientId, clientName, (List)clients);
		return clients;
	}
}
