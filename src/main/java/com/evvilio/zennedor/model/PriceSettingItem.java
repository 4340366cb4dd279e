/*
 * Plain mutable holder for one item's price settings: item and team references, an int price type,
 * nullable Integer price figures and the sales unit.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.api.bean.ItemInfo;

public class PriceSettingItem {
    public ItemInfo itemInfo;
    public TeamItem teamItem;
    public int priceType;//价格类型
    public Integer standardValue;//标准价的价格
    public Integer standardRate;//标准价的系数
    public Integer priceFix;//定价修正
    public Integer gm;//毛利率
    public Integer costValue;//成本价
    public Integer costRate;//成本价的系数
    public String unit;//销售单位
}
