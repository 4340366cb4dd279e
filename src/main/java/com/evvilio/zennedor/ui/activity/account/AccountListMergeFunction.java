/*
 * Acts as an RxJava mapping step: it passes its stored list and the emitted authority-user list to
 * BaseAccountListActivity.markAuthorityForMerge, then emits that same stored list instead of the
 * incoming value.
 */
package com.evvilio.zennedor.ui.activity.account;

import io.reactivex.functions.Function;

import java.util.List;

public final class AccountListMergeFunction implements Function {
    private final List list;

    public AccountListMergeFunction(List list) {
        this.list = list;
    }

    @Override
    public final Object apply(Object authorityUsers) throws Exception {
        BaseAccountListActivity.markAuthorityForMerge(this.list, (List) authorityUsers);
        return this.list;
    }
}
