/*
 * Pairs a header string with an end string.
 */
package com.evvilio.zennedor.model;

public class HeaderEndText {
    public String headerText;
    public String endText;

    public HeaderEndText(String headerText, String endText) {
        this.headerText = headerText;
        this.endText = endText;
    }
}
