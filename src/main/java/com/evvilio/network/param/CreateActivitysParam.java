/*
 * Wraps a list of ActivityContentParam entries under one activities field.
 */
package com.evvilio.network.param;

import java.util.List;

public class CreateActivitysParam {
	public List<ActivityContentParam>  activities;
}
