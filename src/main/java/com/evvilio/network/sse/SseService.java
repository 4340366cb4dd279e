/*
 * Retrofit interface with one streaming POST to /ai/aiService/askCommon. @Streaming returns the
 * raw ResponseBody unbuffered, so server-sent events can be read as they arrive.
 */
package com.evvilio.network.sse;

import com.evvilio.network.param.AiAskCommonParam;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Streaming;

import okhttp3.ResponseBody;

public interface SseService {
    @Headers({"Accept: text/event-stream", "Cache-Control: no-cache", "Connection: keep-alive"})
    @POST("/ai/aiService/askCommon")
    @Streaming
    Call<ResponseBody> getSseStreamCall(@Body AiAskCommonParam aiAskCommonParam);
}
