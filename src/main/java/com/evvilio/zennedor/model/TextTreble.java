package com.evvilio.zennedor.model;

/**
 * Three texts shown side by side in one row.
 */
public class TextTreble {
    public CharSequence text1;
    public CharSequence text2;
    public CharSequence text3;
    public boolean bold;

    public TextTreble() {
    }

    public TextTreble(CharSequence text1, CharSequence text2) {
        this.text1 = text1;
        this.text2 = text2;
    }
}
