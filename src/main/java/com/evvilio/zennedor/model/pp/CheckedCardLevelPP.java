/*
 * Carries two public string lists, dataList and checkedDataList, with no methods of its own.
 */
package com.evvilio.zennedor.model.pp;

import com.evvilio.common.order.BaseParcelParam;

import java.util.List;

public class CheckedCardLevelPP extends BaseParcelParam {

    public List<String> dataList;

    public List<String> checkedDataList;
}
