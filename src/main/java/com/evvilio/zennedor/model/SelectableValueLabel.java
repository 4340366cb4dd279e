/*
 * Pairs an int value with display text and a selected flag that starts false.
 */
package com.evvilio.zennedor.model;

public class SelectableValueLabel {
    public int value;
    public String text;
    public boolean selected;

    public SelectableValueLabel(int value, String text) {
        this.value = value;
        this.text = text;
    }
}
