/*
 * Holds an ItemNote and five more values fixed at construction. For each emitted
 * BasePlatformResponse it passes them, with the response last, to
 * QuotationOrderDetailActivity.handleItemNoteResponse, then emits that same response.
 */
package com.evvilio.zennedor.ui.activity;

import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.param.ItemNote;

import io.reactivex.functions.Function;

public final class QuotationOrderItemNoteMapper implements Function {

    private final ItemNote itemNote;
    private final Double d;
    private final Integer i;
    private final String mRemarks;
    private final String mName;
    private final String mKind;

    public QuotationOrderItemNoteMapper(ItemNote itemNote, Double d, Integer i, String mRemarks, String mName, String mKind) {
        this.itemNote = itemNote;
        this.d = d;
        this.i = i;
        this.mRemarks = mRemarks;
        this.mName = mName;
        this.mKind = mKind;
    }

    @Override
    public final Object apply(Object o1) throws Exception {
        BasePlatformResponse response = (BasePlatformResponse) o1;
        // The argument order must match handleItemNoteResponse: the note, the Double, the Integer,
        // then remarks, name and kind. The boxed values pass through as given, null included, and
        // an exception here ends the stream with an error.
        QuotationOrderDetailActivity.handleItemNoteResponse(itemNote, d, i, mRemarks, mName, mKind, response);
        return response;
    }
}
