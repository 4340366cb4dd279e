/*
 * A CellValue holding text, which counts as filled only when the string is neither null nor empty,
 * so a blank cell counts as missing.
 */
package com.evvilio.zennedor.common.file.excelx;

import android.text.TextUtils;

public class StringCellValue extends CellValue<String> {

    public StringCellValue(String columnName, HeaderPattern column, Object rawValue, String value, int columnIndex) {
        super(columnName, column, rawValue, value, columnIndex);
    }

    @Override
    public boolean isFilledFor(HeaderPattern column) {
        return this.column.equals(column) && !TextUtils.isEmpty(this.value);
    }
}
