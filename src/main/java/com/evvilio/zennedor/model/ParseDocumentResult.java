/*
 * Carries a parsed document's table rows and file path, plus flags for direct text display and for
 * importing clients or goods.
 */
package com.evvilio.zennedor.model;

import java.util.List;
import java.util.Map;

public class ParseDocumentResult {
    // 是否在文字解析页直接展示文档内容
    public boolean toTextParsePage;
    // 是否需要导入文档中的客户
    public boolean importClient;
    // 是否需要导入文档中的商品
    public boolean importGoods;
    // 表格内容数据
    public List<Map<Integer, Object>> readExcel;
    // 文件路径
    public String filePath;
}
