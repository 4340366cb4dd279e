/*
 * Pairs a display string with a view id resource and does nothing beyond holding the two.
 */
package com.evvilio.zennedor.model;

import androidx.annotation.IdRes;

public class TextId {
    public String text;
    @IdRes
    public int id;

    public TextId(String text, int id) {
        this.text = text;
        this.id = id;
    }
}
