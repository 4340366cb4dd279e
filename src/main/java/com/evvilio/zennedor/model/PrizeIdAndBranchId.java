/*
 * Value key that pairs a prize id with a branch id, with equals and hashCode consistent so it can
 * serve in hash-based sets and maps.
 */
package com.evvilio.zennedor.model;

public class PrizeIdAndBranchId {
    public String prizeId;
    public Long branchId;

    public PrizeIdAndBranchId() {
    }

    public Long getBranchId() {
        // A null branch reads as 0, so ("a", null) and ("a", 0L) are equal and hash alike.
        return branchId == null ? 0 : branchId;
    }

    public String getPrizeId() {
        return prizeId;
    }

    public PrizeIdAndBranchId(String prizeId, Long branchId) {
        this.prizeId = prizeId;
        this.branchId = branchId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PrizeIdAndBranchId)) {
            return false;
        }
        PrizeIdAndBranchId prizeIdAndBranchIdObj = (PrizeIdAndBranchId) obj;
        return !(prizeId != null ? !prizeId.equals(prizeIdAndBranchIdObj.prizeId) : prizeIdAndBranchIdObj.prizeId != null) && (getBranchId() != null ? getBranchId().equals(prizeIdAndBranchIdObj.getBranchId()) : prizeIdAndBranchIdObj.getBranchId() == null);
    }

    @Override
    public int hashCode() {
        int result = prizeId != null ? prizeId.hashCode() : 0;
        // Since getBranchId() never returns null, the branch part is Long.hashCode, which is 0 for
        // a null or zero branch; a null prizeId adds 0 as well.
        result = 31 * result + (getBranchId() != null ? getBranchId().hashCode() : 0);
        return result;
    }
}
