/*
 * Takes the department chosen earlier from the launch intent and keeps only transfer sequence
 * lines whose department id or contact unit equals that department's prize id, grouped by goods
 * name. readParams has to succeed before the title and rows are built, because both dereference
 * department.
 */
package com.evvilio.poultry.ui.activity;

import com.evvilio.network.api.bean.ConsumptionDetail;
import com.evvilio.network.api.bean.OrderRecord;
import com.evvilio.network.param.CreateOrderMinusMchParam;
import com.evvilio.zennedor.common.base.LocalIntent;
import com.evvilio.zennedor.ui.activity.SelectDepartmentGoNextActivity;

import java.util.List;

/**
 * 传递序号统计: the day's transfer sequence lines of the department picked in
 * SelectDepartmentGoNextActivity, one row per goods with its pieces, weight and amount.
 */
public class TransferSequenceStaActivity extends OrderTypeStaActivity {

    private ConsumptionDetail department;

    @Override
    protected boolean readParams() {
        // No department under KEY_CARD gives null, and readParams then returns false.
        department = (ConsumptionDetail) new LocalIntent(getIntent()).getLocal(SelectDepartmentGoNextActivity.KEY_CARD);
        return department != null;
    }

    @Override
    protected String getPageTitle() {
        return "传递序号统计 - " + department.getUsername();
    }

    @Override
    protected Integer[] getOrderTypes() {
        return new Integer[]{CreateOrderMinusMchParam.OrderType.TransferSequenceOrder.getValue()};
    }

    @Override
    protected List<Row> buildRows(List<OrderRecord> orders) {
        // Read once before grouping. A null prize id makes the lambda return null for every line.
        // Otherwise a line matches on either department id or contact unit.
        String departmentId = department.getPrizeId();
        return toRows(groupSorts(orders, (order, sort) ->
                departmentId != null && (departmentId.equals(sort.getDepartmentId()) || departmentId.equals(sort.getContactUnit()))
                        ? sort.name : null));
    }
}
