/*
 * Holds the new and old card ids for a request that links one card to another.
 */
package com.evvilio.network.param;

public class CardConnectionParam {
    public String new_pid;//新的card
    public String old_pid;//旧的card

    public CardConnectionParam(String new_pid, String old_pid) {
        this.new_pid = new_pid;
        this.old_pid = old_pid;
    }
}
