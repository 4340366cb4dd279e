/*
 * Plain holder for a single note string, with no behaviour.
 */
package com.evvilio.network.response.data;

public class OrderModifyEnd {

    public String note;

}
