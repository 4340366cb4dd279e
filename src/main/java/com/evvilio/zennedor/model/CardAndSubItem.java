/*
 * Pairs a ConsumptionDetail with an optional BranchItem and the branch id taken from it. Equality
 * covers all three fields, and the display name is built from the username plus the branch name.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.api.bean.BranchItem;
import com.evvilio.network.api.bean.ConsumptionDetail;

public class CardAndSubItem {

    public ConsumptionDetail consumptionDetail;
    public BranchItem branchItem;
    public Long branchId;

    public CardAndSubItem(ConsumptionDetail consumptionDetail) {
        this.consumptionDetail = consumptionDetail;
    }

    /**
     * branchItem must be non-null here, since its mid is read straight into branchId.
     */
    public CardAndSubItem(ConsumptionDetail consumptionDetail, BranchItem branchItem) {
        this.consumptionDetail = consumptionDetail;
        this.branchItem = branchItem;
        this.branchId = branchItem.mid;
    }

    /**
     * Equal only when all three fields match, with null matching null; hashCode combines the same
     * three fields so the two stay consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CardAndSubItem)) return false;

        CardAndSubItem that = (CardAndSubItem) o;

        if (consumptionDetail != null ? !consumptionDetail.equals(that.consumptionDetail) : that.consumptionDetail != null)
            return false;
        if (branchItem != null ? !branchItem.equals(that.branchItem) : that.branchItem != null)
            return false;
        return branchId != null ? branchId.equals(that.branchId) : that.branchId == null;
    }

    @Override
    public int hashCode() {
        int result = consumptionDetail != null ? consumptionDetail.hashCode() : 0;
        result = 31 * result + (branchItem != null ? branchItem.hashCode() : 0);
        result = 31 * result + (branchId != null ? branchId.hashCode() : 0);
        return result;
    }

    /**
     * Returns 0 in place of a null branchId, so this getter never hands back null.
     */
    public Long getBranchId() {
        return branchId == null ? 0 : branchId;
    }

    /**
     * Concatenates with no separator, so username A and branch name B give AB; consumptionDetail
     * must be non-null on both paths.
     */
    public String getPidName() {
        if (branchItem == null) {
            return consumptionDetail.getUsername();
        }
        return consumptionDetail.getUsername() + branchItem.name;
    }
}
