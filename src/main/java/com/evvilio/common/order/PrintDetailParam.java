package com.evvilio.common.order;

import com.evvilio.network.param.PeriodTime;
import com.evvilio.zennedor.model.ClientPrintStaItem;
import com.evvilio.zennedor.model.LabelPrintLabel;

/**
 * What the label print screen hands to a client's print detail: the client row, the delivery and
 * order periods in force and the label setting.
 */
public class PrintDetailParam extends BaseParcelParam {
    public ClientPrintStaItem clientItem;
    public PeriodTime deliveryTime;
    public PeriodTime orderTime;
    public LabelPrintLabel label;
}
