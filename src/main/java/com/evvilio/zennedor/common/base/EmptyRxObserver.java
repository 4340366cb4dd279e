/*
 * DisposableObserver whose three callbacks do nothing, so any item, completion or error reaching
 * it is dropped.
 */
package com.evvilio.zennedor.common.base;

import io.reactivex.annotations.NonNull;
import io.reactivex.observers.DisposableObserver;

public class EmptyRxObserver<T> extends DisposableObserver<T> {

  @Override
  public void onComplete() {

  }

  @Override
  public void onError(@NonNull Throwable e) {

  }

  @Override
  public void onNext(@NonNull T t) {

  }
}
