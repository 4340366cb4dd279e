/*
 * The pieces compose into a chain. create or createData makes a single-item source. A handle
 * transformer matching the response shape uses flatMap to emit the whole response or its payload,
 * or an error Flowable. A scheduler helper then picks the work thread and delivers results on the
 * main thread. Each handle transformer compares the code with PlatformCode.SUCCESS through equals,
 * so a null code counts as a failure. calCallCount counts live streams through an AtomicInteger
 * the caller supplies.
 */
package com.evvilio.network.api;

import android.text.TextUtils;

import com.evvilio.proto.Server;

import app.util.callback.ThrowingSupplier;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Static helpers that build Flowables and transformers turning server response codes into
 * success values or exceptions (the Flowable side of ApiComposeSingle).
 */
public class ApiCompose {

  /**
   * Runs the supplier once per subscriber; its result is the one item, an Exception it throws
   * goes to onError.
   */
  public static <R> Flowable<R> create(final ThrowingSupplier<R> throwingSupplier) {
    // BUFFER queues the item when the subscriber has not requested any yet, so it is not dropped.
    return Flowable.create(emitter -> {
      try {
        // A null result is turned into a NullPointerException error by the emitter rather than
        // emitted as an item.
        emitter.onNext(throwingSupplier.apply());
        emitter.onComplete();
      } catch (Exception e) {
        emitter.onError(e);
      }
    }, BackpressureStrategy.BUFFER);
  }

  /**
   * Emits a value computed before the call.
   */
  public static <T> Flowable<T> createData(T data) {
    // data is captured when createData is called, so every subscriber receives the same object.
    return create(() -> data);
  }

  /**
   * Increments on subscribe and decrements in doFinally on complete, error or cancel. For example,
   * three subscriptions with one finished leave the count at 2.
   */
  public static <T> FlowableTransformer<T, T> calCallCount(AtomicInteger count) {
    return upstream -> upstream.doOnSubscribe(subscription -> count.incrementAndGet())
      .doFinally(count::decrementAndGet);
  }

  /**
   * Keeps the server's code with its message so a subscriber can branch on the code.
   */
  private static <T> Flowable<T> codeError(Integer code, String message) {
    return Flowable.error(new CodeException(code, message));
  }

  /**
   * A success code passes the whole response through; other codes become CodeException, or a
   * generic ApiException when the message is empty.
   */
  public static FlowableTransformer<BasePlatformResponse, BasePlatformResponse> handlePlatformCodeIgnoreData() {
    return upstream -> upstream.flatMap(response -> {
      if (ApiCode.PlatformCode.SUCCESS.equals(response.code)) {
        return Flowable.just(response);
      } else if (TextUtils.isEmpty(response.message)) {
        return Flowable.error(new ApiException("失败"));
      } else {
        return codeError(response.code, response.message);
      }
    });
  }

  /**
   * Failures never become CodeException here; a non-empty errmsg is appended to the generic text.
   */
  public static FlowableTransformer<BaseErrcodeErrmsgResponse, BaseErrcodeErrmsgResponse> handleBaseErrcodeIgnoreData() {
    return upstream -> upstream.flatMap(response -> {
      // errcode is checked against the same platform success constant as the code fields of the
      // other responses.
      if (ApiCode.PlatformCode.SUCCESS.equals(response.errcode)) {
        return Flowable.just(response);
      } else if (TextUtils.isEmpty(response.errmsg)) {
        return Flowable.error(new ApiException("失败"));
      } else {
        return Flowable.error(new ApiException(String.format("失败:%s", response.errmsg)));
      }
    });
  }

  /**
   * Every non-success code becomes CodeException, even when message is empty.
   */
  public static <T extends OriginPlatformResponse> FlowableTransformer<T, T> handleOriginPlatformCode() {
    return upstream -> upstream.flatMap(response -> {
      if (ApiCode.PlatformCode.SUCCESS.equals(response.code)) {
        return Flowable.just(response);
      } else {
        return codeError(response.code, response.message);
      }
    });
  }

  /**
   * Unwraps data. A success response with null data is a failure.
   */
  public static <T> FlowableTransformer<BasePlatformResponse<T>, T> handleBasePlatformCode() {
    return upstream -> upstream.flatMap(response -> {
      // The code is checked before data, so a failing response that still has data errors with its
      // code and message.
      if (!ApiCode.PlatformCode.SUCCESS.equals(response.code)) {
        return codeError(response.code, response.message);
      } else if (response.data == null) {
        return Flowable.error(new ApiException("data is null"));
      } else {
        return Flowable.just(response.data);
      }
    });
  }

  /**
   * Same checks as handleBasePlatformCode; the error text comes from msg instead of message.
   */
  public static <T> FlowableTransformer<BaseAgiResponse<T>, T> handleBaseAgiCode() {
    return upstream -> upstream.flatMap(response -> {
      if (!ApiCode.PlatformCode.SUCCESS.equals(response.code)) {
        return codeError(response.code, response.msg);
      } else if (response.data == null) {
        return Flowable.error(new ApiException("data is null"));
      } else {
        return Flowable.just(response.data);
      }
    });
  }

  /**
   * Emits the rows payload as one item, not row by row; null rows fail like null data.
   */
  public static <T> FlowableTransformer<BaseRowResponse<T>, T> handleBaseRowCode() {
    return upstream -> upstream.flatMap(response -> {
      if (!ApiCode.PlatformCode.SUCCESS.equals(response.code)) {
        return codeError(response.code, response.msg);
      } else if (response.rows == null) {
        return Flowable.error(new ApiException("data is null"));
      } else {
        return Flowable.just(response.rows);
      }
    });
  }

  /**
   * Same checks as handleBaseRowCode, for the AGI row response shape.
   */
  public static <T> FlowableTransformer<BaseAgiRowResponse<T>, T> handleBaseAgiRowCode() {
    return upstream -> upstream.flatMap(response -> {
      if (!ApiCode.PlatformCode.SUCCESS.equals(response.code)) {
        return codeError(response.code, response.msg);
      } else if (response.rows == null) {
        return Flowable.error(new ApiException("data is null"));
      } else {
        return Flowable.just(response.rows);
      }
    });
  }

  /**
   * The protobuf int code is boxed for equals, and only the code decides; the response passes
   * through whole.
   */
  public static <T extends Server.ResponseSortedListOrBuilder> FlowableTransformer<T, T> handleResponseSort() {
    return upstream -> upstream.flatMap(response -> {
      if (ApiCode.PlatformCode.SUCCESS.equals(response.getCode())) {
        return Flowable.just(response);
      } else {
        return codeError(response.getCode(), response.getMessage());
      }
    });
  }

  /**
   * Same check as handleResponseSort, for order responses.
   */
  public static <T extends Server.ResponseOrderOrBuilder> FlowableTransformer<T, T> handleResponseOrder() {
    return upstream -> upstream.flatMap(response -> {
      if (ApiCode.PlatformCode.SUCCESS.equals(response.getCode())) {
        return Flowable.just(response);
      } else {
        return codeError(response.getCode(), response.getMessage());
      }
    });
  }

  /**
   * subscribeOn moves the upstream work, including a create supplier, onto the IO pool; observeOn
   * delivers items and errors on the Android main thread.
   */
  public static <T> FlowableTransformer<T, T> rxIoSchedulerHelper() {
    return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Schedulers.single is one shared thread, so work subscribed through this helper runs one task
   * at a time, not in parallel.
   */
  public static <T> FlowableTransformer<T, T> rxSingleSchedulerHelper() {
    return upstream -> upstream.subscribeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * The computation pool is sized to the CPU cores, suited to CPU-bound work rather than blocking
   * calls.
   */
  public static <T> FlowableTransformer<T, T> rxComputationScheduleHelper() {
    return upstream -> upstream.subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
  }
}
