/*
 * Captures a client id and name. For each incoming client list it calls
 * SelectClientXXActivity.collectBranches with all three values and emits the same list object, so
 * downstream keeps the list type.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class SelectClientFunction implements Function {
	private final Long clientId;
	private final String clientName;

	public SelectClientFunction(Long clientId, String clientName) {
		this.clientId = clientId;
		this.clientName = clientName;
	}

	@Override// io.reactivex.functions.Function
	public final Object apply(Object clients) throws Exception {
		Long clientId = this.clientId;
		String clientName = this.clientName;
		SelectClientXXActivity.collectBranches(clientId, clientName, (List)clients);
		return clients;
	}
}
