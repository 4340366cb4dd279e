/*
 * Holds the options of a client selection page (multi-select, caller page name, simplified-pid
 * return and filter visibility) and two lists of checked clients, one of ConsumptionDetail and one
 * of SimplifyPidInfo. The lists and flags are public fields, and the class has no methods.
 */
package com.evvilio.zennedor.model.pp;

import com.evvilio.common.order.BaseParcelParam;
import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.SimplifyPidInfo;

import java.util.List;

public class CheckedClientPP extends BaseParcelParam {

    /*是否允许多选 true多选 false单选*/
    public boolean oneToMulti;


    /*从哪个页面跳转过来的*/
    public String fromPageName;

    //当oneToMulti=true时是否返回简化的父子客户信息
    public boolean returnSimplifyPid;

    /*是否允许设置过滤条件*/
    public boolean filterVisible;

    public List<ConsumptionDetail> checkedDataList;

    public List<SimplifyPidInfo> checkedPidList;
}
