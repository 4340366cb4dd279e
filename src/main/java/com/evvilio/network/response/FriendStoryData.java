package com.evvilio.network.response;

/**
 * Reply of a PlatformService endpoint that no screen calls; it carries no fields here.
 */
public class FriendStoryData {
}
