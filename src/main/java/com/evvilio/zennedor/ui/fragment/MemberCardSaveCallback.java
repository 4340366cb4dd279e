/*
 * Forwards a yes/no answer from a choice dialog into ConsumptionKeyBuilder.backupDatabase, reading
 * the menu fragment's memberCard and subShopInfo when the answer arrives, not when the callback is
 * built.
 */
package com.evvilio.zennedor.ui.fragment;

import com.evvilio.zennedor.common.base.BaseActivity;

import app.order.print.ConsumptionKeyBuilder;
import app.util.callback.ValueConsumer;

class MemberCardSaveCallback implements ValueConsumer<Boolean> {
    final BaseActivity activity;
    final MerchantMenuFragment fragment;

    MemberCardSaveCallback(MerchantMenuFragment fragment, BaseActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void accept(Boolean value) {
        ConsumptionKeyBuilder.backupDatabase(activity, fragment.memberCard, fragment.subShopInfo, true, value, null);
    }
}
