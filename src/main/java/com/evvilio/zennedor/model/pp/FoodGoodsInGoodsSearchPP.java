/*
 * Holds the inputs for a goods search: an id, a list of greenDAO where-conditions and the
 * GoodsInItem entries already billed. Callers set the public fields directly, and only pid has a
 * getter.
 */
package com.evvilio.zennedor.model.pp;

import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.poultry.model.GoodsInItem;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class FoodGoodsInGoodsSearchPP extends BaseParcelParam {


    public String pid;
    public List<WhereCondition> conditionList;

    public List<GoodsInItem> billingList;

    public FoodGoodsInGoodsSearchPP() {
    }



    public String getPid() {
        return pid;
    }


}
