/*
 * Pairs a story id with a list of fragment ids, both as nullable boxed Integers, reachable through
 * public fields or through getters and setters.
 */
package com.evvilio.network.api.bean;

import java.util.ArrayList;

public class StoryId {

    public ArrayList<Integer> fids;
    public Integer sid;
    public void setFids(ArrayList<Integer> fids) {
        this.fids = fids;
    }
    public ArrayList<Integer> getFids() {
        return fids;
    }

    public void setSid(Integer sid) {
        this.sid = sid;
    }
    public Integer getSid() {
        return sid;
    }

}
