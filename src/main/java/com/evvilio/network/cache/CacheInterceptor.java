package com.evvilio.network.cache;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 清除响应中的pragma标签，并设置CacheControl标签为max-age=60。
 * <p>Removes the pragma header from the response and sets Cache-Control to max-age=60.
 */
public class CacheInterceptor implements Interceptor {

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request originalRequest = chain.request();
		Response originalResponse = chain.proceed(originalRequest);
		// Only the response is rewritten, after the network call; any Cache-Control sent by the
		// server is replaced, not merged.
		return originalResponse.newBuilder()
				.removeHeader("pragma")
				.header("Cache-Control", "max-age=60")
				.build();
	}
}
