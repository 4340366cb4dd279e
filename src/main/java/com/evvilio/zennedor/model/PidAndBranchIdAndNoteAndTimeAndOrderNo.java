/*
 * Value holder for an order line: name, string id, branch id, note, delivery time, order number,
 * department and order id. equals and hashCode cover the same eight fields and compare the raw
 * branchId, so here a null branch and 0 are distinct, unlike the value getBranchId returns.
 */
package com.evvilio.zennedor.model;

public class PidAndBranchIdAndNoteAndTimeAndOrderNo {

    /**
     * The deliveryTime argument is stored in orderDeliveryTime; the deliveryTime field and orderId
     * stay null until set directly.
     */
    public PidAndBranchIdAndNoteAndTimeAndOrderNo(String name, String pid, Long branchId, String note, Long deliveryTime, String orderNo, String department) {
        this.name = name;
        this.pid = pid;
        this.branchId = branchId;
        this.note = note;
        this.orderDeliveryTime = deliveryTime;
        this.orderNo = orderNo;
        this.department = department;
    }

    public String name;
    public String pid;
    public Long branchId;
    public String note;
    public Long orderDeliveryTime;
    public String orderNo;
    public String department;
    public String orderId;
    /**
     * Not read by equals or hashCode, so two objects differing only here are equal.
     */
    public Long deliveryTime;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class comparison, so a subclass instance never equals this type even with
        // identical fields.
        if (o == null || PidAndBranchIdAndNoteAndTimeAndOrderNo.class != o.getClass()) return false;

        PidAndBranchIdAndNoteAndTimeAndOrderNo that = (PidAndBranchIdAndNoteAndTimeAndOrderNo) o;

        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (pid != null ? !pid.equals(that.pid) : that.pid != null) return false;
        if (branchId != null ? !branchId.equals(that.branchId) : that.branchId != null) return false;
        if (note != null ? !note.equals(that.note) : that.note != null) return false;
        if (orderDeliveryTime != null ? !orderDeliveryTime.equals(that.orderDeliveryTime) : that.orderDeliveryTime != null)
            return false;
        if (orderNo != null ? !orderNo.equals(that.orderNo) : that.orderNo != null) return false;
        if (department != null ? !department.equals(that.department) : that.department != null) return false;
        // orderId is compared last; a null orderId matches only another null.
        return orderId != null ? orderId.equals(that.orderId) : that.orderId == null;

    }

    /**
     * Maps a null branch to 0 for callers; equality and hashing do not use it.
     */
    public Long getBranchId() {
        if (branchId == null) {
            return 0L;
        }
        return branchId;
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (pid != null ? pid.hashCode() : 0);
        result = 31 * result + (branchId != null ? branchId.hashCode() : 0);
        result = 31 * result + (note != null ? note.hashCode() : 0);
        result = 31 * result + (orderDeliveryTime != null ? orderDeliveryTime.hashCode() : 0);
        result = 31 * result + (orderNo != null ? orderNo.hashCode() : 0);
        result = 31 * result + (department != null ? department.hashCode() : 0);
        result = 31 * result + (orderId != null ? orderId.hashCode() : 0);
        return result;
    }
}
