/*
 * Plain holder for a printed list's heading and print time.
 */
package com.evvilio.network.response.data;

public class CustomerListPrintHeader {
    public String heading;
    public String printTime;
}
