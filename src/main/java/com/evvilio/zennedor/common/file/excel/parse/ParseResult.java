/*
 * Plain holder pairing a detected header layout with the row groups parsed beneath it, both kept
 * as public mutable fields.
 */
package com.evvilio.zennedor.common.file.excel.parse;

import com.evvilio.zennedor.common.file.excel.GridLayout;
import com.evvilio.zennedor.common.file.excel.RowGroup;

import java.util.List;

/**
 * @describe: 解析结果，包含有表格和表头.
 */

public class ParseResult {
    public GridLayout header;//表头.
    public List<RowGroup> items;//行项目
}
