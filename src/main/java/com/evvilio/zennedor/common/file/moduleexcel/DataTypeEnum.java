package com.evvilio.zennedor.common.file.moduleexcel;

/**
 * 单元格的值是否合法
 */
public enum DataTypeEnum {
    /**
     * 字符串类型
     */
    StringType,
    /***
     * 小数
     */
    DoubleType

}
