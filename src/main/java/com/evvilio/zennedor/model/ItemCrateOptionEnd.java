package com.evvilio.zennedor.model;

/**
 * The last row of the crate dialog: the count of the selected option and the deposit subtotal
 * (cents) of all options; refreshNumberEt asks the row to rewrite its count field.
 */
public class ItemCrateOptionEnd {
    public CrateOption crateOption;
    public int depositSubtotal;
    public boolean refreshNumberEt;
}
