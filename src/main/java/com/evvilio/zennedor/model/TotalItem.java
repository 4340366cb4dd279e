package com.evvilio.zennedor.model;

/**
 * A total row: its text, formatted by whoever builds it.
 */
public class TotalItem {
    public String formatData;

    public TotalItem(String formatData) {
        this.formatData = formatData;
    }
}
