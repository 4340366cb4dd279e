/*
 * Holds a ConsumptionDetail and an int orderModel as public fields. The three constructors set
 * neither, the card only, or both, and orderModel stays 0 when it is omitted.
 */
package com.evvilio.zennedor.model.pp;

import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.network.api.bean.ConsumptionDetail;

public class ClientNameParsePP extends BaseParcelParam {

    public ConsumptionDetail cardInfo;

    /*具体业务模式，传参器所属*/
    public int orderModel;


    public ClientNameParsePP() {
    }

    public ClientNameParsePP(ConsumptionDetail cardInfo) {
        this.cardInfo = cardInfo;
    }

    public ClientNameParsePP(ConsumptionDetail cardInfo, int orderModel) {
        this.cardInfo = cardInfo;
        this.orderModel = orderModel;
    }
}
