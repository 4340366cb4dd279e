/*
 * Holds a list of long ids and greenDAO WhereCondition clauses, both starting null.
 */
package com.evvilio.common.order;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class IdConditionBundle extends BaseParcelParam {

    public List<Long> ids;
    public List<WhereCondition> conditions;
}
