/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.evvilio.zennedor.common.helper;

public class UnusedHelper {
}
