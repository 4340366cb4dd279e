/*
 * Wraps an array of greenDAO WhereCondition clauses; the constructor keeps the caller's array
 * itself, so later changes to that array show here.
 */
package com.evvilio.common.order;

import org.greenrobot.greendao.query.WhereCondition;

public class OrderFilter extends BaseParcelParam {

    public WhereCondition[] conditions;

    public OrderFilter(WhereCondition[] conditions) {
        this.conditions = conditions;
    }
}
