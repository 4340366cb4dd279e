/*
 * Item delegate base whose setDebounceClick forwards at most one click per second to the listener;
 * extra clicks inside that second are dropped, and a null view or listener does nothing.
 */
package com.evvilio.zennedor.common.base;

import android.view.View;

import com.jakewharton.rxbinding2.view.RxView;

import recycler.adapter.delegate.BaseItemDelegate;

import java.util.concurrent.TimeUnit;

public abstract class DebounceClickAdapter<T> extends BaseItemDelegate<T> {

  protected void setDebounceClick(View view, View.OnClickListener listener) {
    if (view != null) {
      RxView.clicks(view).throttleFirst(1, TimeUnit
        .SECONDS).subscribe(v -> {
        if (listener != null) {
          listener.onClick(view);
        }
      });
    }
  }

}
