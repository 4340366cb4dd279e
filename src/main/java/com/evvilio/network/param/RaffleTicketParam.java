package com.evvilio.network.param;

import java.io.Serializable;

/**
 * The raffle-ticket settings of an activity, kept as JSON in ActivityPreferences.
 */
public class RaffleTicketParam implements Serializable {
}
