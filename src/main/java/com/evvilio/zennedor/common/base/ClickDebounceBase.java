package com.evvilio.zennedor.common.base;

import android.view.View;

import com.jakewharton.rxbinding2.view.RxView;

import recycler.adapter.delegate.BaseItemDelegate;

import java.util.concurrent.TimeUnit;

public abstract class ClickDebounceBase<T> extends BaseItemDelegate<T> {

    protected void setDebouncedClick(View view, final View.OnClickListener listener) {
        // The subscription is not kept, so nothing here can dispose it. A null listener turns
        // clicks into no-ops.
        RxView.clicks(view).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            if (listener != null) {
                listener.onClick(view);
            }
        });
    }

}
