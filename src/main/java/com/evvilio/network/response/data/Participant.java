package com.evvilio.network.response.data;

/**
 * Reply item of a PlatformService endpoint that no screen calls; it carries no fields here.
 */
public class Participant {
}
