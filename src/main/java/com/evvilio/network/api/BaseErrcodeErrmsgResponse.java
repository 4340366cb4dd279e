/*
 * Envelope whose errcode and errmsg are checked by the errcode transformers in ApiComposeSingle.
 */
package com.evvilio.network.api;

public class BaseErrcodeErrmsgResponse {
  public Integer errcode;
  public String errmsg;
}
