/*
 * Plain data holder for one parsed order: its source and sheet, consumption detail, order number,
 * dates, branch, delivery address, and goods items both as a list and keyed by integer.
 */
package com.evvilio.zennedor.common.file.moduleexcel;

import com.evvilio.zennedor.common.file.DataSources;
import com.evvilio.network.api.bean.ConsumptionDetail;

import java.util.List;
import java.util.Map;

public class ParsedOrderInfo {
    public int sheetIndex;
    public DataSources dataSource;
    public ConsumptionDetail consumptionDetail;
    public String orderDate;
    public String orderNumber;
    public Long createTime;

    public String branchName;

    public List<ParsedGoodsItem> goodsItems;
    public Map<Integer, ParsedGoodsItem> goodsItemsByIndex;

    public String deliveryAddress;

}
