package com.evvilio.network.api;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;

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
    // Throwables other than ClientException or ServiceException are tagged with maxConnectCount, so they end the sequence at
    // once without calling preTryAction.
    return inputObservable.zipWith(Flowable.range(INITIAL, maxConnectCount), (throwable, integer) -> {
      if (throwable instanceof ClientException || throwable instanceof ServiceException) {
        if (preTryAction != null)
          preTryAction.accept(throwable);
        return new ThrowableWrapper(throwable, integer);
      }
      return new ThrowableWrapper(throwable, maxConnectCount);
    }).flatMap((Function<ThrowableWrapper, Flowable<Long>>) throwableWrapper -> {
      int retryCount = throwableWrapper.getRetryCount();
      // A count equal to maxConnectCount re-emits the source throwable, and smaller counts yield
      // the 100 ms Flowable. preTryAction has already run for that final ClientException or ServiceException.
      if (maxConnectCount == retryCount) {
        return Flowable.error(throwableWrapper.getSourceThrowable());
      }
      return Flowable.timer(100L, TimeUnit.MILLISECONDS, Schedulers.computation());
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
