/*
 * Plain data holder for one order record: ids, type and status codes, name, content, finish time
 * and note, exposed both as public fields and through getters and setters. OrderRecordIdDao reads
 * and writes it through the accessors and builds new instances through the eleven-argument
 * constructor, whose parameter order matches that DAO's column order. OrderIdComparator sorts
 * records by their order id parsed as a number.
 */
package com.evvilio.zennedor.model;

import java.util.Comparator;

import app.util.ParseUtil;

public class OrderRecordId {
    public String orderId;
    public String aid;
    /**
     * Boxed so it can be null; the DAO writes a null here as a NULL column and reads a NULL back
     * as null.
     */
    public Long mchId;
    public int orderType;
    public int orderStatus;
    public String pid;
    public String branchId;
    public String name;
    public String content;
    /**
     * Primitive, so it is never null; the no-argument constructor leaves it at 0, and the DAO
     * always binds it.
     */
    public long finishTime;
    public String note;


    public String getOrderId() {
        return this.orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getAid() {
        return this.aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setMchId(Long mchId) {
        this.mchId = mchId;
    }

    public Long getMchId() {
        return this.mchId;
    }

    public int getOrderType() {
        return this.orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getOrderStatus() {
        return this.orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getPid() {
        return this.pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getBranchId() {
        return this.branchId;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getFinishTime() {
        return this.finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }


    public String getNote() {
        return this.note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Parameter order is the order in which OrderRecordIdDao.readEntity passes cursor columns;
     * reordering it would silently swap same-typed values such as pid and branchId.
     */
    public OrderRecordId(String orderId, String aid, Long mchId, int orderType, int orderStatus, String pid, String branchId, String name, String content, long finishTime, String note) {
        this.orderId = orderId;
        this.aid = aid;
        this.mchId = mchId;
        this.orderType = orderType;
        this.orderStatus = orderStatus;
        this.pid = pid;
        this.branchId = branchId;
        this.name = name;
        this.content = content;
        this.finishTime = finishTime;
        this.note = note;
    }

    /**
     * Leaves every reference field null and the primitive fields at 0.
     */
    public OrderRecordId() {
    }

    /** Orders records by numeric order id, largest first. */
    public static class OrderIdComparator implements Comparator<OrderRecordId> {

        @Override
        public int compare(OrderRecordId lhs, OrderRecordId rhs) {
            // The ids are compared as numbers, not text: with "20" and "7", 20 > 7 returns -1 so
            // "20" sorts first, whereas a descending text order would put "7" first.
            long lhsTime = ParseUtil.parseLong(lhs.orderId);
            long rhsTime = ParseUtil.parseLong(rhs.orderId);
            if (lhsTime > rhsTime) {
                return -1;
            } else if (lhsTime < rhsTime) {
                return 1;
            } else {
                return 0;
            }

        }
    }
}
