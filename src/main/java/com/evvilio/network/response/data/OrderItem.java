/*
 * Plain holder of an item name and its count, with no behaviour.
 */
package com.evvilio.network.response.data;

public class OrderItem {
    public String name;
    public int count;

}
