/*
 * Holds client selection options and maps orderType to the order statuses to filter on.
 */
package com.evvilio.zennedor.model.pp;

import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.param.CreateOrderMinusMchParam;

import java.util.Arrays;
import java.util.List;

public class SelectClientXPP {
    public String fromPageName;
    public ConsumptionDetail cardInfo;
    public String searchText;
    public boolean oneToMulti;
    public int orderType; // 排单或应收模式
    public boolean filterVisible;

    /**
     * Returns the TakeEffect and Checked sort order statuses when orderType matches SortOrder, and
     * the ReceivedPayment and UnReceivedPayment statuses when it matches ReceivableMode. Any other
     * value gives null. The lists from Arrays.asList are fixed in size.
     */
    public List<Integer> getOrderStatusList() {
        return orderType == CreateOrderMinusMchParam.OrderType.SortOrder.getValue() ?
                Arrays.asList(
                        CreateOrderMinusMchParam.SortOrderStatus.TakeEffect.getValue(),
                        CreateOrderMinusMchParam.SortOrderStatus.Checked.getValue()
                ) : orderType == CreateOrderMinusMchParam.OrderType.ReceivableMode.getValue() ?
                Arrays.asList(
                        CreateOrderMinusMchParam.OrderStatusNew.ReceivedPayment.getValue(),
                        CreateOrderMinusMchParam.OrderStatusNew.UnReceivedPayment.getValue()
                ) : null;
    }
}
