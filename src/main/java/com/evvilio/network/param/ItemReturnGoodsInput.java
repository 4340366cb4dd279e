/*
 * Plain holder for entering a returned item: quantity as a double, net, unit, whether it goes back
 * into stock, reason, crate options, note and amounts.
 */
package com.evvilio.network.param;

import com.evvilio.zennedor.model.CrateOption;

import java.util.List;

public class ItemReturnGoodsInput {
    public int type;
    public String name;
    public double count;//商品数量
    public int net;
    public String unit;
    public boolean returnBackInStock;//退货是否入库
    public String returnGoodsReason;//退货原因
    public List<CrateOption> crateOptionList;
    public ItemNote itemNote;
    public int returnAmount;
    public int returnMoneyAmount;//退货金额
}
