/*
 * Passes each platform response to EditPurchaseFormItemActivity.onPurchaseItemModified, together
 * with the modify parameter and form item captured at construction, then emits the same response
 * object. Because the output is the input, the only effect of this step is that call. Any
 * exception it throws leaves apply and reaches the stream as an error in place of the response.
 */
package com.evvilio.zennedor.ui.activity;

import com.evvilio.zennedor.model.PrePurchaseFormItem;
import com.evvilio.network.api.BasePlatformResponse;
import com.evvilio.network.param.EOrderModifyMchMixParam;

import io.reactivex.functions.Function;

public final class EditPurchaseFormItemFunction implements Function {
    private final PrePurchaseFormItem formItem;
    private final EOrderModifyMchMixParam param;

    public EditPurchaseFormItemFunction(EOrderModifyMchMixParam eOrderModifyMchMixParam, PrePurchaseFormItem prePurchaseFormItem) {
        this.param = eOrderModifyMchMixParam;
        this.formItem = prePurchaseFormItem;
    }

    @Override
    public final Object apply(Object response) throws Exception {
        EOrderModifyMchMixParam eOrderModifyMchMixParam = this.param;
        PrePurchaseFormItem prePurchaseFormItem = this.formItem;
        BasePlatformResponse basePlatformResponse = (BasePlatformResponse) response;
        EditPurchaseFormItemActivity.onPurchaseItemModified(eOrderModifyMchMixParam, prePurchaseFormItem, basePlatformResponse);
        return basePlatformResponse;
    }
}
