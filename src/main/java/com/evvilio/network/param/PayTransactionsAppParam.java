/*
 * Declares an empty public class with no fields or methods.
 */
package com.evvilio.network.param;

public class PayTransactionsAppParam {

}
