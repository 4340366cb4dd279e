/*
 * Holds a ConsumptionDetail and a label, with plain getters; no constructor sets label, so
 * getLabel returns null until the public field is assigned.
 */
package com.evvilio.common.order;

import com.evvilio.network.api.bean.ConsumptionDetail;

public class PageParam2 extends BaseParcelParam {
    public ConsumptionDetail detail;
    public String label;

    public PageParam2() {
    }

    public ConsumptionDetail getDetail() {
        return detail;
    }

    public String getLabel() {
        return label;
    }

    public PageParam2(ConsumptionDetail detail) {
        this.detail = detail;
    }
}
