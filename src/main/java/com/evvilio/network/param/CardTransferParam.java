/*
 * Holds the other card's id (aid) and the CardUserParam entries sent with it.
 */
package com.evvilio.network.param;

import java.util.List;

public class CardTransferParam {
    public String aid;//对方card的id
    public List<CardUserParam> data;


}
