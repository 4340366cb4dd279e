/*
 * Pairs a drawable resource id with a text label; both fields are public and mutable.
 */
package com.evvilio.zennedor.model;

import androidx.annotation.DrawableRes;

public class IconAndTextLabel {
    @DrawableRes
    public int resId;
    public String text;

    public IconAndTextLabel(int resId, String text) {
        this.resId = resId;
        this.text = text;
    }
}
