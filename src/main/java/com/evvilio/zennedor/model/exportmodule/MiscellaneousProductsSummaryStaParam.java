/*
 * Export settings for the miscellaneousProductsSummarySta module over ConsumptionGroup rows;
 * unlike the other export settings, this one passes false for positionChangeable.
 */
package com.evvilio.zennedor.model.exportmodule;

import com.evvilio.zennedor.model.LabelPairChecked;
import com.evvilio.network.api.bean.GoodsItem;
import com.evvilio.poultry.model.ConsumptionGroup;

import java.util.List;

/**
 * 杂品汇总
 */
public class MiscellaneousProductsSummaryStaParam extends BaseExportParam<ConsumptionGroup> {

    public List<GoodsItem> goodsList;
    /**
     * Neither goodsList nor orderDateTag is set by the constructor; both stay null until assigned.
     */
    public String orderDateTag;

    public MiscellaneousProductsSummaryStaParam(LabelPairChecked.OutputFormat outputFormat, List<ConsumptionGroup> dataList) {
        super(LabelPairChecked.ModuleType.miscellaneousProductsSummarySta, outputFormat, dataList, false);
    }

}
