/*
 * Value kinds a column accepts as input or converts into.
 */
package com.evvilio.zennedor.common.file.excelx;

public enum DataTypeEnum {
    StringType,
    DoubleType;
}
