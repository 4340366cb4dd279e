/*
 * Plain holder for a single message content string, with no behaviour.
 */
package com.evvilio.network.response.data;

public class OrderSend {

    public String msgContent;

}
