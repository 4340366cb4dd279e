/*
 * Holds a ConsumptionDetail, a list of BranchItem branches and a boolean flag; neither constructor
 * sets flag, so it reads false until assigned, and the no-argument one also leaves detail and
 * branches null.
 */
package com.evvilio.common.order;

import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.ConsumptionDetail;

import java.util.List;

public class CheckedSubShopParams extends BaseParcelParam {
    public ConsumptionDetail detail;
    public List<BranchItem> branches;
    public boolean flag;

    public CheckedSubShopParams() {
    }

    public CheckedSubShopParams(ConsumptionDetail detail, List<BranchItem> branches) {
        this.detail = detail;
        this.branches = branches;
    }
}
