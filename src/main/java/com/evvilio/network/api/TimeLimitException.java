/*
 * Checked exception with no message, cause or fields of its own.
 */
package com.evvilio.network.api;

public class TimeLimitException extends Exception {
}
