package com.evvilio.network.api;

import g3.a.a.a.a.b;
import g3.a.a.a.a.f;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Retry policy where maxConnectCount is 1 + retryCount, e.g. retryCount 3 gives 4.
 */
public final class OssRetryWhenHandler implements Function<Flowable<? extends Throwable>, Flowable<Long>> {
  private static final int INITIAL = 1;

  private int maxConnectCount = INITIAL;

  private Consumer<Throwable> preTryAction;

  public OssRetryWhenHandler(int retryCount, Consumer<Throwable> preTryAction) {
    this.maxConnectCount += retryCount;
    this.preTryAction = preTryAction;
  }

  @Override
  public Flowable<Long> apply(Flowable<? extends Throwable> inputObservable) {
    // Throwables other than b or f are tagged with maxConnectCount, so they end the sequence at
    // once without calling preTryAction.
    return inputObservable.b(Flowable.c(INITIAL, maxConnectCount), (throwable, integer) -> {
      if (throwable instanceof b || throwable instanceof f) {
        if (preTryAction != null)
          preTryAction.accept(throwable);
        return new ThrowableWrapper(throwable, integer);
      }
      return new ThrowableWrapper(throwable, maxConnectCount);
    }).a((Function<ThrowableWrapper, Flowable<Long>>) throwableWrapper -> {
      int retryCount = throwableWrapper.getRetryCount();
      // A count equal to maxConnectCount re-emits the source throwable, and smaller counts yield
      // the 100 ms Flowable. preTryAction has already run for that final b or f error.
      if (maxConnectCount == retryCount) {
        return Flowable.a(throwableWrapper.getSourceThrowable());
      }
      return Flowable.r(100L, TimeUnit.MILLISECONDS, Schedulers.g());
    });
  }

  public final static class ThrowableWrapper {
    private Throwable sourceThrowable;
    private Integer retryCount;

    ThrowableWrapper(Throwable sourceThrowable, Integer retryCount) {
      this.sourceThrowable = sourceThrowable;
      this.retryCount = retryCount;
    }

    Integer getRetryCount() {
      return retryCount;
    }

    Throwable getSourceThrowable() {
      return sourceThrowable;
    }
  }
}
