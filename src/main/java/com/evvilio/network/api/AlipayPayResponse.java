package com.evvilio.network.api;

/**
 * Reply of an Alipay endpoint that no screen calls; it carries only the common Alipay fields.
 */
public class AlipayPayResponse extends BaseAlipayResponse {
}
