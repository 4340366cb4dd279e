/*
 * Holds an ItemNote and five more values fixed at construction. For each emitted
 * BasePlatformResponse it passes them, with the response last, to
 * QuotationItemNoteListActivity.setEventNumber, then emits that same response.
 */
package com.evvilio.zennedor.ui.activity;

import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.param.ItemNote;

import io.reactivex.functions.Function;

public final class QuotationItemNoteResponseMapper implements Function {

    private final ItemNote itemNote;
    private final Double f;
    private final Integer i;
    private final String mRemarks;
    private final String mName;
    private final String mKind;

    public QuotationItemNoteResponseMapper(ItemNote itemNote, Double f, Integer i, String mRemarks, String mName, String mKind) {
        this.itemNote = itemNote;
        this.f = f;
        this.i = i;
        this.mRemarks = mRemarks;
        this.mName = mName;
        this.mKind = mKind;
    }

    @Override
    public final Object apply(Object o1) throws Exception {
        BasePlatformResponse response = (BasePlatformResponse) o1;
        // The argument order must match setEventNumber: the note, the Double, the Integer, then
        // remarks, name and kind. The boxed values pass through as given, null included, and any
        // exception thrown here ends the stream with an error.
        QuotationItemNoteListActivity.setEventNumber(itemNote, f, i, mRemarks, mName, mKind, response);
        return response;
    }
}
