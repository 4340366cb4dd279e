/*
 * An RxJava mapper that hands the stored string and each NetPrinterOverviewResponse to
 * SetupNetworkPrinterActivity.handlePrinterStatus, then emits that response object downstream.
 */
package com.evvilio.zennedor.ui.activity;

import com.evvilio.zennedor.model.NetPrinterOverviewResponse;

import io.reactivex.functions.Function;

public final class NetPrinterResponseMapper implements Function {
    private final String value;

    public NetPrinterResponseMapper(String str) {
        this.value = str;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        String value = this.value;
        // If upstream emits any other type, this cast throws a ClassCastException, which becomes a
        // stream error.
        NetPrinterOverviewResponse response = (NetPrinterOverviewResponse) obj;
        SetupNetworkPrinterActivity.handlePrinterStatus(value, response);
        return response;
    }
}
