package com.evvilio.network.response.data;

/**
 * Common base of the consumption records (card details, consumption sums, story statistics).
 */
public class ConsumptionItem {
}
