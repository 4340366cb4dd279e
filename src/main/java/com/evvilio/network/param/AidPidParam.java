/*
 * Pairs an aid with a pid, both set by the constructor.
 */
package com.evvilio.network.param;

public class AidPidParam {
    String aid;
    String pid;

    public AidPidParam(String aid, String pid) {
        this.aid = aid;
        this.pid = pid;
    }
}
