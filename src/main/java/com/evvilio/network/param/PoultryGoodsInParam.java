/*
 * Plain public-field holder pairing a common type, billing and delivery times and a note with card
 * details and a list of goods-in data rows.
 */
package com.evvilio.network.param;

import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.poultry.model.GoodsInItem;

import java.util.List;

public class PoultryGoodsInParam {
    public int commonType;
    public long billingTime;
    public long deliveryTime;
    public String note;
    public ConsumptionDetail cardInfo;
    public List<GoodsInItem.GoodsInData> dataList;
}
