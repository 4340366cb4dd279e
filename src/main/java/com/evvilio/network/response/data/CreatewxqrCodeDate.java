/*
 * Holds a single image URL string from a response.
 */
package com.evvilio.network.response.data;

public class CreatewxqrCodeDate {
    public String imgUrl;
}
