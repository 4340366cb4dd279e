/*
 * Each test feeds one hand-built envelope through an ApiCompose transformer with Flowable.just and
 * checks the outcome on a TestSubscriber. The source is synchronous, so results can be asserted
 * right after test().
 */
package com.evvilio.network.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.reactivex.Flowable;
import io.reactivex.subscribers.TestSubscriber;

import org.junit.Test;

/**
 * The platform envelope rules the screens rely on: success unwraps data, a failure code becomes
 * CodeException carrying the server's code and message, and success without data is an error.
 */
public class ApiComposeTest {

    /**
     * The constructor takes only code and message, so data is assigned afterwards, and null data
     * can be used.
     */
    private static <T> BasePlatformResponse<T> response(Integer code, String message, T data) {
        BasePlatformResponse<T> response = new BasePlatformResponse<>(code, message);
        response.data = data;
        return response;
    }

    @Test
    public void successUnwrapsData() {
        TestSubscriber<String> subscriber = Flowable.just(response(ApiCode.PlatformCode.SUCCESS, "ok", "payload"))
                .compose(ApiCompose.<String>handleBasePlatformCode())
                .test();
        subscriber.assertValue("payload").assertComplete();
    }

    @Test
    public void failureCodeBecomesCodeException() {
        // The payload is present here, so the error comes from the code alone, and no value is
        // emitted.
        TestSubscriber<String> subscriber = Flowable.just(response(500, "busy", "payload"))
                .compose(ApiCompose.<String>handleBasePlatformCode())
                .test();
        subscriber.assertNoValues();
        Throwable error = subscriber.errors().get(0);
        assertTrue(error instanceof CodeException);
        assertEquals(500, ((CodeException) error).getErrCode());
        assertEquals("busy", error.getMessage());
    }

    @Test
    public void successWithoutDataIsAnError() {
        // The (String) cast fixes T as String for the null data.
        Flowable.just(response(ApiCode.PlatformCode.SUCCESS, "ok", (String) null))
                .compose(ApiCompose.<String>handleBasePlatformCode())
                .test()
                .assertError(ApiException.class);
    }

    @Test
    public void ignoreDataWithoutMessageGivesApiException() {
        // The raw cast matches the raw BasePlatformResponse type the ignore-data transformer works
        // on. With code 7 and an empty message, the test expects ApiException rather than
        // CodeException.
        Flowable.just((BasePlatformResponse) response(7, "", null))
                .compose(ApiCompose.handlePlatformCodeIgnoreData())
                .test()
                .assertError(ApiException.class);
    }
}
