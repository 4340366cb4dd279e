package com.evvilio.zennedor.common.base;

import io.reactivex.annotations.e;
import io.reactivex.observers.d;

/**
 * Discards every event, including errors.
 */
public class EmptyRxObserver<T> extends d<T> {

  @Override
  public void onComplete() {

  }

  @Override
  public void onError(@e Throwable e) {

  }

  @Override
  public void onNext(@e T t) {

  }
}
