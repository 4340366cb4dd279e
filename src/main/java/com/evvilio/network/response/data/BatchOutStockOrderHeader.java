/*
 * Plain holder for a heading text and a print time string.
 */
package com.evvilio.network.response.data;

public class BatchOutStockOrderHeader {
    public String heading;
    public String printTime;

    public BatchOutStockOrderHeader() {
    }

}
