/*
 * Empty holder with only a no-argument constructor; it declares no fields and no behaviour.
 */
package com.evvilio.common.order;

public class BaseDataParam{

    public BaseDataParam() {
    }

}
