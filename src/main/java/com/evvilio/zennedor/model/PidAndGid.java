/*
 * Value key of a string id and an integer id with null-safe equality and a matching 31-based hash.
 */
package com.evvilio.zennedor.model;

public class PidAndGid {

    public PidAndGid(String pid, Integer gid) {
        this.prizedId = pid;
        this.gid = gid;
    }

    public String prizedId;
    public Integer gid;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof PidAndGid) {
            PidAndGid that = (PidAndGid) o;
            if (prizedId != null ? !prizedId.equals(that.prizedId) : that.prizedId != null) {
                return false;
            }
            return gid != null ? gid.equals(that.gid) : that.gid == null;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = prizedId != null ? prizedId.hashCode() : 0;
        // Example: id "a" and gid 5 give 31 * 97 + 5 = 3012; both fields null give 0.
        result = 31 * result + (gid != null ? gid.hashCode() : 0);
        return result;
    }
}
