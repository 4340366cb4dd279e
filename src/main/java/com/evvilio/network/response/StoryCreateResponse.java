/*
 * Holds the identifiers returned after a story is created. data lists StoryId entries, each with
 * one sid and a list of fids, filled by Gson from JSON keys of the same names.
 */
package com.evvilio.network.response;

import java.util.ArrayList;
import java.util.List;

public class StoryCreateResponse extends Response {

    @Override
    public String toString() {
        return "StoryCreateResponse{" +
                "data=" + data +
                '}';
    }
    public List<StoryId> data;

    public static class StoryId {
        /**
         * Boxed Integer, so sid stays null rather than 0 when the key is missing.
         */
        public Integer sid;
        public ArrayList<Integer> fids;

        public Integer getSid() {
            return sid;
        }

        public void setSid(Integer sid) {
            this.sid = sid;
        }

        public ArrayList<Integer> getFids() {
            return fids;
        }

        public void setFids(ArrayList<Integer> fids) {
            this.fids = fids;
        }
    }

    public List<StoryId> getData() {
        return data;
    }

    public void setData(List<StoryId> data) {
        this.data = data;
    }
}
