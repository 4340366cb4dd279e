/*
 * Holds the Gson-deserialized response that returns one mid string, read from the JSON key of the
 * same name.
 */
package com.evvilio.network.api.bean;

import com.evvilio.network.api.OriginPlatformResponse;

public class CreateMchResponse extends OriginPlatformResponse {

	public String mid;

	public CreateMchResponse() {}

}
