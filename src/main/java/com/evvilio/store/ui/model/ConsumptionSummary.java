/*
 * Builds a summary of one consumption record from a ConsumptionDetail, using DaoHelper lookups by
 * prize id to get the customer name, the goods names and the discount text. It renders that
 * summary either as JSON under Chinese keys or as a brace-delimited display string. Both
 * renderings return null when no goods name was found.
 */
package com.evvilio.store.ui.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.evvilio.zennedor.common.helper.DaoHelper;
import com.evvilio.common.model.enums.SalePriceSettingMode;
import com.evvilio.network.api.bean.CardGoods;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.Mapping;
import com.evvilio.network.util.JsonUtil;

import java.util.List;
import java.util.stream.Collectors;

public class ConsumptionSummary {
    @SerializedName("客户")
    public String customer;
    @SerializedName("商品")
    public String product;
    @SerializedName("折扣")
    public String discount;

    /**
     * Because this field is transient, Gson leaves it out, so toJson output holds only the three
     * serialized fields.
     */
    transient public ConsumptionDetail consumption;

    public String toJson(){
        if (TextUtils.isEmpty(this.product)) {
            return null;
        }
        return JsonUtil.parseObject2Str(this);
    }

    public String toDisplayString(){
        if (TextUtils.isEmpty(this.product)) {
            return null;
        }
        StringBuilder sb = new StringBuilder("{");
        // A null customer or discount is appended as the text "null", e.g. {客户:null;商品:A;折扣:null}.
        sb.append("客户:").append(this.customer).append(";");
        sb.append("商品:").append(this.product).append(";");
        sb.append("折扣:").append(this.discount).append("}");
        return sb.toString();
    }

    public ConsumptionSummary() {
    }

    public ConsumptionSummary(ConsumptionDetail consumption) {
        this.consumption = consumption;
        // Goods are looked up by the detail's prize id.
        List<CardGoods> cardGoodsList = DaoHelper.getInstance().findCardGoods(consumption.getPrizeId());
        List<String> goodsNames = null;
        if (cardGoodsList != null && !cardGoodsList.isEmpty()) {
            goodsNames = cardGoodsList.stream().map(CardGoods::getName).collect(Collectors.toList());
        }
        Mapping mapping = DaoHelper.getInstance().findMapping(consumption.getPrizeId());
        this.customer = consumption.getUsername();
        // Goods names are joined with commas, e.g. goods A and B give "A,B". A null or empty
        // lookup leaves product null, so toJson and toDisplayString then return null.
        this.product = goodsNames != null && !goodsNames.isEmpty() ? TextUtils.join(",",goodsNames): null;
        // With no mapping, null and 0 are passed in place of the mapping's pid name and branch id.
        this.discount = SalePriceSettingMode.getDiscountValueText(mapping != null ? mapping.getPid_name() : null,mapping != null ? mapping.getBranchIdX().intValue() : 0);
    }
}
