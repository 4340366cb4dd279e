/*
 * Describes one column: the header pattern it matches, the raw cell types it accepts, and the type
 * its values convert to.
 */
package com.evvilio.zennedor.common.file.excelx;

import java.util.List;

public class FieldSpec {
    public HeaderPattern pattern;
    public List<DataTypeEnum> acceptedTypes;
    public DataTypeEnum resultType;

    public FieldSpec(HeaderPattern pattern, List<DataTypeEnum> acceptedTypes,
                     DataTypeEnum resultType) {
        this.pattern = pattern;
        this.acceptedTypes = acceptedTypes;
        this.resultType = resultType;
    }
}
