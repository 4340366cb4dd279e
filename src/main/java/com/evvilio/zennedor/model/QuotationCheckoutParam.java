/*
 * A plain mutable holder for the inputs of a quotation checkout: the note, validity and
 * effective-date values, the current and historical orders, card info, edit and auto-fetch flags,
 * the sorted goods and a goods map. It is not Parcelable, so it is passed only by object
 * reference.
 */
package com.evvilio.zennedor.model;

import android.util.ArrayMap;

import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.network.api.bean.GoodsSort;
import com.evvilio.network.api.bean.OrderRecord;

import java.util.ArrayList;
import java.util.List;

public class QuotationCheckoutParam {
    public String note;
    public long quotationValidity;
    public long quotationEffectiveDate;

    /**
     * 订单
     */
    public OrderRecord orderRecord;

    /**
     * 历史订单
     */
    public ArrayList<OrderRecord> historicalOrder;

    /**
     * 卡信息
     */
    public ConsumptionDetail cardInfo;

    public boolean isAutoFetchKindQuotation;

    /**
     * 编辑模式
     */
    public boolean editMode;

    /**
     * 已分品的goods数据
     */
    public List<GoodsSort> sortedList;

    /**
     * 品列表数据
     */
    public ArrayMap<Integer, GoodsItem> goodsMap;

}
