package com.evvilio.network.param;

/**
 * Request body of a PlatformService endpoint that no screen calls; it carries no fields here.
 */
public class SortListParam {
}
