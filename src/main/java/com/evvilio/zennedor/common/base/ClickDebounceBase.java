package com.evvilio.zennedor.common.base;

import android.view.View;

import g3.l.a.d.o;

import java.util.concurrent.TimeUnit;

public abstract class ClickDebounceBase<T> extends g3.h.a.e.c.c<T> {

    protected void setDebouncedClick(View view, final View.OnClickListener listener) {
        // The result of i is not kept, so nothing here can dispose it. A null listener turns
        // clicks into no-ops.
        o.e(view).k(1, TimeUnit.SECONDS).i(o -> {
            if (listener != null) {
                listener.onClick(view);
            }
        });
    }

}
