package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

/**
 * Hands each emitted String to IntelliBillingActivity.setRecognizedText and passes the same text
 * on.
 */
public final class IntelliBillingStringMapper implements Function {

    public static final IntelliBillingStringMapper INSTANCE = new IntelliBillingStringMapper();

    private IntelliBillingStringMapper() {
    }

    @Override
    public final Object apply(Object o1) throws Exception {
        String text = (String) o1;
        IntelliBillingActivity.setRecognizedText(text);
        return text;
    }
}
