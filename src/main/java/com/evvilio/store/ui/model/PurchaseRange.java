/*
 * Plain holder of min, max, default and step values plus a row count.
 */
package com.evvilio.store.ui.model;

public class PurchaseRange {
    public Integer minValue;
    public Integer maxValue;
    public Integer defaultValue;
    public Integer stepValue;
    public int rowCount;
}
