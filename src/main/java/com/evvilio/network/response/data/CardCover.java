package com.evvilio.network.response.data;

/**
 * Public-field holder for card details; money is an Integer, so it may be null.
 */
public class CardCover {


    public String cardName;
    public String cardNo;
    public Integer money;
    public String cardType;
    public String card_pics;
    public String unit;
}
