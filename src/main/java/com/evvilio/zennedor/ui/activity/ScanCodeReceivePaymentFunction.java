/*
 * Stateless check, shared as INSTANCE, that runs ScanCodeReceivePaymentActivity.throwIfWaiting on
 * each platform response. The response passes on unchanged when the check returns normally; a
 * thrown exception ends it as a stream error.
 */
package com.evvilio.zennedor.ui.activity;

import com.evvilio.network.api.BasePlatformResponse;

import io.reactivex.functions.Function;

public final class ScanCodeReceivePaymentFunction implements Function {
    public static final ScanCodeReceivePaymentFunction INSTANCE = new ScanCodeReceivePaymentFunction();

    private ScanCodeReceivePaymentFunction() {
    }

    @Override
    public final Object apply(Object response) throws Exception {
        BasePlatformResponse basePlatformResponse = (BasePlatformResponse) response;
        ScanCodeReceivePaymentActivity.throwIfWaiting(basePlatformResponse);
        return basePlatformResponse;
    }
}
