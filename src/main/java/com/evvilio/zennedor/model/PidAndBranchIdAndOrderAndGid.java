/*
 * Value holder of a string id, branch id, an OrderRecord and an integer id; equality and hashing
 * cover all four, reading the branch through getBranchId so null and 0 match, and delegating the
 * record to OrderRecord's own equals and hashCode.
 */
package com.evvilio.zennedor.model;

import com.evvilio.network.api.bean.OrderRecord;

public class PidAndBranchIdAndOrderAndGid {

    /**
     * The constructor leaves orderRecord null; it is a public field set afterwards, and it takes
     * part in equality.
     */
    public PidAndBranchIdAndOrderAndGid(String pid, Long branchId, Integer gid) {
        this.prizedId = pid;
        this.branchId = branchId;
        this.gid = gid;
    }

    public String prizedId;
    public Long branchId;
    public OrderRecord orderRecord;
    public Integer gid;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof PidAndBranchIdAndOrderAndGid) {
            PidAndBranchIdAndOrderAndGid that = (PidAndBranchIdAndOrderAndGid) o;
            if (prizedId != null ? !prizedId.equals(that.prizedId) : that.prizedId != null) {
                return false;
            }
            if (getBranchId() != null ? !getBranchId().equals(that.getBranchId()) : that.getBranchId() != null) {
                return false;
            }
            if (orderRecord != null ? !orderRecord.equals(that.orderRecord) : that.orderRecord != null) {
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
        // A null record adds 0 and a set one adds OrderRecord.hashCode, so equal objects hash
        // alike only if OrderRecord keeps its equals and hashCode consistent.
        result = 31 * result + (orderRecord != null ? orderRecord.hashCode() : 0);
        result = 31 * result + (gid != null ? gid.hashCode() : 0);
        return result;
    }
}
