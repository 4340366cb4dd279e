package com.evvilio.zennedor.model;

/**
 * A goods option row: its label (name and price) and whether it is selected.
 */
public class ItemGoodsOption {
    public String nameAndPrice;
    public boolean selected;
}
