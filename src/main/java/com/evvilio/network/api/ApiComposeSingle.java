/*
 * Supplies reusable RxJava 2 Single pieces for network calls. Factories turn a value or a throwing
 * supplier into a Single. Status transformers test a response's code and either pass it on or fail
 * with ApiException or CodeException. Scheduler helpers pick threads for compose(), and
 * calCallCount counts running subscriptions. A chain can apply a status transformer to a Retrofit
 * Single and end with a scheduler helper; runInRx chains create, map and rxIoSchedulerHelper in
 * that order. The only state involved is the AtomicInteger that callers pass to calCallCount.
 */
package com.evvilio.network.api;

import android.text.TextUtils;

import com.evvilio.proto.Server;

import app.util.callback.ThrowingSupplier;

import io.reactivex.ObservableTransformer;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.atomic.AtomicInteger;

public class ApiComposeSingle {
  /**
   * Nothing runs until subscription. Each subscriber triggers its own apply() call, and any
   * Exception it throws turns into onError instead of escaping to the caller.
   */
  public static <R> Single<R> create(final ThrowingSupplier<R> throwingSupplier) {
    return Single.create((SingleOnSubscribe<R>) emitter -> {
      try {
        emitter.onSuccess(throwingSupplier.apply());
      } catch (Exception e) {
        emitter.onError(e);
      }
    });
  }

  /**
   * Emits a value that has already been computed, once to each subscriber; the status transformers
   * use it to forward a response that passed its check.
   */
  public static <T> Single<T> createData(T data) {
    return Single.create((SingleOnSubscribe<T>) emitter -> {
      try {
        emitter.onSuccess(data);
      } catch (Exception e) {
        emitter.onError(e);
      }
    });
  }

  /**
   * Counts subscriptions that are still running. The count goes up on subscribe and back down on
   * success, error or dispose through doFinally, so two started calls with one finished leave it
   * at 1. The same AtomicInteger can be shared by many chains.
   */
  public static <T> SingleTransformer<T, T> calCallCount(AtomicInteger count) {
    return upstream -> upstream.doOnSubscribe((Consumer<Disposable>) disposable -> count.incrementAndGet())
      .doFinally(() -> count.decrementAndGet());
  }

  /**
   * Keeps the whole response, data included, when code equals SUCCESS; a null code fails, because
   * equals(null) is false. On failure, an empty or null message gives an ApiException with a fixed
   * text. A non-empty message gives a CodeException carrying both code and message, so callers can
   * branch on the code.
   */
  public static SingleTransformer<BasePlatformResponse, BasePlatformResponse> handlePlatformZeroCodeIgnoreData() {
    return upstream -> upstream.flatMap((Function<BasePlatformResponse, Single<BasePlatformResponse>>) response -> {
      if (ApiCode.PlatformCode.SUCCESS.equals(response.code)) {
        return createData(response);
      } else {
        if (TextUtils.isEmpty(response.message)) {
          return Single.error(new ApiException("失败"));
        } else {
          return Single.error(new CodeException(response.code, response.message));
        }
      }
    });
  }

  /**
   * Applies the same checks and produces the same outcomes as handlePlatformZeroCodeIgnoreData.
   */
  public static SingleTransformer<BasePlatformResponse, BasePlatformResponse> handlePlatformCodeIgnoreData() {
    return upstream -> upstream.flatMap((Function<BasePlatformResponse, Single<BasePlatformResponse>>) response -> {
      if (ApiCode.PlatformCode.SUCCESS.equals(response.code)) {
        return createData(response);
      } else {
        if (TextUtils.isEmpty(response.message)) {
          return Single.error(new ApiException("失败"));
        } else {
          return Single.error(new CodeException(response.code, response.message));
        }
      }
    });
  }

  /**
   * Tests errcode against the same SUCCESS constant, but failures keep no code, only text. An
   * empty errmsg gives the fixed message; a set errmsg is appended after a colon, so errmsg "sign"
   * becomes the fixed text followed by ":sign".
   */
  public static SingleTransformer<BaseErrcodeErrmsgResponse, BaseErrcodeErrmsgResponse> handleBaseErrcodeIgnoreData() {
    return upstream -> upstream.flatMap((Function<BaseErrcodeErrmsgResponse, Single<BaseErrcodeErrmsgResponse>>) response -> {
      if (ApiCode.PlatformCode.SUCCESS.equals(response.errcode)) {
        return createData(response);
      } else {
        if (TextUtils.isEmpty(response.errmsg)) {
          return Single.error(new ApiException("失败"));
        } else {
          return Single.error(new ApiException(String.format("失败:%s", response.errmsg)));
        }
      }
    });
  }

  /**
   * Generic form of handleBaseErrcodeIgnoreData that hands back the caller's subtype; the cast to
   * T holds because every item comes from an upstream of T.
   */
  public static <T extends BaseErrcodeErrmsgResponse> SingleTransformer<T, T> handleOriginBaseErrcodeCode() {
    return upstream -> upstream.flatMap((Function<BaseErrcodeErrmsgResponse, Single<T>>) response -> {
      if (ApiCode.PlatformCode.SUCCESS.equals(response.errcode)) {
        return createData((T) response);
      } else {
        if (TextUtils.isEmpty(response.errmsg)) {
          return Single.error(new ApiException("失败"));
        } else {
          return Single.error(new ApiException(String.format("失败:%s", response.errmsg)));
        }
      }
    });
  }

  /**
   * Unlike the platform transformers above, a failure here always becomes a CodeException, even
   * when message is null or empty.
   */
  public static <T extends OriginPlatformResponse> SingleTransformer<T, T> handleOriginPlatformCode() {
    return upstream -> upstream.flatMap((Function<OriginPlatformResponse, Single<T>>) response -> {
      if (ApiCode.PlatformCode.SUCCESS.equals(response.code)) {
        return createData((T) response);
      } else {
        return Single.error(new CodeException(response.code, response.message));
      }
    });
  }

  /**
   * Unwraps data, so downstream receives T rather than the envelope. A success with null data
   * fails with ApiException, since an RxJava 2 Single cannot emit null. A bad code gives a
   * CodeException.
   */
  public static <T> SingleTransformer<BasePlatformResponse<T>, T> handleBasePlatformCode() {
    return upstream -> upstream.flatMap((Function<BasePlatformResponse<T>, Single<T>>) response -> {
      if (ApiCode.PlatformCode.SUCCESS.equals(response.code)) {
        if (response.data != null) {
          return createData(response.data);
        } else {
          return Single.error(new ApiException("data is null"));
        }
      } else {
        return Single.error(new CodeException(response.code, response.message));
      }
    });
  }

  /**
   * Applies the same code test to protobuf responses, read through the OrBuilder getters so that
   * both built messages and builders are accepted.
   */
  public static <T extends Server.ResponseSortedListOrBuilder> SingleTransformer<T, T> handleResponseSort() {
    return upstream -> upstream.flatMap((Function<Server.ResponseSortedListOrBuilder, Single<T>>) response -> {
      if (ApiCode.PlatformCode.SUCCESS.equals(response.getCode())) {
        return createData((T) response);
      } else {
        return Single.error(new CodeException(response.getCode(), response.getMessage()));
      }
    });
  }

  /**
   * Applies the same test as handleResponseSort to order responses.
   */
  public static <T extends Server.ResponseOrderOrBuilder> SingleTransformer<T, T> handleResponseOrder() {
    return upstream -> upstream.flatMap((Function<Server.ResponseOrderOrBuilder, Single<T>>) response -> {
      if (ApiCode.PlatformCode.SUCCESS.equals(response.getCode())) {
        return createData((T) response);
      } else {
        return Single.error(new CodeException(response.getCode(), response.getMessage()));
      }
    });
  }

  /**
   * subscribeOn picks where the upstream work runs and observeOn picks where results arrive. Here
   * the work runs on RxJava's one shared single thread, so chains using it run one after another,
   * and results land on the Android main thread.
   */
  public static <T> SingleTransformer<T, T> rxSingleSchedulerHelper() {
    return upstream -> upstream.subscribeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Runs the work on the IO pool and delivers results on the one shared single thread, so
   * follow-up steps run one at a time.
   */
  public static <T> SingleTransformer<T, T> rxIoSchedulerSingleHelper() {
    return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(Schedulers.single());
  }

  /**
   * Runs the work on the IO pool and delivers results on the main thread; runInRx uses this pair.
   */
  public static <T> SingleTransformer<T, T> rxIoSchedulerHelper() {
    return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Runs the call on the IO pool and processes the result on the computation pool.
   */
  public static <T> SingleTransformer<T, T> rxIoAndComputationSchedulerHelper() {
    return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(Schedulers.computation());
  }

  /**
   * Runs the work on the computation pool and delivers the result on the main thread.
   */
  public static <T> SingleTransformer<T, T> rxComputationScheduleHelper() {
    return upstream -> upstream.subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Observable counterpart of rxIoSchedulerHelper.
   */
  public static <T> ObservableTransformer<T, T> rxIoSchedulerObservableHelper() {
    return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Observable counterpart of rxComputationScheduleHelper.
   */
  public static <T> ObservableTransformer<T, T> rxComputationSchedulerObservableHelper() {
    return upstream -> upstream.subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Runs throwingSupplier and then operation on an IO thread, because map sits before observeOn,
   * and delivers the mapped value to onSuccess on the main thread. Errors from either step are
   * only printed, so a failure shows only as onSuccess not being called. Dispose the returned
   * Disposable to cancel.
   */
  public static <T, M> Disposable runInRx(ThrowingSupplier<T> throwingSupplier, Function<T, M> operation, Consumer<M> onSuccess) {
    return create(throwingSupplier).map(operation::apply).compose(rxIoSchedulerHelper()).subscribe(realData -> {
        // onSuccess may be null when only the two steps' side effects are wanted.
        if (onSuccess != null)
          onSuccess.accept((M) realData);
      },
      error -> {
        error.printStackTrace();
      });
  }
}
