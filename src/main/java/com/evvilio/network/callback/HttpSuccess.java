/*
 * Callback receiving a typed result and the originating request's identifier.
 */
package com.evvilio.network.callback;

public interface HttpSuccess<T> {
	void onResponse(T response, Integer requestId);
}
