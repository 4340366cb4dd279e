/*
 * Stateless string function: passes each incoming string to
 * DocumentAiParseActivity.processDocumentText and returns the identical string, because Java
 * strings cannot be altered in place.
 */
package com.evvilio.store.ui.activity;

import io.reactivex.functions.Function;

public final class DocumentAiParseStringConsumer implements Function<String, String> {
    public static final DocumentAiParseStringConsumer INSTANCE = new DocumentAiParseStringConsumer();

    private DocumentAiParseStringConsumer() {
    }

    @Override
    public final String apply(String res) throws Exception {
        DocumentAiParseActivity.processDocumentText(res);
        return res;
    }
}
