/*
 * Plain holder, with no methods, of a list of greenDAO query conditions, an order count and a
 * GenSalesOrderTime value.
 */
package com.evvilio.zennedor.model.pp;

import com.evvilio.zennedor.model.GenSalesOrderTime;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class BatchSelectPrintPP {

    public List<WhereCondition> condList;
    public int orderCount;

    public GenSalesOrderTime genSalesOrderTime;
}
