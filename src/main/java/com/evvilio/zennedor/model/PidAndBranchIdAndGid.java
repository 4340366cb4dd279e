/*
 * Value key of a string id, a branch id and an integer id; equality and hashing cover all three,
 * and the branch is read through getBranchId so that null and 0 count as the same branch.
 */
package com.evvilio.zennedor.model;

public class PidAndBranchIdAndGid {

    public PidAndBranchIdAndGid(String pid, Long branchId, Integer gid) {
        this.prizedId = pid;
        this.branchId = branchId;
        this.gid = gid;
    }

    public String prizedId;
    public Long branchId;
    public Integer gid;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof PidAndBranchIdAndGid) {
            PidAndBranchIdAndGid that = (PidAndBranchIdAndGid) o;
            if (prizedId != null ? !prizedId.equals(that.prizedId) : that.prizedId != null) {
                return false;
            }
            if (getBranchId() != null ? !getBranchId().equals(that.getBranchId()) : that.getBranchId() != null) {
                return false;
            }
            return gid != null ? gid.equals(that.gid) : that.gid == null;
        }
        return false;
    }

    public Long getBranchId() {
        if (branchId == null) {
            return 0L;
        }
        return branchId;
    }

    @Override
    public int hashCode() {
        int result = prizedId != null ? prizedId.hashCode() : 0;
        result = 31 * result + (getBranchId() != null ? getBranchId().hashCode() : 0);
        // Fields fold in the order id, branch, gid, each step multiplying by 31; a null gid adds
        // 0, so id "a", branch 0 and a null gid hash to 31 * 3007 = 93217.
        result = 31 * result + (gid != null ? gid.hashCode() : 0);
        return result;
    }
}
