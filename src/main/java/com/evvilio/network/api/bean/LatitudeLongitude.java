/*
 * Holds a coordinate pair; both values are nullable boxed doubles.
 */
package com.evvilio.network.api.bean;

public class LatitudeLongitude {

	public Double latitude;
	public Double longitude;

}
