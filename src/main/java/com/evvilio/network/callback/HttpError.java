/*
 * Callback receiving the failure exception and the originating request's identifier.
 */
package com.evvilio.network.callback;

public interface HttpError {
	void onError(Exception ex, Integer requestId);
}
