/*
 * Empty supertype with no members; the parameter holders that extend it gain only the shared type.
 */
package com.evvilio.common.order;

public class BaseParcelParam {
}
