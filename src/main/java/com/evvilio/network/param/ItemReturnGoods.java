/*
 * Plain holder for one returned item: whether it goes back into stock, its crate options, and its
 * return and deduction amounts.
 */
package com.evvilio.network.param;

import com.evvilio.zennedor.model.CrateOption;

import java.util.List;

public class ItemReturnGoods {
    public int type;
    public String name;
    public boolean returnIntoStock;//退货是否入库
    public List<CrateOption> crateOptionList;
    public int returnAmount;//退货金额
    public int deductionAmount;//抵扣金额
    public String note;
}
