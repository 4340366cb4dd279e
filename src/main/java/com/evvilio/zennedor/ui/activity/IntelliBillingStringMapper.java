package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

/**
 * Hands each emitted String to IntelliBillingActivity.requireNonEmptyText (an empty one fails)
 * and passes the same text on.
 */
public final class IntelliBillingStringMapper implements Function {

    public static final IntelliBillingStringMapper INSTANCE = new IntelliBillingStringMapper();

    private IntelliBillingStringMapper() {
    }

    @Override
    public final Object apply(Object input) throws Exception {
        String text = (String) input;
        IntelliBillingActivity.requireNonEmptyText(text);
        return text;
    }
}
