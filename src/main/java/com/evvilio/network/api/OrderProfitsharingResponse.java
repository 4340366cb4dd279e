/*
 * BasePlatformResponse whose data is a list of OrderRecord, with version text and three Long times
 * that stay null when absent.
 */
package com.evvilio.network.api;

import com.evvilio.network.api.bean.OrderRecord;

import java.util.List;

public class OrderProfitsharingResponse extends BasePlatformResponse<List<OrderRecord>> {
  public static final String serialVersionUID = "202004170708";
  public String version = serialVersionUID;
  public Long startTime;
  public Long endTime;
  public Long queryTime;
}
