package com.evvilio.common.order;

/**
 * Page parameter that carries nothing: a screen opened with it starts from its own defaults.
 */
public class LaunchParam extends BaseParcelParam {
}
