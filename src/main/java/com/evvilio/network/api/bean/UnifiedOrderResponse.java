package com.evvilio.network.api.bean;

/**
 * Reply of a PlatformService endpoint that no screen calls; it carries no fields here.
 */
public class UnifiedOrderResponse {
}
