/*
 * Plain holder pairing a sheet's parse outcome with the unprocessed rows it came from, each row a
 * map from column key to cell value.
 */
package com.evvilio.zennedor.common.file.excel.parse;

import java.util.List;
import java.util.Map;

/**
 * @describe: 一个工作簿的解析结果
 */

public class SheetResult {
    public ParseResult parsed;
    public List<Map<Integer, Object>> rawRows;//excel未经处理的原始行
}
