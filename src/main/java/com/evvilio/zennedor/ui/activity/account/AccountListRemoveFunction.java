/*
 * Acts as an RxJava mapping step: it passes its stored list and the emitted authority-user list to
 * BaseAccountListActivity.markAuthorityForRemove, then emits that same stored list instead of the
 * incoming value.
 */
package com.evvilio.zennedor.ui.activity.account;

import io.reactivex.functions.Function;

import java.util.List;

public final class AccountListRemoveFunction implements Function {
    private final List list;

    public AccountListRemoveFunction(List list) {
        this.list = list;
    }

    @Override
    public final Object apply(Object authorityUsers) throws Exception {
        BaseAccountListActivity.markAuthorityForRemove(this.list, (List) authorityUsers);
        return this.list;
    }
}
