/*
 * Turns a stream of failures into retry signals for retryWhen. IOException failures are retried
 * after a 100 ms wait on the computation scheduler, up to the count given at construction. Any
 * other failure ends the stream at once. The attempt limit is the only state.
 */
package com.evvilio.network.api;

import io.reactivex.Flowable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public final class RetryWhenHandler implements Function<Flowable<? extends Throwable>, Flowable<Long>> {

    private int maxConnectCount;
    private static final int INITIAL = 1;

    public RetryWhenHandler(int retryCount){
        // Counts the first attempt too: retryCount 2 gives a limit of 3, so at most 2 retries
        // follow the first failure, and retryCount 0 passes the first failure straight on.
        this.maxConnectCount = INITIAL + retryCount;
    }

    @Override
    public Flowable<Long> apply(@NonNull Flowable<? extends Throwable> throwableFlowable) {
        // range emits 1 up to maxConnectCount, so the nth failure is zipped with attempt number n.
        return throwableFlowable.zipWith(Flowable.range(INITIAL, maxConnectCount), new BiFunction<Throwable, Integer, ThrowableWrapper>() {
            @Override
            public ThrowableWrapper apply(@NonNull Throwable throwable, @NonNull Integer integer) throws Exception {
                if (throwable instanceof IOException) {
                    return new ThrowableWrapper(throwable, integer);
                }
                else {
                    // Setting the number to the limit makes the next step fail at once, whatever
                    // the attempt.
                    return new ThrowableWrapper(throwable, maxConnectCount);
                }
            }
        }).flatMap(new Function<ThrowableWrapper, Flowable<Long>>() {
            @Override
            public Flowable<Long> apply(@NonNull ThrowableWrapper wrapper) throws Exception {
                int retryCount = wrapper.getRetryCount();
                // Trace with a limit of 3: failures 1 and 2 each get a timer whose tick triggers a
                // retry, and failure 3 matches, so its own throwable is passed downstream.
                if (maxConnectCount == retryCount) {
                    return Flowable.error(wrapper.getSourceThrowable());
                }
                else {
                    return Flowable.timer(100, TimeUnit.MILLISECONDS, Schedulers.computation());
                }
            }
        });
    }
    
    public static final class ThrowableWrapper {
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
