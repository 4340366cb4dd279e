/*
 * Holds a ConsumptionDetail, an int orderModel and a CustomerDefinition as public fields. The
 * one-argument constructor sets only the card, leaving orderModel 0 and customerDefinition null,
 * while the three-argument constructor sets all three.
 */
package com.evvilio.zennedor.model.pp;

import com.evvilio.zennedor.model.CustomerDefinition;
import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.network.api.bean.ConsumptionDetail;

public class EditClientNameParsePP extends BaseParcelParam {

    public ConsumptionDetail cardInfo;

    /*具体业务模式，传参器所属*/
    public int orderModel;

    public CustomerDefinition customerDefinition;


    public EditClientNameParsePP() {
    }

    public EditClientNameParsePP(ConsumptionDetail cardInfo) {
        this.cardInfo = cardInfo;
    }

    public EditClientNameParsePP(ConsumptionDetail cardInfo, int orderModel, CustomerDefinition customerDefinition) {
        this.cardInfo = cardInfo;
        this.orderModel = orderModel;
        this.customerDefinition = customerDefinition;
    }
}
