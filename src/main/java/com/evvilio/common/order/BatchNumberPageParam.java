/*
 * Carries lists of names, integer ids and tags plus greenDAO WhereCondition clauses for a query;
 * every list starts null until the caller assigns it.
 */
package com.evvilio.common.order;

import com.evvilio.network.api.bean.ActivityBrief;
import com.evvilio.network.api.bean.SubShopInfo;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class BatchNumberPageParam extends BaseParcelParam {

    public List<String> names;
    public List<Integer> ids;
    public List<String> tags;
    public List<WhereCondition> conditions;

    public BatchNumberPageParam(ActivityBrief item, SubShopInfo info) {

    }
}
