/*
 * Body carrying a single is_open integer flag set by the constructor.
 */
package com.evvilio.network.param;

public class COpenParam {
    public int is_open;

    public COpenParam(int is_open) {
        this.is_open = is_open;
    }
}
