/*
 * Value key pairing a string id with a branch id for hashed collections; equals and hashCode both
 * read the branch through getBranchId, which maps null to 0, so a null branch and 0 match.
 */
package com.evvilio.zennedor.model;

public class PidAndBranchId {

    public String prizedId;
    public Long branchId;

    public PidAndBranchId(String pid, Long branchId) {
        this.prizedId = pid;
        this.branchId = branchId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof PidAndBranchId) {
            PidAndBranchId that = (PidAndBranchId) o;
            if (prizedId != null ? !prizedId.equals(that.prizedId) : that.prizedId != null) {
                return false;
            }
            if (getBranchId() != null) {
                return getBranchId().equals(that.getBranchId());
            } else if (that.getBranchId() != null) {
                return false;
            }
            return true;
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
        int temp = getBranchId() != null ? getBranchId().hashCode() : 0;
        // Example: id "a" with a null branch gives 31 * 97 + 0 = 3007, the same as id "a" with
        // branch 0.
        result = 31 * result + temp;
        return result;
    }
}
