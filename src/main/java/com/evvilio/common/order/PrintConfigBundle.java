/*
 * Print-related holder; first and second are boxed Booleans, so they start null, while flag starts
 * false.
 */
package com.evvilio.common.order;

import com.evvilio.zennedor.model.ClientPrintStaItem;
import com.evvilio.zennedor.model.LabelPrintLabel;
import com.evvilio.network.param.PeriodTime;

public class PrintConfigBundle {
    public ClientPrintStaItem staItem;
    public LabelPrintLabel label;
    public Boolean first, second;
    public PeriodTime startTime, endTime;
    public boolean flag;
}
