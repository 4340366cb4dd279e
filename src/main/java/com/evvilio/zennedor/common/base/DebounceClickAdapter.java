package com.evvilio.zennedor.common.base;

import android.view.View;

import g3.h.a.e.c.c;
import g3.l.a.d.o;

import java.util.concurrent.TimeUnit;

public abstract class DebounceClickAdapter<T> extends c<T> {

  /**
   * A null view is skipped. The listener is null-checked on every click, and the returned
   * subscription is not kept.
   */
  protected void setDebounceClick(View view, View.OnClickListener listener) {
    if (view != null) {
      o.e(view).k(1, TimeUnit
        .SECONDS).i(v -> {
        if (listener != null) {
          listener.onClick(view);
        }
      });
    }
  }

}
