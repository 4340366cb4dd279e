/*
 * Holds a list of checked strings and an optional PeriodTime as public fields, with no methods.
 */
package com.evvilio.zennedor.model.pp;

import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.network.param.PeriodTime;

import java.util.List;

public class CheckedOperatorPP extends BaseParcelParam {

    public List<String> checkedDataList;

    /*有值说明选了时间段，无值说明没选*/
    public PeriodTime periodTime;
}
