package com.evvilio.zennedor.model;

/**
 * Four texts shown in one row.
 */
public class SpannableText4 {
    public CharSequence text1;
    public CharSequence text2;
    public CharSequence text3;
    public CharSequence text4;
    public boolean topMargin;
}
