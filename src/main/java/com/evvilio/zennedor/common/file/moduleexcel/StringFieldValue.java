/*
 * Field value holding text, whose presence test also rejects empty strings.
 */
package com.evvilio.zennedor.common.file.moduleexcel;

import android.text.TextUtils;

public class StringFieldValue extends FieldValue<String> {

    public StringFieldValue(FieldName fieldName, Object rawValue, String value, int index) {
        super(fieldName, rawValue, value, index);
    }

    public StringFieldValue(FieldName fieldName, Object rawValue, String value, int index, Object clientNameInfo) {
        super(fieldName, rawValue, value, index, clientNameInfo);
    }

    public StringFieldValue(FieldName fieldName, Object rawValue, String value, int index, Object clientNameInfo, Object clientNameDetail) {
        super(fieldName, rawValue, value, index, clientNameInfo, clientNameDetail);
    }

    /**
     * Requires non-empty text as well as a matching field; because the parsers trim before
     * storing, a whitespace-only cell counts as absent even though its raw value is kept.
     */
    @Override
    public boolean matchesField(FieldName fieldName) {
        return this.fieldName.equals(fieldName) && !TextUtils.isEmpty(this.value);
    }
}
