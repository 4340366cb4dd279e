/*
 * Mapper bound to a branch id and name. Each emitted list is cast to List and passed with both
 * values to SelectClientXActivity.filterByBranchName, then emitted as that same instance.
 */
package com.evvilio.zennedor.ui.activity;

import io.reactivex.functions.Function;

import java.util.List;

public final class SelectClientXMapper implements Function {
    private final Long branchId;
    private final String branchName;

    public SelectClientXMapper(Long id, String name) {
        this.branchId = id;
        this.branchName = name;
    }

    @Override
    public final Object apply(Object details) throws Exception {
        Long branchId = this.branchId;
        String branchName = this.branchName;
        List list = (List) details;
        SelectClientXActivity.filterByBranchName(branchId, branchName, list);
        return list;
    }
}
